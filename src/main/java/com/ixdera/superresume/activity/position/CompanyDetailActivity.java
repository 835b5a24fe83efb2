package com.ixdera.superresume.activity.position;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.position.adapter.CompanyJobAdapter;
import com.ixdera.superresume.activity.position.entity.CompanyDetailInfo;
import com.ixdera.superresume.activity.position.entity.PositionDetailInfo;
import com.ixdera.superresume.activity.position.task.CompanyDetailAsyncTask;
import com.ixdera.superresume.activity.position.task.CompanyPositionstAsyncTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情：公司信息和在招职位
 */
@SuppressLint("HandlerLeak")
public class CompanyDetailActivity extends BaseActivity {

	private String companyid;
	private ListView listView;
	private CompanyJobAdapter adapter;
	private List<PositionDetailInfo> list = new ArrayList<PositionDetailInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_company_detail_layout);
		initTitleView(true, "公司详情");

		companyid = getIntent().getStringExtra("companyid");

		listView = (ListView) findViewById(R.id.listview);
		adapter = new CompanyJobAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CompanyDetailActivity.this, PositionDetailActivity.class);
				// The list has no header, so the clicked position is the index into list.
				intent.putExtra("jobid", list.get(position).getPositionid());
				startActivity(intent);
			}
		});

		loadData();
	}

	private void loadData() {
		startLoading();
		new CompanyDetailAsyncTask(handler, companyid).execute();
	}

	private void initCompanyView(CompanyDetailInfo info) {
		// company_default is shown while loading, for an empty URL and on failure. Loaded logos
		// fade in over 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.company_default)
				.showImageForEmptyUri(R.drawable.company_default).showImageOnFail(R.drawable.company_default)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader.displayImage(info.getLogo(), (ImageView) findViewById(R.id.image_icon), options);

		TextView nameTV = (TextView) findViewById(R.id.name);
		nameTV.setText(info.getCompanyname());
		// 认证过的公司名后显示认证标志
		if (info.getAuth_status() == 1) {
			nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
					BitmapHelper.getDrawable(getApplicationContext(), R.drawable.company_validate), null);
		}
		setText(R.id.h_desc, "", info.getCompanyaddress());
		setText(R.id.industryname, "行业：", info.getIndustryname());
		setText(R.id.scale, "规模：", info.getScale());
		setText(R.id.type_name, "性质：", info.getType_name());
		setText(R.id.www, "网址：", info.getWww());
		setText(R.id.desc, "", info.getCompanydescription());
	}

	/**
	 * 没有内容的项不显示
	 */
	private void setText(int id, String label, String value) {
		TextView textView = (TextView) findViewById(id);
		// Both an empty value and the literal text "null" hide the row. Otherwise the label is
		// prefixed, e.g. "规模：" and "100" give "规模：100".
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(label + value);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0: // 公司信息
				stopLoading();
				// The scroll view is only shown once company info has arrived.
				findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
				initCompanyView((CompanyDetailInfo) msg.obj);
				// Open positions are requested only after company info succeeds.
				new CompanyPositionstAsyncTask(handler, companyid).execute();
				break;
			case 1:
				stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A retry starts again from company info.
						loadData();
					}
				});
				break;
			case 2: // 在招职位
				List<PositionDetailInfo> tempList = (List<PositionDetailInfo>) msg.obj;
				// A null list keeps the current rows. A non-null list replaces them.
				if (tempList != null) {
					list.clear();
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
					// 列表在ScrollView中，高度按行数计算
					CommonUtil.setListViewHeightBasedOnChildren(listView);
				}
				break;
			default:
				break;
			}
		}
	};
}
