/*
 * Collects a reason for reporting a position, whose id arrives as the positionid extra, and
 * submits it through ReportPositionAsyncTask from the title-bar submit button. The handler then
 * closes the progress dialog and either shows a success toast and finishes, or shows the error
 * text carried in the message.
 */
package com.ixdera.superresume.activity.position;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.task.ReportPositionAsyncTask;

public class ReportActivity extends BaseActivity {

	private String positionid;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionid = getIntent().getStringExtra("positionid");
		setContentView(R.layout.position_report_ui);
		initTitleView(true, "举报职位");
		addRightTextButton("提交", new OnClickListener() {
			@Override
			public void onClick(View v) {
				onReport();
			}
		});
		editText = (EditText) findViewById(R.id.edit);
	}

	/**
	 * An empty reason only shows a toast; otherwise the handler, id and reason go to the task.
	 */
	private void onReport() {
		String reason = editText.getText().toString();
		if (TextUtils.isEmpty(reason)) {
			SuperResumeApplication.getInstance().showToast(this, "请填写举报理由");
		} else {
			showProgressDialog("数据加载中...", false);
			ReportPositionAsyncTask asyncTask = new ReportPositionAsyncTask(
					this.handler, this.positionid, reason);
			asyncTask.execute();
		}
	}

	/**
	 * For what 1, msg.obj must be a String; other codes only dismiss the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				SuperResumeApplication.getInstance().showToast(
						ReportActivity.this, "举报成功");
				finish();
				break;
			case 1:
				SuperResumeApplication.getInstance().showToast(
						ReportActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
