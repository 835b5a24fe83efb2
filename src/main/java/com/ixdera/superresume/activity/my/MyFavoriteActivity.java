/*
 * Lists the user's favorited positions page by page, opens a position's detail on tap, and deletes
 * a favorite after a long press. FavoriteListAsyncTask fetches the page numbered page with count
 * rows. The handler appends each non-empty reply, advances page and decides whether more can be
 * loaded. The load-more listener is detached while a request is pending and reattached on a
 * non-empty reply or an error. Deletion goes through FavoriteDeleteAsyncTask, whose success
 * message removes the row at currentPosition, and the handler also switches between the list, an
 * empty state and an error with retry.
 */
package com.ixdera.superresume.activity.my;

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
import com.ixdera.superresume.activity.position.PositionDetailActivity;
import com.ixdera.superresume.activity.position.PositionSearchActivity;
import com.ixdera.superresume.activity.position.adapter.JobAdapter;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.task.FavoriteDeleteAsyncTask;
import com.ixdera.superresume.activity.position.task.FavoriteListAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表，可以删除
 */
public class MyFavoriteActivity extends BaseActivity implements
		AbOnListViewListener {

	// 页码
	private int page = 1;
	/**
	 * Page size, replaced in onCreate by how many 60dp rows fit the screen height; a reply shorter
	 * than this marks the last page.
	 */
	private int count = 20;
	private AbPullListView mAbPullListView;
	private JobAdapter adapter;
	private List<PositionDetailInfo> list = new ArrayList<PositionDetailInfo>();

	// 当前操作的列表位置
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		// For example, if dip2px gives 180px for 60dp, a 1920px-high screen yields 1920 / 180 = 10
		// rows per request.
		count = screenHeight / (CommonUtil.dip2px(getApplicationContext(), 60f));
		initTitleView(true, "我收藏的职位");
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.removeHeaderView(mAbPullListView.getHeaderView());
		// The list stays hidden until the first non-empty page arrives, and with pull-to-refresh
		// off, paging happens only through the load-more footer.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setPullRefreshEnable(false);
		mAbPullListView.setPullLoadEnable(true);
		adapter = new JobAdapter(getApplicationContext(), list,
				1);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setAbOnListViewListener(this);
		mAbPullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int positin, long arg3) {
						PositionDetailInfo positionInfo = list.get(positin);
						String position_status = positionInfo
								.getPosition_status();
						// Only a status of "1" opens the detail screen, passing the position id as
						// "jobid" with request code 2; any other status only shows an
						// expired-or-removed notice.
						if ("1".equals(position_status)) {
							Intent intent = new Intent(MyFavoriteActivity.this,
									PositionDetailActivity.class);
							intent.putExtra("jobid",
									positionInfo.getPositionid());
							startActivityForResult(intent,
									2);
						} else {
							SuperResumeApplication.getInstance().showToast(
									MyFavoriteActivity.this, "该职位已过期或已下架");
						}
					}
				});
		mAbPullListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {

						// Kept for the delete-success message, so the row removed is whichever
						// position was long-pressed most recently.
						currentPosition = position;
						final PositionDetailInfo positionInfo = list
								.get(position);
						String[] items = { "删除", "取消" };
						new AlertDialog.Builder(new ContextThemeWrapper(MyFavoriteActivity.this,R.style.Dialog_Theme))
								.setTitle("选择")
								.setItems(items,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Choice 0 deletes by position id, and choice 1 does
												// nothing, so the dialog simply closes.
												switch (which) {
												case 0:
													showProgressDialog(
															"正在提交数据...", false);
													FavoriteDeleteAsyncTask task = new FavoriteDeleteAsyncTask(
															handler, positionInfo
																	.getPositionid());
													task.execute();
													break;
												case 1:
													break;
												}
											}
										}).show();
						// The long press is consumed, so no item click follows it.
						return true;
					}
				});
		loadData(page);
	}

	/**
	 * Hides the list behind the loading view for a first or retried load; onLoadMore skips this so
	 * the rows already shown stay visible.
	 */
	private void loadData(int page) {
		mAbPullListView.setVisibility(View.GONE);
		startLoading();
		FavoriteListAsyncTask task = new FavoriteListAsyncTask(handler, page,
				count);
		task.execute();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Detaching the listener keeps further scrolling from starting a second request for the
		// same page until the handler reattaches it.
		mAbPullListView.setAbOnListViewListener(null);
		FavoriteListAsyncTask task = new FavoriteListAsyncTask(handler, page,
				count);
		task.execute();
	}

	/**
	 * Pull-to-refresh is turned off in onCreate, so this has nothing to do.
	 */
	@Override
	public void onRefresh() {
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			if (!isFinishing()) {
				// The loading view is stopped for every message, including delete results.
				stopLoading();
				switch (msg.what) {
				case 0:
					List<PositionDetailInfo> tempList = (List<PositionDetailInfo>) msg.obj;
					// An empty page means either nothing was ever favorited, which shows a prompt
					// with a search button, or the previous page was the last, which removes the
					// footer and leaves the listener detached.
					if (tempList == null || tempList.isEmpty()) {
						if (list == null || list.isEmpty()) {
							stopLoading(
									"你还没有收藏过职位，\n立即搜索，开启精彩职业生涯。",
									"搜索", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													MyFavoriteActivity.this,
													PositionSearchActivity.class);
											startActivity(intent);
										}
									});
						} else {
							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView
									.getFooterView());
						}
					} else {
						mAbPullListView.setAbOnListViewListener(MyFavoriteActivity.this);
						mAbPullListView.setVisibility(View.VISIBLE);
						list.addAll(tempList);
						adapter.notifyDataSetChanged();

						// With count 10, a reply of 7 rows removes the footer, while a reply of 10
						// keeps load-more on. page advances only on a non-empty reply, so a failed
						// request retries the same page.
						if (tempList.size() < count) {
							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView
									.getFooterView());
						} else {
							mAbPullListView.stopLoadMore(true);
						}
						page++;
					}
					break;
				case 1:
					String message = (String) msg.obj;
					// With nothing shown yet, the error fills the screen with a retry that starts
					// over at page 1; otherwise the rows stay, the message is toasted and
					// load-more remains available.
					if (list == null || list.isEmpty()) {
						stopLoading(message, "重新加载",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										page = 1;
										loadData(page);
									}
								});
					} else {
						mAbPullListView.setAbOnListViewListener(MyFavoriteActivity.this);
						SuperResumeApplication.getInstance().showToast(MyFavoriteActivity.this, 
								message);
						mAbPullListView.stopLoadMore(true);
					}
					break;
				// Code 3 carries a message string and is shown only as a toast.
				case 3:
					SuperResumeApplication.getInstance().showToast(
							MyFavoriteActivity.this, (String) msg.obj);
					break;
				case 5:
					// 删除成功，从列表中移除
					list.remove(currentPosition);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	};
}
