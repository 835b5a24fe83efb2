/*
 * Lets the user edit the resume's labels, held as one comma-separated string taken from the
 * application's current resume. initView rebuilds one row per tag from that string after every add
 * or delete, and each row's delete button rewrites the string. Saving sends the string to
 * UpdateLabelAsyncTask, which reports back through handler. Going back compares the string with
 * the one loaded at start and asks whether to save before leaving.
 */
package com.ixdera.superresume.activity.resume;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdera.entity.Resume;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.UpdateLabelAsyncTask;

import java.util.Arrays;

public class TagsEditActivity extends BaseActivity {
	private EditText tag_nameEditText;
	private ProgressDialog progressDialog;
	private LinearLayout labelLayout;
	/**
	 * Working comma-separated label string; the code allows it to be null or empty when the resume
	 * has no labels.
	 */
	private String lables;
	/**
	 * Labels as loaded, kept only for onBack's change check.
	 */
	private String ordLables;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_tags_edit_layout);
		initTitleView(true,"\u4e2a\u4eba\u6807\u7b7e");
		ImageButton shareButton = (ImageButton)findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onSave();
			}});
		Resume resume = SuperResumeApplication.getInstance().getResume();
		lables = resume.getLabels();
		ordLables = lables;
		labelLayout = (LinearLayout)findViewById(R.id.label_layout);
		tag_nameEditText = (EditText)findViewById(R.id.tag_name);
		initView();
	}
	
	/**
	 * Gets the task's result: -1 carries an error text in msg.obj, 0 means saved. The progress
	 * dialog is dismissed first in every case, and nothing else happens once the activity is
	 * finishing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(!isFinishing()){
				switch (msg.what) {
				case -1:
					SuperResumeApplication.getInstance().showToast(TagsEditActivity.this, (String)msg.obj);
					break;
				case 0:
					TagsEditActivity.this.setResult(RESULT_OK);
					finish();
					break;
	
				default:
					break;
				}
			}
		}};
	/**
	 * Clears and rebuilds every row from lables, so each delete listener captures its own tag text
	 * and calls back here to redraw after changing the string.
	 */
	private void initView() {
		labelLayout.removeAllViews();
		if(!TextUtils.isEmpty(lables) && lables.length()>0){
			String[] array = lables.split(",");
			for(int i = 0 ; i< array.length; i++){
				View view = getLayoutInflater().inflate(R.layout.resume_tags_edit_item_layout, null);
				TextView tv = (TextView)view.findViewById(R.id.tag);
				tv.setEnabled(false);
				final String str = array[i];
				tv.setText(str);
				Button button = (Button)view.findViewById(R.id.del_button);
				// the last tag has no trailing comma
				if(i == array.length-1){
					// The last item is removed with the comma before it and the others with their
					// trailing comma, so one separator goes with each tag: deleting b from "a,b,c"
					// leaves "a,c". Only that whole tag goes, never text inside another tag.
					button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// With one tag left, lastIndexOf gives -1, which is clamped to 0, so "a"
						// becomes an empty string.
						lables = lables.substring(0, Math.max(lables.lastIndexOf("," + str), 0));
						initView();
					}
				});
				}else{
					button.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Prefixing a comma lets the first tag match too, and the found index
							// is the tag's start in lables: for "a,b,c" and b the index is 2, so
							// "a," is kept and 2 characters are skipped, giving "a,c".
							int at = ("," + lables).indexOf("," + str + ",");
							lables = lables.substring(0, at) + lables.substring(at + str.length() + 1);
							initView();
						}
					});
				}
				labelLayout.addView(view);
			}
		 
		}
	}

	/**
	 * Rejects blank input and whole-tag duplicates with a toast; otherwise puts the new tag first,
	 * redraws and clears the field. The View parameter is unused.
	 */
	public void onAddTag(View view){
		String tag = tag_nameEditText.getText().toString();
		if(TextUtils.isEmpty(tag) || tag.trim().length()==0){
			SuperResumeApplication.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u65b0\u7684\u6807\u7b7e\u6587\u5b57");
		}else {
			// The duplicate test compares whole tags, so a tag inside another one is still new.
			if(lables!=null && Arrays.asList(lables.split(",")).contains(tag)){
				SuperResumeApplication.getInstance().showToast(this, "\u6807\u7b7e\u5df2\u7ecf\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			}else{
				// When lables is empty but not null this leaves a trailing comma, e.g. "x,", which
				// split ignores and onSave strips.
				lables = lables == null ? tag : tag + "," + lables;
				initView();
				tag_nameEditText.setText(null);
			}
		}
		
	}

	/**
	 * The progress dialog can't be cancelled; only the handler dismisses it when the task reports.
	 */
	private void onSave() {
		closeKeyBoard();
		progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4\u6570\u636e...");
		progressDialog.show();
		if (!TextUtils.isEmpty(lables) && lables.endsWith(",")) {
			lables = lables.substring(0, lables.length() - 1);
		}
		UpdateLabelAsyncTask task = new UpdateLabelAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), lables);
		task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onBack() {
		// An emptied list, or one equal to the loaded text, leaves without asking.
		if(!TextUtils.isEmpty(lables)){
			if(!lables.equals(ordLables)){
				alertTipDialog();
			}else{
				super.onBack();
			}
		}else{
			super.onBack();
		}
	}
	/**
	 * Save runs onSave, so the screen closes only when the handler gets 0; discard finishes
	 * without setting a result.
	 */
	private void alertTipDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("\u63d0\u793a")
				.setMessage("\u653e\u5f03\u672c\u6b21\u4fee\u6539\uff1f")
				.setPositiveButton("\u4fdd\u5b58", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSave();
					}
				}).setNegativeButton("\u653e\u5f03", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TagsEditActivity.this.finish();
					}
				});
		builder.show();
	}
}
