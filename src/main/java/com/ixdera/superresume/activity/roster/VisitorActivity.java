/*
 * Shows a paged list of profile visitors. VisitorListAsyncTask fetches pages of count (10) rows
 * and reports to the handler by message code. The handler appends each page to data, the same list
 * the VisitorRosterAdapter renders. The page counter advances only after a full page, and
 * onLoadMore detaches the load-more listener until the handler reattaches it, so the list starts
 * one request at a time. Tapping a row opens a résumé or hunter-detail screen chosen by the
 * visitor's is_hunter flag, and handler code 4 removes the last tapped row.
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
import com.ixdera.superresume.activity.my.FriendResumeActivity;
import com.ixdera.superresume.activity.roster.adapter.VisitorRosterAdapter;
import com.ixdera.superresume.activity.roster.data.VisitorRosterData;
import com.ixdera.superresume.activity.roster.task.VisitorListAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends BaseActivity implements
		AbOnListViewListener {

	private VisitorRosterAdapter adapter;

	// 下拉刷新ListView
	private AbPullListView mAbPullListView;
	/**
	 * The adapter holds this same list instance, so every change here must be followed by
	 * notifyDataSetChanged to be drawn.
	 */
	private List<VisitorRosterData> data = new ArrayList<VisitorRosterData>();

	/** 页数 */
	private int page = 1;
	/** 每页个数 */
	private int count = 10;

	/**
	 * Index into data of the last tapped row; handler case 4 removes exactly this index.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);

		initTitleView(true, "看过我的");

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// Stays hidden until the first non-empty page arrives in handler case 0.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();
		adapter = new VisitorRosterAdapter(getApplicationContext(), data,
				imageLoader);
		mAbPullListView.setAdapter(adapter);

		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The pull list's header takes position 0, so tapping the first visitor gives
				// position 1 and index 0.
				currentPosition = position - 1;

				VisitorRosterData visitorRosterData = data
						.get(currentPosition);

				int is_hunter = visitorRosterData.getIs_hunter();

				// is_hunter 0 opens the résumé screen and any other value opens the hunter detail;
				// both get the visitor's user id under "uid" and request code 2.
				if (is_hunter == 0) {
					Intent intent = new Intent(VisitorActivity.this,
							FriendResumeActivity.class);
					intent.putExtra("uid", visitorRosterData.getUser_id());
					startActivityForResult(intent, 2);

				} else {
					Intent intent = new Intent(VisitorActivity.this,
							HuntDetailActivity.class);
					intent.putExtra("uid", visitorRosterData.getUser_id());
					startActivityForResult(intent, 2);
				}

			}
		});

		startLoading();
		getHuntInveteData();

	}

	/**
	 * Results from request code 2 only reach super, so the list is not reloaded on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);

	}

	@SuppressWarnings("deprecation")
	private void onDeleteHuntInvite() {
		String[] items = { "忽略", "取消" };
		new AlertDialog.Builder(new ContextThemeWrapper(VisitorActivity.this,
				R.style.Dialog_Theme)).setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							handler.sendEmptyMessage(3);
						}
					}
				}).show();

	}

	private void getHuntInveteData() {
		// page is read here, and only case 0 advances it after a full page, so after a failure the
		// same page number is requested again.
		VisitorListAsyncTask task = new VisitorListAsyncTask(handler, page,
				count);
		task.execute();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the finishing check, so the dialog closes even when the result is
			// dropped.
			dismissProgressDialog();
			if (VisitorActivity.this.isFinishing()) {
				return;
			}

			switch (msg.what) {

			// 加载成功
			case 0:

				@SuppressWarnings("unchecked")
				List<VisitorRosterData> tempList = (List<VisitorRosterData>) msg.obj;
				if (tempList != null && !tempList.isEmpty()) {

					stopLoading();
					mAbPullListView.setVisibility(View.VISIBLE);

					// Fewer than count rows marks the last page. For example, 7 rows are appended,
					// the footer is removed and page stays as is. Exactly 10 rows reattach the
					// load-more listener and advance page, so the next call fetches page 2.
					if (tempList.size() < count) {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView
								.removeFooterView(mAbPullListView.getFooterView());
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						mAbPullListView.setAbOnListViewListener(VisitorActivity.this);
						mAbPullListView.stopLoadMore(true);
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						// 自增1
						page++;
					}

				} else {
					// An empty result with rows already shown means the previous page was the last
					// one and happened to be full. For example, with 20 visitors, page 3 comes
					// back empty and only the footer is removed.
					if (data.isEmpty()) {
						stopLoading("暂时没有人访问你", "",
								null);

					} else {
						stopLoading();
						mAbPullListView.stopLoadMore(false);
						mAbPullListView
								.removeFooterView(mAbPullListView.getFooterView());
					}
				}
				break;

			// 加载失败
			case 1:
				// With nothing shown, the retry button restarts from page 1; otherwise the
				// listener is reattached so reaching the footer retries the same page.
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
					mAbPullListView.setAbOnListViewListener(VisitorActivity.this);
					mAbPullListView.stopLoadMore(true);
				}

				break;

			// 移除当前项
			case 4:

				// currentPosition must still point at the tapped row, so data must not change
				// order between the tap and this message; emptying the list closes the screen
				// instead of showing an empty state.
				data.remove(currentPosition);
				if (data.isEmpty()) {
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 5:
				// msg.obj is expected to be a String here.
				SuperResumeApplication.getInstance().showToast(
						VisitorActivity.this, (String) msg.obj);
				break;
			}

		}

	};

	/**
	 * 刷新监听
	 */
	public void onRefresh() {
		// 下拉刷新操作

		mAbPullListView.stopRefresh();

	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		// 加载更多操作
		mAbPullListView.setAbOnListViewListener(null);

		// The listener was detached just above, so further load-more triggers are ignored until
		// the handler reattaches it after a full page or a failure.
		getHuntInveteData();
	}
}
