/*
 * Shows the positions for the industry id passed in the "industry_id" intent extra (default 1) and
 * returns the tapped one's name under "position_name". onCreate shows the loading view and starts
 * PublicDataAsyncTask with the handler. Message 0 reads the positions from the application object
 * and shows either the list or an empty notice, while message 1 shows msg.obj as an error.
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
import com.ixdera.superresume.activity.position.entity.Positionlevel1;
import com.ixdera.superresume.activity.resume.adapter.PositionItemAdapter;
import com.ixdera.superresume.task.PublicDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PositionListActivity extends BaseActivity{
	
	/**
	 * Starts empty and is replaced when loading succeeds; it must stay the same list the adapter
	 * shows, since clicks index into it.
	 */
	private List<Positionlevel1> list = new ArrayList<Positionlevel1>();
	private PositionItemAdapter adapter;
	
	private ListView listView;
	
	private LinearLayout loadingLayout;
	
	private TextView errorTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_industry_layout);
		initTitleView(true, "选择职能");
		initLoadingView();
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes this list directly, which holds because the adapter was
				// built from it.
				Positionlevel1 positionlevel1 = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("position_name", positionlevel1.getPositionname());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Loading runs on every creation; results come back only through the handler.
		load();

		
	}

	private void initLoadingView(){
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}
	
	private void load(){
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler);
		task.execute();
	}

	
	/**
	 * The loading view is hidden for any message, whatever its code.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		 	loadingLayout.setVisibility(View.GONE);
			switch(msg.what){
			case 0: //加载成功
				// The industry id defaults to 1 when the caller passes none.
				list = SuperResumeApplication.getInstance().getRRPositionByIndustryNew(getIntent().getIntExtra("industry_id", 1));
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				// An empty result hides the list and reuses the error text for an empty notice.
				if(list.isEmpty()){
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				}else{
					adapter = new PositionItemAdapter(getLayoutInflater(), list ,"");
					listView.setAdapter(adapter);
				}
				break;
			case 1: //加载出错
				loadingLayout.setVisibility(View.GONE);
				// msg.obj is cast to String, so the task must send the error text as a String.
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
			
			
		}
	};

}
