package com.ixdera.superresume.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.task.FeedbackAsyncTask;

/**
 * 反馈意见
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private EditText inputEdit;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_ui);

		initTitleView(true, "反馈意见");

		inputEdit = (EditText) findViewById(R.id.feedback_edit);
		TextView tv3 = (TextView) findViewById(R.id.text3);
		tv3.setOnClickListener(this);
		
		TextView tv4 = (TextView) findViewById(R.id.text4);
		tv4.setOnClickListener(this);
		
	}

	@Override
	protected void onBack() {
		super.onBack();

		stackBackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * 发表反馈
	 * 
	 * @param v
	 */
	public void onFeedBack(View v) {
		String comment = inputEdit.getText().toString();
		// Empty input shows an inline error and nothing is sent.
		if (TextUtils.isEmpty(comment)) {
			inputEdit.setError("请先填写您的宝贵意见");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); // 强制隐藏键盘
		// Kept in a field so the handler can dismiss it when the task reports back.
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setMessage("正在提交反馈内容...");
		progressDialog.show();
		// The task replies through handler: what -1 is a network error, 0 is success, and 1
		// carries the error text in obj.
		FeedbackAsyncTask task = new FeedbackAsyncTask(handler, comment);
		task.execute();
	}

	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	@SuppressWarnings("deprecation")
	public static String paste(Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消提示框
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// The dialog is dismissed before this check, so it is not left on screen even if the
			// activity is already finishing.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case -1:
				SuperResumeApplication.getInstance().showToast(
						FeedbackActivity.this, Constants.net_error);
				break;
			case 0:
				SuperResumeApplication.getInstance().showToast(
						FeedbackActivity.this, "发表反馈成功");
				// Only success closes the screen; after an error the typed text stays for another
				// try.
				finish();
				break;
			case 1:
				SuperResumeApplication.getInstance().showToast(
						FeedbackActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.text3) {
			copy("123456789", getApplicationContext());
			SuperResumeApplication.getInstance().showToast(this, "QQ号已复制到剪切板");
		} else if(view.getId() == R.id.text4){
			copy("example_account", getApplicationContext());
			SuperResumeApplication.getInstance().showToast(this, "微信号已复制到剪切板");
		}
	}
}
