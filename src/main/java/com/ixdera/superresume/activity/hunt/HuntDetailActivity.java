/*
 * Shows a headhunter's profile for the user id in the "uid" extra, and lets the user apply to add
 * them, accept their pending request, message them, call them or send them a resume. load hides
 * the scroll view and starts HuntDetailAsyncTask. Its result reaches handler, which fills the
 * screen through initData and initBottomView and then starts HuntPositionstAsyncTask, whose list
 * arrives in huntPositionHander. The apply, accept and send-resume actions post their outcomes to
 * the same handler, so huntData must be loaded before they are used. isNeedResult records a change
 * made here so that onBack can report it to a caller that set the "needBack" extra.
 */
package com.ixdera.superresume.activity.hunt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixdera.entity.Education;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.data.HuntInfo;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.hunt.task.HuntDetailAsyncTask;
import com.ixdera.superresume.activity.msg.MessageDetailActivity;
import com.ixdera.superresume.activity.msg.task.DealApplyAsyncTask;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.position.PositionDetailActivity;
import com.ixdera.superresume.activity.position.adapter.JobAdapter;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.task.HuntPositionstAsyncTask;
import com.ixdera.superresume.activity.resume.task.SendEmailAsyncTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HuntDetailActivity extends BaseActivity {
	private HuntData huntData;
	private TextView titleTextView;
	private ScrollView scrollView;
	private DisplayImageOptions options;
	/**
	 * Placeholder avatar made once in onCreate from name_bg and shown under the first letter of
	 * the name when the headhunter has no avatar URL.
	 */
	private Bitmap bitmap;
	/**
	 * Pool of tag backgrounds for getRandomColor; picks are removed from it, and it is refilled
	 * when empty.
	 */
	private List<Integer> drawableList;
	/**
	 * Set when an apply or accept succeeds, so that onBack can tell the caller that this
	 * headhunter's state changed.
	 */
	private boolean isNeedResult = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_detail_layout);
		titleTextView = (TextView) findViewById(R.id.title);
		bitmap = BitmapHelper.getRoundedCornerBitmap(BitmapHelper.getImage(getApplicationContext(),R.drawable.name_bg), 360.0F);
		intDisplayImageOptions();
		initTitleView(true, "猎头详情");
		scrollView=(ScrollView)findViewById(R.id.scrollView);
		load();
	}

	@Override
	protected void onBack() {
		// A result is set only when the caller asked for one and something changed; otherwise the
		// activity ends with the default RESULT_CANCELED.
		if (getIntent().getBooleanExtra("needBack", false) && isNeedResult) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void load() {
		scrollView.setVisibility(View.GONE);
		startLoading();
		String user_id = getIntent().getStringExtra("uid");
		HuntDetailAsyncTask task = new HuntDetailAsyncTask(handler, user_id);
		task.execute();
	}

	/**
	 * Receives results from every task started here, since each is built with this handler. It
	 * dismisses any progress dialog first and drops the message if the activity is already
	 * finishing.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Detail loaded. The view is filled first, and only then is the headhunter's position
			// list requested with the same uid.
			case 0:
				scrollView.setVisibility(View.VISIBLE);
				stopLoading();
				huntData = (HuntData) msg.obj;
				initData();
				// 获取猎头职位列表
				HuntPositionstAsyncTask task = new HuntPositionstAsyncTask(
						huntPositionHander, getIntent().getStringExtra("uid"));
				task.execute();
				break;
			// Load failed. The retry action calls load again, which hides the content and restarts
			// the request.
			case 1:
				stopLoading((String) msg.obj, "重新加载",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								load();
							}
						});
				break;
			case 2:
				// Application sent. is_apply is set on the local copy so that onAdd will not send
				// again, and the button shows the same waiting state that initBottomView draws for
				// is_apply == 1.
				isNeedResult = true;
				huntData.setIs_apply(1);
				findViewById(R.id.bottom_layout2).setBackgroundResource(
						R.drawable.apply_btn_enable);
				((TextView) findViewById(R.id.button_text)).setText("等待对方验证");
				SuperResumeApplication.getInstance().showToast(HuntDetailActivity.this,
						(String) msg.obj);
				break;
			case 3:
				SuperResumeApplication.getInstance().showToast(HuntDetailActivity.this,
						(String) msg.obj);
				break;
			// Request accepted. The friend actions (message, call, send resume) replace the accept
			// bar.
			case 4:
				isNeedResult = true;
				findViewById(R.id.bottom_layout1).setVisibility(View.VISIBLE);
				findViewById(R.id.bottom_layout3).setVisibility(View.GONE);
				break;
			case 5:
				SuperResumeApplication.getInstance().showToast(HuntDetailActivity.this,
						(String) msg.obj);
				break;
			case 11:
				SuperResumeApplication.getInstance().showToast(HuntDetailActivity.this,
						(String) msg.obj);
				break;
			case 10:
				SuperResumeApplication.getInstance().showToast(HuntDetailActivity.this, "发送成功");
				break;
			}
		}
	};
	/**
	 * Fills the header, avatar, city, current position and expert positions from huntData, then
	 * sets up the bottom bar. getH_info must not return null here.
	 */
	private void initData() {
		titleTextView.setText(huntData.getName());
		TextView nameTv = (TextView) findViewById(R.id.name);
		final String name = huntData.getName();
		nameTv.setText(name);
		final TextView name_first = (TextView) findViewById(R.id.name_first);//姓
		//头像
		ImageView imageView = (ImageView) findViewById(R.id.user_icon);
		final String url = huntData.getAvatar();
		// With no avatar URL, the first character of the name is drawn over the round placeholder;
		// otherwise the image loader fetches the URL using options.
		if (TextUtils.isEmpty(url)) {
			name_first.setText(name.substring(0, 1));
			name_first.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
		} else {
			name_first.setVisibility(View.GONE);
			imageLoader.displayImage(url,imageView,options);
		}

		// 城市
		TextView auditTv = (TextView) findViewById(R.id.audit);
		auditTv.setText(huntData.getCityname());
		// 当前职位
		((TextView) findViewById(R.id.tv_hunt_detail_current_position))
				.setText(huntData.getPosition());
		
		CommonUtil.dip2px(getApplicationContext(), 10);
		CommonUtil.dip2px(getApplicationContext(), 6);
		getResources().getDimensionPixelSize(R.dimen.resume_text_size_14);
		

		HuntInfo huntInfo = huntData.getH_info();

		// Joins the non-empty expert positions with full-width commas. For example, name1 "A", an
		// empty name2 and name3 "C" give "A，C，", which becomes "A，C" once the trailing comma is
		// removed.
		StringBuilder position = new StringBuilder("");
		String position1 = huntInfo.getExpert_position_name1();
		if (!TextUtils.isEmpty(position1)) {
			position.append(position1 + "，");
		}
		String position2 = huntInfo.getExpert_position_name2();
		if (!TextUtils.isEmpty(position2)) {
			position.append(position2 + "，");
		}
		String position3 = huntInfo.getExpert_position_name3();
		if (!TextUtils.isEmpty(position3)) {
			position.append(position3 + "，");
		}

		// The guard keeps an empty result from calling deleteCharAt(-1).
		if (position.length() > 0) {
			position.deleteCharAt(position.length() - 1);
		}
		((TextView) findViewById(R.id.hunt_desc)).setText(position.toString());
		initBottomView();
	}


	/**
	 * Shows exactly one of three bars: friend actions when is_friend is 1, accept when is_wait is
	 * 1, and apply otherwise. Friend takes precedence over wait, and wait over apply.
	 */
	private void initBottomView() {
		View bottomLayout1 = findViewById(R.id.bottom_layout1);
		View bottomLayout2 = findViewById(R.id.bottom_layout2);
		View bottomLayout3 = findViewById(R.id.bottom_layout3);
		if (huntData.getIs_friend() == 1) {// 已经是好友
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			bottomLayout3.setVisibility(View.GONE);
			String mobile = huntData.getMobile();
			// The call action is hidden when there is no number to dial.
			if (TextUtils.isEmpty(mobile)) {
				findViewById(R.id.mobile_layout).setVisibility(View.GONE);
			}
		} else if (huntData.getIs_wait() == 1) {// 未验证，需要接受好友请求
			bottomLayout3.setVisibility(View.VISIBLE);
			bottomLayout1.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.GONE);
		} else {
			bottomLayout1.setVisibility(View.GONE);
			bottomLayout3.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.VISIBLE);
			// An application already sent is shown as pending, and onAdd ignores taps while
			// is_apply is not 0.
			if (huntData.getIs_apply() == 1) {
				bottomLayout2.setBackgroundResource(R.drawable.apply_btn_enable);
				((TextView) findViewById(R.id.button_text)).setText("等待对方验证");
			}
		}
	}

	// 正在操作的猎头职位
	private void initHunterPositions(final List<PositionDetailInfo> list) {
		// Shows the "positions in progress" section with its count and binds the list. Tapping a
		// row opens PositionDetailActivity with that position's id as "jobid".
		View view2 = findViewById(R.id.jihui);
		view2.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.changeText);
		tv.setText("正在操作的职位(" + list.size() + ")");

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				PositionDetailInfo positionInfo = list.get(position);
				Intent intent = new Intent(HuntDetailActivity.this,
						PositionDetailActivity.class);
				intent.putExtra("jobid", positionInfo.getPositionid());
				startActivity(intent);
			}
		});

		JobAdapter adapter = new JobAdapter(this, list, 0);
		listView.setAdapter(adapter);
		CommonUtil.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * Handles only what code 0 delivers. A null or empty list leaves the positions section as the
	 * layout set it, and a finishing activity also clears any pending messages.
	 */
	private Handler huntPositionHander=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case 0:
				List<PositionDetailInfo> list = (List<PositionDetailInfo>) msg.obj;
				if (list != null && !list.isEmpty()) {
					initHunterPositions(list);
				}
				break;
			}
		}
	};
	
	private void initDrawableList() {
		drawableList = new ArrayList<Integer>();
		drawableList.add(R.drawable.tag1_bg);
		drawableList.add(R.drawable.tag2_bg);
		drawableList.add(R.drawable.tag3_bg);
		drawableList.add(R.drawable.tag4_bg);
		drawableList.add(R.drawable.tag5_bg);
		drawableList.add(R.drawable.tag6_bg);
	}

	/**
	 * Returns a random tag background without repeats. For example, with six entries, six calls
	 * return each one once, and the seventh call refills the pool.
	 */
	private int getRandomColor() {
		if (drawableList == null || drawableList.isEmpty()) {
			initDrawableList();
		}
		Random r = new Random();
		int drawableid = r.nextInt(drawableList.size());
		int result = drawableList.get(drawableid);
		drawableList.remove(drawableid);
		return result;
	}

	/**
	 * Stub, empty-URI and failed loads all show user_icon_1. Images are cached in memory and on
	 * disc and decoded as RGB_565.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon_1)
				.showImageForEmptyUri(R.drawable.user_icon_1)
				.showImageOnFail(R.drawable.user_icon_1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}

	// 发送消息
	public void onSendMessage(View view) {
		// Opens a chat addressed by roster_user_id, which is a different field from the "uid"
		// extra used to load this screen.
		Intent intent = new Intent(this, MessageDetailActivity.class);
		intent.putExtra("name", huntData.getName());
		intent.putExtra("touid", huntData.getRoster_user_id());
		startActivity(intent);
	}

	// 打电话
	public void onCallPhone(View view) {
		try {
			String mobile = huntData.getMobile();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mobile));
			// A failure to start the dialer, such as no app handling tel:, is told in a toast.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			SuperResumeApplication.getInstance().showToast(this, "无法拨打电话");
		}
	}

	// 发送简历
	public void onSendResume(View view) {
		// Asks for confirmation first, and does nothing before the detail has loaded. The progress
		// dialog opened on confirm is closed by handler when SendEmailAsyncTask reports back.
		if (huntData != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.Dialog_Theme));
			builder.setTitle("提示")
					.setMessage("确定要发送简历吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									showProgressDialog("正在提交数据...");
									SendEmailAsyncTask task = new SendEmailAsyncTask(
											handler, huntData.getEmail(),
											huntData.getName());
									task.execute();
								}
							}).setNegativeButton("取消", null);
			builder.show();
		}
	}

	// 接受验证
	public void onAccept(View view) {
		// If building or starting DealApplyAsyncTask throws, the progress dialog is closed here
		// because no message will reach handler.
		showProgressDialog();
		DealApplyAsyncTask task = null;
		try {
			task = new DealApplyAsyncTask(handler, "", getIntent()
					.getStringExtra("uid"), "2", "");
			task.execute();
		} catch (Exception e) {
			dismissProgressDialog();
		}
	}

	// 添加猎头
	public void onAdd(View view) {
		// Sends an add request only when none is pending, and only if the user's own resume passes
		// checkReusme; otherwise the user is offered a path to MyResumeActivity.
		if (huntData.getIs_apply() == 0) {
			if (!checkReusme()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(this, R.style.Dialog_Theme));
				builder.setTitle("提示")
						.setMessage("简历不完整，请在我的简历中完善个人信息,教育背景，工作经历")
						.setPositiveButton("完善简历",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												HuntDetailActivity.this,
												MyResumeActivity.class);
										startActivity(intent);
									}
								}).setNegativeButton("取消", null);
				builder.show();
			} else {
				showProgressDialog();
					AddHuntAsyncTask task=new AddHuntAsyncTask(handler, getIntent().getStringExtra("uid"));
					task.execute();
			}
		}
	}

	/**
	 * True only when the application-wide resume has a non-empty name, email and city, plus at
	 * least one education and one work entry. The first missing item ends the check with false.
	 */
	private boolean checkReusme() {
		boolean result = false;
		Resume resume = SuperResumeApplication.getInstance().getResume();
		String name = resume.getName();// 姓名
		if(!TextUtils.isEmpty(name)){
			String email=resume.getEmail();//email
			if(!TextUtils.isEmpty(email)){
				String cityname = resume.getCityname();//城市
				if(!TextUtils.isEmpty(cityname)){
					List<Education> educations = resume.getEducations();
					if(educations!=null&&!educations.isEmpty()){
						List<Work> works = resume.getWorks();
						if(works!=null&&!works.isEmpty()){
							result=true;
						}
					}
				}
			}
		}
		return result;
	}
}
