/*
 * Shows another user's resume, looked up by the "uid" intent extra, along with a bottom button
 * that depends on the current relationship with that user. loadData starts
 * OverviewFriendAsyncTask, and the shared handler stores the returned Resume in resume and builds
 * the header, education, work and skill sections from it. The bottom button runs either a
 * send-message, accept-request or add-friend action, and the add and accept actions report back to
 * the same handler. Handler codes 2 and 4 change a flag on the stored resume, rebuild only the
 * bottom view and set backRefresh. backRefresh makes onBack return RESULT_OK to a caller that
 * passed "needBack".
 */
package com.ixdera.superresume.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.ixdera.entity.Education;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Skill;
import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.msg.MessageDetailActivity;
import com.ixdera.superresume.activity.msg.task.DealApplyAsyncTask;
import com.ixdera.superresume.activity.resume.SkillAndLanguageSubitemViewFactory;
import com.ixdera.superresume.activity.resume.task.OverviewFriendAsyncTask;
import com.ixdera.utils.BitmapHelper;

import java.util.List;

public class FriendResumeActivity extends BaseActivity {
	/**
	 * Rounded placeholder avatar; it is shown until a remote avatar loads, and again when the
	 * resume has no avatar URL.
	 */
	private Bitmap userIconBitmap;

	private ScrollView scrollView;
	private ImageView userIconImage;
	private DisplayImageOptions options;
	/**
	 * Null until the first successful load; the handler uses null to choose a full-screen retry
	 * over a toast.
	 */
	private Resume resume;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_layout);
		initTitleView(true, "详细资料");

		userIconBitmap = BitmapHelper.getRoundedCornerBitmap(
				BitmapHelper.getImage(getApplicationContext(),
						R.drawable.name_bg), 360);
		intDisplayImageOptions();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		userIconImage = (ImageView) findViewById(R.id.user_icon);
		userIconImage.setImageBitmap(userIconBitmap);
		loadData();
	}
	/**
	 * Set when a friend request is sent or accepted, so the calling screen knows to refresh.
	 */
	private boolean backRefresh = false;
	@Override
	protected void onBack() {
		// RESULT_OK is returned only if the caller asked for it with "needBack" and the
		// relationship changed here; otherwise the result is left unset.
		if(getIntent().getBooleanExtra("needBack", false)&&backRefresh){
			setResult(RESULT_OK);
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		onBack();
	}
	private void loadData(){
		scrollView.setVisibility(View.GONE);
		startLoading();
		OverviewFriendAsyncTask task = new OverviewFriendAsyncTask(handler, getIntent().getStringExtra("uid"));
		task.execute();
	}
	private void initEducationView(Resume resume) {
		List<Education> eduList = resume.getEducations();
		LinearLayout educaiotn_layout = (LinearLayout) findViewById(R.id.education_layout);
		// Old rows are cleared before the empty check, so a repeated call never duplicates entries
		// and an empty list leaves the container blank.
		educaiotn_layout.removeAllViews();
		View view = findViewById(R.id.education_view);
		if (eduList == null || eduList.isEmpty()) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		Education education = null;
		int j = eduList.size();
		for (int i = 0; i < j; i++) {
			education = eduList.get(i);
			View childView = getLayoutInflater().inflate(
					R.layout.resume_education_layout, null);
			TextView timeTextView = (TextView) childView
					.findViewById(R.id.education_time);
			String edate = null;
			// The end date needs both year and month; if either is null the entry is treated as
			// ongoing and shows "至今". For example 2010/9 to 2014/6 becomes "2010年9月--2014年6月".
			if (education.getEmonth() != null && education.getEyear() != null) {
				edate = education.getEyear() + "年" + education.getEmonth() + "月";
			} else {
				edate = "至今";
			}
			timeTextView.setText(education.getSyear() + "年"
					+ education.getSmonth() + "月" + "--" + edate);

			TextView education_school_name = (TextView) childView
					.findViewById(R.id.education_school_name);
			education_school_name.setText(education.getSchool() + "  "
					+ education.getDegreename());

			TextView tv_education_majoy_name = (TextView) childView
					.findViewById(R.id.education_majoy_name);
			tv_education_majoy_name.setText(education.getMajor());
			TextView jdTextView = (TextView) childView
					.findViewById(R.id.education_desc);
			String desc = education.getSummary();
			if (TextUtils.isEmpty(desc)) {
				jdTextView.setVisibility(View.GONE);
			} else {
				jdTextView.setVisibility(View.VISIBLE);
				jdTextView.setText(desc);
			}
			ImageView icon = (ImageView) childView.findViewById(R.id.icon);
			// Only the first entry gets the time1 marker; every later entry uses time2.
			if (i == 0) {
				icon.setBackgroundResource(R.drawable.time1);
			} else {
				icon.setBackgroundResource(R.drawable.time2);
			}
			educaiotn_layout.addView(childView);
		}
	}

	private void initWorkView(List<Work> workList) {
		LinearLayout workView = (LinearLayout) findViewById(R.id.work_layout);
		workView.removeAllViews();
		View view = findViewById(R.id.work_view);
		if (workList == null || workList.isEmpty()) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		Work work = null;
		int j = workList.size();
		for (int i = 0; i < j; i++) {
			work = workList.get(i);
			View childView = getLayoutInflater().inflate(
					R.layout.resume_work_layout, null);
			TextView timeTextView = (TextView) childView
					.findViewById(R.id.work_time);
			String edate = null;
			if (work.getEmonth() != null && work.getEyear() != null) {
				edate = work.getEyear() + "年" + work.getEmonth() + "月";
			} else {
				edate = "至今";
			}
			timeTextView.setText(work.getSyear() + "年" + work.getSmonth() + "月"
					+ "--" + edate);

			TextView companyNameTextView = (TextView) childView
					.findViewById(R.id.company_name);
			companyNameTextView.setText(work.getCompany_name());

			TextView positionTextView = (TextView) childView
					.findViewById(R.id.work_position);
			// Department and position name are joined by two spaces when a department exists. If
			// both are empty, the line is hidden.
			String  position = work.getDepartment();
			if(TextUtils.isEmpty(position)){
				position = work.getPosition_name();
			}else{
				position=position+"  "+work.getPosition_name();
			}
			
			if (TextUtils.isEmpty(position)) {
				positionTextView.setVisibility(View.GONE);
			} else {
				positionTextView.setVisibility(View.VISIBLE);
				positionTextView.setText(position);
			}
			TextView jdTextView = (TextView) childView
					.findViewById(R.id.work_desc);
			// The work description view is always hidden in this screen.
			jdTextView.setVisibility(View.GONE);
			ImageView icon = (ImageView) childView.findViewById(R.id.icon);
			if (i == 0) {
				icon.setBackgroundResource(R.drawable.time1);
			} else {
				icon.setBackgroundResource(R.drawable.time2);
			}
			workView.addView(childView);
		}

	}

	private void initSkillView(List<Skill> skillList) {
		LinearLayout skillView = (LinearLayout) findViewById(R.id.skill_layout);
		skillView.removeAllViews();
		View view = findViewById(R.id.skill_view);
		if (skillList == null || skillList.isEmpty()) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Only the skill names are passed on, and the factory lays them out to fit screenWidth.
		String[] skillNames = new String[skillList.size()];
		for (int i = 0; i < skillNames.length; i++) {
			skillNames[i] = skillList.get(i).getSkill_name();
		}
		new SkillAndLanguageSubitemViewFactory(this, screenWidth)
				.createSubitem(skillView, skillNames);

	}

	public void initData(Resume resume) {
		if(resume!=null){
			String name = resume.getName();
			TextView nameTv = (TextView) findViewById(R.id.name);
			// The default name guarantees a non-empty string, so substring(0, 1) below cannot fail
			// on an empty name.
			if (TextUtils.isEmpty(name)) {
				name = "姓名未填写";
			}
			nameTv.setText(name);
			TextView name_first = (TextView) findViewById(R.id.name_first);
			String avatarurl = resume.getAvatarurl();
			if (TextUtils.isEmpty(avatarurl)) {
				// Without an avatar URL, the first character of the name is drawn over the
				// placeholder.
				name_first.setText(name.substring(0, 1));
				name_first.setVisibility(View.VISIBLE);
				userIconImage.setImageBitmap(userIconBitmap);
			} else {
				name_first.setVisibility(View.GONE);
				// The image loads asynchronously, and AnimateFirstDisplayListener rounds it once
				// it arrives.
				imageLoader.displayImage(avatarurl, userIconImage, options, new AnimateFirstDisplayListener());
			}
			TextView positionTv = (TextView) findViewById(R.id.position);
			positionTv.setText(resume.getCurrentposition() + " "
					+ resume.getCurrentcompany());
			TextView addressTv = (TextView) findViewById(R.id.address);
			addressTv.setText(resume.getCityname());
			initEducationView(resume);
			List<Work> workList = resume.getWorks();
			initWorkView(workList);
			initSkillView(resume.getSkill());
			initBottomView();
		}
	}
	private void initBottomView(){
		// Reads the resume field rather than a parameter, so it must run only after resume is set;
		// the handler calls it again after each relationship change.
		int is_friend = resume.getIs_friend();
		View bottom_layout = findViewById(R.id.bottom_layout);
		// The normal background is set again on every call, because the pending-request state
		// below replaces it with the disabled one.
		bottom_layout.setBackgroundResource(R.drawable.apply_btn_selector);
		bottom_layout.setVisibility(View.VISIBLE);
		TextView button_text = (TextView) findViewById(R.id.button_text);
		// A friend (is_friend 1) sees mobile and email and gets a message button. Otherwise, a
		// pending incoming request takes priority over an outgoing one.
		if (is_friend==1) {
			findViewById(R.id.contact_text).setVisibility(View.GONE);
			View contact_view = findViewById(R.id.contact_view);
			contact_view.setVisibility(View.VISIBLE);
			TextView tv_mobile = (TextView) findViewById(R.id.tv_mobile);
			tv_mobile.setText(resume.getMobile());
			TextView tv_email = (TextView) findViewById(R.id.tv_email);
			tv_email.setText(resume.getEmail());
			button_text.setText("发消息");
			bottom_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(FriendResumeActivity.this,MessageDetailActivity.class);
					intent.putExtra("name",resume.getName());
					intent.putExtra("touid",getIntent().getStringExtra("uid"));
					startActivity(intent);
				}
			});
		} else {
			TextView contact_text = (TextView) findViewById(R.id.contact_text);
			contact_text.setVisibility(View.VISIBLE);
			if (resume.getIs_wait() == 1) {
				button_text.setText("同意");
				bottom_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showProgressDialog();
						// Accepts the incoming request, passing "2" and the "msg" extra; the reply
						// goes to handler.
						DealApplyAsyncTask task = new DealApplyAsyncTask(handler,"", getIntent().getStringExtra("uid"),
								 "2", getIntent().getStringExtra("msg"));
						task.execute();
					}
				});
			} else if(resume.getIs_apply() == 1){
				bottom_layout.setBackgroundResource(R.drawable.apply_btn_enable);
				button_text.setText("等待验证");
				// While an outgoing request waits for approval, the button does nothing when
				// tapped.
				bottom_layout.setOnClickListener(null);
			}else {
				button_text.setText("加好友");
				bottom_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showProgressDialog();
						AddHuntAsyncTask task = new AddHuntAsyncTask(handler,
								getIntent().getStringExtra("uid"));
						// The optional "msg" extra is attached to the add-friend request.
						task.setMsg(getIntent().getStringExtra("msg"));
						task.execute();
					}
				});
			}
		}
	}
	
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves whatever the view already shows.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(loadedImage, 360));
				}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the finishing check, so it is always closed
			// even if the rest of the reply is ignored.
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				stopLoading();
				// what 0 carries the loaded Resume, which every later bottom-view rebuild reads.
				resume = (Resume) msg.obj;
				 scrollView.setVisibility(View.VISIBLE);
				initData(resume);
				break;
			case 1:
			case 2005:
				// Error codes 1 and 2005 show a full-screen retry only if no resume has loaded
				// yet; otherwise they show a toast.
				if (resume == null) {
					stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadData();
						}
					});
				}else{
					SuperResumeApplication.getInstance().showToast(
							FriendResumeActivity.this, msg.obj.toString());
				}
				break;
			case 3:
				SuperResumeApplication.getInstance().showToast(
						FriendResumeActivity.this, msg.obj.toString());
				break;
			case 2:
				// Marks an outgoing request as pending, so the rebuilt button shows the disabled
				// "等待验证" state.
				backRefresh = true;
				resume.setIs_apply(1);
				initBottomView();
				SuperResumeApplication.getInstance().showToast(
						FriendResumeActivity.this, msg.obj.toString());
				break;
			case 4:
				backRefresh = true;
				// Marks the user as a friend, so the rebuilt bottom shows the contact details and
				// the message button.
				resume.setIs_friend(1);
				initBottomView();
				break;
			case 5:
				SuperResumeApplication.getInstance().showToast(
						FriendResumeActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
}
