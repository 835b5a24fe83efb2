package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.msg.MessageDetailActivity;
import com.ixdera.superresume.activity.msg.MsgListActivity;
import com.ixdera.superresume.activity.msg.task.SendMsgAsyncTask;
import com.ixdera.superresume.activity.resume.task.OverviewFriendAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;
import com.ixdera.superresume.activity.roster.NewFriendActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages: the messages tab, chat, activity notices and push. */
public class MessagesTest extends AppTestCase {
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();

	/**
	 * The shared message list is cleared before the task runs, so a result left by an earlier task
	 * with the same what code cannot end the wait early.
	 */
	private void task(Runnable execute, int what) {
		messages.clear();
		execute.run();
		waitFor(() -> messages.stream().anyMatch(m -> m.what == what));
	}

	private void logIn(String mobile, String password) {
		task(() -> new LoginTask(app, handler, mobile, password).execute(), LoginTask.RESULT_OK);
	}

	/** Signs the number in by SMS code (a new number is signed up, named by its number); returns its uid. */
	private String smsLogIn(String mobile) {
		signInBySms(mobile);
		return app.getUser_2().getUid();
	}

	private static MessageDetailActivity chat(String name, String touid) {
		return start(MessageDetailActivity.class, new Intent().putExtra("name", name).putExtra("touid", touid));
	}

	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// A hidden view counts as empty, so a hidden unread badge reads "" rather than its stale
		// text.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** The rows as the list draws them, each through the views given: the shown texts joined by "|". */
	private static List<String> rows(Activity a, int... ids) {
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		// The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped
		// adapter counts data rows only, so index 0 is the first conversation or message.
		Adapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView builds a fresh row for each index, so no recycled row's
			// text leaks in.
			View v = adapter.getView(i, null, lv);
			StringBuilder s = new StringBuilder();
			for (int j = 0; j < ids.length; j++)
				s.append(j > 0 ? "|" : "").append(text(v, ids[j]));
			rows.add(s.toString());
		}
		return rows;
	}

	/** Chat rows: "text|" for the other party's message (left), "|text" for mine (right). */
	private static List<String> messages(MessageDetailActivity a) {
		return rows(a, R.id.tv_message_detail_lv_item_left_text, R.id.tv_message_detail_lv_item_right_text);
	}

	/** Conversation rows: name|last message|unread badge. */
	private static List<String> conversations(MsgListActivity a) {
		return rows(a, R.id.name, R.id.desc, R.id.msg_count);
	}

	/** The header the messages tab puts above its conversations. */
	private static View header(MsgListActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		// This is the full adapter, where positions count header views. Position 1 is the second
		// header, not a data row.
		return lv.getAdapter().getView(1, null, lv);
	}

	private static String last(List<String> list) {
		// Throws on an empty list; callers wait for rows first.
		return list.get(list.size() - 1);
	}

	private static void send(MessageDetailActivity a, String message) {
		((EditText) a.findViewById(R.id.et_message_detail_input)).setText(message);
		a.findViewById(R.id.btn_message_detail_send).performClick();
	}

	/** A new user writes twice to 王芳; her list shows that conversation first with 2 unread, then read once opened. */
	@Test
	public void listShowsConversationsWithUnreadCounts() {
		String mobile = newMobile(), uid = smsLogIn(mobile);
		MessageDetailActivity mine = chat("王芳", "1002");
		// Waits for the empty-history load to finish, so the rows counted after each send are only
		// the sent messages.
		waitFor(() -> "暂无聊天纪录".equals(text(mine.getWindow().getDecorView(), R.id.error_message)));
		send(mine, "你好，我想了解一下产品经理的职位");
		waitFor(() -> messages(mine).size() == 1);
		send(mine, "方便的时候回复我");
		waitFor(() -> messages(mine).size() == 2);
		assertEquals("|方便的时候回复我", last(messages(mine)));

		logIn("13800000002", "wf123456");
		MsgListActivity list = start(MsgListActivity.class, new Intent());
		waitFor(() -> conversations(list).size() >= 2);
		// The new user is named by their number. Their conversation is newest, so it is listed
		// first, with both messages unread.
		assertEquals(mobile + "|方便的时候回复我|2", conversations(list).get(0));
		assertTrue(conversations(list).stream().anyMatch(r -> r.startsWith("李明|")));

		ListView lv = (ListView) list.findViewById(R.id.mListView);
		// Click positions count headers, so getHeaderViewsCount() is the first conversation.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(mobile, open.getStringExtra("name"));
		assertEquals(uid, open.getStringExtra("touid"));
		MessageDetailActivity hers = start(MessageDetailActivity.class, open);
		waitFor(() -> messages(hers).size() == 2);
		assertEquals("你好，我想了解一下产品经理的职位|", messages(hers).get(0));
		// Returning from the chat reloads the list. The badge is now read and shows as empty,
		// leaving "name|last message|".
		shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null);
		waitFor(() -> conversations(list).get(0).equals(mobile + "|方便的时候回复我|"));
	}

	/** A conversation row drawn for someone whose avatar is still loading, reused for 李明 (no avatar), stops loading it. */
	@Test
	public void reusedConversationRowDropsAvatar() {
		smsLogIn(newMobile());
		task(() -> new UpdateBasicInfoAsyncTask(handler, "头像用户", 1, 1990, 5, "北京", "a@mail.example", "10000", "互联网-产品经理",
				"", "产品经理", 2012, 7).execute(), 2);
		loadOverview();
		uploadAvatar();
		task(() -> new SendMsgAsyncTask(handler, "1002", "你好", "0").execute(), 0);

		logIn("13800000002", "wf123456");
		MsgListActivity list = start(MsgListActivity.class, new Intent());
		waitFor(() -> conversations(list).size() >= 2);
		// The index among data rows, as rows() lists them, not a ListView position.
		int liming = conversations(list).indexOf(conversations(list).stream().filter(r -> r.startsWith("李明|")).findFirst().get());
		reusedRowDropsAvatar((ListView) list.findViewById(R.id.mListView), 0, liming);
	}

	/** 李明's chat with 王芳: the newest ten, older ones on pull-down, a send, and her reply fetched by the 10 s poll. */
	@Test
	public void chatHistorySendAndPoll() {
		logIn("13800000001", "lm123456");
		MessageDetailActivity a = chat("王芳", "1002");
		// The first load shows only the newest ten messages.
		waitFor(() -> messages(a).size() == 10);
		assertEquals("什么时候方便电话聊聊？|", last(messages(a)));
		AbPullListView lv = (AbPullListView) a.findViewById(R.id.mListView);
		lv.updateRefresh();
		// One pull-down adds the two older messages, and the oldest becomes row 0.
		waitFor(() -> messages(a).size() == 12);
		assertEquals("|王芳你好，我是李明，看到你在找产品方向的工作。", messages(a).get(0));
		lv.updateRefresh();
		// Once nothing older remains, a pull only shows this toast and adds no rows.
		assertEquals("没有更多的聊天信息了", toast());
		// after loading history the poll still fetches her new message
		logIn("13800000002", "wf123456");
		task(() -> new SendMsgAsyncTask(handler, "1001", "在的，你说", "0").execute(), 0);
		logIn("13800000001", "lm123456");
		// Advancing the clock by 10 s fires the chat's poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> messages(a).size() == 13);
		assertEquals("在的，你说|", last(messages(a)));

		send(a, "周三下午可以吗？");
		waitFor(() -> messages(a).size() == 14);
		assertEquals("|周三下午可以吗？", last(messages(a)));
		// A successful send clears the input.
		assertEquals("", ((EditText) a.findViewById(R.id.et_message_detail_input)).getText().toString());

		logIn("13800000002", "wf123456");
		MessageDetailActivity hers = chat("李明", "1001");
		waitFor(() -> messages(hers).size() == 10);
		assertEquals("周三下午可以吗？|", last(messages(hers)));
		send(hers, "可以，到时联系");
		waitFor(() -> last(messages(hers)).equals("|可以，到时联系"));
		hers.finish();

		logIn("13800000001", "lm123456");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> messages(a).size() == 15);
		assertEquals("可以，到时联系|", last(messages(a)));
	}

	/** Errors: the list signed out (with a reload), an empty message, and a send the stand-in refuses. */
	@Test
	public void listAndSendErrors() {
		logIn("13800000002", "wf123456");
		// Overwrites the stored token, so the list request is refused as signed out.
		app.getSharedPreferences().edit().putString("token_rrlt", "ended-elsewhere").commit();
		MsgListActivity list = start(MsgListActivity.class, new Intent());
		View page = list.getWindow().getDecorView();
		waitFor(() -> "登录已失效，请重新登录".equals(text(page, R.id.error_message)));
		logIn("13800000002", "wf123456");
		// Tapping the error layout reloads the list with the fresh login.
		list.findViewById(R.id.error_layout).performClick();
		waitFor(() -> conversations(list).size() >= 1);

		MessageDetailActivity a = chat("李明", "1001");
		waitFor(() -> !messages(a).isEmpty());
		send(a, "");
		assertEquals("请输入消息内容", toast());
		// Whitespace only gives a different toast from empty input, and the text stays in the box.
		send(a, "   ");
		assertEquals("消息内容不能为空", toast());
		assertEquals("   ", ((EditText) a.findViewById(R.id.et_message_detail_input)).getText().toString());
	}

	/** The messages tab's header: a request and a visit from another user show on 新的朋友 and 看过我的; seeing the requests clears theirs. */
	@Test
	public void headerCountsNewFriendsAndVisitors() {
		String mobile = newMobile(), uid = smsLogIn(mobile);
		smsLogIn(newMobile());
		// A second user views the first user's overview (a visit) and adds them (a friend
		// request), then signs back in as the first.
		task(() -> new OverviewFriendAsyncTask(handler, uid).execute(), 0);
		task(() -> new AddHuntAsyncTask(handler, uid).execute(), 2);
		smsLogIn(mobile);
		// Built with a controller so the screen can be stopped and restarted around the
		// new-friends screen.
		ActivityController<MsgListActivity> c = Robolectric.buildActivity(MsgListActivity.class, new Intent()).setup();
		View header = header(c.get());
		waitFor(() -> "1".equals(text(header, R.id.msg_count1)));
		assertEquals("1", text(header, R.id.msg_count2));

		c.get().onClickNewFriend(null);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(NewFriendActivity.class.getName(), next.getComponent().getClassName());
		c.pause().stop();
		start(NewFriendActivity.class, next);
		// Restarting reloads the counts. The request count clears once the requests were seen,
		// while the visit count stays at 1.
		c.restart().start().resume();
		waitFor(() -> text(header, R.id.msg_count1).isEmpty());
		assertEquals("1", text(header, R.id.msg_count2));
	}

	/** The activity row shows the newest notice and the unread count; opening it marks them read. */
	@Test
	public void activityNoticesMarkedRead() {
		smsLogIn(newMobile());
		MsgListActivity list = start(MsgListActivity.class, new Intent());
		View header = header(list);
		waitFor(() -> "2".equals(text(header, R.id.msg_count3)));
		assertEquals("完善简历送才币，名额有限", text(header, R.id.active_title));

		list.onClickActive(null);
		// The unread count clears at the click itself, with no wait.
		assertEquals("", text(header, R.id.msg_count3));
		assertEquals("完善简历送才币，名额有限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A fresh screen shows the notices still read, so the read state outlives the first
		// screen.
		MsgListActivity again = start(MsgListActivity.class, new Intent());
		View header2 = header(again);
		waitFor(() -> !text(header2, R.id.active_title).isEmpty());
		assertEquals("", text(header2, R.id.msg_count3));
	}

	/**
	 * param is a JSON string inside the JSON, so its quotes are escaped. For example, {"count":3}
	 * is sent as "param":"{\"count\":3}".
	 */
	private void push(int type, int msgid, String param) {
		String json = "{\"type\":" + type + ",\"title\":\"新消息\",\"description\":\"通知" + type + "\",\"msgid\":" + msgid
				+ (param == null ? "" : ",\"param\":\"" + param.replace("\"", "\\\"") + "\"") + "}";
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
		// Runs the broadcast receiver before the caller looks for a notification.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the notification with that id opens, or null when none was posted. */
	private Intent notified(int msgid) {
		// The notification id is the push's msgid.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(msgid);
		return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
	}

	/** Each message type posts the notification that opens the main screen on the right tab or question. */
	@Test
	public void pushNotificationsOpenTheRightPlace() {
		// These static flags suppress notifications while a list or chat is showing. They are
		// reset so screens left open earlier do not hide every notification here.
		MsgListActivity.isCurrentView = MessageDetailActivity.isCurrentView = false; // screens other tests left open
		int[] tabTwo = { 20, 21, 23, 25, 30, 31 };
		for (int type : tabTwo) {
			// Type 25 carries a count, which is stored as recommend_hunt_count (checked below).
			push(type, type, type == 25 ? "{\"count\":3}" : null);
			Intent open = notified(type);
			assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(2, open.getIntExtra("currentTap", -1));
			// Exact equality: the intent carries these two flags and no others.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
		}
		assertEquals(3, app.getSharedPreferences().getInt("recommend_hunt_count", 0));
		push(33, 33, "{\"id\":\"q77\"}");
		assertEquals("q77", notified(33).getStringExtra("question_id"));
		push(32, 32, null);
		assertEquals("通知32", notified(32).getStringExtra("message"));
		push(99, 99, null);
		// An unknown type still posts a notification, but it opens with no extras.
		assertTrue(notified(99).getExtras() == null || notified(99).getExtras().isEmpty());

		MainTabActivity main = start(MainTabActivity.class, notified(20));
		assertEquals(2, main.getTabHost().getCurrentTab());

		// A notification click reopens the app through StartActivity and passes the content along.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "新消息").putExtra("notification_content", "通知"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("通知", started.getStringExtra("notification_content"));
	}

	/** With the list showing a push refreshes it, with a chat showing nothing is posted; a bind registers the device. */
	@Test
	public void pushRefreshesOpenListAndRegistersDevice() throws Exception {
		String mobile = newMobile(), uid = smsLogIn(mobile);
		ActivityController<MsgListActivity> c = Robolectric.buildActivity(MsgListActivity.class, new Intent()).setup();
		MsgListActivity list = c.get();
		waitFor(() -> "暂时没有消息".equals(text(list.getWindow().getDecorView(), R.id.error_message)));
		logIn("13800000002", "wf123456");
		task(() -> new SendMsgAsyncTask(handler, uid, "欢迎加入", "0").execute(), 0);
		smsLogIn(mobile);
		push(20, 120, null);
		// With the list showing, a push posts no notification and reloads the list instead.
		assertNull(notified(120));
		waitFor(() -> conversations(list).size() == 1);
		assertEquals("王芳|欢迎加入|1", conversations(list).get(0));

		c.pause().stop();
		ActivityController<MessageDetailActivity> chat = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("name", "王芳").putExtra("touid", "1002")).setup();
		push(21, 121, null);
		// With a chat showing, no notification is posted either.
		assertNull(notified(121));
		chat.get().finish();
		chat.pause().stop();
		// A new msgid, so a notification from an earlier push cannot satisfy the check.
		push(21, 122, null);
		assertEquals(2, notified(122).getIntExtra("currentTap", -1));

		String device = "dev" + uid;
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("content", ("{\"response_params\":{\"appid\":\"1\",\"channel_id\":\"2\",\"user_id\":\"" + device + "\"}}").getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(device, app.getSharedPreferences().getString("push_device_id", ""));
		// The backend log is named by its port. A read that fails, for example before the file
		// exists, counts as not yet registered.
		File log = new File(System.getProperty("java.io.tmpdir"), "backend-" + System.getProperty("backend.port") + ".log");
		waitFor(() -> {
			try {
				return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("device " + device + " registered for uid " + uid);
			} catch (Exception e) {
				return false;
			}
		});
	}
}
