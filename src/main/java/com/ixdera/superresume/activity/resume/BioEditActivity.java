/*
 * Edits the resume's self-introduction text and saves it through one of two background tasks. The
 * Bio from the intent decides the mode: with a non-empty bio id the text is loaded and an update
 * is sent; otherwise the screen starts empty and a new entry is added. Both tasks report to the
 * shared handler, which closes the progress dialog and either finishes with RESULT_OK on message
 * 10 or shows the error from message 11. Back prompts only when the text is non-empty and differs
 * from the loaded content.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixdera.entity.Bio;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.AddBioAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateBioAsyncTask;

public class BioEditActivity extends BaseActivity {
	private EditText bioEditText;
	private Bio bio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_bio_edit_layout);
		// Null when the intent carries no bio, which the checks below treat as a new introduction.
		bio = (Bio) getIntent().getSerializableExtra("bio");
		initTitleView(true,"自我介绍");
		setHeadText("做一个简单的自我介绍吧");
		
		// The title bar's right button acts as the save button.
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		
		initView();
	}
	
	private void initView(){
		bioEditText = (EditText)findViewById(R.id.bio);
		// The cursor is placed at the end so typing continues after the existing text.
		if(bio != null && bio.getBio_id().length() > 0){
			bioEditText.setText(bio.getBio_content());
			bioEditText.setSelection(bio.getBio_content().length());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onBack() {
		String bio = bioEditText.getText().toString();
		// Unchanged or cleared text closes without asking, so clearing an existing bio and
		// pressing back leaves without saving.
		if(!TextUtils.isEmpty(bio) && (this.bio == null || !bio.equals(this.bio.getBio_content()))){
			alertTipDialog();
		}else{
			finish();
		}		
	}
	
	private void alertTipDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		// Save goes through the same onSave path as the title button; discard finishes without
		// setting a result.
		builder.setTitle("提示")
			   .setMessage("放弃本次修改？")    
		       .setPositiveButton("保存", new DialogInterface.OnClickListener(){ 
		           @Override 
		           public void onClick(DialogInterface dialog, int which) { 
		                onSave();
		           } 
		       })
		       .setNegativeButton("放弃", new DialogInterface.OnClickListener(){ 
		           @Override 
		           public void onClick(DialogInterface dialog, int which) { 
		               finish();
		           } 
		       }); 
		builder.show();
	}
	
	private void onSave(){
		closeKeyBoard();
		
		String bio_content = bioEditText.getText().toString();	
		if(TextUtils.isEmpty(bio_content)){
			Toast.makeText(getApplicationContext(), "请输入个人介绍", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgressDialog("数据加载中...", false);
		
		// Uses the same id test as initView to choose between updating the existing entry and
		// adding a new one under the application's current resume id.
		if(bio != null && bio.getBio_id().length() > 0){
			UpdateBioAsyncTask task = new UpdateBioAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), bio.getBio_id(), bio_content);
			task.execute();
		}else{
			AddBioAsyncTask task = new AddBioAsyncTask( handler, SuperResumeApplication.getInstance().getResumeId(), bio_content);
			task.execute();
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Nothing is shown once the activity is closing.
			if (isFinishing())
				return;
			switch (msg.what) {
			// 10 is success from either task; 11 carries an error string in obj and leaves the
			// text in place for another try.
			case 10:
				setResult(RESULT_OK);
				finish();
				break;
				
			case 11:
				SuperResumeApplication.getInstance().showToast(BioEditActivity.this, (String)msg.obj);
				break;
			}
		}
	};
}
