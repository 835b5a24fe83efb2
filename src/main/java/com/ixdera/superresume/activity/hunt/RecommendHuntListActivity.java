/*
 * Lists hunters recommended to the user and lets the user apply to them. The list comes from a
 * Serializable "list" extra, or from HuntRecommendListAsyncTask when the extra is missing or
 * empty. A passed-in list is shown at once, with the back button hidden and a bottom bar shown. An
 * incomplete resume prevents the list from being shown or fetched. The adapter and the fetch task
 * report to handler, whose case 2 starts AddHuntAsyncTask, which reports to handler2. A confirmed
 * apply, from handler2 or from the detail screen returning RESULT_OK, marks the entry at
 * currentPosition as applied and redraws the list.
 */
package com.ixdera.superresume.activity.hunt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.entity.Education;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Work;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.hunt.adapter.HuntItemAdapter;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.task.AddHuntAsyncTask;
import com.ixdera.superresume.activity.hunt.task.HuntRecommendListAsyncTask;
import com.ixdera.superresume.activity.my.MyResumeActivity;

import java.util.ArrayList;
import java.util.List;

//推荐猎头
public class RecommendHuntListActivity extends BaseActivity {

	/**
	 * Replaced by the intent extra in onCreate and by each fetch result, and may be null after
	 * either.
	 */
	private List<HuntData> list = new ArrayList<HuntData>();

	private ListView mListView;

	private HuntItemAdapter adapter;

	private View bottom_layout;

	/**
	 * Index into list, without the header offset, of the row last opened or applied to; both
	 * result paths read it.
	 */
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout_recommend);

		bottom_layout = findViewById(R.id.bottom_layout);

		// Null when the caller passes no list; the unchecked cast assumes a List of HuntData.
		list = (List<HuntData>) this.getIntent().getSerializableExtra("list");
		if (list != null && !list.isEmpty()) {
			initTitleView(false, "推荐的猎头");
			// bottom_layout is shown only when a list was passed in.
			bottom_layout.setVisibility(View.VISIBLE);
		} else {
			initTitleView(true, "推荐的猎头");
			bottom_layout.setVisibility(View.GONE);
		}

		mListView = (ListView) findViewById(R.id.mListView);
		// The header is added before any setAdapter call, as older Android versions require.
		this.createHeaderView();

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the header view occupies position 0
				currentPosition = position - 1;
				// Because the header is not selectable, position is at least 1 here and the index
				// is never negative.
				HuntData huntData = list.get(position - 1);
				Intent intent = new Intent(RecommendHuntListActivity.this,
						HuntDetailActivity.class);
				intent.putExtra("uid", huntData.getUid());
				// Request code 1 brings the detail screen's RESULT_OK back to onActivityResult.
				intent.putExtra("fromRecommend", true);
				intent.putExtra("needBack", true);
				startActivityForResult(intent, 1);
			}
		});

		// An incomplete resume hides the list and shows a prompt. Its button opens
		// MyResumeActivity and closes this screen, and no list is built or fetched.
		if (!checkReusme()) {
			mListView.setVisibility(View.GONE);
			stopLoading("简历不完整，请在我的简历中完善个人信息,教育背景，工作经历", "完善简历",
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(
									RecommendHuntListActivity.this,
									MyResumeActivity.class);
							startActivity(intent);
							finish();
						}
					});
		} else {
			// A passed-in list is shown directly, with no network fetch.
			if (list != null && !list.isEmpty()) {
				adapter = new HuntItemAdapter(getApplicationContext(), list,
						imageLoader, 1, handler);
				mListView.setAdapter(adapter);
			} else {
				mListView.setVisibility(View.GONE);
				loadData();
			}
		}

	}

	
	private void createHeaderView() {

		View inflate = getLayoutInflater().inflate(
				R.layout.match_job_header_layout, null);

		TextView textView = (TextView) inflate.findViewById(R.id.head_text);
		textView.setText("为你准备了几位猎头顾问");

		// Passing false makes the header unselectable, so taps on it never reach onItemClick.
		mListView.addHeaderView(inflate, null, false);
	}

	private void loadData() {
		// The list is hidden again here because the reload button in the error state also calls
		// this method.
		mListView.setVisibility(View.GONE);
		startLoading();

		HuntRecommendListAsyncTask task = new HuntRecommendListAsyncTask(
				handler);
		task.execute();
	}

	/**
	 * Created during construction, before onCreate runs, so it is non-null when passed to the
	 * adapter and tasks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			// The loading state ends for every message type before the message is handled.
			stopLoading();

			switch (msg.what) {
			case 0:
				list = (List<HuntData>) msg.obj;
				// An empty result shows a notice with no button, and the list stays hidden.
				if (list == null || list.isEmpty()) {
					stopLoading(
							"温馨提示：暂时没有适合你的猎头，手机简历目前集中服务于北、上、广等一线城市的互联网和金融行业的中高端人才。",
							"", null);
				} else {
					mListView.setVisibility(View.VISIBLE);
					adapter = new HuntItemAdapter(getApplicationContext(),
							list, imageLoader,
							1, handler);
					mListView.setAdapter(adapter);
				}
				break;

				
			// The button ends this screen with RESULT_OK, which the MyHuntActivity caller turns
			// into a tab switch.
			case 1009:
				stopLoading(
						"温馨提示：暂时没有适合你的猎头，去看看有哪些职位适合你吧！",
						"查看职位", new OnClickListener() {

							@Override
							public void onClick(View v) {
								setResult(RESULT_OK);
								finish();
							}
						});
				break;
			case 1:
				String msg1 = (String) msg.obj;
				// A failure with nothing on screen gets a full-page message with a reload button.
				// When rows are already shown, only a toast appears.
				if (list == null || list.isEmpty()) {
					stopLoading(msg1, "重新加载", new OnClickListener() {

						@Override
						public void onClick(View v) {
							loadData();
						}
					});
				} else {
					SuperResumeApplication.getInstance().showToast(
							RecommendHuntListActivity.this, msg1);
				}
				break;
			case 2:
				// msg.obj is a list index with no header offset; it is saved so that handler2
				// knows which row to mark.
				currentPosition = (Integer) msg.obj;
				showProgressDialog();
				HuntData data = list.get(currentPosition);
				AddHuntAsyncTask task2 = new AddHuntAsyncTask(handler2,
						data.getUid());
				task2.setChannel();
				task2.execute();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives the AddHuntAsyncTask result: what 2 is success with a message, and what 3 is a
	 * failure message shown as a toast.
	 */
	private Handler handler2 = new Handler() {

		public void handleMessage(Message msg) {
			// The dialog is dismissed before the finishing check, so the one opened in handler
			// case 2 never outlives the result.
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {

			case 2:
				HuntData huntData = list.get(currentPosition);
				huntData.setIs_apply(1);
				// Removing and re-adding the same object at the same index keeps the row in place.
				// Example: applying to index 2 of 5 leaves 5 rows, with index 2 now applied.
				list.remove(currentPosition);
				list.add(currentPosition, huntData);
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				SuperResumeApplication.getInstance().showToast(
						RecommendHuntListActivity.this, (String) msg.obj);
				break;

			case 3:
				SuperResumeApplication.getInstance().showToast(
						RecommendHuntListActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Opens the main tab screen; the public View parameter matches the XML onClick form.
	 */
	public void onSure(View view) {
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Applies the same update as handler2's success path, for an apply confirmed on
				// the detail screen opened with request code 1.
				HuntData huntData = list.get(currentPosition);
				huntData.setIs_apply(1);
				list.remove(currentPosition);
				list.add(currentPosition, huntData);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns false at the first missing part: an empty name, email or city name, or no education
	 * or work entries. It returns true only when all five are present. Example: a resume with a
	 * name, email and city but an empty works list returns false.
	 */
	private boolean checkReusme() {
		 
		boolean is_no_empty = true;
		Resume resume = SuperResumeApplication.getInstance().getResume();
		String resume_name = resume.getName();
		 
		if (TextUtils.isEmpty(resume_name)) {
			is_no_empty = false;
			return is_no_empty;
		}

		String resume_email = resume.getEmail();
		if (TextUtils.isEmpty(resume_email)) {
			is_no_empty = false;
			return is_no_empty;
		}
		
		String resume_location = resume.getCityname();
		if (TextUtils.isEmpty(resume_location)) {
			is_no_empty = false;
			return is_no_empty;
		}
		
		List<Education> educations = resume.getEducations();
		if (educations == null || educations.isEmpty()) {
			is_no_empty = false;
			return is_no_empty;
		} 
		 
		List<Work> works = resume.getWorks();
		if (works == null || works.isEmpty()) {
			is_no_empty = false;
			return is_no_empty;
		}
		 
		return is_no_empty;
	}
}
