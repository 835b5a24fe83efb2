/*
 * Edits one certification of the current resume. If a Certification arrives in the "certification"
 * intent extra, the screen updates or deletes it; otherwise it adds a new one. onCreate reads the
 * extra, initData copies its name into a field, and initView puts that name in the text box;
 * onBack later compares against the same field to decide whether to warn about unsaved edits. Save
 * and delete each start an async task that reports to the shared handler, which hides the progress
 * dialog and then either finishes with RESULT_OK (what 0) or shows msg.obj as a toast (what -1 or
 * 1).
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

import com.ixdera.entity.Certification;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.CertificationAddAsyncTask;
import com.ixdera.superresume.activity.resume.task.CertificationDeleteAsyncTask;
import com.ixdera.superresume.activity.resume.task.CertificationUpdateAsyncTask;

public class CertificationEditActivity extends BaseActivity {

	private Certification certification;
	
	/**
	 * The name as loaded from the passed-in certification, or null when adding; onBack compares
	 * against it to detect edits.
	 */
	private String certification_name;// 证书
	
	private EditText certification_nameEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_certification_edit_layout);
		setHeadText("有证书就要亮出来");
		certification = (Certification) getIntent().getSerializableExtra("certification");
		
		initTitleView(true, "证书");
		
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		
		// The delete button appears only when an existing certification was passed in, the only
		// case in which onDelete has an id to read.
		if (certification != null) {
			findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
		}
		
		// initData must run before initView, because initView copies the field that initData
		// fills.
		initData();
		initView();
	}

	private void initView() {
		certification_nameEditText = (EditText) findViewById(R.id.certification_name);
		
		if (certification != null) {
			certification_nameEditText.setText(certification_name);
		}
	}

	private void initData() {
		if (certification != null) {
			certification_name = certification.getCertification_name();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open while onBack decides
		// whether to prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onBack() {
		String certification_name = certification_nameEditText.getText().toString();
		// The prompt appears only for a non-empty text that differs from the loaded name. When
		// adding, the field is null, so any typed name such as "CET-6" prompts; an empty box
		// finishes without asking.
		if (!TextUtils.isEmpty(certification_name) && !certification_name.equals(this.certification_name)) {
			alertTipDialog();
		} else {
			finish();
		}
	}
	
	private void alertTipDialog() {
		// "保存" runs the same onSave as the title button, so validation and the async save still
		// apply; "放弃" finishes without saving.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
	    builder.setTitle("提示")
	           .setMessage("放弃本次修改？")
	           .setPositiveButton("保存", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                   onSave();
	               }
	           })
	           .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
					finish();
	               }
	           });
	    builder.show();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Once the activity is finishing, pending messages are dropped instead of touching its
			// UI.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				switch (msg.what) {
				// Failures show msg.obj, which is cast to String, and leave the screen open so the
				// user can retry.
				case -1:
				case 1:
					SuperResumeApplication.getInstance().showToast(CertificationEditActivity.this, (String) msg.obj);
					break;
				case 0:
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * An empty name only shows a toast and starts no task; otherwise a null certification means
	 * add, and a non-null one means update by its id.
	 */
	private void onSave() {
		closeKeyBoard();
		
		String certification_name = certification_nameEditText.getText().toString();
		
		if (TextUtils.isEmpty(certification_name)) {
			Toast.makeText(getApplicationContext(), "请输入证书名称", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog stays up until the handler receives any reply from the task.
			showProgressDialog("正在提交数据...", false);
			if (certification == null) {
				CertificationAddAsyncTask task = new CertificationAddAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), certification_name);
				task.execute();
			} else {
				CertificationUpdateAsyncTask task = new CertificationUpdateAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), certification_name, certification.getCertification_id());
				task.execute();
			}
		}
	}

	public void onDelete(View view) {
		showDeleteCertificationDialog(certification.getCertification_id());
	}
	
	/**
	 * Deletion runs only after confirmation and reports through the same handler, so success also
	 * finishes with RESULT_OK; the null negative listener simply dismisses the dialog.
	 */
	private void showDeleteCertificationDialog(final String certification_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
	    builder.setTitle("提示")
	           .setMessage("确定要删除该证书吗？")
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   showProgressDialog("正在提交数据...", false);
						CertificationDeleteAsyncTask task = new CertificationDeleteAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(), certification_id);
						task.execute();
	               }
	           })
	           .setNegativeButton("取消", null);
	    builder.show();
	}
}
