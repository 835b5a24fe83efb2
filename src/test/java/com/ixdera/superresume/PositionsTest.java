package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.ixdera.superresume.activity.MatchJobActivity;
import com.ixdera.superresume.activity.MoreActivity;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.my.ApplyRecordActivity;
import com.ixdera.superresume.activity.my.MyFavoriteActivity;
import com.ixdera.superresume.activity.position.CompanyDetailActivity;
import com.ixdera.superresume.activity.position.JobActivity;
import com.ixdera.superresume.activity.position.PositionDetailActivity;
import com.ixdera.superresume.activity.position.PositionSearchActivity;
import com.ixdera.superresume.activity.position.ReportActivity;
import com.ixdera.superresume.activity.position.SelectIndustryActivity;
import com.ixdera.superresume.activity.position.SelectPositionActivity;

import java.util.ArrayList;
import java.util.List;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Positions on the real screens, against the backend stand-in's seeded positions and companies. */
public class PositionsTest extends AppTestCase {

	/**
	 * Builds a fresh view for the row on each call, so the text is read as the adapter would draw
	 * it.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static PositionDetailActivity detail(String jobid) {
		PositionDetailActivity a = start(PositionDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PositionDetailActivity.class).putExtra("jobid", jobid));
		// The scroll view becomes visible once the detail has loaded.
		waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	private static void apply(PositionDetailActivity a) {
		a.onApply(null);
		// Confirms the apply dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void recommendedSortAndLoadMore() {
		signIn("13800000009", "zq123456");
		MatchJobActivity tab = start(MatchJobActivity.class, new Intent());
		ListView list = tab.findViewById(R.id.mListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		int first = rows(list).getCount();
		// The first page is short of ten, so one load-more is needed to reach all ten.
		assertTrue(first < 10);
		// best match first: the hoped position in a hoped city
		assertEquals("Android开发工程师", rowText(list, 0, R.id.positionname));
		assertEquals("蓝海金融服务有限公司[上海]", rowText(list, 1, R.id.companyname));
		loadMore(list);
		waitFor(() -> rows(list).getCount() == 10);
		// Re-sorting reloads from page 1 and drops the extra page.
		tab.onClickButton1(null);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(first, rows(list).getCount());
		assertEquals("运营专员", rowText(list, 1, R.id.positionname));
		list.performItemClick(null, 2, 0);
		assertEquals("5011", shadowOf(tab).getNextStartedActivity().getStringExtra("jobid"));
		// loaded again from page 1: the rest can still be reached
		loadMore(list);
		waitFor(() -> rows(list).getCount() == 10);
		// The full list in this order, to compare against after the interrupted load below.
		List<String> byTime = names(list);
		// sorted again while the next page loads: the late page of the other order is left out
		tab.onClickButton2(null);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		loadMore(list);
		tab.onClickButton1(null);
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() >= first);
		assertEquals("运营专员", rowText(list, 1, R.id.positionname));
		loadMore(list);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals(byTime, names(list));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++)
			names.add(rowText(list, i, R.id.positionname) + "@" + rowText(list, i, R.id.companyname));
		return names;
	}

	/** Clicks "加载更多", which must be in the list. */
	private static void loadMore(ListView list) {
		// The footer is present only while more pages remain.
		assertEquals(1, list.getFooterViewsCount());
		((AbPullListView) list).getFooterView().performClick();
	}

	/** After paging to the end, a filter pick loads page 1 again and offers the next page again. */
	@Test
	public void searchPagesAgainAfterFilterPick() {
		signInBySms(newMobile());
		JobActivity jobs = start(JobActivity.class, new Intent().putExtra("searchKey", "开发 顾问"));
		ListView list = jobs.findViewById(R.id.mListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		int first = rows(list).getCount();
		String top = rowText(list, 0, R.id.positionname);
		loadMore(list);
		waitFor(() -> rows(list).getCount() > first);
		int all = rows(list).getCount();
		ListView salary = jobs.findViewById(R.id.lv_job_filter_salary);
		// Row 0 is the no-limit pick. Any pick reloads page 1 and drops the extra page.
		salary.performItemClick(null, 0, 0); // 不限
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == first);
		loadMore(list);
		waitFor(() -> rows(list).getCount() == all);
		// picked again while the next page loads: the late page is not added to the new list
		salary.performItemClick(null, 0, 0);
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == first);
		loadMore(list);
		salary.performItemClick(null, 0, 0);
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() >= first);
		assertEquals(first, rows(list).getCount());
		assertEquals(top, rowText(list, 0, R.id.positionname));
		loadMore(list);
		waitFor(() -> rows(list).getCount() == all);
	}

	/** Confirming before the industries have loaded hands back the selection passed in. */
	@Test
	public void industriesConfirmedWhileLoading() {
		// The executor drops every task, so no data loads.
		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the public data never arrives
		SelectIndustryActivity a = start(SelectIndustryActivity.class, new Intent().putExtra("key", "计算机软件"));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("计算机软件", shadowOf(a).getResultIntent().getStringExtra("key"));
	}

	/** With the functions panel open, another level-2 row shows its own functions, and a tap picks the one shown. */
	@Test
	public void functionsOfAnotherRow() {
		SelectPositionActivity a = start(SelectPositionActivity.class, new Intent());
		ExpandableListView tree = a.findViewById(R.id.expandbleList);
		// The adapter is set once the tree's data has loaded.
		waitFor(() -> tree.getExpandableListAdapter() != null);
		ListView panel = a.findViewById(R.id.child_listview);
		tree.performItemClick(null, 1, 0); // 技术 / 后端开发
		assertEquals("Java", rowText(panel, 0, R.id.text));
		tree.performItemClick(null, 2, 0); // 技术 / 移动开发
		assertEquals("Android", rowText(panel, 0, R.id.text));
		panel.performItemClick(null, 0, 0);
		a.findViewById(R.id.right_btn).performClick();
		assertEquals("Android", shadowOf(a).getResultIntent().getStringExtra("key"));
	}

	@Test
	public void searchWithFilters() {
		signInBySms(newMobile());
		MatchJobActivity tab = start(MatchJobActivity.class, new Intent());
		tab.findViewById(R.id.right_btn).performClick();
		PositionSearchActivity search = follow(tab, PositionSearchActivity.class);
		EditText edit = search.findViewById(R.id.edit);
		ListView suggestions = search.findViewById(R.id.mListView2);
		// the keywords load in the background: typed again until the screen offers suggestions
		waitFor(() -> {
			edit.setText("开发");
			return suggestions.getAdapter().getCount() > 0;
		});
		assertEquals(3, suggestions.getAdapter().getCount());
		search.onSearch(null);
		JobActivity jobs = follow(search, JobActivity.class);
		ListView list = jobs.findViewById(R.id.mListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(6, rows(list).getCount());
		jobs.findViewById(R.id.rl_job_filter_city).performClick();
		ListView cities = jobs.findViewById(R.id.lv_job_filter_city);
		cities.performItemClick(null, 0, 0); // 北京
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 2);
		((ListView) jobs.findViewById(R.id.lv_job_filter_publish)).performItemClick(null, 1, 0); // 昨天
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 1);
		assertEquals("Android开发工程师", rowText(list, 0, R.id.positionname));
		list.performItemClick(null, 1, 0);
		assertEquals("5001", shadowOf(jobs).getNextStartedActivity().getStringExtra("jobid"));
		((ListView) jobs.findViewById(R.id.lv_job_filter_salary)).performItemClick(null, 4, 0); // 6000-8000
		// A salary band with no match shows the error message and hides the list.
		waitFor(() -> jobs.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	private static SuperResumeApplication app() {
		return SuperResumeApplication.getInstance();
	}

	@Test
	public void emptyKeywordIsRefused() {
		signInBySms(newMobile());
		PositionSearchActivity search = start(PositionSearchActivity.class, new Intent());
		search.onSearch(null);
		assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void deepLinkDetailAndApply() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("superresume://position/detail?jobid=5008"));
		assertEquals(PositionDetailActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		app().exitAccount();
		// Signed out, the link goes to StartActivity instead of the detail.
		assertEquals(StartActivity.class.getName(), shadowOf(start(PositionDetailActivity.class, link)).getNextStartedActivity().getComponent().getClassName());
		signInBySms(newMobile());
		PositionDetailActivity a = start(PositionDetailActivity.class, link);
		waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		assertEquals("iOS开发工程师", text(a, R.id.positionname));
		assertEquals("15k~25k", text(a, R.id.salary));
		assertEquals("大禹置业集团", text(a, R.id.name));
		apply(a);
		waitToast("申请成功");
		Button button = a.findViewById(R.id.apply_button);
		assertEquals("已申请", button.getText().toString());
		assertFalse(button.isEnabled());
		// A freshly loaded detail also shows the position as applied.
		assertEquals("已申请", ((Button) detail("5008").findViewById(R.id.apply_button)).getText().toString());
	}

	@Test
	public void secondApplicationIsRefused() {
		signInBySms(newMobile());
		// Both screens load before either applies, so the second still offers to apply and the
		// refusal comes from the server.
		PositionDetailActivity first = detail("5002"), second = detail("5002");
		apply(first);
		waitToast("申请成功");
		apply(second);
		waitToast("你已经申请过该职位");
	}

	@Test
	public void applyRecords() {
		signInBySms(newMobile());
		apply(detail("5003"));
		waitToast("申请成功");
		PositionDetailActivity hunter = detail("5015");
		assertEquals("张猎头", text(hunter, R.id.name));
		apply(hunter);
		waitToast("申请成功");
		MoreActivity more = start(MoreActivity.class, new Intent());
		more.onClickMyApplyJob(null);
		ApplyRecordActivity records = follow(more, ApplyRecordActivity.class);
		ListView list = records.findViewById(R.id.mListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, rows(list).getCount());
		assertEquals("高级Android架构师", rowText(list, 0, R.id.positionname));
		assertEquals("简历已发出", rowText(list, 1, R.id.city));
		list.performItemClick(null, 1, 0);
		assertEquals("5003", shadowOf(records).getNextStartedActivity().getStringExtra("jobid"));
	}

	@Test
	public void favourites() {
		signInBySms(newMobile());
		for (String id : new String[] { "5001", "5006" }) {
			PositionDetailActivity a = detail(id);
			a.findViewById(R.id.right_btn).performClick();
			waitToast("收藏成功");
			if (id.equals("5006")) {
				a.findViewById(R.id.right_btn).performClick();
				waitToast("取消收藏成功");
				a.findViewById(R.id.right_btn).performClick();
				waitToast("收藏成功");
			}
		}
		MoreActivity more = start(MoreActivity.class, new Intent());
		more.onClickMySaveJob(null);
		MyFavoriteActivity favs = follow(more, MyFavoriteActivity.class);
		ListView list = favs.findViewById(R.id.mListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, rows(list).getCount());
		assertEquals("数据分析师", rowText(list, 0, R.id.positionname));
		View row = list.getChildAt(list.getHeaderViewsCount());
		// The centre of the first data row; getChildAt counts header views.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// Down and up 2 s apart, with the clock advanced in between, make a long press rather than
		// a click.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(favs).getNextStartedActivity()); // the long press opens no detail
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(0); // 删除
		waitFor(() -> rows(list).getCount() == 1);
		MyFavoriteActivity again = start(MyFavoriteActivity.class, new Intent());
		ListView list2 = again.findViewById(R.id.mListView);
		waitFor(() -> list2.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(list2).getCount());
		assertEquals("Android开发工程师", rowText(list2, 0, R.id.positionname));
	}

	@Test
	public void reportPosition() {
		signInBySms(newMobile());
		PositionDetailActivity a = detail("5007");
		a.onReport(null);
		ReportActivity report = follow(a, ReportActivity.class);
		ViewGroup title = report.findViewById(R.id.title_layout);
		// The submit button is the title bar's last child.
		View submit = title.getChildAt(title.getChildCount() - 1);
		submit.performClick();
		assertEquals("请填写举报理由", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.edit)).setText("薪资与描述不符");
		submit.performClick();
		waitToast("举报成功");
		// A successful report closes the screen.
		assertTrue(report.isFinishing());
	}

	@Test
	public void companyAndItsPositions() {
		signInBySms(newMobile());
		PositionDetailActivity a = detail("5001");
		a.onCompanyDetail(null);
		CompanyDetailActivity company = follow(a, CompanyDetailActivity.class);
		ListView list = company.findViewById(R.id.listview);
		waitFor(() -> rows(list).getCount() > 0);
		assertEquals("星河网络科技有限公司", text(company, R.id.name));
		assertEquals("规模：500-999人", text(company, R.id.scale));
		// its open positions only: the expired 测试工程师 is left out
		assertEquals(4, rows(list).getCount());
		list.performItemClick(null, 3, 0);
		assertEquals(PositionDetailActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
	}
}
