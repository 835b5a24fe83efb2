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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixdera.entity.Hope;
import com.ixdera.entity.Resume;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.MatchJobActivity;
import com.ixdera.superresume.activity.hope.HopeActivity;
import com.ixdera.superresume.activity.hope.HopeEditPositionActivity;
import com.ixdera.superresume.activity.hope.HopeEditSalaryActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.position.SelectCityListActivity2;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;
import com.ixdera.superresume.activity.resume.BasicInfoActivity2;
import com.ixdera.superresume.activity.resume.BasicInfoUpdateActivity;
import com.ixdera.superresume.activity.resume.CityListActivity;
import com.ixdera.superresume.activity.resume.EditResumeActivity;
import com.ixdera.superresume.activity.resume.IndustryListActivity;
import com.ixdera.superresume.activity.resume.PositionListActivity;
import com.ixdera.superresume.activity.resume.SelectCurrentStatusActivity;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create the resume, edit its basic info and set / edit the job intent, on the screens. */
public class CreateResumeTest extends AppTestCase {
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();
	/** A fresh user with a resume made through the basic-info task. */
	private void userWithResume() {
		signInBySms(newMobile());
		// The resume the edit tests start from; the screens later show these values back.
		run(new UpdateBasicInfoAsyncTask(handler, "钱七", 0, 1992, 3, "上海", "qq@mail.example", "12000", "金融-客户经理",
				"海川银行", "客户经理", 2014, 9), 2);
	}

	/** Hands a picker's result back to the screen that asked for it. */
	private static void back(Activity from, Activity picker, Intent request) {
		// The picker sets its result before it finishes, so once it is finishing its result code
		// and intent are final.
		waitFor(picker::isFinishing);
		// The result is handed over by hand, with the original request so that the request code
		// matches.
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String toast(Runnable action) {
		// Reset first so that a toast left from an earlier step is not taken for this action's.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text button addRightTextButton puts last in the title bar. */
	private static void titleButton(Activity a) {
		ViewGroup title = (ViewGroup) a.findViewById(R.id.title_layout);
		title.getChildAt(title.getChildCount() - 1).performClick();
	}

	private static void ok(Activity a) {
		a.findViewById(R.id.right_btn).performClick();
	}

	/** Taps a row once the list has its data. */
	private static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Lists fill asynchronously; a count above position guarantees the row exists before the
		// tap.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static void chooseItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private static void chooseDate(int year, int month) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's months count from 0, so chooseDate(1991, 6) sets month 5; the day is always
		// 1.
		d.updateDate(year, month - 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the date callback posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** IndustryList → PositionList: the row picked on each, handed back to the caller as "industry-position". */
	private static void pickIndustry(Activity from, int industry, int position) {
		Intent request = started(from, IndustryListActivity.class);
		IndustryListActivity industries = start(IndustryListActivity.class, request);
		tapRow(industries, R.id.listview, industry);
		Intent toPositions = started(industries, PositionListActivity.class);
		PositionListActivity positions = start(PositionListActivity.class, toPositions);
		tapRow(positions, R.id.listview, position);
		// Positions answer industries first, then industries answer the caller, because the
		// industry screen builds its result from the position's answer.
		back(industries, positions, toPositions);
		back(from, industries, request);
	}

	@Test
	public void fillBasicInfoToCreateResume() {
		signInBySms(newMobile());
		BasicInfoActivity step1 = start(BasicInfoActivity.class, null);
		assertEquals(app.getMobile(), text(step1, R.id.mobile));
		assertEquals("请输入您的姓名", toast(() -> titleButton(step1)));
		type(step1, R.id.name, "孙八");
		assertEquals("请选择性别", toast(() -> titleButton(step1)));
		step1.onSelectGender(null);
		// The list index and the stored gender differ: item 1 is saved as gender 0.
		chooseItem(1);
		step1.onSelectAge(null);
		// The month is stored as "6", the month passed here, not the picker's 5.
		chooseDate(1991, 6);
		assertEquals("请选择城市", toast(() -> titleButton(step1)));
		// the city: region 广东, then its city 深圳
		step1.onSelectCity(null);
		Intent toCities = started(step1, CityListActivity.class);
		CityListActivity cities = start(CityListActivity.class, toCities);
		// Row 2 of the region list opens the child list of its cities.
		tapRow(cities, R.id.listview2, 2);
		assertEquals(View.VISIBLE, cities.findViewById(R.id.childview).getVisibility());
		// Waits until the located-city row has its text so that this answer cannot land after the
		// pick.
		waitFor(() -> "北京".equals(text(cities, R.id.text)));
		tapRow(cities, R.id.child_listview, 1);
		back(step1, cities, toCities);
		assertEquals("深圳", text(step1, R.id.city));
		type(step1, R.id.email, "sunba@mail");
		// An address with no dot after the @ is refused.
		assertEquals("请输入有效的邮箱地址", toast(() -> titleButton(step1)));
		type(step1, R.id.email, "sunba@mail.example");
		titleButton(step1);

		BasicInfoActivity2 step2 = start(BasicInfoActivity2.class, started(step1, BasicInfoActivity2.class));
		type(step2, R.id.salary, "15000");
		assertEquals("请选择行业/职能", toast(() -> titleButton(step2)));
		step2.onSelectIndustry(null);
		pickIndustry(step2, 0, 2);
		// The screen joins industry and position with a space; the resume stores them with '#'.
		assertEquals("互联网 Android开发工程师", text(step2, R.id.industry));
		type(step2, R.id.company, "星河网络科技有限公司");
		type(step2, R.id.position, "高级工程师");
		assertEquals("请选择您的工作年限", toast(() -> titleButton(step2)));
		step2.onSelectWorkAge(null);
		chooseDate(2013, 7);
		titleButton(step2);
		started(step2, MainTabActivity.class);
		// Reaching the main tab closes both basic-info steps.
		assertTrue(step2.isFinishing());
		assertTrue(step1.isFinishing());

		Resume resume = app.getResume();
		assertEquals("孙八", resume.getName());
		assertEquals(0, (int) resume.getGender());
		assertEquals("1991", resume.getBirthyear());
		assertEquals("6", resume.getBirthmonth());
		assertEquals("深圳", resume.getCityname());
		assertEquals("sunba@mail.example", resume.getEmail());
		assertEquals("互联网#Android开发工程师", resume.getCurrentindustry());
		assertEquals("2013", resume.getWorkyear());
		assertEquals("7", resume.getWorkmonth());
		// The salary typed is stored as the current salary name.
		assertEquals("15000", resume.getCurrentsalaryname());
		assertFalse(app.getResumeId().isEmpty());
	}

	@Test
	public void editBasicInfo() {
		userWithResume();
		EditResumeActivity edit = start(EditResumeActivity.class, null);
		assertEquals("钱七", text(edit, R.id.name));
		edit.findViewById(R.id.basic_info_layout).performClick();
		Intent toUpdate = started(edit, BasicInfoUpdateActivity.class);
		BasicInfoUpdateActivity update = start(BasicInfoUpdateActivity.class, toUpdate);
		assertEquals("钱七", text(update, R.id.name));
		assertEquals("女", text(update, R.id.gender));
		assertEquals("上海", text(update, R.id.city));
		// The task sent "金融-客户经理"; the screen shows it with a space.
		assertEquals("金融 客户经理", text(update, R.id.industry));
		type(update, R.id.name, "");
		assertEquals("请输入您的姓名", toast(() -> ok(update)));
		type(update, R.id.name, "钱七七");
		// the city where the device is
		System.setProperty("location.city", "杭州");
		try {
			update.onSelectCity(null);
			Intent toCities = started(update, CityListActivity.class);
			CityListActivity cities = start(CityListActivity.class, toCities);
			waitFor(() -> "杭州".equals(text(cities, R.id.text)));
			// Tapping the located-city row picks 杭州.
			cities.findViewById(R.id.item_layout).performClick();
			back(update, cities, toCities);
		} finally {
			System.clearProperty("location.city");
		}
		update.onSelectIndustry(null);
		pickIndustry(update, 1, 0);
		ok(update);
		waitFor(update::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The edit screen refreshes its views only when given the result.
		shadowOf(edit).receiveResult(toUpdate, Activity.RESULT_OK, null);
		assertEquals("钱七七", text(edit, R.id.name));
		assertEquals("杭州", text(edit, R.id.address));

		Resume resume = app.getResume();
		assertEquals("钱七七", resume.getName());
		assertEquals("杭州", resume.getCityname());
		// The edited industry is saved with '#', unlike the '-' the task sent.
		assertEquals("金融#投资经理", resume.getCurrentindustry());
		// Fields not edited keep the values userWithResume gave them.
		assertEquals("1992", resume.getBirthyear());
		assertEquals("海川银行", resume.getCurrentcompany());

		// leaving asks first; 放弃 closes without saving
		BasicInfoUpdateActivity again = start(BasicInfoUpdateActivity.class, toUpdate);
		type(again, R.id.name, "不存");
		again.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		// The name typed before leaving was never saved.
		assertEquals("钱七七", app.getResume().getName());
	}

	/** A resume without birth and work dates (sent as 0): the screen shows no age, and asks for both before saving. */
	@Test
	public void editBasicInfoWithoutDates() {
		signInBySms(newMobile());
		// 0 as year and month stands for no birth date and no work date.
		run(new UpdateBasicInfoAsyncTask(handler, "钱七", 0, 0, 0, "上海", "qq@mail.example", "12000", "金融-客户经理", "海川银行",
				"客户经理", 0, 0), 2);
		BasicInfoUpdateActivity update = start(BasicInfoUpdateActivity.class, null);
		assertEquals("", text(update, R.id.age));
		assertEquals("", text(update, R.id.workAge));
		assertEquals("请选择您的年龄", toast(() -> ok(update)));
		update.onSelectAge(null);
		chooseDate(1992, 3);
		assertEquals("请选择您的工作年限", toast(() -> ok(update)));
		update.onSelectWorkAge(null);
		chooseDate(2014, 9);
		ok(update);
		waitFor(update::isFinishing);
		assertEquals("1992", app.getResume().getBirthyear());
		assertEquals("2014", app.getResume().getWorkyear());
	}

	/** Fills the four intent fields on HopeActivity through their screens. */
	private void fillHope(HopeActivity hope, String position, String salary) {
		hope.onSelectPosition(null);
		Intent toPosition = started(hope, HopeEditPositionActivity.class);
		HopeEditPositionActivity editPosition = start(HopeEditPositionActivity.class, toPosition);
		// The editor opens with the position shown on the hope screen.
		assertEquals(text(hope, R.id.hope_position), text(editPosition, R.id.edit));
		type(editPosition, R.id.edit, "");
		assertEquals("请输入期望职位或职位关键字", toast(() -> ok(editPosition)));
		type(editPosition, R.id.edit, position);
		ok(editPosition);
		back(hope, editPosition, toPosition);

		hope.onSelectSalary(null);
		Intent toSalary = started(hope, HopeEditSalaryActivity.class);
		HopeEditSalaryActivity editSalary = start(HopeEditSalaryActivity.class, toSalary);
		type(editSalary, R.id.edit, salary);
		ok(editSalary);
		back(hope, editSalary, toSalary);
	}

	@Test
	public void setThenEditJobIntent() {
		userWithResume();
		// My resume without an intent offers to add one
		MyResumeActivity my = start(MyResumeActivity.class, null);
		ViewGroup hopes = (ViewGroup) my.findViewById(R.id.hopes_layout);
		// The add button appears only once the resume has loaded.
		waitFor(() -> hopes.findViewById(R.id.add_button) != null);
		hopes.findViewById(R.id.add_button).performClick();
		started(my, HopeActivity.class);

		// the jobs tab's title button
		MatchJobActivity jobs = start(MatchJobActivity.class, null);
		jobs.findViewById(R.id.back_btn).performClick();
		HopeActivity hope = start(HopeActivity.class, started(jobs, HopeActivity.class));
		assertEquals("请填写期望职位", toast(() -> ok(hope)));
		fillHope(hope, "理财顾问", "20000");
		assertEquals("请选择期望城市", toast(() -> ok(hope)));

		hope.onSelectCity(null);
		Intent toCities = started(hope, SelectCityListActivity2.class);
		SelectCityListActivity2 cities = start(SelectCityListActivity2.class, toCities);
		// Rows 1, 4 and 5 make three cities, the most allowed; a fourth tap is refused with a
		// toast, and tapping 5 again deselects it, leaving 上海 and 杭州.
		tapRow(cities, R.id.listview1, 1);
		tapRow(cities, R.id.listview1, 4);
		tapRow(cities, R.id.listview1, 5);
		assertEquals("最多可选择3个城市", toast(() -> tapRow(cities, R.id.listview1, 0)));
		tapRow(cities, R.id.listview1, 5);
		ok(cities);
		back(hope, cities, toCities);
		// The picked cities are joined with a comma, in row order.
		assertEquals("上海,杭州", text(hope, R.id.hope_city));
		assertEquals("请选择期望行业/职能", toast(() -> ok(hope)));

		hope.onSelectIndustry(null);
		pickIndustry(hope, 1, 2);
		assertEquals("金融 客户经理", text(hope, R.id.hope_industry));
		ok(hope);
		waitFor(hope::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(hope).getResultCode());
		Hope saved = app.getResume().getHopes();
		assertFalse(saved.getHope_id().isEmpty());
		assertEquals("理财顾问", saved.getHope_position());
		assertEquals("上海,杭州", saved.getHope_cityname());
		// The industry shown with a space is saved with '-'.
		assertEquals("金融-客户经理", saved.getHope_industryname());
		assertEquals("20000", saved.getHope_salaryname());

		// edit it from the resume editor: the screen shows what is saved, and saving updates it
		EditResumeActivity edit = start(EditResumeActivity.class, null);
		edit.findViewById(R.id.hope_edit_button).performClick();
		HopeActivity again = start(HopeActivity.class, started(edit, HopeActivity.class));
		waitFor(() -> "理财顾问".equals(text(again, R.id.hope_position)));
		assertEquals("金融 客户经理", text(again, R.id.hope_industry));
		fillHope(again, "理财经理", "25000");
		ok(again);
		waitFor(again::isFinishing);
		Hope updated = app.getResume().getHopes();
		// The same hope id shows the existing intent was updated rather than a second one added.
		assertEquals(saved.getHope_id(), updated.getHope_id());
		assertEquals("理财经理", updated.getHope_position());
		assertEquals("25000", updated.getHope_salaryname());
		// Industry and cities were not picked again and keep their values.
		assertEquals("金融-客户经理", updated.getHope_industryname());
		assertEquals("上海,杭州", updated.getHope_cityname());
	}

	/** The job-status picker lists the public data's statuses and hands back the one tapped. */
	@Test
	public void pickCurrentStatus() {
		// The "key" extra carries the current status in, and the result carries the pick out under
		// the same key.
		SelectCurrentStatusActivity status = start(SelectCurrentStatusActivity.class, new Intent().putExtra("key", "应届毕业生"));
		tapRow(status, R.id.listview, 2);
		// A tap finishes the picker at once, with no OK button.
		assertTrue(status.isFinishing());
		assertEquals("离职，正在找工作", shadowOf(status).getResultIntent().getStringExtra("key"));
	}
}
