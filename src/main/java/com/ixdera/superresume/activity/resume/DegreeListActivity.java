/*
 * Shows a fixed list of degree names, marks the one passed in as the "key" extra, and returns the
 * tapped name as "key" with RESULT_OK before finishing. Both the adapter and the click handler use
 * the same array.
 */
package com.ixdera.superresume.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;

public class DegreeListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * The click handler maps list positions to this array, so it must stay the same array that the
	 * adapter displays.
	 */
	private String[] items = new String[] { "博士", "硕士", "本科", "专科", "高中", "其他" };
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private String degreename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_select_ui);
		degreename = getIntent().getStringExtra("key");
		initTitleView(true, "学历");
		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		// The incoming degreename decides which row gets the check mark; a name not in the array
		// marks none.
		DegreeItemAdapter adapter = new DegreeItemAdapter(getLayoutInflater(), items, degreename);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("key", items[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// The options are local, so nothing loads and both the loading and error views stay
		// hidden.
		loadingLayout.setVisibility(View.GONE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}
}
