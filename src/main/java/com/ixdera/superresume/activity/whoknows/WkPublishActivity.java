/*
 * Lets the user write a new topic and post it. The title-bar "发布" button runs onPublishQuestion,
 * which checks the text and starts a QuestionPostTask that is given this activity's handler. The
 * handler then takes the task's result message: what 0 means success, and what -1 means failure
 * with the message text in obj. The progress dialog opened before the task starts is closed in the
 * handler for both outcomes.
 */
package com.ixdera.superresume.activity.whoknows;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.whoknows.task.QuestionPostTask;

import java.io.UnsupportedEncodingException;

/**
 * 新话题界面
 *
 */
public class WkPublishActivity extends BaseActivity {

	private EditText inputEdit;

	/**
	 * Returns early once the activity is finishing, so no dialog or toast is touched on a window
	 * that is going away.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				SuperResumeApplication.getInstance().showToast(
						WkPublishActivity.this, "发布成功");
				// The result is set before finish so the screen that started this one sees
				// RESULT_OK; WhoKnowsAdapter starts it with request code 2.
				setResult(RESULT_OK);
				finish();
				break;
			// 发布失败
			case -1:
				SuperResumeApplication.getInstance().showToast(
						WkPublishActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wk_publish_question_layout);
		initTitleView(true, "新话题");
		addRightTextButton("发布", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPublishQuestion();
			}
		});
		inputEdit = (EditText) findViewById(R.id.edit);
	}

	public void onPublishQuestion() {
		StatService.onEvent(getApplicationContext(),
				"Gossip_send_click_2.4", "吐槽_确认发布按钮", 1);
		String content = inputEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入话题内容");
		} else {
			try {
				byte[] b = content.getBytes("GBK");
				// GBK stores a Chinese character in two bytes and an ASCII letter in one. So 140
				// Chinese characters is exactly 280 bytes and passes, 141 is 282 and is refused,
				// and up to 280 Latin letters pass.
				if (b.length > 280) {
					SuperResumeApplication.getInstance().showToast(this,
							"话题内容不能超过140个字");
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			closeKeyBoard();
			// This dialog stays up until the handler receives the task's result and calls
			// dismissProgressDialog.
			showProgressDialog("正在提交内容...", false);
			QuestionPostTask task = new QuestionPostTask(handler, content);
			task.execute();
		}
	}
}
