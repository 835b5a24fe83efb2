package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.activity.MoreActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.resume.BioEditActivity;
import com.ixdera.superresume.activity.resume.CertificationEditActivity;
import com.ixdera.superresume.activity.resume.DegreeListActivity;
import com.ixdera.superresume.activity.resume.EditResumeActivity;
import com.ixdera.superresume.activity.resume.EducationEditActivity;
import com.ixdera.superresume.activity.resume.LanguageEditActivity;
import com.ixdera.superresume.activity.resume.ProjectEditActivity;
import com.ixdera.superresume.activity.resume.SkillEditActivity;
import com.ixdera.superresume.activity.resume.SkillLevelListActivity;
import com.ixdera.superresume.activity.resume.TagsEditActivity;
import com.ixdera.superresume.activity.resume.WorkEditActivity;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My resume and its sections, from More → My resume, against the stand-in. */
public class ResumeSectionsTest extends AppTestCase {
	/**
	 * One application instance serves every test, so its preferences and cached resume carry
	 * whatever the previous steps of this test stored.
	 */
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();
	private MyResumeActivity resume;

	/** A new user (SMS sign-in) with a new resume (basic info), then More → My resume, loaded. */
	@Before
	public void myResume() {
		// Each test signs in with a new mobile number, so every section starts empty and the
		// exact-text asserts below see only what that test added.
		signInBySms(newMobile());
		run(new UpdateBasicInfoAsyncTask(handler, "张伟", 1, 1990, 5, "上海", "zw@mail.example", "20000",
				"互联网-Java开发工程师", "远景科技", "Java开发工程师", 2012, 7), 2);
		MoreActivity more = start(MoreActivity.class, null);
		more.onClickMyResume(null);
		resume = follow(more, MyResumeActivity.class);
		// The scroll view only becomes visible once the resume has loaded; reading texts before
		// that would see the empty layout.
		waitFor(() -> resume.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		assertEquals("张伟", visibleTexts(resume, R.id.name));
	}

	/** Clicks the view (the section's "+ 添加" on My resume) and returns the screen it opens. */
	private static <T extends Activity> T open(Activity a, int id, Class<T> c) {
		// On My resume a section holds its own add_button; on the editor the id passed is often
		// the button itself, so the view is clicked directly when it has no such child.
		View v = a.findViewById(id);
		(v.findViewById(R.id.add_button) != null ? v.findViewById(R.id.add_button) : v).performClick();
		return follow(a, c);
	}

	/** Clicks the row of the section that shows text t and returns the screen it opens. */
	private static <T extends Activity> T open(Activity a, int section, String t, Class<T> c) {
		// The text must be shown under the section, or find fails; the click lands on the row that
		// holds it, not on the TextView.
		find(a, section, t).performClick();
		return follow(a, c);
	}

	/** Waits for the child to finish and hands its result to the parent. */
	private static void back(Activity child, Activity parent) {
		// The child finishes only after its request returns; reading its result code earlier would
		// hand the parent an unset result.
		waitFor(child::isFinishing);
		// Robolectric does not pass results between activities by itself; the child's own start
		// intent is what matches the parent's pending request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The texts of all visible TextViews under the view, joined by "|". */
	private static String visibleTexts(Activity a, int id) {
		StringBuilder s = new StringBuilder();
		collect(a.findViewById(id), s);
		// Every text is written with a leading '|', so the first character is dropped: "|A|B"
		// becomes "A|B", and no visible text gives "".
		return s.length() == 0 ? "" : s.substring(1);
	}

	private static void collect(View v, StringBuilder s) {
		// Only the TextView's own visibility is checked, and the walk goes on into hidden groups,
		// so a visible TextView under a GONE parent is still counted.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) s.append('|').append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), s);
	}

	/** The clickable view under the section that holds the text t. */
	private static View find(Activity a, int id, String t) {
		View v = find(a.findViewById(id), t);
		// Climbs to the nearest clickable ancestor, since rows take the click and their labels do
		// not.
		while (!v.isClickable())
			v = (View) v.getParent();
		return v;
	}

	private static View find(View v, String t) {
		// Whole-text match, depth first, first hit wins: "管理" does not match a tile or tag showing
		// "项目管理".
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), t);
				if (f != null) return f;
			}
		return null;
	}

	/** A user taps into the field (Robolectric keeps the activity's focus apart from the views'). */
	private static EditText focus(Activity a, int id) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		// Robolectric keeps the activity's current focus apart from the view's own focus; the edit
		// screens behave differently before a field is tapped (see the "no field tapped" checks),
		// so both are set.
		shadowOf(a).setCurrentFocus(e);
		return e;
	}

	private static void tapAndType(Activity a, int id, String t) {
		focus(a, id).setText(t);
	}

	private static void ok(Activity a) {
		a.findViewById(R.id.right_btn).performClick();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A dialog button: its listener runs from the main looper. */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// The button's listener is posted, not run inline; idling the main looper runs it before
		// the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks year/month in the date dialog of the screen's onSelectStartTime / onSelectEndTime. */
	private static void date(Activity a, String which, int year, int month) throws Exception {
		// Picks onSelectStartTime or onSelectEndTime by name, so the screen must declare that
		// public method with a single View parameter.
		a.getClass().getMethod("onSelect" + which + "Time", View.class).invoke(a, (View) null);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based and the day is fixed to 1: date(a, "Start", 2012, 9) sets
		// 2012, 8, 1, shown as 2012年9月.
		d.updateDate(year, month - 1, 1);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static void dates(Activity a, int sy, int sm, int ey, int em) throws Exception {
		date(a, "Start", sy, sm);
		date(a, "End", ey, em);
	}

	/** Picks row i of an option list (degree, level) the screen opened. */
	private static void option(Activity a, Class<? extends Activity> c, int i) {
		Activity list = follow(a, c);
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, i, i);
		// The option list returns its choice as a result, which the edit screen only sees once it
		// is handed over.
		back(list, a);
	}

	/** My resume's menu → 直接修改简历. */
	private EditResumeActivity edit() {
		ok(resume);
		shadowOf(dialog()).clickOnItem(0);
		return follow(resume, EditResumeActivity.class);
	}

	/** The user leaves the editor with the back key; My resume gets its result. */
	private void close(EditResumeActivity editor) {
		editor.onBackPressed();
		// My resume reloads the sections from this result; the asserts after close read what it
		// shows then.
		back(editor, resume);
	}

	private static void delete(Activity editor, Activity a) {
		a.findViewById(R.id.delete_button).performClick();
		// Deleting asks first; only the positive button sends the delete.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		back(a, editor);
	}

	private void education(Activity from, EducationEditActivity edu, String school, String major, int degree, int sy, int ey)
			throws Exception {
		tapAndType(edu, R.id.school, school);
		tapAndType(edu, R.id.major, major);
		edu.onSelectDegree(null);
		option(edu, DegreeListActivity.class, degree);
		// Start month is always 9 and end month 7, so (2008, 2012) shows as "2008年9月--2012年7月".
		dates(edu, sy, 9, ey, 7);
		ok(edu);
		back(edu, from);
	}

	@Test
	public void avatar() throws Exception {
		resume.findViewById(R.id.user_icon).performClick();
		// Item 1 leads to the image picker, as the ACTION_PICK check below shows.
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = shadowOf(resume).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(resume).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Intent crop = shadowOf(resume).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(resume).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertEquals("上传成功", toast());
		String url = app.getResume().getAvatarurl();
		assertEquals(url, app.getSharedPreferences().getString("resume_avatar", ""));
		// the stand-in keeps the image at that address, and the reloaded resume names it
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		// Reloads the resume overview into "resumeJson", which shows what the server keeps, not
		// the app's local copy.
		run(new OverviewAsyncTask(handler, app.getSharedPreferences()), 0);
		assertEquals(url, new JSONObject(app.getSharedPreferences().getString("resumeJson", "")).getString("avatarurl"));
	}

	@Test
	public void share() {
		resume.onShareResume(null);
		// The share choices only appear after an asynchronous step, so the dialog is awaited.
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("分享成功", toast());
	}

	@Test
	public void education() throws Exception {
		education(resume, open(resume, R.id.education_layout, EducationEditActivity.class), "北方大学", "数学", 2, 2008, 2012);
		// Degree position 2 shows as 本科 and position 1 as 硕士; the row joins school and degree with
		// two spaces.
		assertEquals("2008年9月--2012年7月|北方大学  本科|数学", visibleTexts(resume, R.id.education_layout));

		EditResumeActivity editor = edit();
		education(editor, open(editor, R.id.education_edit_button, EducationEditActivity.class), "南方大学", "计算机", 1, 2012, 2015);
		EducationEditActivity update = open(editor, R.id.education_layout, "北方大学  本科", EducationEditActivity.class);
		assertEquals("北方大学", ((EditText) update.findViewById(R.id.school)).getText().toString());
		tapAndType(update, R.id.summary, "数学建模竞赛一等奖");
		ok(update);
		back(update, editor);
		close(editor);
		// The entry added later with the later dates is listed first.
		assertEquals("2012年9月--2015年7月|南方大学  硕士|计算机|2008年9月--2012年7月|北方大学  本科|数学|数学建模竞赛一等奖",
				visibleTexts(resume, R.id.education_layout));

		EditResumeActivity editor2 = edit();
		delete(editor2, open(editor2, R.id.education_layout, "南方大学  硕士", EducationEditActivity.class));
		close(editor2);
		assertEquals("2008年9月--2012年7月|北方大学  本科|数学|数学建模竞赛一等奖", visibleTexts(resume, R.id.education_layout));

		// only the degree changed: leaving asks first, and 保存 there (no field tapped) saves it
		EditResumeActivity editor3 = edit();
		EducationEditActivity degree = open(editor3, R.id.education_layout, "北方大学  本科", EducationEditActivity.class);
		degree.onSelectDegree(null);
		option(degree, DegreeListActivity.class, 1);
		// Leaving with an unsaved change asks first, even when no text field was touched.
		degree.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		back(degree, editor3);
		close(editor3);
		assertEquals("2008年9月--2012年7月|北方大学  硕士|数学|数学建模竞赛一等奖", visibleTexts(resume, R.id.education_layout));
	}

	@Test
	public void work() throws Exception {
		WorkEditActivity work = open(resume, R.id.work_layout, WorkEditActivity.class);
		tapAndType(work, R.id.company_name, "远景科技");
		tapAndType(work, R.id.department, "研发部");
		tapAndType(work, R.id.position_name, "Java开发工程师");
		tapAndType(work, R.id.desc, "后台接口");
		dates(work, 2015, 7, 2019, 3);
		ok(work);
		back(work, resume);

		EditResumeActivity editor = edit();
		WorkEditActivity now = open(editor, R.id.work_add_button, WorkEditActivity.class);
		tapAndType(now, R.id.company_name, "星火网络");
		tapAndType(now, R.id.department, "平台部");
		tapAndType(now, R.id.position_name, "架构师");
		// An end of January 2099 is shown as 至今, both on the edit screen and on My resume.
		dates(now, 2019, 4, 2099, 1);
		assertEquals("至今", ((TextView) now.findViewById(R.id.end_time)).getText().toString());
		ok(now);
		back(now, editor);
		WorkEditActivity update = open(editor, R.id.work_layout, "远景科技", WorkEditActivity.class);
		tapAndType(update, R.id.position_name, "高级Java工程师");
		ok(update);
		back(update, editor);
		close(editor);
		assertEquals("2019年4月--至今|星火网络|平台部  架构师|2015年7月--2019年3月|远景科技|研发部  高级Java工程师|后台接口",
				visibleTexts(resume, R.id.work_layout));

		EditResumeActivity editor2 = edit();
		delete(editor2, open(editor2, R.id.work_layout, "远景科技", WorkEditActivity.class));
		close(editor2);
		assertEquals("2019年4月--至今|星火网络|平台部  架构师", visibleTexts(resume, R.id.work_layout));
	}

	@Test
	public void projects() throws Exception {
		ProjectEditActivity p = open(resume, R.id.project_layout, ProjectEditActivity.class);
		tapAndType(p, R.id.project_name, "支付系统");
		tapAndType(p, R.id.project_desc, "对账模块");
		dates(p, 2016, 1, 2016, 12);
		ok(p);
		back(p, resume);

		EditResumeActivity editor = edit();
		ProjectEditActivity p2 = open(editor, R.id.project_add_button, ProjectEditActivity.class);
		tapAndType(p2, R.id.project_name, "风控平台");
		dates(p2, 2018, 3, 2019, 5);
		ok(p2);
		back(p2, editor);
		ProjectEditActivity update = open(editor, R.id.project_layout, "支付系统", ProjectEditActivity.class);
		tapAndType(update, R.id.project_name, "支付清算系统");
		ok(update);
		back(update, editor);
		close(editor);
		assertEquals("2018年3月--2019年5月|风控平台|2016年1月--2016年12月|支付清算系统|对账模块", visibleTexts(resume, R.id.project_layout));

		EditResumeActivity editor2 = edit();
		delete(editor2, open(editor2, R.id.project_layout, "风控平台", ProjectEditActivity.class));
		close(editor2);
		assertEquals("2016年1月--2016年12月|支付清算系统|对账模块", visibleTexts(resume, R.id.project_layout));
	}

	@Test
	public void certificates() {
		CertificationEditActivity c = open(resume, R.id.certificate_layout, CertificationEditActivity.class);
		// Pressing OK with no field tapped still checks the name and toasts instead of sending.
		ok(c); // no field tapped yet
		assertEquals("请输入证书名称", toast());
		tapAndType(c, R.id.certification_name, "软件设计师");
		ok(c);
		back(c, resume);

		EditResumeActivity editor = edit();
		for (String name : new String[] { "PMP", "CET-6" }) {
			CertificationEditActivity more = open(editor, R.id.certification_add_button, CertificationEditActivity.class);
			tapAndType(more, R.id.certification_name, name);
			ok(more);
			back(more, editor);
		}
		CertificationEditActivity update = open(editor, R.id.certificate_layout, "CET-6", CertificationEditActivity.class);
		tapAndType(update, R.id.certification_name, "CET-4");
		ok(update);
		back(update, editor);
		delete(editor, open(editor, R.id.certificate_layout, "PMP", CertificationEditActivity.class));
		close(editor);
		assertEquals("软件设计师|CET-4", visibleTexts(resume, R.id.certificate_layout));
	}

	@Test
	public void bio() {
		BioEditActivity bio = open(resume, R.id.bio_layout, BioEditActivity.class);
		ok(bio); // no field tapped yet
		assertEquals("请输入个人介绍", toast());
		tapAndType(bio, R.id.bio, "十年后台开发经验。");
		ok(bio);
		back(bio, resume);
		assertEquals("十年后台开发经验。", visibleTexts(resume, R.id.bio_layout));

		EditResumeActivity editor = edit();
		BioEditActivity update = open(editor, R.id.bio_layout, "十年后台开发经验。", BioEditActivity.class);
		assertEquals("十年后台开发经验。", ((EditText) update.findViewById(R.id.bio)).getText().toString());
		tapAndType(update, R.id.bio, "十年后台开发经验，熟悉分布式系统。");
		ok(update);
		back(update, editor);
		close(editor);
		assertEquals("十年后台开发经验，熟悉分布式系统。", visibleTexts(resume, R.id.bio_layout));
	}

	@Test
	public void skills() {
		SkillEditActivity skills = open(resume, R.id.skill_layout, SkillEditActivity.class);
		// The recommended tiles load from the network, so the test waits for one before clicking.
		waitFor(() -> find(skills.findViewById(R.id.ll_resume_skill_edit_wrapper), "Office") != null);
		find(skills, R.id.ll_resume_skill_edit_wrapper, "Office").performClick();
		find(skills, R.id.ll_resume_skill_edit_wrapper, "项目管理").performClick();
		// The "+ 添加" tile opens a dialog for a skill of one's own.
		find(skills, R.id.ll_resume_skill_edit_wrapper, "+ 添加").performClick();
		AlertDialog add = dialog();
		((EditText) add.findViewById(R.id.et_add_skill_dialog_input)).setText("Kafka");
		press(add, DialogInterface.BUTTON_POSITIVE);
		ok(skills);
		back(skills, resume);
		assertEquals("Office|项目管理|Kafka", visibleTexts(resume, R.id.skill_layout));

		EditResumeActivity editor = edit();
		SkillEditActivity again = open(editor, R.id.skill_add_button, SkillEditActivity.class);
		// Office was picked in the first round; clicking it again unpicks it, so it is gone from
		// the result.
		find(again, R.id.ll_resume_skill_edit_wrapper, "Office").performClick();
		find(again, R.id.ll_resume_skill_edit_wrapper, "沟通能力").performClick();
		find(again, R.id.ll_resume_skill_edit_wrapper, "+ 添加").performClick();
		AlertDialog more = dialog();
		((EditText) more.findViewById(R.id.et_add_skill_dialog_input)).setText("Redis");
		press(more, DialogInterface.BUTTON_POSITIVE);
		// the tiles, drawn again with Redis, still show what is picked
		assertFalse(selected(again, "Office"));
		assertTrue(selected(again, "沟通能力") && selected(again, "Redis") && selected(again, "Kafka"));
		ok(again);
		back(again, editor);
		close(editor);
		assertEquals("项目管理|Kafka|沟通能力|Redis", visibleTexts(resume, R.id.skill_layout));
	}

	/** Whether the skill's tile shows it picked (its cover mark). */
	private static boolean selected(Activity a, String skill) {
		// Child 1 of a skill tile is its picked mark, shown only while the skill is picked.
		return ((ViewGroup) find(a, R.id.ll_resume_skill_edit_wrapper, skill)).getChildAt(1).getVisibility() == View.VISIBLE;
	}

	/** Without network the recommendations fail: the resume's own skills are still shown, and leaving works. */
	@Test
	public void skillsWithoutRecommendations() {
		// The old port is put back in finally, so later tests reach the network again even when an
		// assert fails.
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1"); // nothing listens there: the device is offline
		SkillEditActivity skills;
		try {
			skills = open(resume, R.id.skill_layout, SkillEditActivity.class);
			assertEquals(Constants.net_error, toast());
		} finally {
			System.setProperty("https.proxyPort", port);
		}
		// With no recommendations and no skills on the resume yet, only the add tile is left.
		assertEquals("+ 添加", visibleTexts(skills, R.id.ll_resume_skill_edit_wrapper));
		skills.onBackPressed();
		assertTrue(skills.isFinishing());
	}

	@Test
	public void languages() {
		LanguageEditActivity lang = open(resume, R.id.language_layout, LanguageEditActivity.class);
		find(lang, R.id.ll_resume_language_edit_wrapper, "英语").performClick();
		find(lang, R.id.ll_resume_language_edit_wrapper, "日语").performClick();
		ok(lang);
		back(lang, resume);
		assertEquals("英语|日语", visibleTexts(resume, R.id.language_layout));

		EditResumeActivity editor = edit();
		// Each language gets a level placeholder in the editor until a level is chosen.
		assertEquals("英语|选择熟练程度|日语|选择熟练程度", visibleTexts(editor, R.id.language_layout));
		find(editor, R.id.language_layout, "英语").performClick();
		// Level position 1 shows as 熟练.
		option(editor, SkillLevelListActivity.class, 1);
		waitFor(() -> visibleTexts(editor, R.id.language_layout).equals("英语|熟练|日语|选择熟练程度"));
		LanguageEditActivity again = open(editor, R.id.language_add_button, LanguageEditActivity.class);
		// Clicking a language that is already picked unpicks it, so 日语 is dropped.
		find(again, R.id.ll_resume_language_edit_wrapper, "日语").performClick();
		ok(again);
		back(again, editor);
		close(editor);
		assertEquals("英语", visibleTexts(resume, R.id.language_layout));
		assertEquals("熟练", app.getResume().getLanguage().get(0).getRw_level_name());
	}

	@Test
	public void tags() {
		EditResumeActivity editor = edit();
		editor.onEditTags(null);
		TagsEditActivity tags = follow(editor, TagsEditActivity.class);
		tags.onAddTag(null);
		assertEquals("请输入新的标签文字", toast());
		// The second "靠谱" is refused with a toast and not added again.
		for (String t : new String[] { "靠谱", "细心", "靠谱" }) {
			tapAndType(tags, R.id.tag_name, t);
			tags.onAddTag(null);
		}
		assertEquals("标签已经存在，请重新输入", toast());
		ok(tags);
		back(tags, editor);
		// shown again from the stored resume
		editor.onEditTags(null);
		TagsEditActivity again = follow(editor, TagsEditActivity.class);
		// Tags are listed newest first, each followed by its delete label.
		assertEquals("细心|删除|靠谱|删除", visibleTexts(again, R.id.label_layout));

		// a tag inside another is a tag of its own: deleting one leaves the others whole
		for (String t : new String[] { "管理", "项目管理" }) {
			tapAndType(again, R.id.tag_name, t);
			again.onAddTag(null);
		}
		for (String t : new String[] { "管理", "靠谱" })
			((View) find(again.findViewById(R.id.label_layout), t).getParent()).findViewById(R.id.del_button).performClick();
		tapAndType(again, R.id.tag_name, "管理");
		again.onAddTag(null);
		ok(again);
		back(again, editor);
		editor.onEditTags(null);
		assertEquals("管理|删除|项目管理|删除|细心|删除", visibleTexts(follow(editor, TagsEditActivity.class), R.id.label_layout));
	}

	@Test
	public void openOrHideResume() throws Exception {
		MoreActivity more = start(MoreActivity.class, null);
		assertEquals("开放给猎头", visibleTexts(more, R.id.tv1));
		more.onClickResumeTip(null);
		// The default 1 stands for open, so the wait only ends once 0 has really been stored.
		waitFor(() -> app.getSharedPreferences().getInt("resume_status", 1) == 0);
		assertEquals("完全保密", visibleTexts(more, R.id.tv1));
		run(new OverviewAsyncTask(handler, app.getSharedPreferences()), 0);
		assertEquals(0, new JSONObject(app.getSharedPreferences().getString("resumeJson", "")).getInt("status"));

		// opening needs a fuller resume: refused, the switch goes back
		more.onClickResumeTip(null);
		// The switch flips at once and goes back when the server refuses.
		assertEquals("开放给猎头", visibleTexts(more, R.id.tv1));
		waitFor(() -> visibleTexts(more, R.id.tv1).equals("完全保密"));
		assertEquals("请在我的简历中完善个人信息,简历完整度越高，越容易被猎头搜索到", shadowOf(dialog()).getMessage());
		assertEquals(0, app.getSharedPreferences().getInt("resume_status", 1));
	}

	/** What the edit screens check before sending: required fields and the end date. */
	@Test
	public void editScreensCheckInput() throws Exception {
		EducationEditActivity edu = open(resume, R.id.education_layout, EducationEditActivity.class);
		// The school is left empty, so its check comes first; the date checks follow below.
		tapAndType(edu, R.id.major, "数学");
		ok(edu);
		assertEquals("请输入学校名称", toast());
		tapAndType(edu, R.id.school, "北方大学");
		edu.onSelectDegree(null);
		option(edu, DegreeListActivity.class, 2);
		date(edu, "Start", 2012, 9);
		ok(edu);
		assertEquals("请选择结束时间", toast());
		// An end before the start (2010年7月 before 2012年9月) is refused with its own toast.
		date(edu, "End", 2010, 7);
		ok(edu);
		assertEquals("开始时间不能大于结束时间", toast());

		WorkEditActivity work = open(resume, R.id.work_layout, WorkEditActivity.class);
		tapAndType(work, R.id.company_name, "远景科技");
		ok(work);
		assertEquals("请选择部门名称", toast());
		ProjectEditActivity project = open(resume, R.id.project_layout, ProjectEditActivity.class);
		tapAndType(project, R.id.project_desc, "对账模块");
		ok(project);
		assertEquals("请输入项目名称", toast());
		CertificationEditActivity c = open(resume, R.id.certificate_layout, CertificationEditActivity.class);
		// Focused but left empty, so the empty-name check runs as it would after a tap.
		focus(c, R.id.certification_name);
		ok(c);
		assertEquals("请输入证书名称", toast());
		BioEditActivity bio = open(resume, R.id.bio_layout, BioEditActivity.class);
		focus(bio, R.id.bio);
		ok(bio);
		assertEquals("请输入个人介绍", toast());
		// nothing was sent, no screen closed
		assertFalse(edu.isFinishing() || work.isFinishing() || project.isFinishing() || c.isFinishing() || bio.isFinishing());
		// Nothing was stored on the resume by any refused screen.
		assertTrue(app.getResume().getEducations().isEmpty() && app.getResume().getProjects().isEmpty());
	}
}
