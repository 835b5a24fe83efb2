/*
 * Lists the user's notifications ten at a time with load-more paging, and a tapped row opens the
 * related question in WkDetailActivity. onCreate shows the loading mask and requests page 1;
 * NoticeListAsyncTask replies to handler, which appends results, advances page and decides whether
 * more pages remain. The list listener is cleared in onLoadMore and restored by each reply, so
 * only one page request is pending at a time.
 */
package com.ixdera.superresume.activity.whoknows;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.whoknows.adapter.WkNofityAdapter;
import com.ixdera.superresume.activity.whoknows.data.NotifyQuestion;
import com.ixdera.superresume.activity.whoknows.task.NoticeListAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表界面
 * 
 */
public class WkNofifyActivity extends BaseActivity implements
		AbOnListViewListener {

	private AbPullListView listView;
	private WkNofityAdapter adapter;

	/**
	 * Next page to request, starting at 1 and advanced only after a non-empty page arrives; count
	 * is the page size sent with each request.
	 */
	private int page = 1;
	private int count = 10;
	private List<NotifyQuestion> list = new ArrayList<NotifyQuestion>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wk_notify_layout);
		initTitleView(true, "通知");
		initTimer();

		listView = (AbPullListView) findViewById(R.id.mListView);
		listView.setHeaderInVisible();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positin, long id) {
				// One header row precedes the items, so position n maps to list index n - 1. Only
				// the id is passed, so the detail screen loads the question itself.
				int index = positin - 1;
				Intent intent = new Intent(WkNofifyActivity.this,
						WkDetailActivity.class);
				intent.putExtra("question_id", list.get(index).getQuestion_id());
				startActivity(intent);
			}
		});

		adapter = new WkNofityAdapter(this, list, imageLoader);
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);

		startLoading();
		loadData(page);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			stopLoading(); // 停止遮罩层

			switch (msg.what) {
			case 0:
				listView.setAbOnListViewListener(WkNofifyActivity.this);
				List<NotifyQuestion> tempList = (List<NotifyQuestion>) msg.obj;
				// An empty reply with nothing shown yet brings up the no-data mask; after earlier
				// pages it just ends paging.
				if (tempList == null || tempList.isEmpty()) {
					if (list == null || list.isEmpty()) {
						stopLoading("暂无数据", "", null);
					} else {
						listView.stopLoadMore(false);
						listView.removeFooterView(listView.getFooterView());
					}
					return;
				}
				listView.setVisibility(View.VISIBLE);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				page++;

				// A short page is taken as the last one: with count 10, a reply of 7 items removes
				// the footer, while 10 items keeps load-more on.
				if (tempList.size() < count) {
					listView.stopLoadMore(false);
					listView.removeFooterView(listView.getFooterView());
				} else {
					listView.stopLoadMore(true);
				}
				break;
			case -1:
				String message = (String) msg.obj;
				// With nothing shown yet, the error replaces the list with a retry button that
				// reloads the same page; otherwise a toast is shown and load-more is re-enabled.
				if (list == null || list.isEmpty()) {
					stopLoading(message, "重新加载", new OnClickListener() {

						@Override
						public void onClick(View v) {
							startLoading();
							loadData(page);
						}
					});

				} else {
					listView.setAbOnListViewListener(WkNofifyActivity.this);
					listView.stopLoadMore(true);
					SuperResumeApplication.getInstance().showToast(
							WkNofifyActivity.this, message);
				}
				break;
			}
		};
	};

	private void loadData(int page) {
		NoticeListAsyncTask task = new NoticeListAsyncTask(handler, page, count);
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		loadData(page);
		listView.setAbOnListViewListener(null);
	}
}
