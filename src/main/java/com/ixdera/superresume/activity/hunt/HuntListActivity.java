/*
 * Searches headhunters page by page, twelve at a time, filtered by industry and city names. Those
 * names are first read from shared preferences and later replaced by the filter screen's result.
 * Search replies go to handler, which also takes add requests carrying a row index. It sends
 * AddHuntAsyncTask only when the user's resume has a name, email, city and at least one education
 * and one work entry; otherwise it offers the resume screen. The add reply arrives on handler2,
 * which marks the row as applied in place, as a RESULT_OK return from the detail screen also does.
 */
package com.ixdera.superresume.activity.hunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.entity.Education;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.adapter.HuntItemAdapter;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.hunt.task.HuntSearchAsyncTask;
import com.ixdera.superresume.activity.my.MyResumeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 猎头列表页
 */
public class HuntListActivity extends BaseActivity implements
		AbOnListViewListener {
	private AbPullListView mAbPullListView;
	private HuntItemAdapter adapter;
	/**
	 * Page sent with the next search; the filter result and the reload button reset it to 1.
	 */
	private int page = 1;
	private int count = 12;
	private String cityname;
	private String industryname;
	/**
	 * Row index shared between the click, the add request and both replies that rewrite that row.
	 */
	private int currentPosition;
	private List<HuntData> list = new ArrayList<HuntData>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		initTitleView(true, "添加猎头");
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.setHeaderInVisible();
		mAbPullListView.setAbOnListViewListener(this);
		adapter = new HuntItemAdapter(getApplicationContext(), list, imageLoader, 1,
				handler);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position - 1;
				// Click positions are one ahead of list, so position - 1 is the row index.
				HuntData huntData = list.get(position - 1);
				Intent intent = new Intent(HuntListActivity.this,
						HuntDetailActivity.class);
				intent.putExtra("uid", huntData.getRoster_user_id());
				intent.putExtra("needBack", true);
				// Request code 2 is matched in onActivityResult, which marks this row as applied
				// on RESULT_OK.
				startActivityForResult(intent, 2);
			}
		});
		mAbPullListView.setVisibility(View.GONE);
		SharedPreferences sharedPreferences = SuperResumeApplication
				.getInstance().getSharedPreferences();
		// Both names are null when nothing has been stored, and they are passed to the search as
		// they are.
		cityname = sharedPreferences.getString("hunt_filter_cityname", null);
		industryname = sharedPreferences.getString("hunt_filter_industryname",
				null);
		loadData(page);
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		// Request code 1 is matched in onActivityResult, which takes the new filter names.
		addRightTextButton("筛选", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuntListActivity.this,
						HuntFilterActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void loadData(int page) {
		// Unlike onLoadMore, this hides the list behind the full loading view, so it suits a fresh
		// first page.
		mAbPullListView.setVisibility(View.GONE);
		startLoading();
		HuntSearchAsyncTask task = new HuntSearchAsyncTask(handler, page,
				count, industryname, cityname);
		task.execute();
	}

	@Override
	public void onLoadMore() {
		// Unhooks the listener while a page loads so repeated scrolls cannot fire duplicate
		// searches; it is hooked back up on a non-empty page or a failure.
		mAbPullListView.setAbOnListViewListener(null);
		HuntSearchAsyncTask task = new HuntSearchAsyncTask(handler, page,
				count, industryname, cityname);
		task.execute();
	}

	@Override
	public void onRefresh() {
		mAbPullListView.stopRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {// 筛选
				industryname = data.getStringExtra("industryname");
				cityname = data.getStringExtra("cityname");
				// A new filter restarts at page 1 and clears list so the new results are not
				// appended to the old ones.
				page = 1;
				list.clear();
				loadData(page);
			} else if (requestCode == 2) {// 从详细页面返回
				HuntData huntData = list.get(currentPosition);
				huntData.setIs_apply(1);
				// Putting the same object back at the same index keeps the row order while the
				// adapter redraws it as applied.
				list.remove(currentPosition);
				list.add(currentPosition, huntData);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private boolean checkReusme() {
		// Checks name, email, city, educations and works in turn; any empty or missing one leaves
		// the result false.
		boolean result = false;
		Resume resume = SuperResumeApplication.getInstance().getResume();
		String name = resume.getName();
		if (!TextUtils.isEmpty(name)) {
			String email = resume.getEmail();
			if (!TextUtils.isEmpty(email)) {
				String cityname = resume.getCityname();
				if (!TextUtils.isEmpty(cityname)) {
					List<Education> educations = resume.getEducations();
					if (null != educations && !educations.isEmpty()) {
						List<Work> works = resume.getWorks();
						if (null != works && !works.isEmpty()) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				// The loading view is stopped for every message, add requests included.
				stopLoading();
				switch (msg.what) {
				case 0:
					List<HuntData> tempList = (List<HuntData>) msg.obj;
					if (tempList == null || tempList.isEmpty()) {
						if (null == list || list.isEmpty()) {
							stopLoading("暂无数据", "", null);
						} else {
							mAbPullListView.stopLoadMore(false);
							mAbPullListView.removeFooterView(mAbPullListView
									.getFooterView());
						}
					} else {
						mAbPullListView.setAbOnListViewListener(HuntListActivity.this);
						mAbPullListView.setVisibility(View.VISIBLE);
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
						// Example with count 12: a reply of 12 rows keeps load-more on and moves
						// page from 1 to 2; a reply of 5 rows removes the footer, yet page still
						// advances after any non-empty reply.
						if (tempList.size() < count) {// 没有更多数据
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
					// With nothing shown, the error fills the screen with a reload that starts
					// again from page 1. Otherwise the listener is hooked back up and the message
					// is shown as a toast.
					if (null == list || list.isEmpty()) {
						stopLoading(message, "重新加载", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								page = 1;
								loadData(page);
							}
						});
					} else {
						mAbPullListView.setAbOnListViewListener(HuntListActivity.this);
						SuperResumeApplication.getInstance().showToast(
								HuntListActivity.this, message);
						mAbPullListView.stopLoadMore(true);
					}
					break;
				case 2:
					if (checkReusme()) {
						// obj carries the index of the row to add; it is kept so handler2 can
						// update the same row.
						currentPosition = (Integer) msg.obj;
						showProgressDialog();
						HuntData huntData = list.get(currentPosition);
						// The reply goes to handler2, not handler, so its codes 2 and 3 do not
						// collide with this handler's add-request code 2.
						AddHuntAsyncTask task = new AddHuntAsyncTask(handler2,
								huntData.getRoster_user_id());
						task.execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								new ContextThemeWrapper(HuntListActivity.this,
										R.style.Dialog_Theme));
						builder.setTitle("提示")
								.setMessage("简历不完整，请在我的简历中完善个人信息,教育背景，工作经历")
								.setPositiveButton("完善简历",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														HuntListActivity.this,
														MyResumeActivity.class);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消", null);
						builder.show();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened for the add request before the finishing check.
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 2:
				// Code 2 marks the row as applied in place, then shows the reply's message.
				HuntData huntData = list.get(currentPosition);
				huntData.setIs_apply(1);
				list.remove(currentPosition);
				list.add(currentPosition, huntData);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				SuperResumeApplication.getInstance().showToast(
						HuntListActivity.this, (String) msg.obj);
				break;
			case 3:
				// Code 3 shows the reply's message without changing the row.
				SuperResumeApplication.getInstance().showToast(
						HuntListActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
