/*
 * Lets the user pick a city and returns its name as the "key" extra with RESULT_OK. load() runs
 * PublicDataAsyncTask, and its reply drives the handler. what 0 makes init() read the region,
 * hot-city and city lists on a background thread, which then posts what 2; what 1 shows msg.obj as
 * an error. On what 2 the hot-city and region lists are filled, and Baidu location starts; the
 * located address is matched against city names and offered as one more choice. Tapping a region
 * opens an overlay listing its cities, and the back key closes that overlay before leaving the
 * screen.
 */
package com.ixdera.superresume.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class CityListActivity extends BaseActivity implements BDLocationListener {

	private ScrollView scrollView;
	private ListView cityListView;
	private ListView regionListView;
	private RegionItemAdapter regionItemAdapter;
	private List<Region> regionList;
	private CityItemAdapter cityItemAdapter;
	private View child_layout;
	private List<City> cityList;
	private ListView listView_child;
	/**
	 * The currently chosen city from the "key" extra. The adapters receive it, and the located
	 * city is compared against it to show the check mark.
	 */
	private String cityname;
	private CityItemAdapter hotCityItemAdapter;
	private List<City> hotCityList;
	private City locationCity;
	private View locationView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private TextView locationText;
	private ImageView locationImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_layout);
		cityname = getIntent().getStringExtra("key");
		initTitleView(true, "选择地区");
		initLoadingView();
		initLocationView();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Hidden until what 2 confirms that the region data is present.
		scrollView.setVisibility(View.GONE);
		cityListView = (ListView) findViewById(R.id.listview1);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list's adapter is built from hotCityList, so the position indexes that
				// list.
				City city = hotCityList.get(position);
				Intent intent = new Intent();
				intent.putExtra("key", city.getCityname());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		regionListView = (ListView) findViewById(R.id.listview2);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every city whose region id matches the tapped region is collected into cityList,
				// which the overlay's click handler then reads. The new adapter is attached only
				// when the overlay is not already showing.
				int prentId = regionList.get(position).getRegionid();
				cityList = new ArrayList<City>();
				List<City> list = SuperResumeApplication.getInstance().getAllCity();
				for (int i = 0; i < list.size(); i++) {
					City city = list.get(i);
					if (prentId == city.getRegionid()) {
						cityList.add(city);
					}
				}
				cityItemAdapter = new CityItemAdapter(getLayoutInflater(), cityList, cityname);
				cityItemAdapter.setItemType(1);
				if (child_layout.getVisibility() != View.VISIBLE) {
					child_layout.setVisibility(View.VISIBLE);
					listView_child.setAdapter(cityItemAdapter);
				}
			}
		});
		
		listView_child = (ListView) findViewById(R.id.child_listview);
		child_layout = findViewById(R.id.childview);
		child_layout.setVisibility(View.GONE);
		child_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// consume clicks so they don't reach the views underneath
			}
		});
		listView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// cityList holds the cities of the region that was tapped last.
				City city = cityList.get(position);
				Intent intent = new Intent();
				intent.putExtra("key", city.getCityname());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		load();
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		stackBackAnimation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the overlay is open, back only hides it and consumes the key.
			if (child_layout.getVisibility() == View.VISIBLE) {
				child_layout.setVisibility(View.GONE);
				return true;
			} else {
				// Otherwise this runs onBack, which here adds stackBackAnimation, and then passes
				// the key to the default handling.
				onBack();
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops an active location client so no further callbacks reach a destroyed activity.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}
	
	public void onClose(View view) {
		child_layout.setVisibility(View.GONE);
	}
	
	private void initLocationView() {
		locationText = (TextView) findViewById(R.id.text);
		locationText.setText("正在获取当前位置...");
		locationImage = (ImageView) findViewById(R.id.select);
		locationImage.setVisibility(View.GONE);
		locationView = findViewById(R.id.item_layout);
		locationView.setBackgroundResource(R.drawable.list_selector);
		locationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the location row does nothing until onReceiveLocation has matched a
				// city.
				if (locationCity != null) {
					Intent intent = new Intent();
					intent.putExtra("key", locationCity.getCityname());
					setResult(RESULT_OK, intent);
					finish();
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
	
	private void init() {
		// The lists are read off the main thread and stored in fields; posting what 2 hands the UI
		// work back to the handler. The result of getAllCity is not kept here, and the overlay and
		// the location match call it again.
		new Thread() {
			@Override
			public void run() {
				regionList = SuperResumeApplication.getInstance().getAllRegion();
				hotCityList = SuperResumeApplication.getInstance().getAllHotCity();
				SuperResumeApplication.getInstance().getAllCity();
				handler.sendEmptyMessage(2);
			}
		}.start();
	}
	
	private void load() {
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler);
		task.execute();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 0 and 1 come from PublicDataAsyncTask (success and error text); what 2 is
			// posted by init once the lists are read.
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
				// A null or empty region list shows "无列表数据" instead of the lists.
				if (regionList == null || regionList.isEmpty()) {
					errorTextView.setText("无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.VISIBLE);
					hotCityItemAdapter = new CityItemAdapter(getLayoutInflater(), hotCityList, cityname);
					hotCityItemAdapter.setItemType(1);
					cityListView.setAdapter(hotCityItemAdapter);
					CommonUtil.setListViewHeightBasedOnChildren(cityListView);
					regionItemAdapter = new RegionItemAdapter(getLayoutInflater(), regionList);
					regionListView.setAdapter(regionItemAdapter);
					CommonUtil.setListViewHeightBasedOnChildren(regionListView);
					// Location starts only once the city list exists, because matching an address
					// needs it, and not for a screen the user has already left.
					if (!isFinishing()) {
						initLocateManager();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created in initLocateManager and stopped by the first location callback or by onDestroy.
	 */
	public LocationClient mLocationClient = null;
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// One result is enough, so the client is stopped on the first callback, even a null one.
		mLocationClient.stop();
		if (location == null) {
			locationText.setText("未获取到位置信息");
		} else {
			String addrStr = location.getAddrStr();
			// The raw address is stored in the application before matching, even when no city
			// matches.
			SuperResumeApplication.getInstance().setLocationAddress(addrStr);
			City city = null;
			List<City> cityList = SuperResumeApplication.getInstance().getAllCity();
			// The first city whose name occurs in the address wins. For example, an address
			// containing "深圳市" matches a listed city named "深圳". A null or empty address, or an
			// empty city list, shows "未获取到位置信息".
			if (cityList != null && cityList.size() > 0 && addrStr != null && addrStr.length() > 0) {
				for (int i = 0; i < cityList.size(); i++) {
					City item = cityList.get(i);
					if (addrStr.contains(item.getCityname())) {
						city = item;
						break;
					}
				}
				if (city != null) {
					locationText.setText(city.getCityname());
					// The check mark shows when the located city is the same one passed in as the
					// current choice.
					if (city.getCityname().equals(cityname)) {
						locationImage.setVisibility(View.VISIBLE);
					} else {
						locationImage.setVisibility(View.GONE);
					}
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
	
	private void initLocateManager() {
		// Unregistering from any earlier client keeps a repeated call from leaving this listener
		// on a replaced client.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// The options enable GPS, request bd09ll coordinates and "all" address details for
		// getAddrStr, prefer network positioning and disable the cache.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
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
