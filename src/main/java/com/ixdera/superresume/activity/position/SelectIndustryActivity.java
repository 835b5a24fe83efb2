/*
 * Lets the user pick up to three industries and returns them as one comma-separated string under
 * the "key" extra. key, seeded from the incoming extra, is the shared selection state: list clicks
 * replace it with the adapter's result, chip close buttons rebuild it, and initHopesView redraws
 * the chip rows from it. PublicDataAsyncTask reports to the handler, which shows an error for 1
 * and otherwise builds an IndustryItemAdapter over list with key passed in. Back, by key or title,
 * adds a stack animation to the base back handling.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.adapter.IndustryItemAdapter;
import com.ixdera.superresume.activity.position.entity.Industry;
import com.ixdera.superresume.task.PublicDataAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业
 */
public class SelectIndustryActivity extends BaseActivity {
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView listView;
	private IndustryItemAdapter adapter;
	private String key;
	/**
	 * Starts empty and is replaced by the application's industries on message 0; item clicks index
	 * into it.
	 */
	private List<Industry> list = new ArrayList<Industry>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading view is hidden for every message code, including codes not handled
			// below.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			case 0:
				list = SuperResumeApplication.getInstance().getAllIndustry();
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				// An empty list hides the ListView and shows the no-data text instead of an empty
				// adapter.
				if (list.isEmpty()) {
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					adapter = new IndustryItemAdapter(getLayoutInflater(), list, key);
					listView.setAdapter(adapter);
					initHopesView();
				}
				break;
			// Builds the adapter from list as it currently stands, without reading the
			// application's industries again.
			case 2:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				adapter = new IndustryItemAdapter(getLayoutInflater(), list, key);
				listView.setAdapter(adapter);
				initHopesView();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_industry_layout);

		key = getIntent().getStringExtra("key");

		initTitleView(true, "选择行业");

		initLoadingView();

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes list, which is the adapter's own backing list.
				Industry industry = list.get(position);

				// If isCanSelect refuses, key and the chips stay as they were and the
				// three-industry limit toast is shown.
				if (!adapter.isCanSelect(industry)) {
					SuperResumeApplication.getInstance().showToast(SelectIndustryActivity.this,
							"最多可选择3个行业");
				} else {
					// The adapter's result string becomes the new selection and the chips are
					// redrawn from it.
					key = adapter.getResult();
					initHopesView();
				}
			}
		});

		// Called after the handler's views are looked up, since every message touches them.
		load();
	}

	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);

		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// key follows every pick and chip removal, and holds the selection passed in
				// while the list is loading or could not be shown.
				intent.putExtra("key", key);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * Shows the selected industries as removable items, three per row.
	 */
	private void initHopesView() {
		LinearLayout top_view = (LinearLayout) findViewById(R.id.top_layout);

		// A null or empty key, e.g. no extra passed or the last chip closed, hides the chip area.
		if (TextUtils.isEmpty(key)) {
			top_view.setVisibility(View.GONE);
		} else {
			top_view.setVisibility(View.VISIBLE);

			final LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_view);
			top_layout.removeAllViews();

			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			// Three items per row with room for four margins: 1080px wide and a 30px margin give
			// 320px items.
			int viewWidth = (screenWidth - margin * 4) / 3;
			String[] strArrays = key.split(",");
			int index = -1;
			final List<String> tempList = new ArrayList<String>();
			for (int i = 0; i < strArrays.length; i++) {
				LinearLayout layout;
				// Entry i goes to row i / 3; each new row is added at index, and rows after the
				// first get a 5dp top gap.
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

				// tempList mirrors key for the close buttons; every redraw builds a fresh one.
				tempList.add(text);

				final View selectView = getLayoutInflater().inflate(R.layout.select_key_item, null);

				TextView textView = (TextView) selectView.findViewById(R.id.text);
				textView.setText(text);
				ImageButton closeButton = (ImageButton) selectView.findViewById(R.id.close_button);
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Drops the first equal entry and rejoins the rest, so closing "B" in
						// "A,B,C" gives "A,C".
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

						key = sb.toString();

						initHopesView();
						// The adapter is given the new key so the list follows the chips; adapter
						// stays null when the list never loaded.
						if (adapter != null) {
							adapter.setKey(key);
						}
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the middle item of each row gets left and right margins.
				if (i % 3 == 1) {
					params.setMargins(margin, 0, margin, 0);
				}
				layout.addView(selectView, params);
			}
		}
	}

	private void load() {
		PublicDataAsyncTask asyncTask = new PublicDataAsyncTask(handler);
		asyncTask.execute();
	}

	@Override
	protected void onBack() {
		super.onBack();
		stackBackAnimation();
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The back key runs onBack, and the event is still passed on to the base onKeyDown
	 // afterwards.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 onBack();
	 }
	 return super.onKeyDown(keyCode, event);
	 }

}
