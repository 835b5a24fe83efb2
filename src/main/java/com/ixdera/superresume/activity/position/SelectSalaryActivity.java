/*
 * Shows the salary ranges held by the application as a single-choice list and returns the tapped
 * range's name to the caller under "key" with RESULT_OK. The caller's choice seeds the item
 * adapter. PublicDataAsyncTask is started with the handler. On code 0 the handler reads the ranges
 * from the application and shows a no-data text when there are none; code 1 shows msg.obj as an
 * error, and code 2 attaches an adapter over whatever list is held.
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
import com.ixdera.superresume.activity.position.adapter.SalaryItemAdapter;
import com.ixdera.superresume.activity.position.entity.SalaryRange;
import com.ixdera.superresume.task.PublicDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 薪资范围
 */

public class SelectSalaryActivity extends BaseActivity {

	private ListView listView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	/**
	 * Empty until handler code 0 replaces it; item clicks index into it, so they line up with rows
	 * only for an adapter built over this same list.
	 */
	private List<SalaryRange> list = new ArrayList<SalaryRange>();
	private String salaryname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_select_ui);

		salaryname = getIntent().getStringExtra("key");

		initTitleView(true, "薪水范围");
		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SalaryRange salary = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("key", salary.getSalaryname());
				setResult(RESULT_OK, intent);
				// The back transition is requested before finish, so leaving by a choice animates
				// like leaving by back.
				stackBackAnimation();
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list = SuperResumeApplication.getInstance().getAllSalaryRange();
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				if (list.isEmpty()) {
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					SalaryItemAdapter adapter = new SalaryItemAdapter(
							getLayoutInflater(), list, salaryname);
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
				// Unlike code 0, there is no empty check here; before code 0 runs, the list is the
				// initial empty one.
				SalaryItemAdapter adapter = new SalaryItemAdapter(
						getLayoutInflater(), list, salaryname);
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
		// Base back handling runs first, then the stack-back transition.
		stackBackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnResult = false;
		// Back is consumed after onBack, so the default key handling never runs; leaving the
		// screen on back depends on what onBack does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			returnResult = true;
		} else {
			returnResult = super.onKeyDown(keyCode, event);
		}
		return returnResult;
	}

}
