/*
 * Shows a list of job-search statuses and returns the picked one's name. onCreate reads the
 * current name from extra "key", shows the loading view and starts PublicDataAsyncTask, which
 * reports to the handler. Message 0 reloads the list from the application and shows either an
 * empty notice or the adapter; message 1 shows the error text from msg.obj; message 2 builds the
 * adapter from the list as it is. A row click returns that status name under "key" with RESULT_OK.
 */
package com.ixdera.superresume.activity.resume;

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
import com.ixdera.superresume.activity.position.entity.CurrentStatus;
import com.ixdera.superresume.activity.resume.adapter.CurrentStatusItemAdapter;
import com.ixdera.superresume.task.PublicDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrentStatusActivity extends BaseActivity {

	private LinearLayout loadingLayout;//数据加载提示
	private TextView errorTextView;// 错误消息提示文本
	private ListView listView;

	/**
	 * The status name passed in by the caller, handed unchanged to each adapter built.
	 */
	private String statusname;
	
	/**
	 * The item click indexes into this field, so it must be the same list that was given to the
	 * current adapter. It is replaced only on message 0.
	 */
	private List<CurrentStatus> list = new ArrayList<CurrentStatus>();
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://成功获取本地数据
				list = SuperResumeApplication.getInstance().getAllCurrentStatus();
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				if(list.isEmpty()) {
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					CurrentStatusItemAdapter adapter = 
							new CurrentStatusItemAdapter(getLayoutInflater(), list, statusname);
					listView.setAdapter(adapter);
				}
				
				break;
			case 1://失败
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String)msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
				
			// Unlike case 0, this case neither reloads the list from the application nor shows the
			// empty-state notice.
			case 2:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				
				CurrentStatusItemAdapter adapter = 
						new CurrentStatusItemAdapter(getLayoutInflater(), list, statusname);
				listView.setAdapter(adapter);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_select_ui);
		
		statusname = getIntent().getStringExtra("key");
		
		initTitleView(true, "求职状态");
		
		initLoadingView();
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position matches list because the adapter was built on this same list object.
				CurrentStatus currentStatus = list.get(position);
				
				Intent intent = new Intent();
				intent.putExtra("key", currentStatus.getStatusname());
				setResult(RESULT_OK, intent);
				stackBackAnimation();
				finish();
			}
		});
		getLocalData();
	}
	
	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		// 错误信息显示TextView
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void getLocalData() {
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler);
		task.execute();
	}

	/**
	 * The base back handling runs first, then the back transition animation is applied.
	 */
	@Override
	protected void onBack() {
		super.onBack();
		stackBackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// The back key is consumed so that navigation always goes through onBack and gets its
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
}
