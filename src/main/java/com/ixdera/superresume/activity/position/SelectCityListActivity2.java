/*
 * Lets the user pick up to three cities from the hot-city list and returns them as one
 * comma-separated string under the "key" extra. The incoming "key" extra seeds cityname, which is
 * the shared selection state: list clicks, the location row and the chip close buttons all rewrite
 * it, and initHopesView redraws the chip rows from it. Loading runs in a fixed order:
 * PublicDataAsyncTask reports to the handler, message 0 starts a thread that reads the hot cities
 * and posts 2, and message 2 builds the adapter and only then starts location. The location result
 * is matched against the hot cities and shown as an extra selectable row.
 */
package com.ixdera.superresume.activity.position;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.adapter.CityItemAdapter;
import com.ixdera.superresume.activity.position.entity.City;
import com.ixdera.superresume.task.PublicDataAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCityListActivity2 extends BaseActivity implements BDLocationListener {
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView cityListView;
	/**
	 * Filled on a worker thread in init and read on the main thread after message 2; item
	 * positions index it directly, so it must stay the list the adapter was built with.
	 */
	private List<City> hotCityList;
	/**
	 * Null until message 2 arrives with a non-empty list. The location row and the location
	 * callback use it without their own null check, which holds because location only starts after
	 * this adapter is created.
	 */
	private CityItemAdapter hotCityItemAdapter;
	/**
	 * Comma-separated selected city names, e.g. "A,B,C"; it is the value handed back on confirm
	 * and is null when the caller passed no extra.
	 */
	private String cityname;
	private ScrollView scrollView;

	// 定位
	public LocationClient mLocationClient = null;
	private TextView locationText;
	private ImageView locationImage;
	private View locationView;
	/**
	 * The hot city matched from the last location fix; while it is null, taps on the location row
	 * do nothing.
	 */
	private City locationCity;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the screen closed starts no location client.
			if (isFinishing())
				return;
			// Message 0 leads to init, 1 carries an error text in obj, and 2 is posted by init's
			// thread once the hot-city list is read.
			switch (msg.what) {
			case 0:
				init();
				break;
			case 2:
				loadingLayout.setVisibility(View.GONE);
				if (hotCityList == null || hotCityList.isEmpty()) {
					errorTextView.setText("无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.VISIBLE);
					hotCityItemAdapter = new CityItemAdapter(getLayoutInflater(), hotCityList, cityname);
					cityListView.setAdapter(hotCityItemAdapter);

					// The list sits inside a ScrollView, so its height is set from its children
					// here before the chips are drawn.
					CommonUtil.setListViewHeightBasedOnChildren(cityListView);
					initHopesView();

					// Location starts only here, after the adapter exists, because
					// onReceiveLocation reads the adapter to tick the location row.
					initLocateManager();
				}
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_layout2);

		cityname = getIntent().getStringExtra("key");

		initTitleView(true, "选择地区");

		initLoadingView();
		initLocationView();

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setVisibility(View.GONE);

		cityListView = (ListView) findViewById(R.id.listview1);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				City city = hotCityList.get(position);

				// When isCanSelect refuses, cityname and the chips keep their state and only the
				// three-city limit toast is shown.
				if (!hotCityItemAdapter.isCanSelect(city.getCityname())) {
					SuperResumeApplication.getInstance().showToast(SelectCityListActivity2.this,
							"最多可选择3个城市");
				} else {
					// The adapter's result string replaces cityname, then the chips and the
					// location row's checkbox are redrawn from it.
					cityname = hotCityItemAdapter.getResult();

					initHopesView();

					// The location row mirrors whether the located city is in the selection, so a
					// list click on that city also ticks or clears it.
					if (locationCity != null) {
						if (hotCityItemAdapter.isHave(locationCity.getCityname())) {
							locationImage.setBackgroundResource(R.drawable.check_box_focus);
						} else {
							locationImage.setBackgroundResource(R.drawable.check_box);
						}
					}
				}
			}
		});

		// Loading starts last, after every view the handler touches has been looked up.
		load();
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);

		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Returns the current selection string, which may be null or empty.
				intent.putExtra("key", cityname);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onBack() {
		super.onBack();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	private void initLocationView() {
		locationText = (TextView) findViewById(R.id.text);
		// Placeholder text until onReceiveLocation replaces it; the checkbox stays hidden until a
		// hot city matches.
		locationText.setText("正在获取当前位置...");
		locationImage = (ImageView) findViewById(R.id.select);
		locationImage.setVisibility(View.GONE);

		locationView = findViewById(R.id.item_layout);
		locationView.setBackgroundResource(R.drawable.list_selector);
		locationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (locationCity != null) {

					if (!hotCityItemAdapter.isCanSelect(locationCity.getCityname())) {
						SuperResumeApplication.getInstance().showToast(SelectCityListActivity2.this,
								"最多可选择3个城市");
					} else {
						cityname = hotCityItemAdapter.getResult();

						initHopesView();

						if (hotCityItemAdapter != null) {
							hotCityItemAdapter.setKey(cityname);
						}

						if (locationCity != null) {
							if (hotCityItemAdapter.isHave(locationCity.getCityname())) {
								locationImage.setBackgroundResource(R.drawable.check_box_focus);
							} else {
								locationImage.setBackgroundResource(R.drawable.check_box);
							}
						}
					}
				}
			}
		});
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * Shows the selected cities as removable items, three per row.
	 */
	private void initHopesView() {
		LinearLayout top_view = (LinearLayout) findViewById(R.id.top_layout);

		if (TextUtils.isEmpty(cityname)) {
			top_view.setVisibility(View.GONE);
		} else {
			top_view.setVisibility(View.VISIBLE);

			final LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_view);
			top_layout.removeAllViews();

			// Item width leaves room for four margins across three items; e.g. screenWidth 1080
			// and a 30px margin give (1080 - 120) / 3 = 320px each.
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			int viewWidth = (screenWidth - margin * 4) / 3;
			// Entries keep their order; "A,B,C,D" gives a row of A, B, C and a second row holding
			// D.
			String[] strArrays = cityname.split(",");
			int index = -1;
			final List<String> tempList = new ArrayList<String>();
			for (int i = 0; i < strArrays.length; i++) {
				LinearLayout layout;
				// Every third entry opens a new horizontal row; index counts rows so the next two
				// entries are appended to that same row via getChildAt.
				if (i % 3 == 0) {
					index++;
					layout = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (index > 0) {
						layoutParams.setMargins(0, CommonUtil.dip2px(getApplicationContext(), 5), 0, 0);
					}
					layout.setLayoutParams(layoutParams);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					top_layout.addView(layout, index);
				} else {
					layout = (LinearLayout) top_layout.getChildAt(index);
				}

				final String text = strArrays[i];

				// tempList backs the close buttons; each redraw builds a fresh one from cityname.
				tempList.add(text);

				final View selectView = getLayoutInflater().inflate(R.layout.select_key_item, null);

				TextView textView = (TextView) selectView.findViewById(R.id.text);
				textView.setText(text);
				ImageButton closeButton = (ImageButton) selectView.findViewById(R.id.close_button);
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Removes the first equal entry and rejoins the rest with commas, so
						// closing B in "A,B,C" leaves "A,C"; closing the last chip leaves an empty
						// string, which hides the chip area.
						tempList.remove(text);

						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < tempList.size(); i++) {
							String str = tempList.get(i);
							if (i == tempList.size() - 1) {
								sb.append(str);
							} else {
								sb.append(str).append(",");
							}
						}

						cityname = sb.toString();

						// The redraw replaces these views, then the adapter and the location row
						// are synced to the new string.
						initHopesView();
						if (hotCityItemAdapter != null) {
							hotCityItemAdapter.setKey(cityname);
						}

						if (locationCity != null) {
							if (hotCityItemAdapter.isHave(locationCity.getCityname())) {
								locationImage.setBackgroundResource(R.drawable.check_box_focus);
							} else {
								locationImage.setBackgroundResource(R.drawable.check_box);
							}
						}
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the middle item of a row gets side margins, spacing the three items apart.
				if (i % 3 == 1) {
					params.setMargins(margin, 0, margin, 0);
				}
				layout.addView(selectView, params);
			}
		}
	}

	private void init() {

		new Thread() {
			public void run() {
				// Read off the main thread; the result reaches the views only through message 2.
				hotCityList = SuperResumeApplication.getInstance().getAllHotCity();
				handler.sendEmptyMessage(2);
			};
		}.start();
	}

	private void load() {

		PublicDataAsyncTask asyncTask = new PublicDataAsyncTask(handler);
		asyncTask.execute();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped on the first result, so each start yields one lookup.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (location == null) {
			locationText.setText("未获取到位置信息");
		} else {
			String address = location.getAddrStr();
			SuperResumeApplication.getInstance().setLocationAddress(address);
			// This local shadows the field, which is only assigned when a match is found, so a
			// failed lookup keeps any earlier match.
			City locationCity = null;
			List<City> citys = SuperResumeApplication.getInstance().getAllHotCity();
			// The first hot city whose name appears anywhere in the address is taken as the
			// current city; an empty or missing address, or no hot cities, shows the not-found
			// text.
			if (citys != null && citys.size() > 0 && address != null && address.length() > 0) {
				for (int i = 0; i < citys.size(); i++) {
					City city = citys.get(i);
					if (address.contains(city.getCityname())) {
						locationCity = city;
						break;
					}
				}

				if (locationCity != null) {
					locationText.setText(locationCity.getCityname());

					if (hotCityItemAdapter.isHave(locationCity.getCityname())) {
						locationImage.setBackgroundResource(R.drawable.check_box_focus);
					} else {
						locationImage.setBackgroundResource(R.drawable.check_box);
					}
					locationImage.setVisibility(View.VISIBLE);

					this.locationCity = locationCity;
				} else {
					locationText.setText("列表中找不到当前城市");
				}
			} else {
				locationText.setText("列表中找不到当前城市");
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	private void initLocateManager() {
		if (mLocationClient != null) {
			// A client from an earlier call is detached from this listener before being replaced.
			mLocationClient.unRegisterLocationListener(this);
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		// Address text is requested because onReceiveLocation matches city names against
		// getAddrStr.
		option.setAddrType("all");
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
		option.setPoiNumber(5);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

}
