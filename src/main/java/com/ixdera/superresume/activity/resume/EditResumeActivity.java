package com.ixdera.superresume.activity.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixdera.entity.Bio;
import com.ixdera.entity.Certification;
import com.ixdera.entity.Education;
import com.ixdera.entity.Hope;
import com.ixdera.entity.Language;
import com.ixdera.entity.Project;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Skill;
import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hope.HopeActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.resume.task.LanguageUpdateAsyncTask;
import com.ixdera.utils.BitmapHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 直接修改简历：每一部分都可以进入对应的编辑界面修改或添加
 */
public class EditResumeActivity extends BaseActivity {

	/** 基本信息修改后整份简历重新显示 */
	private static final int RESULT_BASIC_INFO = 10;
	private static final int RESULT_TAGS = 11;
	/**
	 * Must differ from every other request code used here. onActivityResult submits this result as
	 * a language level and only refreshes for every other OK result.
	 */
	private static final int RESULT_LANGUAGE_LEVEL = 12;

	private Resume resume;
	/** 正在选择熟练程度的语言 */
	private Language levelLanguage;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_edit_layout);
		initTitleView(true, "修改简历");
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 200x200 avatar takes
		// 80,000 bytes instead of 160,000. Radius 360 rounds avatars of ordinary size into
		// circles.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.name_bg)
				.showImageForEmptyUri(R.drawable.name_bg).showImageOnFail(R.drawable.name_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360))
				.build();

		// Fixed entries open editors in add mode. The bio add button is not set here because
		// initBioView sets it along with the current bio.
		setEntry(R.id.basic_info_layout, BasicInfoUpdateActivity.class, null, null, RESULT_BASIC_INFO);
		setEntry(R.id.hope_edit_button, HopeActivity.class, null, null, MyResumeActivity.RESULT_ADD_HOPE);
		setEntry(R.id.education_edit_button, EducationEditActivity.class, null, null,
				MyResumeActivity.RESULT_ADD_EDUCATION);
		setEntry(R.id.work_add_button, WorkEditActivity.class, null, null, MyResumeActivity.RESULT_ADD_WORK);
		setEntry(R.id.project_add_button, ProjectEditActivity.class, null, null, MyResumeActivity.RESULT_ADD_PROJECT);
		setEntry(R.id.skill_add_button, SkillEditActivity.class, null, null, MyResumeActivity.RESULT_ADD_SKILL);
		setEntry(R.id.language_add_button, LanguageEditActivity.class, null, null,
				MyResumeActivity.RESULT_ADD_LANGUAGE);
		setEntry(R.id.certification_add_button, CertificationEditActivity.class, null, null,
				MyResumeActivity.RESULT_ADD_CERTIFICATION);

		// Null leaves the layout as inflated, because initData returns early.
		resume = SuperResumeApplication.getInstance().getResume();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen level comes back under "key" and is submitted for the language remembered at
		// click time. A result that is not OK does nothing.
		if (resultCode == RESULT_OK && requestCode == RESULT_LANGUAGE_LEVEL) {
			showProgressDialog("正在提交数据...", false);
			new LanguageUpdateAsyncTask(handler, SuperResumeApplication.getInstance().getResumeId(),
					levelLanguage.getLanguage_name(), data.getStringExtra("key"), levelLanguage.getLanguage_id()).execute();
		} else if (resultCode == RESULT_OK) {
			refresh();
		}
	}

	/** 编辑界面已更新应用中的简历，重新显示并告诉“我的简历” */
	private void refresh() {
		resume = SuperResumeApplication.getInstance().getResume();
		initData();
		setResult(RESULT_OK);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the isFinishing check, so the dialog closes even when the refresh
			// and toast are skipped.
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			// what 0 means success. Any other value carries the message text in obj.
			if (msg.what == 0) {
				refresh();
			} else {
				SuperResumeApplication.getInstance().showToast(EditResumeActivity.this, (String) msg.obj);
			}
		}
	};

	public void onEditTags(View view) {
		startActivityForResult(new Intent(this, TagsEditActivity.class), RESULT_TAGS);
	}

	/**
	 * 点击 view 打开编辑界面；extra 为空时是添加
	 */
	private void setEntry(View view, final Class<?> cls, final String key, final Serializable extra,
			final int requestCode) {
		// Each call replaces the view's previous listener, so registering again switches what the
		// view opens.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditResumeActivity.this, cls);
				// With no extra, key is ignored and the editor opens in add mode.
				if (extra != null) {
					intent.putExtra(key, extra);
				}
				startActivityForResult(intent, requestCode);
			}
		});
	}

	private void setEntry(int id, Class<?> cls, String key, Serializable extra, int requestCode) {
		setEntry(findViewById(id), cls, key, extra, requestCode);
	}

	private void initData() {
		if (resume == null) {
			return;
		}
		initBasicView();
		initHopeView(resume.getHopes());
		initEducationView(resume.getEducations());
		initWorkView(resume.getWorks());
		initProjectView(resume.getProjects());
		initSkillView(resume.getSkill());
		initLanguageView(resume.getLanguage());
		initCertificateView(resume.getCertification());
		initBioView(resume.getBio());
	}

	private void initBasicView() {
		String name = resume.getName();
		if (TextUtils.isEmpty(name)) {
			name = "姓名未填写";
		}
		((TextView) findViewById(R.id.name)).setText(name);

		String gender;
		// Null or 2 show as undisclosed, 0 as female, and any other value as male.
		if (resume.getGender() == null || resume.getGender() == 2) {
			gender = "保密";
		} else if (resume.getGender() == 0) {
			gender = "女";
		} else {
			gender = "男";
		}
		((TextView) findViewById(R.id.gender)).setText(gender);

		String age = "";
		String birthyear = resume.getBirthyear();
		// "0" means no birth year. Both values must be numeric strings, because parseInt throws
		// otherwise.
		if (!TextUtils.isEmpty(birthyear) && !"0".equals(birthyear)) {
			Calendar cal = Calendar.getInstance();
			int years = cal.get(Calendar.YEAR) - Integer.parseInt(birthyear);
			String birthmonth = resume.getBirthmonth();
			// MONTH is zero-based, hence the +1. Someone born in month 8 and checked in month 5 of
			// the 30th year after counts as 29. A birth month equal to the current month counts as
			// already reached.
			if (!TextUtils.isEmpty(birthmonth) && cal.get(Calendar.MONTH) + 1 < Integer.parseInt(birthmonth)) {
				years -= 1;
			}
			// A birth year in the future shows as 0.
			age = (years < 0 ? 0 : years) + "岁";
		}
		((TextView) findViewById(R.id.age)).setText(age);

		String mobile = resume.getMobile();
		((TextView) findViewById(R.id.mobile)).setText(TextUtils.isEmpty(mobile)
				? SuperResumeApplication.getInstance().getMobile() : mobile);
		String city = resume.getCityname();
		((TextView) findViewById(R.id.address)).setText(TextUtils.isEmpty(city) ? "未知" : city);

		ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
		TextView nameFirst = (TextView) findViewById(R.id.name_first);
		String avatarurl = resume.getAvatarurl();
		if (TextUtils.isEmpty(avatarurl)) {
			userIcon.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(
					BitmapHelper.getImage(getApplicationContext(), R.drawable.name_bg), 360f));
			// Safe because name was replaced with placeholder text when empty, so it always has a
			// first character.
			nameFirst.setText(name.substring(0, 1));
			nameFirst.setVisibility(View.VISIBLE);
		} else {
			nameFirst.setVisibility(View.GONE);
			imageLoader.displayImage(avatarurl, userIcon, options);
		}
	}

	private void initHopeView(Hope hope) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.hopes_layout);
		layout.removeAllViews();
		if (hope == null) {
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.resume_hope_layout, null);
		setHopeText(view, R.id.hope_position, "职位：", hope.getHope_position(), ",");
		setHopeText(view, R.id.hope_industry, "行业：", hope.getHope_industryname(), "-");
		setHopeText(view, R.id.hope_city, "城市：", hope.getHope_cityname(), ",");
		setHopeText(view, R.id.hope_salary, "月薪：", hope.getHope_salaryname(), ",");
		setEntry(view, HopeActivity.class, null, null, MyResumeActivity.RESULT_ADD_HOPE);
		layout.addView(view);
	}

	private void setHopeText(View view, int id, String label, String value, String separator) {
		TextView textView = (TextView) view.findViewById(id);
		// Stored values are joined by the separator and shown spaced out, for example "a,b"
		// becomes "a  b". replaceAll takes a regex, and "," and "-" match themselves.
		textView.setText(label + (TextUtils.isEmpty(value) ? "暂无" : value.replaceAll(separator, "  ")));
	}

	/**
	 * 时间段，没有结束时间的为“至今”
	 */
	private String getTime(String syear, String smonth, String eyear, String emonth) {
		// The end shows only when both end year and month are non-null; otherwise the period is
		// open-ended, for example start year y, month 9 gives "y年9月--至今".
		String edate = (eyear != null && emonth != null) ? eyear + "年" + emonth + "月" : "至今";
		return syear + "年" + smonth + "月" + "--" + edate;
	}

	private void setText(View view, int id, String text) {
		TextView textView = (TextView) view.findViewById(id);
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	private void setTimeIcon(View view, int i) {
		// The first entry gets time1 and all later entries get time2.
		view.findViewById(R.id.icon).setBackgroundResource(i == 0 ? R.drawable.time1 : R.drawable.time2);
	}

	private void initEducationView(List<Education> list) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.education_layout);
		layout.removeAllViews();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Education education = list.get(i);
			View view = getLayoutInflater().inflate(R.layout.resume_education_layout, null);
			setText(view, R.id.education_time, getTime(education.getSyear(), education.getSmonth(),
					education.getEyear(), education.getEmonth()));
			setText(view, R.id.education_school_name, education.getSchool() + "  " + education.getDegreename());
			setText(view, R.id.education_majoy_name, education.getMajor());
			setText(view, R.id.education_desc, education.getSummary());
			setTimeIcon(view, i);
			// Passing the entry under "education" opens the editor on that entry instead of adding
			// one.
			setEntry(view, EducationEditActivity.class, "education", education, MyResumeActivity.RESULT_ADD_EDUCATION);
			layout.addView(view);
		}
	}

	private void initWorkView(List<Work> list) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.work_layout);
		layout.removeAllViews();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Work work = list.get(i);
			View view = getLayoutInflater().inflate(R.layout.resume_work_layout, null);
			setText(view, R.id.work_time, getTime(work.getSyear(), work.getSmonth(), work.getEyear(), work.getEmonth()));
			setText(view, R.id.company_name, work.getCompany_name());
			// Department and position name are joined by two spaces, and either one stands alone
			// when the other is empty.
			String position = work.getDepartment();
			if (TextUtils.isEmpty(position)) {
				position = work.getPosition_name();
			} else if (!TextUtils.isEmpty(work.getPosition_name())) {
				position += "  " + work.getPosition_name();
			}
			setText(view, R.id.work_position, position);
			setText(view, R.id.work_desc, work.getJd());
			setTimeIcon(view, i);
			setEntry(view, WorkEditActivity.class, "work", work, MyResumeActivity.RESULT_ADD_WORK);
			layout.addView(view);
		}
	}

	private void initProjectView(List<Project> list) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.project_layout);
		layout.removeAllViews();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Project project = list.get(i);
			View view = getLayoutInflater().inflate(R.layout.resume_project_layout, null);
			// The project layout reuses the work_time id for its period.
			setText(view, R.id.work_time,
					getTime(project.getSyear(), project.getSmonth(), project.getEyear(), project.getEmonth()));
			setText(view, R.id.project_name, project.getProject_name());
			setText(view, R.id.project_desc, project.getProject_desc());
			setTimeIcon(view, i);
			setEntry(view, ProjectEditActivity.class, "project", project, MyResumeActivity.RESULT_ADD_PROJECT);
			layout.addView(view);
		}
	}

	/**
	 * 技能和语言各一行，名称用顿号隔开
	 */
	private void initNamesView(int layoutId, String[] names, String tip, Class<?> cls, int requestCode) {
		LinearLayout layout = (LinearLayout) findViewById(layoutId);
		layout.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.resume_skill_layout, null);
		// Joining an empty array gives "", which hides the text. The tip shows only when there are
		// no names, since null hides it.
		setText(view, R.id.skill_text, TextUtils.join("、", names));
		setText(view, R.id.skill_text_tip, names.length == 0 ? tip : null);
		setEntry(view, cls, null, null, requestCode);
		layout.addView(view);
	}

	private void initSkillView(List<Skill> list) {
		// A null list is treated as empty and shows the tip.
		int size = list == null ? 0 : list.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = list.get(i).getSkill_name();
		}
		initNamesView(R.id.skill_layout, names, "还没有添加专业技能", SkillEditActivity.class,
				MyResumeActivity.RESULT_ADD_SKILL);
	}

	/**
	 * 没有语言时显示提示；否则每种语言一行，点击选择熟练程度
	 */
	private void initLanguageView(List<Language> list) {
		// With no languages the shared names row shows the tip and opens the language editor to
		// add one.
		if (list == null || list.isEmpty()) {
			initNamesView(R.id.language_layout, new String[0], "还没有添加语言能力", LanguageEditActivity.class,
					MyResumeActivity.RESULT_ADD_LANGUAGE);
			return;
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.language_layout);
		layout.removeAllViews();
		// final so the listener can capture it. levelLanguage keeps it for onActivityResult.
		for (final Language language : list) {
			View view = getLayoutInflater().inflate(R.layout.resume_skill_layout, null);
			setText(view, R.id.skill_text, language.getLanguage_name());
			String level = language.getRw_level_name();
			setText(view, R.id.skill_text_tip, TextUtils.isEmpty(level) ? "选择熟练程度" : level);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					levelLanguage = language;
					Intent intent = new Intent(EditResumeActivity.this, SkillLevelListActivity.class);
					// The current level goes out under "key", and the chosen level comes back
					// under the same key.
					intent.putExtra("key", language.getRw_level_name());
					startActivityForResult(intent, RESULT_LANGUAGE_LEVEL);
				}
			});
			layout.addView(view);
		}
	}

	private void initCertificateView(List<Certification> list) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.certificate_layout);
		layout.removeAllViews();
		if (list == null) {
			return;
		}
		for (Certification certification : list) {
			View view = getLayoutInflater().inflate(R.layout.resume_certificate_layout, null);
			((TextView) view.findViewById(R.id.text)).setText(certification.getCertification_name());
			setEntry(view, CertificationEditActivity.class, "certification", certification,
					MyResumeActivity.RESULT_ADD_CERTIFICATION);
			layout.addView(view);
		}
	}

	private void initBioView(Bio bio) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.bio_layout);
		layout.removeAllViews();
		// 没有id的自我介绍视为没有
		if (bio == null || TextUtils.isEmpty(bio.getBio_id())) {
			// Nulling it makes the add button below open the editor in add mode instead of on a
			// bio with no id.
			bio = null;
		} else {
			View view = getLayoutInflater().inflate(R.layout.resume_bio_layout, null);
			((TextView) view.findViewById(R.id.text)).setText(bio.getBio_content());
			setEntry(view, BioEditActivity.class, "bio", bio, MyResumeActivity.RESULT_ADD_BIO);
			layout.addView(view);
		}
		// Registered again on every refresh so the button carries the current bio and edits it
		// when one exists.
		setEntry(R.id.bio_add_button, BioEditActivity.class, "bio", bio, MyResumeActivity.RESULT_ADD_BIO);
	}
}
