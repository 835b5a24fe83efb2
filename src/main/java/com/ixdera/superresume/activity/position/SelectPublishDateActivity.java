/*
 * Shows the publish-date ranges held by the application as a single-choice list and returns the
 * tapped range's name to the caller. The caller's current choice arrives in the "key" extra and is
 * passed to the item adapter. PublicDataAsyncTask is started with the handler; on message 0 the
 * handler reads the ranges from the application and shows a no-data text when there are none.
 * Tapping a row sends its publishname back under "key" with RESULT_OK and finishes.
 */
package com.ixdera.superresume.activity.position;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.adapter.PublishDateItemAdapter;
import com.ixdera.superresume.activity.position.entity.Publishrange;
import com.ixdera.superresume.task.PublicDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布日期
 */

public class SelectPublishDateActivity extends BaseActivity {

	private ListView listView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	/**
	 * Starts empty and is replaced in handler code 0; item clicks index into whichever list is
	 * current.
	 */
	private List<Publishrange> list = new ArrayList<Publishrange>();
	private String publishname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_select_ui);

		publishname = getIntent().getStringExtra("key");

		initTitleView(true, "发布日期");
		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Publishrange publishrange = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("key", publishrange.getPublishname());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getLocalData();
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);

		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * Code 1 shows msg.obj as the error. Code 2 attaches an adapter over the current list without
	 * the empty check of code 0, so before code 0 runs it shows an empty list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list = SuperResumeApplication.getInstance()
						.getAllPublishRange();
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				if (list.isEmpty()) {
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					PublishDateItemAdapter adapter = new PublishDateItemAdapter(
							getLayoutInflater(), list, publishname);
					listView.setAdapter(adapter);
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
				PublishDateItemAdapter adapter = new PublishDateItemAdapter(
						getLayoutInflater(), list, publishname);
				listView.setAdapter(adapter);
			}
		}
	};

	/**
	 * 从本地获取数据
	 */
	private void getLocalData() {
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onBack runs, and the key is still passed on to the default handling.
			onBack();
		}
		return super.onKeyDown(keyCode, event);
	}

}
