/*
 * Shows the user's contacts as a paged list, requesting count rows per page with HuntListAsyncTask
 * and filling rows in from the handler. onCreate hides the list and starts the first load. Each
 * result message appends its rows and shows the list, then either re-arms load-more for the next
 * page or removes the footer when the page is short. Tapping a row opens the friend's resume or
 * the hunter detail, depending on the row's is_hunter value. page, data and the load-more listener
 * are shared by the handler, onLoadMore and the reload button, all on the main thread.
 */
package com.ixdera.superresume.activity.roster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.HuntDetailActivity;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.task.HuntListAsyncTask;
import com.ixdera.superresume.activity.my.FriendResumeActivity;
import com.ixdera.superresume.activity.roster.adapter.FriendRosterAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseActivity implements AbOnListViewListener {

	/**
	 * Index into data of the last tapped row, already corrected for the header; case 4 in the
	 * handler removes the row at this index.
	 */
	private int currentPosition;

	private List<HuntData> data = new ArrayList<HuntData>();

	private FriendRosterAdapter adapter;

	private AbPullListView mAbPullListView;

	/**
	 * Next page to request. It starts at 1, advances only after a full page arrives, and the
	 * reload button resets it to 1.
	 */
	private int page = 1;

	/**
	 * Page size sent with each request, and the test for the last page: fewer rows than this means
	 * there are no more.
	 */
	private int count = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		initTitleView(true, "联系人");

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// Stays hidden until the first non-empty page arrives, so only the loading view shows at
		// first.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();

		adapter = new FriendRosterAdapter(getApplicationContext(), data, imageLoader);
		mAbPullListView.setAdapter(adapter);

		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// list positions are offset by the pull header
				currentPosition = position - 1;
				HuntData huntData = data.get(currentPosition);
				int is_hunter = huntData
						.getIs_hunter();
				// is_hunter 0 opens the friend's resume and any other value opens the hunter
				// detail; both pass the row's uid with request code 2.
				if (is_hunter == 0) {

					Intent intent = new Intent(MyFriendActivity.this, FriendResumeActivity.class);
					intent.putExtra("uid", huntData.getUid());
					startActivityForResult(intent, 2);
				} else {

					Intent intent = new Intent(MyFriendActivity.this, HuntDetailActivity.class);
					intent.putExtra("uid", huntData.getUid());
					startActivityForResult(intent, 2);
				}
			}
		});

		startLoading();

		getHuntInveteData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
	}

	private void onDeleteHuntInvite() {
		String[] items = new String[] { "忽略", "取消" };
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("选择").setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {

							handler.sendEmptyMessage(3);
						}
					}
				}).show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog on every message, and skips UI work once the activity is
			// finishing, so a late task reply does not touch a closing screen.
			dismissProgressDialog();

			if (!MyFriendActivity.this.isFinishing()) {

				switch (msg.what) {
				case 0:

					List<HuntData> tempList = (List<HuntData>) msg.obj;
					if (tempList != null && !tempList.isEmpty()) {

						stopLoading();
						mAbPullListView.setVisibility(View.VISIBLE);
						// Example with count 10: page 1 returning 10 rows appends them and moves
						// page to 2. If page 2 then returns 4 rows, they are appended (14 in all),
						// load-more ends, the footer is removed and page stays at 2.
						if (tempList.size() < count) {

							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
							data.addAll(tempList);
							adapter.notifyDataSetChanged();
						} else {
							// The listener is attached again after a full page (or a failed load),
							// because onLoadMore detaches it to stop overlapping requests.
							mAbPullListView.setAbOnListViewListener(MyFriendActivity.this);
							mAbPullListView.stopLoadMore(true);
							data.addAll(tempList);
							adapter.notifyDataSetChanged();
							page += 1;
						}
					} else {
						// An empty reply means there are no contacts when nothing is loaded yet;
						// otherwise the previous page was exactly the last full one, so load-more
						// ends.
						if (data.isEmpty()) {
							stopLoading("暂时没有联系人", "", null);
						} else {
							stopLoading();
							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
						}
					}

					break;
				case 1:
					// With nothing loaded, the error text goes on the loading view with a reload
					// button that restarts from page 1. Otherwise the list stays and load-more is
					// re-armed, so the same page is retried because page was not advanced.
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
						mAbPullListView.setAbOnListViewListener(MyFriendActivity.this);
						mAbPullListView.stopLoadMore(true);
					}
					break;
				case 4:

					data.remove(currentPosition);

					// Removing the last contact closes the screen instead of leaving an empty
					// list.
					if (data.isEmpty()) {
						finish();
					} else {
						adapter.notifyDataSetChanged();
					}

					break;
				case 5:
					SuperResumeApplication.getInstance().showToast(MyFriendActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Uses the current page and count; the handler reads what 0 as a list of rows and what 1 as an
	 * error text.
	 */
	private void getHuntInveteData() {

		HuntListAsyncTask task = new HuntListAsyncTask(handler, page, count);
		task.execute();
	}

	@Override
	public void onRefresh() {
		// The pull header is hidden here, so a refresh is only closed.
		mAbPullListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mAbPullListView.setAbOnListViewListener(null);
		getHuntInveteData();
	}
}
