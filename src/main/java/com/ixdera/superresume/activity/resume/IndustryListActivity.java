/*
 * Lets the user pick an industry and then a position within it, and returns both as one string.
 * The industry list is loaded by PublicDataAsyncTask, which reports through the handler; on
 * success the list is read back from the application. Tapping an industry stores its name and
 * opens PositionListActivity with its id, and when that returns RESULT_OK with a position_name
 * this screen finishes with RESULT_OK and a "currentindustry" extra.
 */
package com.ixdera.superresume.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.adapter.IndustryItemAdapter;
import com.ixdera.superresume.activity.position.entity.Industry;
import com.ixdera.superresume.task.PublicDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class IndustryListActivity extends BaseActivity {

	private ListView listView;
	private IndustryItemAdapter adapter;
	private TextView errorTextView;
	private LinearLayout loadingLayout;
	/**
	 * Starts empty and is replaced in the handler; item taps index into it, so it must be the same
	 * list the adapter shows.
	 */
	private List<Industry> list = new ArrayList<Industry>();

	private String industry_name;
	private String position_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_industry_layout);
		
		initTitleView(true, "选择行业");

		initLoadingView();

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Industry industry = list.get(position);
				// The name is kept because onActivityResult needs it to build the result after the
				// position screen returns.
				industry_name = industry.getIndustryname();

				Intent intent = new Intent(IndustryListActivity.this, PositionListActivity.class);
				intent.putExtra("industry_id", industry.getIndustryid());
				startActivityForResult(intent, 1);
			}
		});

		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				position_name = data.getStringExtra("position_name");

				Intent intent = new Intent();
				// An industry "IT" and a position "Java" give "IT-Java".
				intent.putExtra("currentindustry", industry_name+"-"+position_name);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// The loading view stays visible until the handler receives any message.
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void load() {
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler);
		task.execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// On success the fetched data is read from the application, not from the message.
				list = SuperResumeApplication.getInstance().getRRIndustryNew();

				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);

				if (list.isEmpty()) {
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
					return;
				}

				// industry_name is still null here, since it is set only by a tap and taps need
				// the adapter set below.
				adapter = new IndustryItemAdapter(getLayoutInflater(), list, industry_name);
				adapter.setItemType(1);
				listView.setAdapter(adapter);
				break;
			// On failure the list stays hidden and msg.obj supplies the error text.
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

}
