/*
 * Shows the user's own hunters as a list with two badge counts, and links to searching, inviting
 * and recommended hunters. onResume fetches the list through HuntListAsyncTask only while the held
 * list is empty. It asks GetApplyNumAsyncTask for a count on every resume. Both tasks are given
 * the one handler, which either rebuilds the adapter or updates the first badge. The second badge
 * is read from the shared preference recommend_hunt_count, which onClickRecomendFriend resets to 0
 * before opening the recommendations.
 */
package com.ixdera.superresume.activity.hunt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.hunt.adapter.HuntItemAdapter;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.task.HuntListAsyncTask;
import com.ixdera.superresume.activity.msg.task.GetApplyNumAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyHuntActivity extends BaseActivity {

	private ListView listView;

	private TextView msg_count1_TV;
	private TextView msg_count2_TV;

	private HuntItemAdapter adapter;

	/**
	 * Only page 1 is ever requested, because nothing in this class changes page.
	 */
	private int page = 1;

	/**
	 * Sent with page to HuntListAsyncTask on each load; it is separate from the local count read
	 * in onResume.
	 */
	private int count = 1000;

	/**
	 * Replaced wholesale by the handler's case 0, and indexed directly by row position on click,
	 * since this list has no header view.
	 */
	private List<HuntData> list = new ArrayList<HuntData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout_my);

		initTitleView(false, "我的猎头");
		
		initTimer();

		listView = (ListView) findViewById(R.id.mListView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positin, long id) {
				HuntData huntData = list.get(positin);
				Intent intent = new Intent(MyHuntActivity.this,
						HuntDetailActivity.class);
				intent.putExtra("uid", huntData.getRoster_user_id());
				startActivity(intent);
			}
		});

		msg_count1_TV = (TextView) findViewById(R.id.msg_count1);
		// Stays hidden until the handler's case 5 reports a positive count.
		msg_count1_TV.setVisibility(View.GONE);

		msg_count2_TV = (TextView) findViewById(R.id.msg_count2);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching only while the list is empty stops a return to this screen from reloading. A
		// null or empty result leaves the list empty, so the next resume tries again.
		if (list == null || list.isEmpty()) {
			loadData(page);
		}

		// Runs on every resume, so the first badge follows the latest count.
		GetApplyNumAsyncTask task2 = new GetApplyNumAsyncTask(handler);
		task2.execute();

		// Example: a stored 3 shows "3" on the second badge. A stored 0 or a missing key hides the
		// badge with INVISIBLE, which unlike GONE keeps its layout space.
		int count = SuperResumeApplication.getInstance().getSharedPreferences().getInt("recommend_hunt_count", 0);
		if (count > 0){
			msg_count2_TV.setText(""+count);
			msg_count2_TV.setVisibility(View.VISIBLE);
		}else{
		    msg_count2_TV.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);

		// Must run after setContentView so that right_btn can be found; onCreate calls this method
		// right after setting the layout.
		ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);

		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(R.drawable.hunt_add_btn_selector);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyHuntActivity.this, HuntListActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Messages can arrive after the activity has started finishing, and then the views are
			// left alone.
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 0:
				// The field is assigned even when the result is null or empty, so the next
				// onResume sees no data and reloads.
				list = (List<HuntData>) msg.obj;
				if (list == null || list.isEmpty()) {
				} else {
					adapter = new HuntItemAdapter(getApplicationContext(),
							list, imageLoader, 0,
							handler);
					listView.setAdapter(adapter);
					CommonUtil.setListViewHeightBasedOnChildren(listView);
				}
				break;
			case 1:
				SuperResumeApplication.getInstance().showToast(
						MyHuntActivity.this, (String) msg.obj);
				break;

			case 5:
				// msg.obj must be an Integer for this case, or the cast throws.
				int countTemp = (Integer) msg.obj;
	            
				if (countTemp > 0) {
					msg_count1_TV.setText("" + countTemp);
					msg_count1_TV.setVisibility(View.VISIBLE);
				} else {
					msg_count1_TV.setVisibility(View.GONE);
				}
				
				
				break;
			default:
				break;
			}
		}

	};

	private void loadData(int page) {
		HuntListAsyncTask task = new HuntListAsyncTask(handler, page, count);
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here and handed to onExit instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the recommendation list opened by onClickRecomendFriend, which returns
		// RESULT_OK when its "view jobs" button is pressed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Inside the tab host, this switches to tab 0.
				if (getParent() instanceof MainTabActivity) {
				((MainTabActivity) getParent()).currentTab(0);
				} else { // opened from the message tab: it switches tabs
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Public with a single View parameter, which is the form Android's XML onClick attribute
	 * requires.
	 */
	public void onClickNewFriend(View view) {
		
		Intent intent = new Intent(this, HuntInviteActivity.class);
		startActivity(intent);
	}

	public void onClickRecomendFriend(View view) {

		// Zeroing the stored count before leaving means the second badge is hidden when onResume
		// runs on return. commit writes synchronously.
		SharedPreferences.Editor edit = SuperResumeApplication.getInstance().getSharedPreferences().edit();
		edit.putInt("recommend_hunt_count", 0);
		edit.commit();

		Intent intent = new Intent(this, RecommendHuntListActivity.class);
		startActivityForResult(intent, 1);
	}
}
