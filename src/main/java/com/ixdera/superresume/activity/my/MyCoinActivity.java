/*
 * Shows the signed-in user's coin balance and resume view and download counts, plus a switch for
 * whether the resume is open to headhunters. Both onCreate and the handler's message 0 read the
 * user and resume held by SuperResumeApplication and draw the same counter views. The screen
 * therefore shows the application's current values first and is redrawn when a task reports back.
 * The switch state lives in push_resume, seeded from the "resume_status" preference. A tap flips
 * it at once and starts ResumeSwitchAsyncTask, and the failure messages 1005 and 1003 flip it
 * back; every task here reports to the one handler.
 */
package com.ixdera.superresume.activity.my;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdera.entity.Resume;
import com.ixdera.entity.User;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.superresume.activity.resume.task.ResumeSwitchAsyncTask;
import com.ixdera.superresume.task.UserDetailAsyncTask;

public class MyCoinActivity extends BaseActivity {

	private TextView downloadCountTV, totalCoinTV;
	private View caibiView;
	private ImageView caibiImageView, imageView2;
	private TextView tv2;
	private SharedPreferences sharedPreferences;
	/**
	 * 1 means open to headhunters and anything else means fully private; resetResumeTipView draws
	 * from it, and each toggle sets it to 0 when it is 1 and to 1 otherwise.
	 */
	private int push_resume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coin_layout);
		initTitleView(true, "我的才币");
		sharedPreferences = SuperResumeApplication.getInstance()
				.getSharedPreferences();

		caibiImageView = (ImageView) findViewById(R.id.image);
		caibiView = findViewById(R.id.layout);

		downloadCountTV = (TextView) findViewById(R.id.downloadCountTV);
		totalCoinTV = (TextView) findViewById(R.id.totalCoinTV);
		// These defaults stand in for a missing user or resume; with no user the credit stays "0",
		// which selects the no-coins branch below.
		String credit = "0";
		String resume_view_count = "0";
		String resume_download_count = "0";
		User user = SuperResumeApplication.getInstance().getUser_2();
		if (user != null) {
			credit = user.getCredit();
		}
		Resume resume = SuperResumeApplication.getInstance().getResume();
		if (resume != null) {
			resume.getPrice();
			resume_view_count = resume.getView_count();
			resume_download_count = resume.getDownload_count();
		}
		// Only the exact string "0" counts as having no coins: the coin panel is hidden and a
		// prompt to open the resume replaces the counts.
		if ("0".equals(credit)) {
			caibiView.setVisibility(View.GONE);
			caibiImageView.setBackgroundResource(R.drawable.caibi_2);
			downloadCountTV.setText("你还没有才币\n立即开放简历赚取才币吧\n才币可以兑换神秘礼物哟");
		} else {
			caibiView.setVisibility(View.VISIBLE);
			caibiImageView.setBackgroundResource(R.drawable.caibi_1);
			String str = "你的简历被查看了" + resume_view_count + "次\n你的简历被下载了"
					+ resume_download_count + "次";

			SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
					str);
			// The text before the view count is eight characters, so the span starts at 8, and
			// ending at the newline index minus one leaves out the trailing 次. For a view count of
			// "12", the digits sit at 8 and 9, 次 at 10 and the newline at 11, giving the span 8 to
			// 10.
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.blue)), 8,
					str.indexOf("\n") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// Eight more prefix characters follow the newline, so the download count starts at the
			// newline index plus 9, and ending at length minus one again skips the final 次.
			// Continuing the example, a newline at 11 puts the count's first digit at 20.
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.blue)),
					str.indexOf("\n") + 9, str.length() - 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			downloadCountTV.setText(mSpannableStringBuilder);
			totalCoinTV.setText(credit);
		}

		// 开放简历
		imageView2 = (ImageView) findViewById(R.id.check_box_resume);
		tv2 = (TextView) findViewById(R.id.tv1);
		// With no stored value the switch starts open (1).
		push_resume = sharedPreferences
				.getInt("resume_status", 1);
		resetResumeTipView();

		// The values drawn above are shown until loadData's tasks report through handler, whose
		// message 0 redraws the same views.
		loadData();
	}

	/**
	 * The switch is flipped before the server answers so the screen responds at once. The next
	 * handler message dismisses the progress dialog, and a 1005 or 1003 reply undoes the flip. The
	 * View argument is not used.
	 */
	public void onClickResumeTip(View cb) {
		if (push_resume == 1) {
			push_resume = 0;
		} else {
			push_resume = 1;
		}
		resetResumeTipView();
		showProgressDialog("数据加载中", false);
		ResumeSwitchAsyncTask task = new ResumeSwitchAsyncTask(push_resume,
				handler);
		task.execute();
	}

	private void resetResumeTipView() {
		if (push_resume == 1) {
			tv2.setText("开放给猎头");
			tv2.setTextColor(getResources().getColor(R.color.blue));
			imageView2.setBackgroundResource(R.drawable.switch_open);
		} else {
			tv2.setText("完全保密");
			tv2.setTextColor(getResources().getColor(R.color.light_gray));
			imageView2.setBackgroundResource(R.drawable.switch_close);
		}
	}

	/**
	 * Both tasks get the same handler, so each reply passes through the same dismiss-then-switch
	 * logic as the switch task's replies.
	 */
	private void loadData() {
		UserDetailAsyncTask task = new UserDetailAsyncTask(handler);
		task.execute();

		OverviewAsyncTask task2 = new OverviewAsyncTask(handler,
				sharedPreferences);
		task2.execute();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message ends the progress dialog first, even replies to loadData, which shows
			// none; apart from that, messages that arrive while the activity is finishing are
			// ignored.
			dismissProgressDialog();
			if (!isFinishing()) {
				switch (msg.what) {
				// This re-reads the application's user and resume rather than msg.obj and repeats
				// the drawing done in onCreate, including the span offsets worked out there.
				case 0:
					String credit = "0";
					String resume_view_count = "0";
					String resume_download_count = "0";
					User user = SuperResumeApplication.getInstance().getUser_2();
					if (user != null) {
						credit = user.getCredit();
					}
					Resume resume = SuperResumeApplication.getInstance()
							.getResume();
					if (resume != null) {
						resume_view_count = resume.getView_count();
						resume_download_count = resume.getDownload_count();
					}
					if ("0".equals(credit)) {
						caibiView.setVisibility(View.GONE);
						caibiImageView.setBackgroundResource(R.drawable.caibi_2);
						downloadCountTV.setText("你还没有才币\n立即开放简历赚取才币吧\n才币可以兑换神秘礼物哟");
					} else {
						caibiView.setVisibility(View.VISIBLE);
						caibiImageView.setBackgroundResource(R.drawable.caibi_1);
						String str = "你的简历被查看了" + resume_view_count + "次\n你的简历被下载了"
								+ resume_download_count + "次";

						SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
								str);
						mSpannableStringBuilder.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.blue)), 8, str.indexOf("\n") - 1,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						mSpannableStringBuilder.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.blue)), str.indexOf("\n") + 9,
								str.length() - 1,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						downloadCountTV.setText(mSpannableStringBuilder);
						totalCoinTV.setText(credit);
					}
					break;
				// Any code not listed, wherever it sits in the switch, shows msg.obj as a toast,
				// so the sender must put a String there.
				default:
					SuperResumeApplication.getInstance().showToast(
							MyCoinActivity.this, (String) msg.obj);
					break;
				case 1005:
					// 切换失败，恢复开关状态
					if (push_resume == 1) {
						push_resume = 0;
					} else {
						push_resume = 1;
					}
					resetResumeTipView();
					SuperResumeApplication.getInstance().showToast(
							MyCoinActivity.this, (String) msg.obj);
					break;
				// 1004 only ends the progress dialog, so the switch keeps its new state.
				case 1004:
					break;
				case 1003:
					// 简历信息不完整，恢复开关状态并提示
					if (push_resume == 1) {
						push_resume = 0;
					} else {
						push_resume = 1;
					}
					resetResumeTipView();
					// The dialog uses the app's dialog theme, and its OK button has no listener,
					// so it just closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(MyCoinActivity.this,
									R.style.Dialog_Theme));
					builder.setTitle("提示")
							.setMessage("请在我的简历中完善个人信息,简历完整度越高，越容易被猎头搜索到")
							.setPositiveButton("确定", null);
					builder.show();
					break;
				}
			}
		}
	};

	@Override
	protected void onBack() {
		super.onBack();
	}

	/**
	 * Back is routed through onBack and reported as handled, so the default back handling does not
	 * run; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
