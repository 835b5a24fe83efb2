/*
 * Lists new friend requests and recommendations page by page with FriendRecommendListAsyncTask,
 * and lets the user accept, ignore or follow up each row. Paging in handler works as in the
 * contacts list: a full page re-arms load-more and advances page, and a short or empty page ends
 * it. Row actions all work through currentPosition. Messages 2 and 3 carry a row position in obj,
 * the long-press dialog ignores a row, and a later what 4 removes that row. The follow-up reply
 * goes to handler2, which keeps the row but marks its type -1. A RESULT_OK return from a detail
 * screen reloads from page 1.
 */
package com.ixdera.superresume.activity.roster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.HuntDetailActivity;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.msg.task.DealApplyAsyncTask;
import com.ixdera.superresume.activity.my.FriendResumeActivity;
import com.ixdera.superresume.activity.roster.adapter.RosterAdapter;
import com.ixdera.superresume.activity.roster.data.RosterData;
import com.ixdera.superresume.activity.roster.task.DeleteRecommendAsyncTask;
import com.ixdera.superresume.activity.roster.task.FriendRecommendListAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements AbOnListViewListener {

	/**
	 * The row the current action applies to. Taps, long presses and messages 2 and 3 set it, and
	 * the reply reads it later, so a second action started before the first reply retargets the
	 * first.
	 */
	private int currentPosition;

	private List<RosterData> data = new ArrayList<RosterData>();

	private RosterAdapter adapter;

	private AbPullListView mAbPullListView;

	private int page = 1;

	private int count = 10;

	/**
	 * Set when an accept or ignore starts, and cleared whenever case 4 removes a row.
	 */
	private boolean isAccept = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		initTitleView(true, "新的朋友");

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();

		// handler is a field initialised before onCreate runs, so it already exists when it is
		// handed to the adapter.
		adapter = new RosterAdapter(getApplicationContext(), data, imageLoader, handler);
		mAbPullListView.setAdapter(adapter);

		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// list positions are offset by the pull header
				currentPosition = position - 1;
				RosterData rosterData = data.get(currentPosition);
				int is_hunter = rosterData.getIs_hunter();
				if (is_hunter == 0) {

					Intent intent = new Intent(NewFriendActivity.this, FriendResumeActivity.class);
					intent.putExtra("uid", rosterData.getUid());
					intent.putExtra("msg", rosterData.getMsg());
					// Request code 2 is the one onActivityResult checks; RESULT_OK from either
					// detail screen triggers a full reload.
					intent.putExtra("needBack", true);
					startActivityForResult(intent, 2);
				} else {

					Intent intent = new Intent(NewFriendActivity.this, HuntDetailActivity.class);
					intent.putExtra("uid", rosterData.getUid());
					intent.putExtra("msg", rosterData.getMsg());
					intent.putExtra("needBack", true);
					startActivityForResult(intent, 2);
				}
			}
		});

		mAbPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				currentPosition = position - 1;
				RosterData rosterData = data.get(currentPosition);
				// Rows of type -1, already followed up through handler2, get no dialog. Returning
				// true consumes the long press so the row's click does not also fire.
				if (rosterData.getType() != -1)
					onDeleteHuntInvite();

				return true;
			}
		});

		startLoading();

		getHuntInveteData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);

		if (resultCode == RESULT_OK && requestCode == 2) {
			// Clears the rows and hides the list before requesting page 1, so the reload starts
			// from the same state as onCreate.
			data.clear();
			adapter.notifyDataSetChanged();
			mAbPullListView.setVisibility(View.GONE);
			page = 1;
			startLoading();
			getHuntInveteData();
		}
	}

	private void onDeleteHuntInvite() {
		String[] items = new String[] { "忽略", "取消" };
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("选择").setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the first item acts; choosing the second just closes the dialog.
						if (which == 0) {
							isAccept = true;

							RosterData rosterData = data.get(currentPosition);
							// without an apply id the entry is only a recommendation
							if (TextUtils.isEmpty(rosterData.getApply_id()) || "0".equals(rosterData.getApply_id())) {
								showProgressDialog();
								DeleteRecommendAsyncTask task = new DeleteRecommendAsyncTask(handler, rosterData.getUid());
								task.execute();
							} else {
								// A real apply is answered through DealApplyAsyncTask with type
								// "3", while accepting from a message uses type "2".
								doDealApply("3");
							}
						}
					}
				}).show();
	}

	private void getHuntInveteData() {

		FriendRecommendListAsyncTask task = new FriendRecommendListAsyncTask(handler, page, count);
		task.execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();

			if (!NewFriendActivity.this.isFinishing()) {

				switch (msg.what) {
				case 0:

					List<RosterData> tempList = (List<RosterData>) msg.obj;
					if (tempList != null && !tempList.isEmpty()) {

						stopLoading();
						mAbPullListView.setVisibility(View.VISIBLE);
						if (tempList.size() < count) {
							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
							data.addAll(tempList);
							adapter.notifyDataSetChanged();
						} else {
							mAbPullListView.setAbOnListViewListener(NewFriendActivity.this);
							mAbPullListView.stopLoadMore(true);
							data.addAll(tempList);
							adapter.notifyDataSetChanged();
							page = page + 1;
						}
					} else {
						if (data.isEmpty()) {
							stopLoading("暂无新的猎头邀请", "", null);
						} else {
							stopLoading();
							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
						}
					}

					break;
				case 1:
					if (data.isEmpty()) {
						stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								page = 1;
								startLoading();
								getHuntInveteData();
							}
						});
					} else {
						stopLoading();
						mAbPullListView.setAbOnListViewListener(NewFriendActivity.this);
						mAbPullListView.stopLoadMore(true);
					}
					break;
				case 2:

					// Accept: the position comes from the message, and the apply is sent with type
					// "2".
					isAccept = true;
					currentPosition = (Integer) msg.obj;
					doDealApply("2");

					break;
				case 3:

					// Follow-up: sends the row's uid and msg with AddHuntAsyncTask, whose reply
					// goes to handler2, not this handler.
					currentPosition = (Integer) msg.obj;
					showProgressDialog();

					RosterData rosterData = data.get(currentPosition);
					AddHuntAsyncTask task = new AddHuntAsyncTask(handler2, rosterData.getUid());
					task.setMsg(rosterData.getMsg());
					task.execute();
					break;
				case 4:

					// Removes the row the action started for; if it was the last row, the screen
					// closes.
					data.remove(currentPosition);

					if (data.isEmpty()) {
						finish();
					} else {
						adapter.notifyDataSetChanged();
					}

					if (isAccept) {
					}
					isAccept = false;

					break;
				case 5:
					SuperResumeApplication.getInstance().showToast(NewFriendActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Handles follow-up replies. On what 2 the row at currentPosition stays in place with type -1,
	 * which hides its long-press dialog from then on. On what 3 the error text is shown as a
	 * toast.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();

			if (!NewFriendActivity.this.isFinishing()) {

				switch (msg.what) {
				case 2:
					RosterData rosterData = data.get(currentPosition);
					rosterData.setType(-1);

					// Removing and re-inserting at the same index keeps the order unchanged; the
					// adapter then gets the list again and is redrawn.
					data.remove(currentPosition);
					data.add(currentPosition, rosterData);
					adapter.setList(data);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					SuperResumeApplication.getInstance().showToast(NewFriendActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	};

	private void doDealApply(String type) {
		showProgressDialog();
		try {
			// A currentPosition out of range throws here, and the catch closes the progress dialog
			// so it is not left open with no task running.
			RosterData rosterData = data.get(currentPosition);
			DealApplyAsyncTask task = new DealApplyAsyncTask(handler, rosterData.getApply_id(), "", type, rosterData.getMsg());
			task.execute();
		} catch (Exception e) {

			dismissProgressDialog();
		}
	}

	@Override
	public void onRefresh() {
		// The pull header is hidden, so a refresh is only closed.
		mAbPullListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Detaching the listener stops a second load-more until the current page returns and, if
		// it is full or failed, attaches it again.
		mAbPullListView.setAbOnListViewListener(null);
		getHuntInveteData();
	}
}
