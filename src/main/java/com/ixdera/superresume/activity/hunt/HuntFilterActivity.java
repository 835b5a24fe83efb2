/*
 * Lets the user choose an industry and a city for filtering headhunters, restoring the last
 * choices from shared preferences and saving each new choice as soon as a picker returns.
 * onIndustryClick and onCityClick open picker screens with request codes 3 and 4. onActivityResult
 * stores the returned "key" value in the matching field, preference and label. The confirm button
 * set up in initTitleView hands both values back to the caller with RESULT_OK.
 */
package com.ixdera.superresume.activity.hunt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.SelectCityListActivity2;

// 猎头的筛选
public class HuntFilterActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell the two pickers apart.
	 */
	private final int INDUSTRY_RESULT = 3;
	private final int CITY_RESULT = 4;

	private String industryname;
	private String cityname;

	private TextView city_TextView;
	private TextView industry_TextView;
	
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_filter_layout);
		initTitleView(true, "猎头筛选");
		setHeadText("填写行业和城市，即可获得专属猎头顾问");
		
		sharedPreferences=SuperResumeApplication.getInstance().getSharedPreferences();
		
		// Null when nothing has been saved yet, in which case the labels keep their layout text.
		cityname=sharedPreferences.getString("hunt_filter_cityname", null);
		industryname=sharedPreferences.getString("hunt_filter_industryname", null);
		
		city_TextView=(TextView)findViewById(R.id.hope_city);
		industry_TextView=(TextView)findViewById(R.id.hope_industry);
		if (cityname!=null) {
			city_TextView.setText(cityname);
		}
		if (industryname!=null) {
			industry_TextView.setText(industryname);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing. An OK result is expected to carry the choice in the
		// "key" extra.
		if (resultCode == RESULT_OK) {
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String key=data.getStringExtra("key");
			switch (requestCode) {
			case INDUSTRY_RESULT:
				//行业
				industryname = key;
				//保存筛选条件
				editor.putString("hunt_filter_industryname", industryname);
				industry_TextView.setText(industryname);
				break;
			case CITY_RESULT:// 城市
				cityname=key;
				editor.putString("hunt_filter_cityname", cityname);
				
				city_TextView.setText(cityname);
				break;
			}
			// Runs for every OK result, so an unmatched request code commits an editor with no
			// changes.
			editor.commit();
		}
	}
	
	@Override
	protected void onBack() {
		super.onBack();
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.back_btn_selector);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(title);

		//确定筛选按钮
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cityname", cityname);
				intent.putExtra("industryname", industryname);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	//选择希望行业
	public void onIndustryClick(View view) {
		Intent intent = new Intent(this, SelectHuntIndustryActivity.class);
		// The current choice is passed under "key", the same extra name the picker's result is
		// read from.
		intent.putExtra("key", industryname);
		startActivityForResult(intent, INDUSTRY_RESULT);
		stackAnimation();
	}
	
	//选择希望城市
	public void onCityClick(View view) {
		Intent intent = new Intent(this, SelectCityListActivity2.class);
		intent.putExtra("key", cityname);
		startActivityForResult(intent, CITY_RESULT);
		stackAnimation();
	}
}
