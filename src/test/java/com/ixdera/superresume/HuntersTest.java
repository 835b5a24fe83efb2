package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.ixdera.superresume.activity.hunt.HuntDetailActivity;
import com.ixdera.superresume.activity.hunt.HuntFilterActivity;
import com.ixdera.superresume.activity.hunt.HuntInviteActivity;
import com.ixdera.superresume.activity.hunt.HuntListActivity;
import com.ixdera.superresume.activity.hunt.MyHuntActivity;
import com.ixdera.superresume.activity.hunt.RecommendHuntListActivity;
import com.ixdera.superresume.activity.hunt.SelectHuntIndustryActivity;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.msg.MessageDetailActivity;
import com.ixdera.superresume.activity.msg.MsgListActivity;
import com.ixdera.superresume.activity.msg.task.DealApplyAsyncTask;
import com.ixdera.superresume.activity.my.FriendResumeActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.position.PositionDetailActivity;
import com.ixdera.superresume.activity.position.SelectCityListActivity2;
import com.ixdera.superresume.activity.resume.task.OverviewFriendAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;
import com.ixdera.superresume.activity.roster.MyFriendActivity;
import com.ixdera.superresume.activity.roster.NewFriendActivity;
import com.ixdera.superresume.activity.roster.VisitorActivity;
import com.ixdera.superresume.activity.roster.data.RosterData;
import com.ixdera.superresume.activity.roster.data.VisitorRosterData;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Headhunters and contacts on the real screens, against the stand-in's seeded hunters (3001–3010),
 * contacts and requests of 李明 (1001) and 张伟 (1003). State is kept across tests, so each test works on its own
 * people and checks what changed.
 */
public class HuntersTest extends AppTestCase {

	/**
	 * Seeded accounts: uid 1001 signs in with the first number and uid 1003 with the second.
	 */
	private static final String LIMING = "13800000001", ZHANGWEI = "13800000003";

	private static void liMing() {
		signIn(LIMING, "lm123456");
	}

	private static void zhangWei() {
		signIn(ZHANGWEI, "zw123456");
	}

	/** Signs the number in by SMS code (a new number is signed up) and loads its resume, as the log-in screens do. */
	private static void smsIn(String mobile) {
		signInBySms(mobile);
		loadOverview();
	}

	/** A new user, signed in, with basic info only (no education or work): returns the mobile. */
	private static String newUser(String name) {
		// Each call makes a fresh number, so this user has no contacts, requests or visits yet.
		String mobile = newMobile();
		smsIn(mobile);
		List<Integer> whats = new ArrayList<Integer>();
		new UpdateBasicInfoAsyncTask(new Handler(Looper.getMainLooper(), m -> whats.add(m.what)), name, 1, 1992, 4, "北京",
				"new@mail.example", "8000", "互联网-产品经理", "", "产品经理", 2015, 7).execute();
		// Reloading before the reply arrives could miss the new basic info.
		waitFor(() -> whats.size() == 1);
		loadOverview();
		return mobile;
	}

	private static String myUid() throws Exception {
		// The uid of whoever signed in last, so read it before switching to another account.
		return new JSONObject(app().getSharedPreferences().getString("user_json", "")).getString("uid");
	}

	private static SuperResumeApplication app() {
		return SuperResumeApplication.getInstance();
	}

	private static <T extends Activity> T start(Class<T> type, String uid) {
		// The screens under test read the person to show from the "uid" extra.
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uid", uid));
	}

	/**
	 * Row indices are adapter positions. Click positions on the pull lists are one higher, because
	 * of the header row.
	 */
	private static View rowView(ListView list, int row) {
		return rows(list).getView(row, null, list);
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) rowView(list, row).findViewById(id)).getText().toString();
	}

	/** The names the rows show, read from the adapter's items (HuntItemAdapter has none: from its views). */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// With no adapter yet this returns an empty list instead of failing.
		for (int i = 0; list.getAdapter() != null && i < rows(list).getCount(); i++) {
			Object item = rows(list).getItem(i);
			// Any item that is neither HuntData nor RosterData is cast to VisitorRosterData, so
			// another item type throws here.
			names.add(item == null ? rowText(list, i, R.id.name) : item instanceof HuntData ? ((HuntData) item).getName()
					: item instanceof RosterData ? ((RosterData) item).getName() : ((VisitorRosterData) item).getName());
		}
		return names;
	}

	/** The row showing that name, or -1. */
	private static int row(ListView list, String name) {
		// First match wins if two rows share a name. A missing name gives -1, which rowView cannot
		// use.
		return names(list).indexOf(name);
	}

	private static ListView loaded(Activity a) {
		ListView list = a.findViewById(R.id.mListView);
		// Needs at least one row, so a list that loads empty never satisfies this wait.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && rows(list).getCount() > 0);
		return list;
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void confirm() {
		// The positive button is taken from the most recent dialog, so this must run right after
		// the step that opens it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static HuntDetailActivity detail(String uid) {
		HuntDetailActivity d = start(HuntDetailActivity.class, uid);
		// Waiting for either view lets the unknown-uid test use this too.
		waitFor(() -> shown(d, R.id.scrollView) || shown(d, R.id.error_message));
		return d;
	}

	private static FriendResumeActivity friend(String uid) {
		FriendResumeActivity f = start(FriendResumeActivity.class, uid);
		waitFor(() -> shown(f, R.id.scrollView));
		return f;
	}

	/** Passes the result the screen finished with back to the one that started it. */
	private static void back(Activity from, Activity to, Intent started) {
		// A screen that did not finish fails here instead of passing on a stale result.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void myHuntersWithBadges() {
		liMing();
		// Seeds the recommended badge, which the screen should show as "2".
		app().getSharedPreferences().edit().putInt("recommend_hunt_count", 2).commit();
		MsgListActivity msgs = start(MsgListActivity.class, new Intent());
		msgs.onClickMyHunt(null);
		MyHuntActivity hunt = follow(msgs, MyHuntActivity.class);
		ListView list = hunt.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("张猎头", rowText(list, 0, R.id.name));
		assertEquals("擅长行业：互联网，金融", rowText(list, 0, R.id.industry));
		assertEquals("孙静", rowText(list, 1, R.id.name));
		assertEquals("2", text(hunt, R.id.msg_count2));
		waitFor(() -> shown(hunt, R.id.msg_count1));
		hunt.onClickNewFriend(null);
		ListView invites = loaded(follow(hunt, HuntInviteActivity.class));
		// The invitations badge must equal the number of invitation rows loaded.
		assertEquals(String.valueOf(rows(invites).getCount()), text(hunt, R.id.msg_count1));
		// This list is read without the header offset: position 0 is the first hunter, uid 3001.
		list.performItemClick(null, 0, 0);
		assertEquals("3001", started(hunt, HuntDetailActivity.class).getStringExtra("uid"));
	}

	@Test
	public void findAndAddHuntersWithFilter() {
		liMing();
		MyHuntActivity hunt = start(MyHuntActivity.class, new Intent());
		hunt.findViewById(R.id.right_btn).performClick();
		HuntListActivity hunters = follow(hunt, HuntListActivity.class);
		ListView list = loaded(hunters);
		assertTrue(names(list).containsAll(List.of("黄丽", "方芳", "刘洋")));
		assertFalse(names(list).contains("张猎头"));
		ViewGroup title = hunters.findViewById(R.id.title_layout);
		// The filter button is the last child of the title bar.
		title.getChildAt(title.getChildCount() - 1).performClick();
		Intent filterIntent = started(hunters, HuntFilterActivity.class);
		HuntFilterActivity filter = start(HuntFilterActivity.class, filterIntent);

		filter.onIndustryClick(null);
		Intent industryIntent = started(filter, SelectHuntIndustryActivity.class);
		SelectHuntIndustryActivity industry = start(SelectHuntIndustryActivity.class, industryIntent);
		ListView industries = industry.findViewById(R.id.listview);
		waitFor(() -> industries.getAdapter() != null);
		industries.performItemClick(null, 0, 0);
		industry.findViewById(R.id.right_btn).performClick();
		back(industry, filter, industryIntent);
		assertEquals("互联网", text(filter, R.id.hope_industry));

		filter.onCityClick(null);
		Intent cityIntent = started(filter, SelectCityListActivity2.class);
		SelectCityListActivity2 city = start(SelectCityListActivity2.class, cityIntent);
		ListView cities = city.findViewById(R.id.listview1);
		waitFor(() -> cities.getAdapter() != null);
		cities.performItemClick(null, 3, 0); // 深圳
		cities.performItemClick(null, 4, 0); // 杭州
		city.findViewById(R.id.right_btn).performClick();
		back(city, filter, cityIntent);
		filter.findViewById(R.id.right_btn).performClick();
		back(filter, hunters, filterIntent);

		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() > 0);
		// Only two hunters match the chosen industry and cities.
		assertEquals(List.of("郑凯", "刘洋"), names(list));
		rowView(list, 1).findViewById(R.id.button).performClick();
		waitToast("已发出添加请求");
		// Once the request is sent, the row's button is disabled so it cannot be sent twice.
		assertFalse(rowView(list, 1).findViewById(R.id.button).isEnabled());
		// the filter is kept, and the stand-in now holds the request
		ListView again = loaded(start(HuntListActivity.class, new Intent()));
		assertEquals(List.of("郑凯", "刘洋"), names(again));
		assertFalse(rowView(again, 1).findViewById(R.id.button).isEnabled());
	}

	@Test
	public void acceptAndIgnoreHunterInvitations() {
		liMing();
		HuntInviteActivity invite = start(HuntInviteActivity.class, new Intent());
		ListView list = loaded(invite);
		int count = rows(list).getCount();
		// One invitation is accepted and one ignored, so at least two are needed.
		assertTrue(count >= 2);
		String accepted = rowText(list, 0, R.id.name), ignored = rowText(list, 1, R.id.name);
		rowView(list, 0).findViewById(R.id.add_button).performClick();
		waitToast("已添加到我的猎头");
		// The accepted row is removed at once, so the ignored one moves up to row 0.
		assertEquals(ignored, rowText(list, 0, R.id.name));
		// Position 1 is adapter row 0 because of the header. Item 0 of the dialog that opens
		// ignores the invitation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The screen may finish when its list empties, so either outcome ends the wait.
		waitFor(() -> invite.isFinishing() || rows(list).getCount() == count - 2);

		ListView contacts = loaded(start(MyFriendActivity.class, new Intent()));
		assertTrue(names(contacts).contains(accepted));
		assertFalse(names(contacts).contains(ignored));
		// With exactly two invitations the reopened list would be empty, and loaded() would never
		// return.
		if (count > 2) assertEquals(-1, row(loaded(start(HuntInviteActivity.class, new Intent())), ignored));
	}

	@Test
	public void recommendedHuntersAndViewJobs() {
		liMing();
		MyHuntActivity hunt = start(MyHuntActivity.class, new Intent());
		hunt.onClickRecomendFriend(null);
		// Opening the recommended list clears the badge count.
		assertEquals(0, app().getSharedPreferences().getInt("recommend_hunt_count", -1));
		ListView list = loaded(follow(hunt, RecommendHuntListActivity.class));
		assertTrue(rows(list).getCount() > 1);
		assertFalse(names(list).contains("张猎头"));
		// The hunter must be listed, or row() gives -1.
		rowView(list, row(list, "黄丽")).findViewById(R.id.button).performClick();
		waitToast("已发出添加请求");
		ListView again = loaded(start(RecommendHuntListActivity.class, new Intent()));
		assertFalse(rowView(again, row(again, "黄丽")).findViewById(R.id.button).isEnabled());

		// no hunter works in 张伟's city or industry: "查看职位" goes back through My hunters to the jobs tab
		zhangWei();
		MsgListActivity msgs = start(MsgListActivity.class, new Intent());
		msgs.onClickMyHunt(null);
		Intent huntIntent = started(msgs, MyHuntActivity.class);
		MyHuntActivity hunt2 = start(MyHuntActivity.class, huntIntent);
		hunt2.onClickRecomendFriend(null);
		Intent recIntent = started(hunt2, RecommendHuntListActivity.class);
		RecommendHuntListActivity rec = start(RecommendHuntListActivity.class, recIntent);
		waitFor(() -> shown(rec, R.id.error_layout));
		assertEquals("查看职位", text(rec, R.id.error_layout));
		rec.findViewById(R.id.error_layout).performClick();
		back(rec, hunt2, recIntent);
		assertEquals(Activity.RESULT_OK, shadowOf(hunt2).getResultCode());
		back(hunt2, msgs, huntIntent);
	}

	@Test
	public void hunterDetailPositionsResumeMessageAndDial() {
		liMing();
		HuntDetailActivity d = detail("3001");
		assertEquals("张猎头", text(d, R.id.title));
		assertEquals("Android开发工程师，Java开发工程师，产品经理", text(d, R.id.hunt_desc));
		assertTrue(shown(d, R.id.bottom_layout1));
		waitFor(() -> shown(d, R.id.jihui));
		assertEquals("正在操作的职位(1)", text(d, R.id.changeText));
		ListView jobs = d.findViewById(R.id.listview);
		assertEquals("高级Android架构师", rowText(jobs, 0, R.id.positionname));
		jobs.performItemClick(null, 0, 0);
		// The hunter's only open job.
		assertEquals("5015", started(d, PositionDetailActivity.class).getStringExtra("jobid"));

		d.onSendResume(null);
		// Sending a resume asks for confirmation first.
		confirm();
		waitToast("发送成功");
		d.onSendMessage(null);
		Intent chat = started(d, MessageDetailActivity.class);
		assertEquals("张猎头", chat.getStringExtra("name"));
		assertEquals("3001", chat.getStringExtra("touid"));
		d.onCallPhone(null);
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900003001", dial.getDataString());
	}

	@Test
	public void hunterDetailAcceptFromInvitation() {
		zhangWei();
		HuntInviteActivity invite = start(HuntInviteActivity.class, new Intent());
		ListView list = loaded(invite);
		// Plus one for the header row.
		list.performItemClick(null, row(list, "刘洋") + 1, 0);
		Intent detailIntent = started(invite, HuntDetailActivity.class);
		HuntDetailActivity d = start(HuntDetailActivity.class, detailIntent);
		// The accept bar shows while the invitation is pending. After acceptance the contact bar
		// replaces it.
		waitFor(() -> shown(d, R.id.bottom_layout3));
		d.onAccept(null);
		waitFor(() -> shown(d, R.id.bottom_layout1));
		d.onBackPressed();
		back(d, invite, detailIntent);
		// The invitation row goes once the detail screen's result comes back.
		assertEquals(-1, row(list, "刘洋"));
		assertTrue(names(loaded(start(MyFriendActivity.class, new Intent()))).contains("刘洋"));
	}

	@Test
	public void newFriendsAcceptAddIgnore() {
		liMing();
		MsgListActivity msgs = start(MsgListActivity.class, new Intent());
		msgs.onClickNewFriend(null);
		ListView list = loaded(follow(msgs, NewFriendActivity.class));
		Button accept = (Button) rowView(list, row(list, "王芳")).findViewById(R.id.add_button);
		assertEquals("同意", accept.getText().toString());
		accept.performClick();
		waitFor(() -> row(list, "王芳") == -1);
		Button add = (Button) rowView(list, row(list, "郑凯")).findViewById(R.id.add_button);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		// Type -1 marks a request that is waiting for the other side's approval.
		waitFor(() -> ((RosterData) rows(list).getItem(row(list, "郑凯"))).getType() == -1);
		assertEquals("待验证", ((Button) rowView(list, row(list, "郑凯")).findViewById(R.id.add_button)).getText().toString());
		// Plus one for the header. Dialog item 0 ignores the request.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "何伟") + 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> row(list, "何伟") == -1);

		ListView again = loaded(start(NewFriendActivity.class, new Intent()));
		assertEquals(-1, row(again, "王芳"));
		assertEquals(-1, row(again, "何伟"));
		assertEquals("待验证", ((Button) rowView(again, row(again, "郑凯")).findViewById(R.id.add_button)).getText().toString());
		assertTrue(names(loaded(start(MyFriendActivity.class, new Intent()))).contains("王芳"));
	}

	@Test
	public void visitors() {
		zhangWei();
		// This visit makes uid 1003 the latest visitor of uid 1001, which the list shows first.
		friend("1001");
		liMing();
		MsgListActivity msgs = start(MsgListActivity.class, new Intent());
		msgs.onClickVisitor(null);
		VisitorActivity visitors = follow(msgs, VisitorActivity.class);
		ListView list = loaded(visitors);
		assertEquals("张伟", rowText(list, 0, R.id.name));
		assertEquals("课程顾问 青木教育科技有限公司", rowText(list, 0, R.id.content));
		// Position 1 is the first data row, uid 1003.
		list.performItemClick(null, 1, 0);
		assertEquals("1003", started(visitors, FriendResumeActivity.class).getStringExtra("uid"));
		list.performItemClick(null, row(list, "张猎头") + 1, 0);
		assertEquals("3001", started(visitors, HuntDetailActivity.class).getStringExtra("uid"));
	}

	@Test
	public void contacts() {
		liMing();
		MsgListActivity msgs = start(MsgListActivity.class, new Intent());
		msgs.onClickMyFriend(null);
		MyFriendActivity friends = follow(msgs, MyFriendActivity.class);
		ListView list = loaded(friends);
		assertTrue(names(list).containsAll(List.of("张猎头", "孙静", "张伟")));
		list.performItemClick(null, row(list, "张伟") + 1, 0);
		assertEquals("1003", started(friends, FriendResumeActivity.class).getStringExtra("uid"));
		list.performItemClick(null, row(list, "孙静") + 1, 0);
		assertEquals("3002", started(friends, HuntDetailActivity.class).getStringExtra("uid"));
	}

	@Test
	public void contactResumeAddAndAccept() throws Exception {
		liMing();
		FriendResumeActivity zw = friend("1003");
		assertEquals("张伟", text(zw, R.id.name));
		assertEquals("武汉", text(zw, R.id.address));
		assertEquals("13800000003", text(zw, R.id.tv_mobile));
		assertEquals(1, ((ViewGroup) zw.findViewById(R.id.education_layout)).getChildCount());
		assertEquals("发消息", text(zw, R.id.button_text));
		zw.findViewById(R.id.bottom_layout).performClick();
		assertEquals("1003", started(zw, MessageDetailActivity.class).getStringExtra("touid"));

		// The new user is still signed in when its uid is read.
		String mobile = newUser("赵六");
		String uid = myUid();
		liMing();
		FriendResumeActivity other = friend(uid);
		assertEquals("赵六", text(other, R.id.name));
		// Contact details stay hidden until the two are friends.
		assertFalse(shown(other, R.id.contact_view));
		assertEquals("加好友", text(other, R.id.button_text));
		other.findViewById(R.id.bottom_layout).performClick();
		waitToast("已发出添加请求");
		assertEquals("等待验证", text(other, R.id.button_text));

		// Back as the new user, to answer the request from uid 1001.
		smsIn(mobile);
		FriendResumeActivity me = start(FriendResumeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendResumeActivity.class).putExtra("uid", "1001").putExtra("needBack", true));
		waitFor(() -> shown(me, R.id.scrollView));
		assertEquals("同意", text(me, R.id.button_text));
		me.findViewById(R.id.bottom_layout).performClick();
		waitFor(() -> shown(me, R.id.contact_view));
		assertEquals("13800000001", text(me, R.id.tv_mobile));
		me.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(me).getResultCode());
		assertTrue(names(loaded(start(MyFriendActivity.class, new Intent()))).contains("李明"));
	}

	@Test
	public void addRefusedWhenAlreadyAsked() {
		liMing();
		// Both screens load before any request exists. The second still offers the add, so its tap
		// reaches the duplicate check.
		HuntDetailActivity first = detail("3009"), second = detail("3009");
		assertEquals("加为好友", text(second, R.id.button_text));
		first.onAdd(null);
		waitToast("已发出添加请求");
		assertEquals("等待对方验证", text(first, R.id.button_text));
		second.onAdd(null);
		waitToast("已发送过添加请求，请等待对方验证");
	}

	@Test
	public void sendResumeRefusedWithoutEmail() {
		liMing();
		HuntDetailActivity d = detail("3002");
		assertTrue(shown(d, R.id.bottom_layout1));
		assertFalse(shown(d, R.id.mobile_layout));
		d.onSendResume(null);
		confirm();
		waitToast("该猎头没有留下邮箱，无法发送简历");
	}

	@Test
	public void unknownHunter() {
		liMing();
		HuntDetailActivity d = detail("9999");
		assertEquals("该用户不存在", text(d, R.id.error_message));
		assertEquals("重新加载", text(d, R.id.error_layout));
	}

	@Test
	public void incompleteResumeCannotAddHunters() {
		// A user with only basic info: no education or work.
		newUser("钱七");
		HuntListActivity hunters = start(HuntListActivity.class, new Intent());
		ListView list = loaded(hunters);
		rowView(list, 0).findViewById(R.id.button).performClick();
		// Runs the click's posted work so the dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("简历不完整，请在我的简历中完善个人信息,教育背景，工作经历",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// Confirming the dialog sends the user to My resume to complete it.
		started(hunters, MyResumeActivity.class);

		RecommendHuntListActivity rec = start(RecommendHuntListActivity.class, new Intent());
		assertTrue(text(rec, R.id.error_message).startsWith("简历不完整"));
		rec.findViewById(R.id.error_layout).performClick();
		started(rec, MyResumeActivity.class);
	}

	/**
	 * Eleven new users ask 新的朋友 and visit; the last one has an avatar. The lists of requests, visitors and (once all are
	 * accepted) contacts load their second page after a failed try, and a row reused for someone without an avatar stops
	 * waiting for the avatar it was loading.
	 */
	@Test
	public void contactListsAfterFailedPageAndReusedRows() throws Exception {
		String mobile = newMobile();
		smsIn(mobile);
		String me = myUid();
		List<String> people = new ArrayList<String>();
		// Eleven requests and visits make one row more than the ten on a page.
		for (int i = 0; i < 11; i++) {
			newUser("访客" + i);
			// The last user is the newest, and so row 0 in every list below. Its avatar is what
			// the reused row must drop.
			if (i == 10)
				uploadAvatar();
			// Each new user sends a request to the first account and views it.
			run(new AddHuntAsyncTask(handler, me), 2);
			run(new OverviewFriendAsyncTask(handler, me), 0);
			// Newest first, the same order as the lists.
			people.add(0, myUid());
		}
		// Back as the first account to read the lists.
		smsIn(mobile);
		nextPageAfterFailure(start(NewFriendActivity.class, new Intent()));
		nextPageAfterFailure(start(VisitorActivity.class, new Intent()));
		// Accepts each request, so all eleven become contacts.
		for (String uid : people)
			run(new DealApplyAsyncTask(handler, "", uid, "2", ""), 4);
		nextPageAfterFailure(start(MyFriendActivity.class, new Intent()));
		MyHuntActivity hunt = start(MyHuntActivity.class, new Intent());
		ListView contacts = hunt.findViewById(R.id.mListView);
		waitFor(() -> contacts.getAdapter() != null);
		// Row 0 (with an avatar) is reused for row 1 (without one).
		reusedRowDropsAvatar(contacts, 0, 1);
	}

	/** A list of 11 rows (10 a page): the second page fails, then loads when asked again. */
	private static void nextPageAfterFailure(Activity a) {
		// The first page gives ten rows.
		AbPullListView list = (AbPullListView) loaded(a);
		reusedRowDropsAvatar(list, 0, 1);
		// The footer's label shows the paging state.
		TextView footer = (TextView) ((ViewGroup) list.getFooterView()).getChildAt(0);
		String token = app().getSharedPreferences().getString("token_rrlt", "");
		// A token that names no session makes the second page's request fail.
		app().getSharedPreferences().edit().putString("token_rrlt", "ended-elsewhere").commit();
		list.getFooterView().performClick();
		// The footer back at "加载更多" means the failed load ended and another try is offered.
		waitFor(() -> "加载更多".equals(footer.getText().toString()));
		// Restores the real token so the retry succeeds.
		app().getSharedPreferences().edit().putString("token_rrlt", token).commit();
		list.getFooterView().performClick();
		// All eleven rows loaded after the retry.
		waitFor(() -> rows(list).getCount() == 11);
	}

	@Test
	public void expiredSessionShowsServerMessage() {
		// not signed in: the token the lists send names no one
		for (Class<? extends Activity> type : List.of(NewFriendActivity.class, VisitorActivity.class)) {
			// No account is signed in, so the token these lists send names no one.
			Activity a = start(type, new Intent());
			waitFor(() -> shown(a, R.id.error_message));
			assertEquals("登录已失效，请重新登录", text(a, R.id.error_message));
			assertEquals("重新加载", text(a, R.id.error_layout));
		}
	}
}
