/*
 * Shows a paged list of job search results for a keyword and lets the user narrow it by city,
 * salary range and publish time. onCreate first starts a public-data task, and its callback builds
 * the filter panels and requests page 1. Each page request goes through loadData, whose answer
 * reaches the shared result handler; that handler appends rows, advances page, and removes the
 * footer when a page comes back short. Picking a filter calls reload, which resets page and list
 * before loading again. The fields list, page, requests and downLoadmore are shared by the list
 * callbacks, the filter callbacks and both handlers, all on the main thread.
 */
package com.ixdera.superresume.activity.position;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.adapter.JobAdapter;
import com.ixdera.superresume.activity.position.adapter.JobFilterCityAdapter;
import com.ixdera.superresume.activity.position.adapter.JobFilterPublishAdapter;
import com.ixdera.superresume.activity.position.adapter.JobFilterSalaryAdapter;
import com.ixdera.superresume.activity.position.entity.City;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.entity.Publishrange;
import com.ixdera.superresume.activity.position.entity.SalaryRange;
import com.ixdera.superresume.activity.position.task.PositionSearchAsyncTask;
import com.ixdera.superresume.task.PublicDataAsyncTask;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位搜索结果列表，支持按城市、薪资、发布时间筛选和上滑加载
 *
 */
public class JobActivity extends BaseActivity implements AbOnListViewListener {

	// 职位列表对象
	private AbPullListView mAbPullListView = null;
	/**
	 * Backed by list itself, so rows appended to list appear after notifyDataSetChanged.
	 */
	private JobAdapter adapter;
	// 页数
	private int page = 1;
	// 每页显示的数量
	private int count = 20;
	/**
	 * Keyword from the launching intent; it is sent with every page request and passed back when
	 * the user edits the search.
	 */
	private String searchKey;

	// 当前读过情况
	private String job_read;
	/**
	 * Holds job_read_ids, read again after a detail screen returns so rows can be redrawn with the
	 * new read state.
	 */
	private SharedPreferences sharedPreferences;

	// 列表数据
	private List<PositionDetailInfo> list = new ArrayList<PositionDetailInfo>();

	/**
	 * Set by onLoadMore so the result handler knows to end the footer's loading state; only an
	 * error result sets it back to false.
	 */
	private boolean downLoadmore = false;
	// Number of page requests started; only the answer to the latest one is shown.
	private int requests = 0;

	/**
	 * A null filter means no restriction: loadData sends a null city, zero salary bounds or an
	 * empty postdate for it.
	 */
	private City filterCity;
	private SalaryRange filterSalaryRange;
	private Publishrange filterPublishRange;

	private LinearLayout llFilterWrapper;
	private ListView lvFilterCity;
	private ListView lvFilterSalary;
	private ListView lvFilterPublish;
	private TextView tvFilterCity;
	private TextView tvFilterSalary;
	private TextView tvFilterPublish;
	private ImageView ivFilterCity;
	private ImageView ivFilterSalary;
	private ImageView ivFilterPublish;

	/**
	 * Which of the three drop-down panels is open; the toggle listeners keep at most one of them
	 * true.
	 */
	private Boolean cityFilterIsDisplay = false;
	private Boolean salaryFilterIsDisplay = false;
	private Boolean publishFilterIsDisplay = false;

	/**
	 * 初始化控件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_layout);

		searchKey = getIntent().getStringExtra("searchKey");
		sharedPreferences = SuperResumeApplication.getInstance()
				.getSharedPreferences();
		job_read = sharedPreferences.getString("job_read_ids", "");
		// Page size is the number of 60dp rows that fit in screenHeight, e.g. 1920 px at 3x
		// density gives 1920 / 180 = 10 rows per page.
		count = screenHeight
				/ CommonUtil.dip2px(getApplicationContext(), 60);

		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setText(searchKey);

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.setHeaderInVisible(); // 隐藏头部
		// Stays hidden until the first non-empty page arrives, so an empty search shows only the
		// loading message.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setPullLoadEnable(true);
		adapter = new JobAdapter(getApplicationContext(), list, 0);
		adapter.setJob_read(job_read);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int positin, long id) {
				// Positions count the list's leading header row, so position 1 maps to list index
				// 0.
				PositionDetailInfo positionInfo = list.get(positin - 1);
				Intent intent = new Intent(JobActivity.this,
						PositionDetailActivity.class);
				intent.putExtra("jobid", positionInfo.getPositionid());
				// Request code 2 is what onActivityResult checks to reread the read ids.
				startActivityForResult(intent, 2);
			}
		});
		mAbPullListView.setAbOnListViewListener(this);

		startLoading();
		// 获取公共数据
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler2);
		task.execute();

	}

	public void onSearch(View view) {
		Intent intent = new Intent(this, PositionSearchActivity.class);
		intent.putExtra("searchKey", searchKey);
		startActivity(intent);
		// Finishing here means the edited search opens a new results screen instead of returning
		// to this one.
		finish();
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2) {
			String read = sharedPreferences.getString("job_read_ids", "");
			// The adapter is only redrawn when the stored ids changed, avoiding a refresh after
			// merely viewing an already-read job.
			if (!read.equals(job_read)) {
				adapter.setJob_read(read);
				adapter.notifyDataSetChanged();
			}
			job_read = read;
		}
	}

	/**
	 * Called after any filter pick; must clear list and reset page before loading, or the new
	 * filter's rows would be appended after the old ones.
	 */
	private void reload() {
		page = 1;
		list.clear();
		startLoading();
		mAbPullListView.setVisibility(View.GONE);
		// Loading from page 1 again offers load-more again, if a short page had removed it.
		if (mAbPullListView.getFooterViewsCount() == 0) {
			mAbPullListView.addFooterView(mAbPullListView.getFooterView(), null, false);
			mAbPullListView.stopLoadMore(true);
		}
		loadData(page);
	}

	private void loadData(int page) {

		// Defaults describe an unfiltered search: no city, zero salary bounds and an empty post
		// date.
		String cityname = null;
		int monthly_salary_min = 0;
		int monthly_salary_max = 0;
		String postdate = "";

		if (filterCity != null) {
			cityname = filterCity.getCityname();
		}

		if (filterSalaryRange != null) {
			// Stored bounds are scaled by 12 before sending, so a range of 5000 to 8000 is sent as
			// 60000 to 96000.
			monthly_salary_min = filterSalaryRange.getMonthly_salary_min() * 12;
			monthly_salary_max = filterSalaryRange.getMonthly_salary_max() * 12;
		}

		// Post date is now minus the chosen span, formatted by DateUtil; a name that matches none
		// of the branches leaves it empty, the same as 不限.
		if (filterPublishRange != null) {
			long time = System.currentTimeMillis();
			String publishName = filterPublishRange.getPublishname();
			if ("不限".equals(publishName)) {
				postdate = "";
			} else if ("昨天".equals(publishName)) {
				postdate = DateUtil.formatLongTime(time - 86400000);
			} else if ("三天".equals(publishName)) {
				postdate = DateUtil.formatLongTime(time - 86400000 * 3);
			} else if ("一周".equals(publishName)) {
				postdate = DateUtil.formatLongTime(time - 86400000 * 7);
			} else if ("一月".equals(publishName)) {
				// The long literal matters here: 86400000 * 30 is 2,592,000,000, past
				// Integer.MAX_VALUE, while the 3 and 7 day products still fit in an int.
				postdate = DateUtil.formatLongTime(time - 86400000L * 30);
			}
		}

		// A filter picked while a page loads starts a newer request, and the older answer is then
		// dropped, so it is not added to the new filter's list nor advances its page.
		final int request = ++requests;
		// The wrapper is created on the main thread, so forwarding to handler runs the result code
		// there too.
		PositionSearchAsyncTask task = new PositionSearchAsyncTask(new Handler() {
			public void handleMessage(Message msg) {
				if (request == requests) {
					handler.handleMessage(msg);
				}
			}
		}, searchKey, cityname, monthly_salary_min, monthly_salary_max,
				postdate, page, count);
		task.execute();
	}

	/**
	 * Receives the public-data task result; only what 0 builds the filter panels and loads page 1,
	 * so on any other result the list stays empty and hidden.
	 */
	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Skips view work if the activity is already closing when the task finishes.
			if (!isFinishing()) {
				switch (msg.what) {
					case 0:
						initFilterViews();
						loadData(page);
						break;
				}
			}
		}
	};

	/**
	 * Handles page results forwarded by loadData's wrapper: what 0 carries a result list in obj,
	 * what 1 carries an error message in obj.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				stopLoading();
				switch (msg.what) {
					case 0:
						List<PositionDetailInfo> tempList = (List<PositionDetailInfo>) msg.obj;
						if (tempList != null && !tempList.isEmpty()) {
							// Reattaches the listener that onLoadMore detached, allowing the next
							// load-more.
							mAbPullListView.setAbOnListViewListener(JobActivity.this);
							mAbPullListView.setVisibility(View.VISIBLE);
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
							if (downLoadmore) {
								// Fewer rows than count means the server has no further page, so
								// the footer is removed and load-more can no longer fire until
								// reload adds it back.
								if (tempList.size() < count) {
									mAbPullListView.stopLoadMore(false);
									mAbPullListView.removeFooterView(mAbPullListView
											.getFooterView());
								} else {
									mAbPullListView.stopLoadMore(true);
								}
								// page counts the next page to request, so it only advances after
								// a non-empty page; an empty answer leaves it unchanged.
								page++;
							} else {
								if (tempList.size() < count) {
									mAbPullListView.removeFooterView(mAbPullListView
											.getFooterView());
								}
								page++;
							}
						} else {
							// An empty first page shows the no-results message; an empty later
							// page only ends load-more.
							if (list == null || list.isEmpty()) {
								String message = "根据你的搜索条件找不到合适的职位，熊小宝建议你可以输入多个关键词，例如：Java工程师 程序员 软件工程师";
								stopLoading(message, "", null);
							} else {
								if (downLoadmore) {
									mAbPullListView.stopLoadMore(false);
									mAbPullListView
											.removeFooterView(mAbPullListView
													.getFooterView());
								}
							}
						}

						break;
					case 1:
						String message = (String) msg.obj;
						// An error on the first page replaces the screen with the message; with
						// rows already shown it becomes a toast, and the footer stays so the user
						// can retry.
						if (list == null || list.isEmpty()) {
							stopLoading(message, "", null);
						} else {
							if (downLoadmore) {
								mAbPullListView.stopLoadMore(true);
								downLoadmore = false;
							}
							mAbPullListView.setAbOnListViewListener(JobActivity.this);
							SuperResumeApplication.getInstance().showToast(
									JobActivity.this, message);
						}

						break;
				}
			}

		};
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh has no action because the header is hidden; this only ends the refresh
		// state.
		mAbPullListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Detaching the listener stops a second load-more from starting while this page is in
		// flight; the result handler reattaches it.
		mAbPullListView.setAbOnListViewListener(null);
		downLoadmore = true;

		loadData(page);
	}

	/**
	 * Runs once from handler2; the panel views must exist before the tab listeners below use them.
	 */
	private void initFilterViews() {

		initFilterCityView();
		initFilterSalaryView();
		initFilterPublishView();

		llFilterWrapper = (LinearLayout) findViewById(R.id.ll_job_filter_wrapper);

		tvFilterCity = (TextView) findViewById(R.id.tv_job_filter_city);
		tvFilterSalary = (TextView) findViewById(R.id.tv_job_filter_salary);
		tvFilterPublish = (TextView) findViewById(R.id.tv_job_filter_publish);

		ivFilterCity = (ImageView) findViewById(R.id.iv_job_filter_city);
		ivFilterSalary = (ImageView) findViewById(R.id.iv_job_filter_salary);
		ivFilterPublish = (ImageView) findViewById(R.id.iv_job_filter_publish);

		findViewById(R.id.rl_job_filter_city).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the open tab closes the shared wrapper; tapping a closed tab
						// shows only its own list and resets the other two tabs' arrow and text
						// color.
						if (cityFilterIsDisplay) {
							llFilterWrapper.setVisibility(View.GONE);
							cityFilterIsDisplay = false;
							ivFilterCity
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterCity.setTextColor(getResources().getColor(
									R.color.dark_gray));
						} else {
							llFilterWrapper.setVisibility(View.VISIBLE);
							lvFilterCity.setVisibility(View.VISIBLE);
							lvFilterPublish.setVisibility(View.GONE);
							lvFilterSalary.setVisibility(View.GONE);
							cityFilterIsDisplay = true;

							ivFilterCity
									.setImageResource(R.drawable.job_filter_jt_select);
							tvFilterCity.setTextColor(Color.parseColor("#447cee"));

							ivFilterPublish
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterPublish.setTextColor(getResources().getColor(
									R.color.dark_gray));
							ivFilterSalary
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterSalary.setTextColor(getResources().getColor(
									R.color.dark_gray));
						}
						// The other two flags are cleared on both paths, keeping at most one panel
						// marked open.
						salaryFilterIsDisplay = false;
						publishFilterIsDisplay = false;
					}

				});

		findViewById(R.id.rl_job_filter_salary).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (salaryFilterIsDisplay) {
							llFilterWrapper.setVisibility(View.GONE);
							salaryFilterIsDisplay = false;
							ivFilterSalary
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterSalary.setTextColor(getResources().getColor(
									R.color.dark_gray));
						} else {
							llFilterWrapper.setVisibility(View.VISIBLE);
							lvFilterSalary.setVisibility(View.VISIBLE);
							lvFilterPublish.setVisibility(View.GONE);
							lvFilterCity.setVisibility(View.GONE);
							salaryFilterIsDisplay = true;

							ivFilterSalary
									.setImageResource(R.drawable.job_filter_jt_select);
							tvFilterSalary.setTextColor(Color.parseColor("#447cee"));

							ivFilterPublish
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterPublish.setTextColor(getResources().getColor(
									R.color.dark_gray));
							ivFilterCity
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterCity.setTextColor(getResources().getColor(
									R.color.dark_gray));
						}
						cityFilterIsDisplay = false;
						publishFilterIsDisplay = false;
					}

				});

		findViewById(R.id.rl_job_filter_publish).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (publishFilterIsDisplay) {
							llFilterWrapper.setVisibility(View.GONE);
							publishFilterIsDisplay = false;
							ivFilterPublish
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterPublish.setTextColor(getResources().getColor(
									R.color.dark_gray));
						} else {
							llFilterWrapper.setVisibility(View.VISIBLE);
							lvFilterPublish.setVisibility(View.VISIBLE);
							lvFilterSalary.setVisibility(View.GONE);
							lvFilterCity.setVisibility(View.GONE);
							publishFilterIsDisplay = true;

							ivFilterPublish
									.setImageResource(R.drawable.job_filter_jt_select);
							tvFilterPublish.setTextColor(Color.parseColor("#447cee"));

							ivFilterCity
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterCity.setTextColor(getResources().getColor(
									R.color.dark_gray));
							ivFilterSalary
									.setImageResource(R.drawable.job_filter_jt_normal);
							tvFilterSalary.setTextColor(getResources().getColor(
									R.color.dark_gray));
						}
						cityFilterIsDisplay = false;
						salaryFilterIsDisplay = false;
					}

				});

		// The cover area outside the lists closes whichever panel is open and resets all three
		// tabs.
		findViewById(R.id.ll_job_filter_cover).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						llFilterWrapper.setVisibility(View.GONE);
						publishFilterIsDisplay = false;
						cityFilterIsDisplay = false;
						salaryFilterIsDisplay = false;
						ivFilterPublish
								.setImageResource(R.drawable.job_filter_jt_normal);
						tvFilterPublish.setTextColor(getResources().getColor(
								R.color.dark_gray));
						ivFilterSalary
								.setImageResource(R.drawable.job_filter_jt_normal);
						tvFilterSalary.setTextColor(getResources().getColor(
								R.color.dark_gray));
						ivFilterCity
								.setImageResource(R.drawable.job_filter_jt_normal);
						tvFilterCity.setTextColor(getResources().getColor(
								R.color.dark_gray));
					}

				});
	}

	private void initFilterCityView() {
		lvFilterCity = (ListView) findViewById(R.id.lv_job_filter_city);
		// The hot-city list comes from the application; filterCity is still null on first setup,
		// so no city starts selected.
		List<City> citys = SuperResumeApplication.getInstance().getAllHotCity();
		final JobFilterCityAdapter jobFilterCityAdapter = new JobFilterCityAdapter(
				this, citys);
		jobFilterCityAdapter.setSelectedCity(filterCity);
		lvFilterCity.setAdapter(jobFilterCityAdapter);
		lvFilterCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each pick stores the filter, closes the panel and reloads from page 1, even if
				// the same city is picked again.
				filterCity = (City) parent.getItemAtPosition(position);
				jobFilterCityAdapter.setSelectedCity(filterCity);
				jobFilterCityAdapter.notifyDataSetChanged();
				llFilterWrapper.setVisibility(View.GONE);
				cityFilterIsDisplay = false;
				ivFilterCity.setImageResource(R.drawable.job_filter_jt_normal);
				tvFilterCity.setTextColor(getResources().getColor(
						R.color.dark_gray));
				tvFilterCity.setText(filterCity.getCityname());

				reload();
			}

		});
	}

	private void initFilterSalaryView() {
		lvFilterSalary = (ListView) findViewById(R.id.lv_job_filter_salary);
		List<SalaryRange> salaryRanges = SuperResumeApplication.getInstance()
				.getAllSalaryRange();
		final JobFilterSalaryAdapter jobFilterSalaryAdapter = new JobFilterSalaryAdapter(
				this, salaryRanges);
		// The first salary range is marked selected at setup, while filterSalaryRange itself stays
		// null until the user picks one; an empty range list would throw here.
		jobFilterSalaryAdapter.setSelectedSalaryRange(salaryRanges.get(0));
		lvFilterSalary.setAdapter(jobFilterSalaryAdapter);
		lvFilterSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				filterSalaryRange = (SalaryRange) parent
						.getItemAtPosition(position);
				jobFilterSalaryAdapter.setSelectedSalaryRange(filterSalaryRange);
				jobFilterSalaryAdapter.notifyDataSetChanged();
				llFilterWrapper.setVisibility(View.GONE);
				salaryFilterIsDisplay = false;
				ivFilterSalary.setImageResource(R.drawable.job_filter_jt_normal);
				tvFilterSalary.setTextColor(getResources().getColor(
						R.color.dark_gray));
				// The 不限 entry restores the tab's default label instead of showing its own name.
				if (filterSalaryRange.getSalaryname().equals("不限")) {
					tvFilterSalary.setText("薪资范围");
				} else {
					tvFilterSalary.setText(filterSalaryRange.getSalaryname());
				}

				reload();
			}

		});
	}

	private void initFilterPublishView() {
		lvFilterPublish = (ListView) findViewById(R.id.lv_job_filter_publish);
		List<Publishrange> publishranges = SuperResumeApplication.getInstance()
				.getAllPublishRange();
		final JobFilterPublishAdapter jobFilterPublishAdapter = new JobFilterPublishAdapter(
				this, publishranges);
		// As with salary, the first publish range is only marked in the adapter;
		// filterPublishRange stays null until a pick.
		jobFilterPublishAdapter.setSelectedPublish(publishranges.get(0));
		lvFilterPublish.setAdapter(jobFilterPublishAdapter);
		lvFilterPublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				filterPublishRange = (Publishrange) parent
						.getItemAtPosition(position);
				jobFilterPublishAdapter
						.setSelectedPublish(filterPublishRange);
				jobFilterPublishAdapter.notifyDataSetChanged();
				llFilterWrapper.setVisibility(View.GONE);
				publishFilterIsDisplay = false;
				ivFilterPublish
						.setImageResource(R.drawable.job_filter_jt_normal);
				tvFilterPublish.setTextColor(getResources().getColor(
						R.color.dark_gray));
				// Picking 不限 also makes loadData send an empty post date, the same as having no
				// publish filter.
				if (filterPublishRange.getPublishname().equals("不限")) {
					tvFilterPublish.setText("发布时间");
				} else {
					tvFilterPublish.setText(filterPublishRange.getPublishname());
				}

				reload();
			}

		});
	}

}
