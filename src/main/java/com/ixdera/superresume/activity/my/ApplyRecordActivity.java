/*
 * Shows the signed-in user's job application history as a paged list that grows by "load more" at
 * the bottom. onCreate sizes the page to the screen and requests page 1 through
 * PositionRecordAsyncTask, and onLoadMore requests later pages. Every response comes back to the
 * shared handler, which appends the items to list, advances page, and decides whether more pages
 * remain. The list listener is cleared while a load-more request is running and is set again when
 * its reply arrives, so at most one such request runs at a time.
 */
package com.ixdera.superresume.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.PositionDetailActivity;
import com.ixdera.superresume.activity.position.PositionSearchActivity;
import com.ixdera.superresume.activity.position.adapter.ApplyJobAdapter;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.task.PositionRecordAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyRecordActivity extends BaseActivity implements AbOnListViewListener{
	private AbPullListView mAbPullListView;
	/**
	 * 1-based page number for the next request; the handler advances it only after a non-empty
	 * successful page.
	 */
	private int page =1;
	private int count = 20;
	private List<PositionDetailInfo> list = new ArrayList<PositionDetailInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		// Page size is the number of 60dp rows that fit on the screen, using integer division,
		// e.g. a 1920px screen at 3x density gives 1920 / 180 = 10 items per request.
		count = screenHeight/CommonUtil.dip2px(getApplicationContext(),60);
		initTitleView(true, "申请记录");
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.removeHeaderView(mAbPullListView.getHeaderView());
		// The list stays hidden behind the loading view until the first page arrives.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setPullRefreshEnable(false);
		mAbPullListView.setPullLoadEnable(true);
		adapter = new ApplyJobAdapter(getApplicationContext(), list,2);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setAbOnListViewListener(this);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positin,
					long arg3) {
				// The header view was removed above, so positin is used directly as the index into
				// list.
				PositionDetailInfo positionInfo =list.get(positin);
				String position_status= positionInfo.getPosition_status();
				// Only a status of "1" opens the detail screen; any other value, including null,
				// shows the expired or withdrawn toast.
				if("1".equals(position_status)){
					Intent intent = new Intent(ApplyRecordActivity.this,
							PositionDetailActivity.class);
					intent.putExtra("jobid", positionInfo.getPositionid());
					startActivityForResult(intent, 2);
				}else{
					SuperResumeApplication.getInstance().showToast(ApplyRecordActivity.this, "该职位已过期或已下架");
				}
			}
		});
		loadData(page);
	}
	private void loadData(int page){
		// Used for the first page and for retries; later pages come from onLoadMore, which keeps
		// the list visible.
		mAbPullListView.setVisibility(View.GONE);
		startLoading();
		PositionRecordAsyncTask task = new PositionRecordAsyncTask(handler,page,count);
		task.execute();
	}
	private ApplyJobAdapter adapter;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Replies that arrive after the activity has started finishing are ignored, so no
			// views are touched.
			if (isFinishing()) {
				return;
			}
			stopLoading();
			switch (msg.what) {
			// what 0 carries a List of PositionDetailInfo; what 1 carries an error message String.
			case 0:
				List<PositionDetailInfo> tempList = (List<PositionDetailInfo>) msg.obj;
				if (tempList == null || tempList.isEmpty()) {
					// Nothing loaded at all shows the empty state with a search button; otherwise
					// the list simply ends, with load-more stopped and the footer removed.
					if (list == null || list.isEmpty()) {
						stopLoading("你还没有申请过职位，\n立即搜索，开启精彩职业生涯。",
								"搜索", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(ApplyRecordActivity.this,PositionSearchActivity.class);
										startActivity(intent);
									}
								});
					} else {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					}
					return;
				}
				// Sets the listener again after onLoadMore cleared it, so the next scroll to the
				// bottom can fetch the following page.
				mAbPullListView.setAbOnListViewListener(ApplyRecordActivity.this);
				mAbPullListView.setVisibility(View.VISIBLE);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				// A short page, e.g. 7 items when count is 10, means the server has no more, so
				// the footer is removed.
				if (tempList.size() < count) {
					// 加载完成
					mAbPullListView.stopLoadMore(false);
					mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
				} else {
					mAbPullListView.stopLoadMore(true);
				}
				page++;
				break;
			case 1:
				String message= (String) msg.obj;
				// With no rows yet, the full-screen error offers a retry from page 1; with rows
				// already shown, only a toast appears and load-more stays enabled for another try.
				if(list==null||list.isEmpty()){
					stopLoading(message, "重新加载", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							page=1;
							loadData(page);
						}
					});
				}else{
					mAbPullListView.setAbOnListViewListener(ApplyRecordActivity.this);
					SuperResumeApplication.getInstance().showToast(ApplyRecordActivity.this, message);
					mAbPullListView.stopLoadMore(true);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Cleared so repeated bottom scrolls cannot start another request before the handler
		// answers.
		mAbPullListView.setAbOnListViewListener(null);
		PositionRecordAsyncTask task = new PositionRecordAsyncTask(handler,page,count);
		task.execute();
	}
	
	
}
