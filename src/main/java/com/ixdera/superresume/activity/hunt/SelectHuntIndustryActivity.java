/*
 * Shows industries for multi-selection, with a strip of the chosen ones above the list, and
 * returns the choice to the caller as the "key" extra. The comma-separated key field is the shared
 * state: it comes from the launching intent, is replaced by the adapter's result on each accepted
 * tap, and is rewritten when a chip is closed; initHopesView redraws the strip from it each time.
 * load starts a PublicDataAsyncTask with handler, and the adapter stays null until a message with
 * what 0 (non-empty list) or 2 is handled.
 */
package com.ixdera.superresume.activity.hunt;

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

public class SelectHuntIndustryActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView listView;
	private List<Industry> list = new ArrayList<Industry>();
	private IndustryItemAdapter adapter;
	private String key;
	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the activity
	 * and may update views. Value 0 rereads industries from the application object, 1 shows
	 * msg.obj as the error text, and 2 builds the adapter from whatever list already holds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				list = SuperResumeApplication.getInstance().getAllHuntIndustry();
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				// With no industries the adapter stays null, so the OK button returns the original
				// key.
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
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				// Unlike what 0, list is not reloaded here, so it may still be the initial empty
				// list.
				adapter = new IndustryItemAdapter(getLayoutInflater(), list, key);
				listView.setAdapter(adapter);
				initHopesView();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_industry_layout);
		key = getIntent().getStringExtra("key");
		initTitleView(true, "选择行业");
		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		// Items exist only after an adapter is set, so adapter is non-null here. When isCanSelect
		// refuses the tapped industry, a toast is shown and key is left unchanged.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Industry sub = list.get(position);
				if (!adapter.isCanSelect(sub)) {
					SuperResumeApplication.getInstance().showToast(SelectHuntIndustryActivity.this, "最多可选择3个行业");
				} else {
					key = adapter.getResult();
					initHopesView();
				}
			}
		});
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
				// If the list failed to load or was empty, the key passed in is returned
				// unchanged.
				intent.putExtra("key", adapter != null ? adapter.getResult() : key);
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

	private void initHopesView() {
		LinearLayout top_view = (LinearLayout) findViewById(R.id.top_layout);
		if (TextUtils.isEmpty(key)) {
			top_view.setVisibility(View.GONE);
		} else {
			top_view.setVisibility(View.VISIBLE);
			LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_view);
			// The strip is rebuilt from scratch on every call, so chips don't pile up across taps
			// or removals.
			top_layout.removeAllViews();
			int margin = CommonUtil.dip2px(getApplicationContext(), 10);
			int rowIndex = -1;
			LinearLayout child = null;
			// Three chips share the width left after four 10dp margins. For example, a 1080px
			// screen at 3x density gives a 30px margin and (1080 - 120) / 3 = 320px per chip.
			int viewWidth = (screenWidth - margin * 4) / 3;
			String[] strArrays = key.split(",");
			// All close buttons from this render share this list, and each rerender builds a new
			// one.
			final List<String> tempList = new ArrayList<String>();
			for (int i = 0; i < strArrays.length; i++) {
				// every three entries start a new row
				if (i % 3 == 0) {
					rowIndex++;
					child = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams chidrenParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (rowIndex > 0) {
						chidrenParams.setMargins(0, CommonUtil.dip2px(getApplicationContext(), 5), 0, 0);
					}
					child.setLayoutParams(chidrenParams);
					child.setOrientation(LinearLayout.HORIZONTAL);
					top_layout.addView(child, rowIndex);
				} else {
					child = (LinearLayout) top_layout.getChildAt(rowIndex);
				}
				final String text = strArrays[i];
				tempList.add(text);
				View selectView = getLayoutInflater().inflate(R.layout.select_key_item, null);
				TextView textView = (TextView) selectView.findViewById(R.id.text);
				textView.setText(text);
				ImageButton closeButton = (ImageButton) selectView.findViewById(R.id.close_button);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Removes the first equal entry and rejoins the rest with commas. For
						// example, "A,B,C" minus "B" gives "A,C", and removing the last chip gives
						// "", which hides the strip. The adapter then gets the same key so its
						// selection matches the chips.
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
						if (adapter != null) {
							adapter.setKey(key);
						}
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the middle chip of a row gets side margins, which spaces the three apart.
				if (i % 3 == 1) {
					params.setMargins(margin, 0, margin, 0);
				}
				child.addView(selectView, params);
			}
		}
	}

	private void load() {
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler);
		task.execute();
	}

	@Override
	protected void onBack() {
		super.onBack();
		stackBackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBack runs first, and the result of super.onKeyDown is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
