/*
 * Shows pending headhunter invitations in a paged pull list and lets the user open, accept or
 * ignore each one. GetApplyListAsyncTask fetches pages of ten rows and DealApplyAsyncTask sends
 * the accept or ignore decision. Both report back through the single handler, which also takes
 * accept messages carrying a row index and the ignore message posted from the long-press dialog.
 * currentPosition is the shared cursor: a click, a long press or an accept message sets it, and
 * doDealApply, the deal-done message and the detail screen's result all read it. It must still
 * point at the same row when the reply arrives.
 */
package com.ixdera.superresume.activity.hunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.adapter.HuntInviteAdapter;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.msg.task.DealApplyAsyncTask;
import com.ixdera.superresume.activity.msg.task.GetApplyListAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class HuntInviteActivity extends BaseActivity implements
		AbOnListViewListener{
	private AbPullListView mAbPullListView;
	private List<HuntData> data = new ArrayList<HuntData>();
	private HuntInviteAdapter adapter;
	/**
	 * Page number sent with the next list request; it advances only when a reply fills all count
	 * (10) rows.
	 */
	private int page = 1;
	private int count = 10;
	private int currentPosition;
	/**
	 * Set only by the accept message, so the deal-done message knows to show the added toast;
	 * cleared after that message.
	 */
	private boolean isAccept = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunt_list_layout);
		initTitleView(true, "新的猎头邀请");
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// Stays hidden until the first non-empty page arrives, while the loading view started
		// below covers the screen.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();
		mAbPullListView.setAbOnListViewListener(this);
		adapter = new HuntInviteAdapter(getApplicationContext(), data,
				imageLoader, handler);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of data, so position - 1 is the row index;
				// onActivityResult reuses it when the detail screen returns.
				currentPosition = position - 1;
				HuntData huntData = data.get(currentPosition);
				Intent intent = new Intent(HuntInviteActivity.this,
						HuntDetailActivity.class);
				intent.putExtra("uid", huntData.getRoster_user_id());
				intent.putExtra("fromInvite", true);
				intent.putExtra("needBack", true);
				intent.putExtra("apply_id", huntData.getApply_id());
				// Request code 2 is matched in onActivityResult, which drops this row on
				// RESULT_OK.
				startActivityForResult(intent, 2);
			}
		});
		mAbPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long press only records the row; the ignore request reads currentPosition
				// later, after the dialog choice.
				currentPosition = position - 1;
				onDeleteHuntInvite();
				return true;
			}
		});
		startLoading();
		getHuntInveteData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		// A RESULT_OK from the detail screen means the invite was handled there, so the row at
		// currentPosition leaves the list.
		if(resultCode == Activity.RESULT_OK&&requestCode==2){//从详细页面返回
			data.get(currentPosition).setIs_apply(1);
			data.remove(currentPosition);
			adapter.setList(data);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void onDeleteHuntInvite() {
		final String[] items = { "忽略", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.Dialog_Theme));
		builder.setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Index 0 is the ignore entry and goes through the handler as message
							// 3, which calls doDealApply with type 3; cancel does nothing.
							handler.sendEmptyMessage(3);
						}
					}
				}).show();
	}

	private void getHuntInveteData() {
		GetApplyListAsyncTask task = new GetApplyListAsyncTask(handler, page,
				count);
		task.execute();
	}

	@Override
	public void onRefresh() {
		mAbPullListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Unhooks the listener while a load is running so repeated scrolls cannot fire duplicate
		// requests. It is hooked back up when a full page arrives or the load fails.
		mAbPullListView.setAbOnListViewListener(null);
		getHuntInveteData();
	}
	
	private void doDealApply(String type){
		showProgressDialog();
		try {
			// If currentPosition no longer indexes data, get throws and the catch closes the
			// progress dialog so the screen is not left blocked.
			String apply_id = data.get(currentPosition).getApply_id();
			DealApplyAsyncTask task = new DealApplyAsyncTask(handler, apply_id, "", type, "");
			task.execute();
		} catch (Exception e) {
			dismissProgressDialog();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message, list results included, before the
			// finishing check.
			dismissProgressDialog();
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case 0:
				List<HuntData> tempList = (List<HuntData>) msg.obj;
				if (tempList == null || tempList.isEmpty()) {
					if (data.isEmpty()) {
						stopLoading("暂无新的猎头邀请", "", null);
					} else {
						stopLoading();
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView
								.getFooterView());
					}
				} else {
					stopLoading();
					mAbPullListView.setVisibility(View.VISIBLE);
					// Example with count 10: a reply of 7 rows means there is nothing more, so the
					// footer goes and page stays; a reply of 10 rows takes the else branch and
					// page moves from 1 to 2.
					if (tempList.size() < count) {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView
								.getFooterView());
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						// A full page hooks the load-more listener back up and moves to the next
						// page.
						mAbPullListView.setAbOnListViewListener(HuntInviteActivity.this);
						mAbPullListView.stopLoadMore(true);
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						page++;
					}
				}
				break;
			case 1:
				// With nothing shown, the error page offers a reload that restarts from page 1.
				// Otherwise the listener is hooked back up so scrolling retries the same page.
				if (data.isEmpty()) {
					stopLoading((String)msg.obj, "重新加载", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							page = 1;
							startLoading();
							getHuntInveteData();
						}
					});
				} else {
					stopLoading();
					mAbPullListView.setAbOnListViewListener(HuntInviteActivity.this);
					mAbPullListView.stopLoadMore(true);
				}
				break;
			case 2:
				isAccept = true;
				// obj carries the index of the row to accept; isAccept makes the deal-done message
				// show the added toast.
				currentPosition = (Integer) msg.obj;
				doDealApply("2");
				break;
			case 3:
				doDealApply("3");
				break;
			case 4:
				// Removes the row the accept or ignore applied to; an emptied list closes the
				// screen.
				data.remove(currentPosition);
				if (data.isEmpty()) {
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
				if(isAccept){
					SuperResumeApplication.getInstance().showToast(HuntInviteActivity.this, "已添加到我的猎头");
				}
				isAccept = false;
				break;
			case 5:
				SuperResumeApplication.getInstance().showToast(HuntInviteActivity.this, (String)msg.obj);
			default:
				break;
			}
		}
	};
}
