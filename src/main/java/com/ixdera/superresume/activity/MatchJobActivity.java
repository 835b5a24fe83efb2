/*
 * Shows a paged list of recommended jobs and lets the user change sort order, edit the job intent,
 * search, or open a job's details. Each load goes through loadData or onLoadMore, which start a
 * RecommendJobAsyncTask whose answer comes back through a handler from latest(). Only the newest
 * request's answer reaches the shared handler. That handler appends pages to list, advances page,
 * and decides whether load-more stays offered or an empty-state message with an action is shown
 * instead.
 */
package com.ixdera.superresume.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.entity.Hope;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hope.HopeActivity;
import com.ixdera.superresume.activity.position.PositionDetailActivity;
import com.ixdera.superresume.activity.position.PositionSearchActivity;
import com.ixdera.superresume.activity.position.adapter.JobAdapter;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.task.RecommendJobAsyncTask;
import com.ixdera.superresume.activity.whoknows.WkDetailActivity;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配工作
 * 
 */
public class MatchJobActivity extends BaseActivity implements AbOnListViewListener {

	private AbPullListView mAbPullListView;
	private JobAdapter adapter;
	/**
	 * Next page number to request: it rises only after a non-empty answer, and every full reload
	 * clears list and sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Page size sent with each request; it is also the threshold that marks the last page. Its
	 * starting value is replaced in onCreate.
	 */
	private int count = 20;
	/**
	 * This is the same object handed to JobAdapter, so it is cleared and appended in place, never
	 * replaced, and notifyDataSetChanged redraws it.
	 */
	private List<PositionDetailInfo> list = new ArrayList<PositionDetailInfo>();
	/**
	 * Sent with every request; onClickButton1 sets 1, and onClickButton2 sets 2, the starting
	 * value.
	 */
	private int orderby = 2;
	// Number of page requests started; only the answer to the latest one is shown.
	private int requests = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_job_layout);
		initTimer();

		// Integer division gives whole rows. For example, if the two dip2px calls return 294 and
		// 150 with screenHeight 1920, count is (1920 - 294) / 150 = 1626 / 150 = 10.
		count = (screenHeight - CommonUtil.dip2px(getApplicationContext(), 98)) / CommonUtil.dip2px(getApplicationContext(), 50);

		initTitleView(false, "机会");
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// The list stays hidden until the handler receives a non-empty page.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();
		// 使用自定义的Adapter
		adapter = new JobAdapter(getApplicationContext(), list, 0);
		mAbPullListView.setAdapter(adapter);

		// 设置监听器
		mAbPullListView.setAbOnListViewListener(this);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positin, long arg3) {
				StatService.onEvent(MatchJobActivity.this.getApplicationContext(), "Home_position_view_2.4", "机会_查看职位", 1);
				// The click position is one ahead of the list index, so position 1 opens
				// list.get(0).
				PositionDetailInfo positionInfo = list.get(positin - 1);
				Intent intent = new Intent(MatchJobActivity.this, PositionDetailActivity.class);
				intent.putExtra("jobid", positionInfo.getPositionid());
				// onActivityResult only acts on request code 1, so coming back from the details
				// screen triggers no reload.
				startActivityForResult(intent, 2);
			}

		});

		startLoading();
		loadData(page);

		// The question screen opens on top while the first page is still loading behind it.
		String question_id = getIntent().getStringExtra("question_id");
		if (!TextUtils.isEmpty(question_id)) {
			Intent intent = new Intent(this, WkDetailActivity.class);
			intent.putExtra("question_id", question_id);
			startActivity(intent);
		}
	}

	private void createHeaderView() {
		View view = getLayoutInflater().inflate(R.layout.match_job_header_layout, null);

		mAbPullListView.addHeaderView(view, null, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here, so the default finish never runs for this screen.
			onExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from HopeActivity, opened by the title's left button or the
		// empty-state button. An accepted change reloads from page 1 with an empty list.
		if (resultCode == RESULT_OK && requestCode == 1) {
			page = 1;
			list.clear();
			loadData(page);
		}
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		ImageButton leftButton = (ImageButton) findViewById(R.id.back_btn);
		// The left title button is reused with a menu look and opens the job-intent editor instead
		// of going back.
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.menu_btn_selector);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(MatchJobActivity.this.getApplicationContext(), "Home_hope_2.4", "机会_修改求职意向", 1);

				Intent intent = new Intent(MatchJobActivity.this, HopeActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.search_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(MatchJobActivity.this.getApplicationContext(), "Home_search_2.4", "机会_搜索", 1);

				Intent intent = new Intent(MatchJobActivity.this, PositionSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	private void loadData(int page) {
		// The list is hidden for the whole load. The handler shows it again only when rows arrive.
		mAbPullListView.setVisibility(View.GONE);
		// Loading from page 1 again offers load-more again, if a short page had removed it.
		if (mAbPullListView.getFooterViewsCount() == 0) {
			mAbPullListView.addFooterView(mAbPullListView.getFooterView(), null, false);
			mAbPullListView.stopLoadMore(true);
		}
		startLoading();
		// executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
		// instead of waiting in the serial queue. It needs API 11, hence the lint suppression.
		RecommendJobAsyncTask task = new RecommendJobAsyncTask(latest(), count, page, orderby);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * The handler for a new request. A sort change or a changed job intent while a page loads
	 * starts a newer request, and the older answer is then dropped, so it is not mixed into the
	 * new list.
	 */
	private Handler latest() {
		// For example, if a sort tap starts request 2 while request 1 is in flight, request 1's
		// handler later sees requests == 2 and drops its message.
		final int request = ++requests;
		return new Handler() {
			public void handleMessage(Message msg) {
				if (request == requests) {
					handler.handleMessage(msg);
				}
			}
		};
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadMore() {
		StatService.onEvent(this.getApplicationContext(), "Home_position_more_2.4", "机会_下拉查看职位", 1);
		// Detaching the listener stops repeated load-more calls while this page is pending. The
		// handler reattaches it on a non-empty answer or on an error.
		mAbPullListView.setAbOnListViewListener(null);
		RecommendJobAsyncTask task = new RecommendJobAsyncTask(latest(), count, page, orderby);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only closes the header here; it never reloads data.
		mAbPullListView.stopRefresh();
	}
	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the isFinishing check, so it closes even
			// when the screen is going away.
			dismissProgressDialog();
			if (isFinishing())
				return;
			stopLoading();
			switch (msg.what) {
			// what 0 carries a List of positions in obj, and what 1 carries an error text.
			case 0: {
				List<PositionDetailInfo> tempList = (List<PositionDetailInfo>) msg.obj;
				if (tempList == null || tempList.isEmpty()) {
					if (list == null || list.isEmpty()) {
						Hope hope = SuperResumeApplication.getInstance().getHope();
						// A saved job intent with an id gets advice only. Without one, a button
						// opens HopeActivity with request code 1, whose accepted result reloads
						// from page 1.
						if (hope != null && !TextUtils.isEmpty(hope.getHope_id())) {
							stopLoading("根据你的求职意向找不到合适的职位，熊小宝建议你可以：\n1.修改你的求职意向的期望职位\n2.点击右上角的搜索按钮", "", null);
						} else {
							stopLoading("根据你的求职意向找不到合适的职位，熊小宝建议你：\n1. 修改你的求职意向\n2. 点击右上角的搜索按钮，主动搜索职位", "完善求职意向",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(MatchJobActivity.this, HopeActivity.class);
											startActivityForResult(intent, 1);
										}
									});
						}
					} else {
						// An empty page after earlier rows means the end was reached. The footer
						// is removed and the listener stays detached, so load-more is no longer
						// offered.
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					}
				} else {
					mAbPullListView.setAbOnListViewListener(MatchJobActivity.this);
					mAbPullListView.setVisibility(View.VISIBLE);
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
					// A short page is the last one. With count 10, a first page of 10 rows keeps
					// load-more and moves page to 2; a second page of 4 removes the footer and
					// moves page to 3.
					if (tempList.size() < count) {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					} else {
						mAbPullListView.stopLoadMore(true);
					}
					page++;
				}
				break;
			}
			case 1:
				String message = (String) msg.obj;
				// With nothing shown yet, the error fills the screen with a reload button. Because
				// list is already empty, resetting page to 1 is enough.
				if (list == null || list.isEmpty()) {
					stopLoading(message, "重新加载", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							page = 1;
							loadData(page);
						}
					});
				} else {
					// With rows already shown, page is left unchanged, so the next load-more
					// retries the same page.
					mAbPullListView.setAbOnListViewListener(MatchJobActivity.this);
					SuperResumeApplication.getInstance().showToast(MatchJobActivity.this, message);
					mAbPullListView.stopLoadMore(true);
				}
				break;
			default:
				break;
			}
		}

	};

	public void onClickButton1(View view) {
		// Tapping the current sort does nothing. Only a change clears the list and reloads.
		if (orderby != 1) {
			orderby = 1;
			// Sorting changes restart from page 1, as onCreate and the hope editor do.
			page = 1;
			list.clear();
			loadData(page);
		}
	}

	public void onClickButton2(View view) {
		if (orderby != 2) {
			orderby = 2;
			page = 1;
			list.clear();
			loadData(page);
		}
	}
}
