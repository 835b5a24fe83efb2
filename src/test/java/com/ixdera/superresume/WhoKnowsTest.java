package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.ixdera.superresume.activity.MatchJobActivity;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.whoknows.WhoKnowsActivity;
import com.ixdera.superresume.activity.whoknows.WkDetailActivity;
import com.ixdera.superresume.activity.whoknows.WkNofifyActivity;
import com.ixdera.superresume.activity.whoknows.WkPublishActivity;
import com.ixdera.superresume.activity.whoknows.data.Question;
import com.ixdera.superresume.activity.whoknows.task.CommentPostTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionDetailTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionFollowTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionListAsyncTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionPostTask;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Who-knows: the feed, asking, the question detail and the notices, on the real screens against the stand-in. */
public class WhoKnowsTest extends AppTestCase {
	/** Signs the mobile in by SMS code (a new number is signed up). */
	private String login(String mobile) {
		// Signing out first makes the SMS sign-in replace whichever account is current.
		SuperResumeApplication.getInstance().exitAccount();
		return signInBySms(mobile);
	}

	private String newUser() {
		return login(newMobile());
	}

	/** Posts a question as the signed-in user and returns its id (the newest on page 1). */
	private String ask(String content) {
		new QuestionPostTask(handler, content).execute();
		next(0);
		Question q = newest();
		assertEquals(content, q.getQuestion_content());
		return q.getQuestion_id();
	}

	/** The first question of the feed as the signed-in user sees it. */
	private Question newest() {
		new QuestionListAsyncTask(handler, 1, 10).execute();
		// The list task answers with message 1 and then message 0, whose obj is the list. Both are
		// taken in that order.
		next(1);
		return ((List<Question>) next(0).obj).get(0);
	}

	private Question detail(String id) {
		new QuestionDetailTask(handler, id).execute();
		return (Question) next(10).obj;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Header view i or row i of a list with headers, as its adapter makes it. */
	private static View view(ListView lv, int i) {
		// A new view is built on every call, so a row fetched before a change never shows it.
		// Checks that wait for an update fetch the row again on every poll.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static int headers(ListView lv) {
		// The cast holds only because the list has header views, so its adapter is wrapped.
		return ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount();
	}

	/** Row i of the feed (list index; 3 is the middle banner). */
	private static View row(ListView lv, int i) {
		// Feed indices start after the header rows.
		return view(lv, headers(lv) + i);
	}

	private static String footer(AbPullListView lv) {
		return ((TextView) ((ViewGroup) lv.getFooterView()).getChildAt(0)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return SuperResumeApplication.getInstance().getSharedPreferences();
	}

	private ActivityController<WhoKnowsActivity> feed() {
		ActivityController<WhoKnowsActivity> c = Robolectric.buildActivity(WhoKnowsActivity.class).setup();
		AbPullListView lv = c.get().findViewById(R.id.mListView);
		// The feed is usable once the list turns visible after its first load.
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		return c;
	}

	/** Banners, paging, like and share. */
	@Test
	public void feed_bannersPagingLikeShare() {
		newUser();
		WhoKnowsActivity a = feed().get();
		AbPullListView lv = a.findViewById(R.id.mListView);
		assertEquals(11, rows(lv).getCount());
		ViewPager pager = view(lv, 1).findViewById(R.id.adViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.image).performClick();
		assertEquals("512", started(a, WkDetailActivity.class).getStringExtra("question_id"));
		// swiping to the last banner and back keeps only the pages beside the current one
		int pages = pager.getChildCount();
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pages, pager.getChildCount());
		row(lv, 3).findViewById(R.id.button).performClick();
		// The middle banner's button opens its screen with request code 2.
		assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);

		// a refresh and a next page that fail stop their spinners; the next page asked after is still page 2
		String token = prefs().getString("token_rrlt", "");
		// An unknown token makes the server answer that the session has expired. The real token is
		// put back afterwards so the later steps can load.
		prefs().edit().putString("token_rrlt", "ended-elsewhere").commit();
		lv.updateRefresh();
		waitToast("登录已失效，请重新登录");
		// Child 0 of the header is the refresh spinner, which has to be hidden after the failed
		// refresh.
		assertEquals(View.GONE, ((ViewGroup) lv.getHeaderView()).getChildAt(0).getVisibility());
		lv.getFooterView().performClick();
		waitToast("登录已失效，请重新登录");
		// The footer is reset to "加载更多" after the failure, so the same page can be asked for
		// again.
		assertEquals("加载更多", footer(lv));
		prefs().edit().putString("token_rrlt", token).commit();

		while (!"没有更多了".equals(footer(lv))) {
			lv.getFooterView().performClick();
			// Each page has to finish loading before the footer is clicked again. A click while
			// "正在加载..." shows would not ask for a new page.
			waitFor(() -> !"正在加载...".equals(footer(lv)));
		}
		assertTrue(rows(lv).getCount() >= 13);
		// Row 11 differs from row 0, so the page loaded after the failed attempt is page 2 and not
		// page 1 again.
		assertNotEquals(text(row(lv, 0), R.id.content), text(row(lv, 11), R.id.content));
		assertEquals("每次需求评审都说是小改动，结果一改就是两周。", text(row(lv, rows(lv).getCount() - 1), R.id.content));

		View first = row(lv, 0);
		int likes = Integer.parseInt(text(first, R.id.follow_count));
		first.findViewById(R.id.layout2).performClick();
		waitFor(() -> text(row(lv, 0), R.id.follow_count).equals("" + (likes + 1)));
		// The like has also reached the server: the feed as the signed-in user sees it marks the
		// question as liked.
		waitFor(() -> newest().getIs_tu() == 1);
		assertEquals(likes + 1, newest().getTu_count());

		row(lv, 0).findViewById(R.id.layout1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		waitToast("分享成功");
	}

	/** Ask from the feed; the new question tops the refreshed feed. */
	@Test
	public void publish_newQuestionTopsTheFeed() {
		newUser();
		WhoKnowsActivity a = feed().get();
		AbPullListView lv = a.findViewById(R.id.mListView);
		a.onPublishQuestion(null);
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		WkPublishActivity p = start(WkPublishActivity.class, ask);
		((EditText) p.findViewById(R.id.edit)).setText("新来的领导只会画饼");
		p.onPublishQuestion();
		waitToast("发布成功");
		assertTrue(p.isFinishing());
		// Handing the publish screen's result to the feed is what makes the feed refresh.
		shadowOf(a).receiveResult(ask, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		waitFor(() -> "新来的领导只会画饼".equals(text(row(lv, 0), R.id.content)));
		assertEquals("某行业的职场人", text(row(lv, 0), R.id.nickname));
	}

	/** From the feed a reader comments, replies, likes the question and a comment, reports; the author (push, deep link) sees it all and deletes. */
	@Test
	public void detail_commentReplyLikeReportDelete() {
		String asker = newUser();
		String id = ask("加班到十点，第二天九点照常开会。");
		// A second user reads and comments, so the notices and counts come from someone other than
		// the asker.
		newUser();
		WhoKnowsActivity a = feed().get();
		AbPullListView lv = a.findViewById(R.id.mListView);
		assertEquals("加班到十点，第二天九点照常开会。", text(row(lv, 0), R.id.content));
		row(lv, 0).findViewById(R.id.content_layout).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		WkDetailActivity d = detailScreen(open);
		ListView dl = d.findViewById(R.id.mListView);
		EditText edit = d.findViewById(R.id.edit);
		edit.setText("同感，我们也是。");
		d.uploadComment(null);
		waitFor(() -> rows(dl).getCount() == 1);
		// Position 0 is the question header, so the first comment is at 1. Clicking a comment
		// turns the next comment into a reply to its writer.
		dl.performItemClick(view(dl, 1), 1, 0);
		assertEquals("@某行业的职场人", edit.getHint().toString());
		edit.setText("说得对");
		d.uploadComment(null);
		waitFor(() -> rows(dl).getCount() == 2);
		assertEquals("回复@某行业的职场人:说得对", text(view(dl, 2), R.id.content));
		assertEquals("2", text(view(dl, 0), R.id.comment_count));
		view(dl, 0).findViewById(R.id.layout2).performClick();
		// A like on the question updates the header count at once. The comment like below is only
		// counted after its answer arrives.
		assertEquals("1", text(view(dl, 0), R.id.follow_count));
		view(dl, 1).findViewById(R.id.follow_count).performClick();
		waitFor(() -> "1".equals(text(view(dl, 1), R.id.follow_count)));
		more(d, "举报");
		waitToast("举报成功");
		more(d, "举报");
		// A second report of the same question is refused.
		waitToast("你已经举报过该吐槽");
		d.onBackPressed();
		shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// The feed row takes the new counts from the detail screen's result as soon as it is
		// delivered, without waiting for a reload.
		assertEquals("1", text(row(lv, 0), R.id.follow_count));
		assertEquals("2", text(row(lv, 0), R.id.comment_count));

		login(asker);
		// MatchJobActivity with a question_id extra opens the detail screen, which is the path a
		// push takes.
		MatchJobActivity tab = start(MatchJobActivity.class, new Intent().putExtra("question_id", id));
		WkDetailActivity pushed = detailScreen(started(tab, WkDetailActivity.class));
		ListView pl = pushed.findViewById(R.id.mListView);
		waitFor(() -> rows(pl).getCount() == 2);
		assertEquals("1", text(view(pl, 0), R.id.follow_count));
		assertEquals("1", text(view(pl, 1), R.id.follow_count));
		WkDetailActivity linked = detailScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("superresume://wk/detail?questionid=" + id)));
		more(linked, "删除");
		waitToast("删除成功");
		assertTrue(linked.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(linked).getResultCode());
		// deleted meanwhile: a comment from the screen still open is refused and its progress closes
		type(pushed, R.id.edit, "还在吗");
		pushed.uploadComment(null);
		waitToast("该吐槽已被删除");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		start(WkDetailActivity.class, new Intent().putExtra("question_id", id));
		waitToast("该吐槽已被删除");
	}

	/** Opens the detail screen and waits for a filled header (at once with a question extra, else when the detail loads). */
	private WkDetailActivity detailScreen(Intent intent) {
		WkDetailActivity d = start(WkDetailActivity.class, intent);
		ListView dl = d.findViewById(R.id.mListView);
		// A non-empty nickname in header 0 means the question has been filled in.
		waitFor(() -> !text(view(dl, 0), R.id.nickname).isEmpty());
		// the comment list is asked for after the question: let its answer land too, so that it can't
		// meet a later step of the test (or the next test) instead
		waitForTasks();
		return d;
	}

	/** The "more" menu's second item, which must read item. */
	private void more(WkDetailActivity d, String item) {
		d.findViewById(R.id.right_btn).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the label first makes sure item 1 is the expected action: "举报" for a reader,
		// "删除" for the author.
		assertEquals(item, shadowOf(menu).getItems()[1]);
		shadowOf(menu).clickOnItem(1);
	}

	/** A comment and a like make two notices; the badge counts them, the list shows them and opens the question. */
	@Test
	public void notices_badgeListAndOpen() {
		String asker = newUser();
		String id = ask("公司年会抽奖，奖品全被领导抽走了。");
		newUser();
		new CommentPostTask(handler, id, "楼主加油", "").execute();
		next(6);
		new QuestionFollowTask(handler, id, 0).execute();
		// Poll until the like is counted, so both notices exist before the asker signs in.
		waitFor(() -> detail(id).getTu_count() == 1);
		login(asker);
		ActivityController<WhoKnowsActivity> c = feed();
		TextView badge = c.get().findViewById(R.id.title_notify);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		c.get().onNotify(null);
		Intent notify = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		WkNofifyActivity n = start(WkNofifyActivity.class, notify);
		AbPullListView nl = n.findViewById(R.id.mListView);
		waitFor(() -> nl.getVisibility() == View.VISIBLE);
		assertEquals(2, rows(nl).getCount());
		// The newest notice comes first, so the like, sent last, is at row 0.
		assertEquals("赞了你的吐槽", text(row(nl, 0), R.id.comment_detail));
		assertEquals("楼主加油", text(row(nl, 1), R.id.comment_detail));
		assertEquals("公司年会抽奖，奖品全被领导抽走了。", text(row(nl, 1), R.id.question_detail));
		// The position passed in counts the header rows, unlike the index given to row().
		nl.performItemClick(row(nl, 1), headers(nl) + 1, 0);
		assertEquals(id, started(n, WkDetailActivity.class).getStringExtra("question_id"));
		// Pausing and resuming the feed makes it ask for the count again. The list has been
		// opened, so the badge is hidden.
		c.pause().resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	/** Eleven comments make eleven notices: a next page that fails stops its spinner and can be asked again. */
	@Test
	public void notices_failedNextPage() {
		String asker = newUser();
		String id = ask("周末团建爬山，不去要扣绩效。");
		newUser();
		// Eleven comments give eleven notices, so there is a second page to ask for.
		for (int i = 0; i < 11; i++) {
			new CommentPostTask(handler, id, "评论" + i, "").execute();
			next(6);
		}
		login(asker);
		WkNofifyActivity n = start(WkNofifyActivity.class, new Intent());
		AbPullListView nl = n.findViewById(R.id.mListView);
		waitFor(() -> nl.getVisibility() == View.VISIBLE);
		String token = prefs().getString("token_rrlt", "");
		prefs().edit().putString("token_rrlt", "ended-elsewhere").commit();
		nl.getFooterView().performClick();
		waitToast("登录已失效，请重新登录");
		assertEquals("加载更多", footer(nl));
		prefs().edit().putString("token_rrlt", token).commit();
		nl.getFooterView().performClick();
		// All eleven appear only after the retry, so the failed attempt did not skip the second
		// page.
		waitFor(() -> rows(nl).getCount() == 11);
	}

	/** Error paths: an empty or over-long question, an empty comment, a refused post, and the deep link while signed out. */
	@Test
	public void emptyQuestionOrCommentIsNotSent() {
		newUser();
		WkPublishActivity p = start(WkPublishActivity.class, null);
		p.onPublishQuestion();
		assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.edit)).setText(new String(new char[141]).replace('\0', '吐'));
		p.onPublishQuestion();
		assertEquals("话题内容不能超过140个字", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		WkDetailActivity d = detailScreen(new Intent().putExtra("question_id", "511"));
		d.uploadComment(null);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// An empty comment is refused before any progress dialog is opened.
		assertNull(ShadowDialog.getLatestDialog());
		// a post the server refuses closes its progress and keeps the screen open
		type(p, R.id.edit, "这条发不出去");
		prefs().edit().putString("token_rrlt", "ended-elsewhere").commit();
		p.onPublishQuestion();
		waitToast("登录已失效，请重新登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(p.isFinishing());

		SuperResumeApplication.getInstance().exitAccount();
		WkDetailActivity link = Robolectric.buildActivity(WkDetailActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("superresume://wk/detail?questionid=511"))).create().get();
		started(link, StartActivity.class);
		assertTrue(link.isFinishing());
	}
}
