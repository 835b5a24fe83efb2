/*
 * Screen for picking cities. It starts from a comma-separated name list passed in the "key" extra
 * and returns the edited list under the same extra when the title's right button is pressed.
 * Loading runs PublicDataAsyncTask, whose messages reach handler: message 0 starts a background
 * fetch of regions, hot cities and all cities, and message 2 then fills the hot-city and region
 * lists and starts a one-shot location lookup. The hot list, the per-region child list and the
 * located-city row all change the shared cityname string through the adapters' isCanSelect and
 * getResult. After each change initHopesView redraws the selected names as removable chips and the
 * check icons are resynced.
 */
package com.ixdera.superresume.activity.position;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.ixdera.superresume.activity.position.adapter.RegionItemAdapter;
import com.ixdera.superresume.activity.position.entity.City;
import com.ixdera.superresume.activity.position.entity.Region;
import com.ixdera.superresume.task.PublicDataAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市列表界面
 */
public class SelectCityListActivity extends BaseActivity implements
		BDLocationListener {

	/**
	 * Created by initLocateManager once data has loaded; stopped on the first location callback,
	 * and in onDestroy, which also clears it.
	 */
	public LocationClient mLocationClient = null;
	private ListView regionListView;
	private ListView listView_child;
	private ListView cityListView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;

	private TextView locationText;
	private ImageView locationImage;
	private View locationView;

	private List<Region> regionList;
	/**
	 * Cities of the most recently tapped region, replaced on each region tap; the child list's
	 * click position indexes it, so it must stay in step with cityItemAdapter.
	 */
	private List<City> cityList;
	private List<City> hotCityList;
	private RegionItemAdapter regionItemAdapter;
	private View child_layout;
	/**
	 * Comma-separated selected city names such as "A,B": shared state written by every selection
	 * path and by the chip close buttons, and sent back as the result.
	 */
	private String cityname;
	private CityItemAdapter cityItemAdapter;
	private CityItemAdapter hotCityItemAdapter;
	private ScrollView scrollView;

	/**
	 * Set only when a located address matched a known city; the located-row click and every
	 * check-icon update skip their work while it is null.
	 */
	private City locationCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_layout);
		// Null when the caller passes no extra; initHopesView treats null and empty alike and
		// hides the chip area.
		cityname = this.getIntent().getStringExtra("key");
		initTitleView(true, "选择地区");
		initLoadingView();
		initLocationView();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setVisibility(View.GONE);

		cityListView = (ListView) findViewById(R.id.listview1);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index hotCityList directly because the hot adapter was built from that
				// same list when message 2 arrived.
				City city = hotCityList.get(position);
				// When the adapter refuses the name, a toast is shown and cityname stays
				// unchanged.
				if (!hotCityItemAdapter.isCanSelect(city.getCityname())) {
					SuperResumeApplication.getInstance().showToast(
							SelectCityListActivity.this, "最多可选择3个城市");
					return;
				}
				// getResult yields the new comma-joined selection, which becomes the shared state
				// before the chips are redrawn.
				cityname = hotCityItemAdapter.getResult();
				initHopesView();
				// The located-city row has its own check icon outside the lists, so it is
				// refreshed by hand after each change.
				if (locationCity != null) {
					if (hotCityItemAdapter.isHave(locationCity.getCityname())) {
						locationImage
								.setBackgroundResource(R.drawable.check_box_focus);
					} else {
						locationImage
								.setBackgroundResource(R.drawable.check_box);
					}
				}
			}

		});
		// 地区列表点击，显示该地区下的城市
		regionListView = (ListView) findViewById(R.id.listview2);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cities belong to the tapped region when their region id equals this one; the
				// whole city list is scanned on every tap.
				int prentId = regionList.get(position).getRegionid();
				cityList = new ArrayList<City>();
				List<City> list = SuperResumeApplication.getInstance()
						.getAllCity();
				for (int i = 0; i < list.size(); i++) {
					City city = list.get(i);
					if (prentId == city.getRegionid()) {
						cityList.add(city);
					}
				}
				// A fresh adapter is built with the current cityname so cities already chosen
				// elsewhere show as checked in the child list.
				cityItemAdapter = new CityItemAdapter(getLayoutInflater(),
						cityList, cityname);
				// 弹出子城市列表
				if (child_layout.getVisibility() != View.VISIBLE) {
					child_layout.setVisibility(View.VISIBLE);
				}
				listView_child.setAdapter(cityItemAdapter);

			}
		});
		// 滑界面里面的上面的ListView
		listView_child = (ListView) findViewById(R.id.child_listview);
		child_layout = findViewById(R.id.childview);
		child_layout.setVisibility(View.GONE);
		child_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，不传递到下层界面
			}
		});
		listView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// cityList here is whatever the last region tap built, the same list behind the
				// adapter set on listView_child.
				City city = cityList.get(position);
				// 判断是否能选择
				if (!cityItemAdapter.isCanSelect(city.getCityname())) {
					SuperResumeApplication.getInstance().showToast(
							SelectCityListActivity.this, "最多可选择3个城市");
					return;
				}
				cityname = cityItemAdapter.getResult();
				initHopesView();
				if (locationCity != null) {
					if (cityItemAdapter.isHave(locationCity.getCityname())) {
						locationImage
								.setBackgroundResource(R.drawable.check_box_focus);
					} else {
						locationImage
								.setBackgroundResource(R.drawable.check_box);
					}
				}
				// 先去修改hot中所有城市勾选状态
				if (hotCityItemAdapter != null) {
					hotCityItemAdapter.setKey(cityname);
				}
			}
		});
		// Setup continues in handler once the task's messages arrive.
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
			public void onClick(View v) {
				// Returns whatever cityname holds: possibly an empty string after every chip was
				// closed, or null if none was passed in and nothing was chosen.
				Intent intent = new Intent();
				intent.putExtra("key", cityname);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onBack() {
		super.onBack();
		stackBackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the child overlay open only hides it and consumes the key; otherwise onBack
		// runs and the event also reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 当此界面右侧弹出界面后，点击返回是将其界面关闭
			if (child_layout.getVisibility() == View.VISIBLE) {
				child_layout.setVisibility(View.GONE);
				return true;
			} else {
				onBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// The isStarted check means a client already stopped by onReceiveLocation is skipped here.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	// 关闭按钮点击隐藏界面
	public void onClose(View view) {
		child_layout.setVisibility(View.GONE);
	}

	private void initLocationView() {
		locationText = (TextView) findViewById(R.id.text);
		locationText.setText("正在获取当前位置...");
		locationImage = (ImageView) findViewById(R.id.select);
		// Hidden until onReceiveLocation matches the address to a city.
		locationImage.setVisibility(View.GONE);
		locationView = findViewById(R.id.item_layout);
		locationView.setBackgroundResource(R.drawable.list_selector);
		locationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before a city has been located do nothing.
				if (locationCity == null)
					return;
				if (!hotCityItemAdapter.isCanSelect(locationCity.getCityname())) {
					SuperResumeApplication.getInstance().showToast(
							SelectCityListActivity.this, "最多可选择3个城市");
					return;
				}
				cityname = hotCityItemAdapter.getResult();
				initHopesView();

				// 先去修改hot中所有城市勾选状态
				if (hotCityItemAdapter != null) {
					hotCityItemAdapter.setKey(cityname);
				}

				if (locationCity != null) {
					if (hotCityItemAdapter.isHave(locationCity.getCityname())) {
						locationImage
								.setBackgroundResource(R.drawable.check_box_focus);
					} else {
						locationImage
								.setBackgroundResource(R.drawable.check_box);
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

	private void initHopesView() {
		LinearLayout top_view = (LinearLayout) findViewById(R.id.top_layout);
		// An empty or null selection hides the whole chip area.
		if (TextUtils.isEmpty(cityname)) {
			top_view.setVisibility(View.GONE);
		} else {
			top_view.setVisibility(View.VISIBLE);
			LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_view);
			// Rows are rebuilt from scratch on every call, so no chip from an earlier selection
			// remains.
			top_layout.removeAllViews();
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			// Three chips per row share the width less four margins; for example, with screenWidth
			// 1080 and a 30-pixel margin each chip is (1080 - 120) / 3 = 320 pixels wide.
			int viewWidth = (screenWidth - 4 * margin) / 3;
			String[] strArrays = cityname.split(",");
			int index = -1;
			// Holds this call's chip names; every close button created in this call removes from
			// and rejoins this same list.
			final List<String> tempList = new ArrayList<String>();
			for (int i = 0; i < strArrays.length; i++) {
				// 一行 3 个
				LinearLayout child;
				// Every third item starts a new row. For "A,B,C,D", A opens row 0, B and C join
				// it, and D opens row 1 with a 5 dp top margin.
				if (i % 3 == 0) {
					index++;
					child = new LinearLayout(getApplicationContext());
					android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (index > 0) {
						params.setMargins(
								0,
								CommonUtil.dip2px(
										getApplicationContext(), 5), 0, 0);
					}
					child.setLayoutParams(params);
					child.setOrientation(LinearLayout.HORIZONTAL);
					top_layout.addView(child, index);
				} else {
					child = (LinearLayout) top_layout.getChildAt(index);
				}

				final String text = strArrays[i];
				tempList.add(text);
				View selectView = getLayoutInflater().inflate(
						R.layout.select_key_item, null);
				TextView textView = (TextView) selectView
						.findViewById(R.id.text);
				textView.setText(text);
				ImageButton closeButton = (ImageButton) selectView
						.findViewById(R.id.close_button);
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the first equal entry, then rejoins the rest with commas. For
						// example, "A,B,C" with B closed becomes "A,C", and closing the last chip
						// leaves an empty string.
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
						// The chip area is redrawn and both adapters get the new key so their
						// check marks drop the removed city.
						initHopesView();
						if (hotCityItemAdapter != null) {
							hotCityItemAdapter.setKey(cityname);
						}
						if (cityItemAdapter != null) {
							cityItemAdapter.setKey(cityname);
						}
						if (locationCity != null) {
							if (hotCityItemAdapter.isHave(locationCity
									.getCityname())) {
								locationImage
										.setBackgroundResource(R.drawable.check_box_focus);
							} else {
								locationImage
										.setBackgroundResource(R.drawable.check_box);
							}
						}
					}
				});
				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
						viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the middle chip of each row gets left and right margins, spacing it from
				// its neighbours.
				if (i % 3 == 1) {
					childParams.setMargins(margin, 0, margin, 0);
				}
				child.addView(selectView, childParams);
			}
		}
	}

	private void init() {
		// Fetched off the UI thread. The getAllCity result is dropped here; later code calls
		// getAllCity again.
		new Thread() {
			public void run() {
				regionList = SuperResumeApplication.getInstance().getAllRegion();
				hotCityList = SuperResumeApplication.getInstance().getAllHotCity();
				SuperResumeApplication.getInstance().getAllCity();
				// Message 2 makes handler build the lists on the UI thread from the fields set
				// above.
				handler.sendEmptyMessage(2);
			}
		}.start();

	}

	private void load() {
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler);
		task.execute();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the screen closed starts no location client.
			if (isFinishing())
				return;
			// 0 starts init, 1 shows the error text carried in obj, and 2 follows init's fetch.
			switch (msg.what) {
			case 0:
				init();
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				loadingLayout.setVisibility(View.GONE);
				// With no regions only the message is shown and location lookup never starts.
				if (regionList == null || regionList.isEmpty()) {
					errorTextView.setText("无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
					return;
				}
				scrollView.setVisibility(View.VISIBLE);
				hotCityItemAdapter = new CityItemAdapter(getLayoutInflater(),
						hotCityList, cityname);
				cityListView.setAdapter(hotCityItemAdapter);
				CommonUtil.setListViewHeightBasedOnChildren(cityListView);
				regionItemAdapter = new RegionItemAdapter(getLayoutInflater(),
						regionList);
				regionListView.setAdapter(regionItemAdapter);
				CommonUtil.setListViewHeightBasedOnChildren(regionListView);
				initHopesView();
				// Location starts only after hotCityItemAdapter exists, which onReceiveLocation
				// uses for its check icon.
				initLocateManager();
				break;
			}
		}
	};

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (mLocationClient != null) {
			// Stopping on the first callback makes the lookup one-shot.
			mLocationClient.stop();
		}
		if (location == null) {
			locationText.setText("未获取到位置信息");
		} else {
			String address = location.getAddrStr();
			SuperResumeApplication.getInstance().setLocationAddress(address);
			City city = null;
			// 与本地地区关联
			List<City> list = SuperResumeApplication.getInstance().getAllCity();
			if (list != null && list.size() > 0 && address != null
					&& address.length() > 0) {
				int i;
				// Finds the first city whose name appears inside the address string; for example,
				// if only the third city's name is contained, the loop stops at i = 2.
				for (i = 0; i < list.size(); i++) {
					city = list.get(i);
					if (address.contains(city.getCityname())) {
						break;
					}
				}
				// 没有匹配到城市
				if (i == list.size()) {
					city = null;
				}
				if (city != null) {
					locationText.setText(city.getCityname());
					if (hotCityItemAdapter.isHave(city.getCityname())) {
						locationImage
								.setBackgroundResource(R.drawable.check_box_focus);
					} else {
						locationImage
								.setBackgroundResource(R.drawable.check_box);
					}
					locationImage.setVisibility(View.VISIBLE);
					// Stored only on a match, which enables the located row's click handler.
					locationCity = city;
				} else {
					locationText.setText("未获取到位置信息");
				}
			} else {
				locationText.setText("未获取到位置信息");
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}

	/**
	 * 初始化地理位置管理器
	 */
	private void initLocateManager() {
		// An earlier client has this screen unregistered before a new one replaces it.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
		}
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPoiNumber(5);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
}
