package com.ixdera.superresume.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.task.ScanQrcodeSucceedAsyncTask;
import com.ixdera.superresume.task.WebLoginAsyncTask;

/**
 * 扫码登录网页版：扫描到的二维码先告知服务器已扫描，用户确认后登录网页
 */
public class QrCodeScanAuthActivity extends BaseActivity {

	private String codeContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_scan_auth);
		initTitleView(true, "网页版登录");
		// The same code content goes to both the scan notice and the login request.
		codeContent = getIntent().getStringExtra("code_content");
		showProgressDialog("数据加载中", false);
		new ScanQrcodeSucceedAsyncTask(scanHandler, codeContent).execute();
	}

	/** 确认登录 */
	public void onSureLogin(View v) {
		showProgressDialog("正在登录...", false);
		new WebLoginAsyncTask(loginHandler, codeContent).execute();
	}

	/** 取消登录 */
	public void onCancelLogin(View v) {
		finish();
	}

	/** 扫描结果：失败时提示并关闭 */
	private Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// The progress dialog is dismissed in every case. Only what 1 (failure) closes the
			// screen; any other reply leaves the confirm buttons available.
			if (!isFinishing() && msg.what == 1) {
				SuperResumeApplication.getInstance().showToast(QrCodeScanAuthActivity.this, (String) msg.obj);
				finish();
			}
		}
	};

	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			// On what 0 the screen closes. Any other result shows the message and stays open, so
			// the user can press confirm again.
			if (msg.what == 0) {
				SuperResumeApplication.getInstance().showToast(QrCodeScanAuthActivity.this, "网页版登录成功");
				finish();
			} else {
				SuperResumeApplication.getInstance().showToast(QrCodeScanAuthActivity.this, (String) msg.obj);
			}
		}
	};
}
