package com.ixdera.superresume.activity.msg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.hunt.MyHuntActivity;
import com.ixdera.superresume.activity.msg.data.MsgData;
import com.ixdera.superresume.activity.msg.task.GetMsgNumAsyncTask;
import com.ixdera.superresume.activity.msg.task.MsgTypeListAsyncTask;
import com.ixdera.superresume.activity.roster.MyFriendActivity;
import com.ixdera.superresume.activity.roster.NewFriendActivity;
import com.ixdera.superresume.activity.roster.VisitorActivity;
import com.ixdera.superresume.activity.roster.task.ActiveUpdateStatusAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息：新的朋友、看过我的、联系人、我的猎头、活动通知，以及会话列表
 */
@SuppressLint("HandlerLeak")
public class MsgListActivity extends BaseActivity implements AbOnListViewListener {

	/** 界面显示时为true，推送收到新消息时发广播刷新 */
	public static boolean isCurrentView = false;
	/**
	 * Broadcast action that triggers refresh(). It is only received between onStart and onStop.
	 */
	public static String action = "com.ixdera.superresume.action.MSG_LIST_REFRESH";

	private AbPullListView mAbPullListView;
	private MsgListItemAdapter adapter;
	private List<MsgData> list = new ArrayList<MsgData>();
	/**
	 * page is 1-based and count is the page size. A full page of 10 means more may follow.
	 */
	private int page = 1;
	private int count = 10;

	private TextView newFriendCountTV;
	private TextView visitorCountTV;
	private TextView huntCountTV;
	private TextView activeTitleTV;
	private TextView activeCountTV;
	private String newActivity;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		initTitleView(false, "消息");
		initTimer();

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		View headerView = getLayoutInflater().inflate(R.layout.message_layout_header, null);
		// The header is added as not selectable. Clicked positions still count it, so the item
		// listener subtracts getHeaderViewsCount().
		mAbPullListView.addHeaderView(headerView, null, false);
		newFriendCountTV = (TextView) headerView.findViewById(R.id.msg_count1);
		visitorCountTV = (TextView) headerView.findViewById(R.id.msg_count2);
		huntCountTV = (TextView) headerView.findViewById(R.id.msg_count);
		activeTitleTV = (TextView) headerView.findViewById(R.id.active_title);
		activeCountTV = (TextView) headerView.findViewById(R.id.msg_count3);

		adapter = new MsgListItemAdapter(this, list, imageLoader);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setAbOnListViewListener(this);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - mAbPullListView.getHeaderViewsCount();
				// Taps on the header or footer map outside 0..size-1 and are ignored.
				if (index < 0 || index >= list.size()) {
					return;
				}
				MsgData msgData = list.get(index);
				String uid = SuperResumeApplication.getInstance().getUser_2().getUid();
				// 会话的对方：最后一条是自己发的则取接收人
				Intent intent = new Intent(MsgListActivity.this, MessageDetailActivity.class);
				if (uid.equals(msgData.getFromuid())) {
					intent.putExtra("name", msgData.getTouname());
					intent.putExtra("touid", msgData.getTouid());
				} else {
					intent.putExtra("name", msgData.getFromuname());
					intent.putExtra("touid", msgData.getFromuid());
				}
				// Request code 1 makes onActivityResult refresh the list and counts on return.
				startActivityForResult(intent, 1);
			}
		});

		startLoading();
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isCurrentView = true;
		// Registered here and unregistered in onStop. The calls must stay paired, or
		// unregisterReceiver throws IllegalArgumentException.
		registerReceiver(receiver, new IntentFilter(action));
	}

	@Override
	protected void onStop() {
		super.onStop();
		isCurrentView = false;
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are refetched on every resume. The hunter badge comes from the
		// "recommend_hunt_count" preference, and the default 0 hides it.
		new GetMsgNumAsyncTask(handler).execute();
		int huntCount = SuperResumeApplication.getInstance().getSharedPreferences().getInt("recommend_hunt_count", 0);
		setCount(huntCountTV, huntCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 看完会话后刷新未读数
		if (requestCode == 1) {
			refresh();
		}
		// 我的猎头中选择“查看职位”：切换到“机会”标签
		if (requestCode == 2 && resultCode == RESULT_OK && getParent() instanceof MainTabActivity) {
			((MainTabActivity) getParent()).currentTab(0);
		}
	}

	/**
	 * Resets to page 1, so the next what 0 reply replaces the list instead of appending to it.
	 */
	private void refresh() {
		page = 1;
		loadData();
		new GetMsgNumAsyncTask(handler).execute();
	}

	private void loadData() {
		new MsgTypeListAsyncTask(handler, page, count).execute();
	}

	private void setCount(TextView textView, int num) {
		if (num > 0) {
			textView.setText("" + num);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0: {
				stopLoading();
				mAbPullListView.stopRefresh();
				List<MsgData> tempList = (List<MsgData>) msg.obj;
				// Page 1 replaces the list and later pages append. A null list counts as an empty
				// page.
				if (page == 1) {
					list.clear();
				}
				if (tempList != null) {
					list.addAll(tempList);
				}
				adapter.notifyDataSetChanged();
				// A short page ends load-more. A full page advances page, e.g. 10 rows on page 1
				// set page to 2, while 4 rows stop further loading.
				if (tempList == null || tempList.size() < count) {
					mAbPullListView.stopLoadMore(false);
				} else {
					mAbPullListView.stopLoadMore(true);
					page++;
				}
				// Reattaches the listener that onLoadMore removed while the request was running.
				mAbPullListView.setAbOnListViewListener(MsgListActivity.this);
				if (list.isEmpty()) {
					stopLoading("暂时没有消息", "", null);
				}
				break;
			}
			case 1:
				mAbPullListView.stopRefresh();
				mAbPullListView.setAbOnListViewListener(MsgListActivity.this);
				// With nothing loaded, a full-screen error with retry is shown. With rows already
				// shown, they stay and only a toast appears.
				if (list.isEmpty()) {
					stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startLoading();
							refresh();
						}
					});
				} else {
					mAbPullListView.stopLoadMore(true);
					SuperResumeApplication.getInstance().showToast(MsgListActivity.this, (String) msg.obj);
				}
				break;
			case 4: { // 各类未读数
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				// Each count key must be present, because a null value fails when unboxed to int.
				setCount(newFriendCountTV, (Integer) map.get("apply_count"));
				setCount(visitorCountTV, (Integer) map.get("view_count"));
				setCount(activeCountTV, (Integer) map.get("active_count"));
				newActivity = (String) map.get("new_activity");
				activeTitleTV.setText(newActivity);
				activeTitleTV.setVisibility(TextUtils.isEmpty(newActivity) ? View.GONE : View.VISIBLE);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		// 加载期间不再触发加载更多
		mAbPullListView.setAbOnListViewListener(null);
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls onExit() and consumes the key instead of finishing this tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClickNewFriend(View view) {
		startActivity(new Intent(this, NewFriendActivity.class));
	}

	public void onClickVisitor(View view) {
		startActivity(new Intent(this, VisitorActivity.class));
	}

	public void onClickMyFriend(View view) {
		startActivity(new Intent(this, MyFriendActivity.class));
	}

	public void onClickMyHunt(View view) {
		// Request code 2 matches onActivityResult, which switches the parent to tab 0 on
		// RESULT_OK.
		startActivityForResult(new Intent(this, MyHuntActivity.class), 2);
	}

	/**
	 * 活动通知：标记已读并显示内容
	 */
	public void onClickActive(View view) {
		// Marks notices read without waiting for the result and hides the badge at once.
		new ActiveUpdateStatusAsyncTask().execute();
		activeCountTV.setVisibility(View.GONE);
		String message = TextUtils.isEmpty(newActivity) ? "暂时没有活动通知" : newActivity;
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("活动通知")
				.setMessage(message).setPositiveButton("确定", null).show();
	}
}
