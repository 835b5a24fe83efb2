/*
 * Drives the "me" tab: it shows the cached user's avatar, name, position, company and credit, and
 * toggles whether the resume is open to headhunters. A title button opens the QR scanner, whose
 * result goes to a login-confirmation screen, and other buttons lead to sub-screens. onCreate
 * shows a default rounded icon and starts UserDetailAsyncTask. Its message, like onResume,
 * re-reads the user from SuperResumeApplication.getUser_2() rather than from the message. The
 * resume switch is flipped and drawn before its request finishes, and handler cases 1003 and 1005
 * flip it back.
 */
package com.ixdera.superresume.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.ixdera.entity.User;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.my.ApplyRecordActivity;
import com.ixdera.superresume.activity.my.MyCoinActivity;
import com.ixdera.superresume.activity.my.MyFavoriteActivity;
import com.ixdera.superresume.activity.my.MyQrCodeActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.resume.task.ResumeSwitchAsyncTask;
import com.ixdera.superresume.task.UserDetailAsyncTask;
import com.ixdera.utils.BitmapHelper;

public class MoreActivity extends BaseActivity {

	/**
	 * Request code for the scanner; onActivityResult only acts on this code.
	 */
	private static final int REQUEST_SCAN = 1;

	private TextView creditTV;
	private Bitmap userIconBitmap;
	private SharedPreferences sharedPreferences;
	/**
	 * 1 means the resume is open to headhunters, and any other value means fully confidential.
	 * onResume reloads it from "resume_status", defaulting to 1.
	 */
	private int push_resume;
	private ImageView resumeSwitchImage;
	private TextView resumeSwitchText;
	private DisplayImageOptions options;
	private ImageView userIconImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		initTimer();

		initTitleView(true, "我");
		intDisplayImageOptions();

		sharedPreferences = SuperResumeApplication.getInstance().getSharedPreferences();

		// A default rounded icon is shown until the user data, and possibly an avatar URL,
		// arrives.
		userIconBitmap = BitmapHelper.getRoundedCornerBitmap(
				BitmapHelper.getImage(getApplicationContext(), R.drawable.user_icon_1), 360);

		userIconImage = (ImageView) findViewById(R.id.user_icon);
		userIconImage.setImageBitmap(userIconBitmap);

		creditTV = (TextView) findViewById(R.id.credit);
		resumeSwitchImage = (ImageView) findViewById(R.id.check_box_resume);
		resumeSwitchText = (TextView) findViewById(R.id.tv1);

		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String credit = "0";
		// Refreshing on every resume picks up user data changed by screens opened from here. With
		// no cached user, credit shows "0" and the other rows keep their contents.
		User user = SuperResumeApplication.getInstance().getUser_2();
		if (user != null) {
			credit = user.getCredit();
			initUserView(user);
		}
		creditTV.setText(credit);
		// Reading the preference on each resume replaces any switch state left from before.
		push_resume = sharedPreferences.getInt("resume_status", 1);
		resetResumeTipView();
	}

	private void initUserView(User user) {
		if (user != null) {
			String avatarurl = user.getAvatar();
			// An empty avatar URL falls back to the default icon. Otherwise the loader fetches the
			// image, and AnimateFirstDisplayListener rounds it once loaded.
			if (TextUtils.isEmpty(avatarurl)) {
				userIconImage.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(
						BitmapHelper.getImage(MoreActivity.this, R.drawable.user_icon_1), 360));
			} else {
				imageLoader.displayImage(avatarurl, userIconImage, options, new AnimateFirstDisplayListener());
			}

			TextView nameTV = (TextView) findViewById(R.id.name);
			nameTV.setText(user.getName());

			TextView positionTV = (TextView) findViewById(R.id.position);
			TextView companyTV = (TextView) findViewById(R.id.company);

			// Server fields may arrive as a literal "null" string, which is treated like empty and
			// hides the row; a filled-in value shows it again.
			try {
				String positionname = user.getPositionname();
				positionTV.setText(user.getPositionname());
				if (TextUtils.isEmpty(positionname) || "null".equals(positionname)) {
					positionTV.setVisibility(View.GONE);
				} else {
					positionTV.setVisibility(View.VISIBLE);
				}

				String company = user.getCompany();
				companyTV.setText(company);
				if (TextUtils.isEmpty(company) || "null".equals(company)) {
					companyTV.setVisibility(View.GONE);
				} else {
					companyTV.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.setup_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, SetupActivity.class);
				startActivity(intent);
			}
		});
		// The title's back button is reused as the scan button.
		ImageButton scanButton = (ImageButton) findViewById(R.id.back_btn);
		scanButton.setBackgroundResource(R.drawable.more_scan_btn_selector);
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toCaptureActivity();
			}
		});
	}

	private void toCaptureActivity() {
		StatService.onEvent(getApplicationContext(), "My_scan_2.4", "我_扫一扫", 1);
		startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
	}

	/** 扫描结果（网页登录二维码）交给确认登录页 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner's data is read only on RESULT_OK with this request code, so a cancelled scan
		// opens nothing.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, QrCodeScanAuthActivity.class);
			intent.putExtra("code_content", data.getStringExtra("SCAN_RESULT"));
			startActivity(intent);
		}
	}

	/**
	 * The info entry and onClickMyResume open the same resume screen.
	 */
	public void onEntryMyInfo(View view) {
		Intent intent = new Intent(this, MyResumeActivity.class);
		startActivity(intent);
	}

	public void onClickMyResume(View view) {
		Intent intent = new Intent(this, MyResumeActivity.class);
		startActivity(intent);
	}

	public void onClickMyApplyJob(View view) {
		Intent intent = new Intent(this, ApplyRecordActivity.class);
		startActivity(intent);
	}

	public void onClickMySaveJob(View view) {
		Intent intent = new Intent(this, MyFavoriteActivity.class);
		startActivity(intent);
	}

	public void onClickResumeTip(View view) {
		// The switch is flipped and redrawn right away. Request results 1003 and 1005 undo the
		// flip, while 1001 and 1002 only show the message.
		if (push_resume == 1) {
			push_resume = 0;
		} else {
			push_resume = 1;
		}
		resetResumeTipView();
		showProgressDialog("数据加载中", false);
		// The new value is sent along with the shared handler, and the progress dialog started
		// here is closed at the top of handleMessage.
		new ResumeSwitchAsyncTask(push_resume, handler).execute();
	}

	public void onClickMyQrCode(View view) {
		StatService.onEvent(getApplicationContext(), "My_QRcode_2.4", "我_二维码", 1);

		startActivity(new Intent(this, MyQrCodeActivity.class));
	}

	private void resetResumeTipView() {
		// 1 draws the open state in blue; any other value draws the confidential state in gray.
		if (push_resume == 1) {
			resumeSwitchText.setText("开放给猎头");
			resumeSwitchText.setTextColor(getResources().getColor(R.color.blue));
			resumeSwitchImage.setBackgroundResource(R.drawable.switch_open);
		} else {
			resumeSwitchText.setText("完全保密");
			resumeSwitchText.setTextColor(getResources().getColor(R.color.light_gray));
			resumeSwitchImage.setBackgroundResource(R.drawable.switch_close);
		}
	}

	/**
	 * 我的财币
	 * 
	 * @param view
	 */
	public void wodecaibi(View view) {
		Intent intent = new Intent(this, MyCoinActivity.class);
		startActivity(intent);
	}

	public void onStatement(View view) {
		Intent intent = new Intent(this, GuideActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
		// The cast requires this activity to run inside MainTabActivity, whose transition
		// animation is then started.
		MainTabActivity parent = (MainTabActivity) getParent();
		parent.stackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadData() {
		// The task reports back through handler; what 0 means the cached user was refreshed.
		new UserDetailAsyncTask(handler).execute();
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissing first also closes the dialog opened by onClickResumeTip, even when the
			// screen is finishing.
			dismissProgressDialog();
			if (isFinishing())
				return;
			switch (msg.what) {
			case 0:
				String credit = "0";
				// The user is re-read from the application rather than taken from msg.obj.
				User user = SuperResumeApplication.getInstance().getUser_2();
				if (user != null) {
					credit = user.getCredit();
				}
				creditTV.setText(credit);
				initUserView(user);
				break;
			// 1001 and 1002 carry a text in obj that is shown as a toast, and the switch is left
			// as the user set it.
			case 1001:
			case 1002:
				SuperResumeApplication.getInstance().showToast(MoreActivity.this, (String) msg.obj);
				break;
			case 1003:
				// 1003 reverts the optimistic flip and tells the user to complete the resume
				// before it can be opened to headhunters.
				if (push_resume == 1) {
					push_resume = 0;
				} else {
					push_resume = 1;
				}
				resetResumeTipView();
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MoreActivity.this,
						R.style.Dialog_Theme));
				builder.setTitle("提示").setMessage("请在我的简历中完善个人信息,简历完整度越高，越容易被猎头搜索到")
						.setPositiveButton("确定", null);
				builder.show();
				break;
			case 1005:
				// 1005 also reverts the flip and shows the text from obj.
				if (push_resume == 1) {
					push_resume = 0;
				} else {
					push_resume = 1;
				}
				resetResumeTipView();
				SuperResumeApplication.getInstance().showToast(MoreActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型

	}

	/**
	 * Replaces the loaded avatar with a rounded copy. A null bitmap leaves whatever the loader
	 * displayed.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(loadedImage, 360));
			}
		}
	}
}
