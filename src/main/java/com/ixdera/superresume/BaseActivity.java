package com.ixdera.superresume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.msg.task.GetMsgNumAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有界面的基类：标题栏、加载提示、进度对话框、返回与退出、未读消息轮询
 */
public class BaseActivity extends Activity {

	/** 未读消息轮询间隔 */
	private static final long TIMER_PERIOD = 60 * 1000;
	/**
	 * Must differ from 4, the reply code that handleMessage treats as the unread count.
	 */
	private static final int WHAT_TIMER = 100;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected int screenWidth;
	protected int screenHeight;

	private ProgressDialog progressDialog;
	private long exitTime = 0;
	private Timer timer;
	/**
	 * Timer ticks ask for counts only while this is true.
	 */
	private boolean isResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().addActivity(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		// 回到界面时立即刷新一次未读数
		if (timer != null) {
			// Only activities that called initTimer refresh here; this avoids waiting up to 60 s
			// for the next tick.
			timerHandler.sendEmptyMessage(WHAT_TIMER);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops queued ticks and replies so none is handled after destruction.
		timerHandler.removeCallbacksAndMessages(null);
		// Dismisses the dialog so its window does not outlive the activity.
		dismissProgressDialog();
		ActivityStackManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 标题栏：返回按钮、标题
	 */
	protected void initTitleView(boolean backIsVisible, String title) {
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		if (backIsVisible) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBack();
				}
			});
		} else {
			backButton.setVisibility(View.INVISIBLE);
		}
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(title);
	}

	/**
	 * 标题栏右侧的文字按钮
	 */
	protected void addRightTextButton(String text, View.OnClickListener listener) {
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		ViewGroup titleLayout = (ViewGroup) findViewById(R.id.title_layout);
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.white));
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		int padding = CommonUtil.dip2px(getApplicationContext(), 12);
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(listener);
		// Appended as the last child of the title layout; a second call adds a second button.
		titleLayout.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 页面顶部的提示文字
	 */
	protected void setHeadText(String text) {
		TextView headText = (TextView) findViewById(R.id.head_text);
		headText.setText(text);
		headText.setVisibility(View.VISIBLE);
	}

	protected void showProgressDialog() {
		showProgressDialog("数据加载中...", true);
	}

	protected void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	protected void showProgressDialog(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示加载中，隐藏出错提示
	 */
	protected void startLoading() {
		findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.error_image).setVisibility(View.GONE);
		findViewById(R.id.error_message).setVisibility(View.GONE);
		findViewById(R.id.error_layout).setVisibility(View.GONE);
	}

	protected void stopLoading() {
		findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		findViewById(R.id.error_image).setVisibility(View.GONE);
		findViewById(R.id.error_message).setVisibility(View.GONE);
		findViewById(R.id.error_layout).setVisibility(View.GONE);
	}

	/**
	 * 停止加载并显示提示；按钮文字为空时不显示按钮
	 */
	protected void stopLoading(String message, String buttonText, View.OnClickListener listener) {
		findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		ImageView errorImage = (ImageView) findViewById(R.id.error_image);
		errorImage.setImageResource(R.drawable.error_image);
		errorImage.setVisibility(View.VISIBLE);
		TextView errorMessage = (TextView) findViewById(R.id.error_message);
		errorMessage.setText(message);
		errorMessage.setVisibility(View.VISIBLE);
		TextView errorButton = (TextView) findViewById(R.id.error_layout);
		if (TextUtils.isEmpty(buttonText)) {
			errorButton.setVisibility(View.GONE);
		} else {
			errorButton.setText(buttonText);
			errorButton.setOnClickListener(listener);
			errorButton.setVisibility(View.VISIBLE);
		}
	}

	protected void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view supplies the window token.
			view = getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void onBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			// Both the key event and onBackPressed lead to onBack; returning true stops the
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * 首页各标签：2秒内再按一次返回键退出程序；不在首页标签中打开时（如从消息页进入“我的猎头”）直接返回
	 */
	protected void onExit() {
		if (!(getParent() instanceof MainTabActivity)) {
			onBack();
		} else if (System.currentTimeMillis() - exitTime > 2000) {
			SuperResumeApplication.getInstance().showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			ActivityStackManager.getInstance().exitActivity();
		}
	}

	/**
	 * 定时获取未读数，更新首页“消息”标签上的数字
	 */
	protected void initTimer() {
		// A daemon timer whose first tick comes after 60 s, then every 60 s. Ticks are posted to
		// the handler, so the request starts off the timer thread.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(WHAT_TIMER);
			}
		}, TIMER_PERIOD, TIMER_PERIOD);
	}

	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores ticks and replies that arrive while the activity is finishing.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case WHAT_TIMER:
				// 只在界面显示时请求
				if (isResumed) {
					// The task gets this handler; case 4 expects a map with an Integer under
					// news_total.
					new GetMsgNumAsyncTask(timerHandler).execute();
				}
				break;
			case 4:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				Activity parent = getParent();
				// Only a MainTabActivity host shows the count; under any other parent the reply is
				// dropped.
				if (parent instanceof MainTabActivity) {
					((MainTabActivity) parent).setMsgCount((Integer) map.get("news_total"));
				}
				break;
			default:
				break;
			}
		}
	};

	protected void stackAnimation() {
		// Call right after startActivity or finish, or the transition does not apply.
		overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}

	protected void stackBackAnimation() {
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
