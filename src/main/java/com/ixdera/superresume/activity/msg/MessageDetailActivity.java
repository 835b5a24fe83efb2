/*
 * Shows the chat with the user given by the touid extra and keeps it current with a 10 s poll. The
 * fetch and send tasks are all given the one handler below, whose what codes drive the screen: 0
 * delivers messages, 1 and 3 report failures, 2 runs the poll, 4 opens a sender's profile and 5
 * opens the user's resume. data stays oldest first: polls fetch after its last msgid and append,
 * while pull-down refresh fetches before its first msgid and prepends.
 */
package com.ixdera.superresume.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dml.view.util.AbPullListView;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.hunt.HuntDetailActivity;
import com.ixdera.superresume.activity.msg.data.MsgData;
import com.ixdera.superresume.activity.msg.task.MsgDetailListAsyncTask;
import com.ixdera.superresume.activity.msg.task.MsgFetchListAsyncTask;
import com.ixdera.superresume.activity.msg.task.SendMsgAsyncTask;
import com.ixdera.superresume.activity.my.FriendResumeActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements AbOnListViewListener{
	
	/**
	 * Messages on screen, oldest first; the first and last msgids are the anchors for history
	 * fetches and new-message fetches.
	 */
	private List<MsgData> data = new ArrayList<MsgData>();
	
	private AbPullListView mAbPullListView;
	private MessageDetailAdapter adapter;
	private int count = 10;
	private boolean isRefreshHistory = false; // 是否是下拉获取更多
	private boolean isSend = false; // 是否已发消息
	
	private EditText etInput;
	/**
	 * Static, so other classes can tell whether this chat screen is started; it is set in onStart
	 * and cleared in onStop.
	 */
	public static boolean isCurrentView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		initTitleView(true, getIntent().getStringExtra("name"));
		
		mAbPullListView = (AbPullListView)findViewById(R.id.mListView);
		mAbPullListView.setAbOnListViewListener(this);
		// 使用自定义的Adapter
		adapter = new MessageDetailAdapter(getLayoutInflater(), this, data, 
				imageLoader, handler);
		mAbPullListView.setAdapter(adapter);
		// Load-more at the bottom is turned off and its footer removed. Older messages come only
		// through pull-down refresh, and onLoadMore does nothing.
		mAbPullListView.setPullLoadEnable(false);
		mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
		
		initView();
		
		// 加载数据
		startLoading();
		// With the list still empty, direction 1 starts from msgid "0"; the poll set up next then
		// fetches anything newer.
		getMessageDetailData(1);
		
		// 延时加载数据
		handler.sendEmptyMessageDelayed(2, 10000);
	}
	
	private void getMessageDetailData(int direction){
		// Example: with msgids 5 to 14 in data, direction 1 starts from "14" and runs
		// MsgFetchListAsyncTask, while any other direction starts from "5" and runs
		// MsgDetailListAsyncTask. An empty list always uses "0".
		String startid= "0";
		if(!data.isEmpty()){
			if(direction == 1){
				startid = data.get(data.size() - 1).getMsgid();
			}else {
				startid = data.get(0).getMsgid();
			}
		}
		
		// Dropping pending messages, the poll what 2 included, keeps a stale reply or extra poll
		// from running alongside this request; every caller sets the poll again afterwards.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);
		
		String friend_uid = getIntent().getStringExtra("touid");
		if(direction == 1){
			MsgFetchListAsyncTask task = new MsgFetchListAsyncTask(handler, 
					count, friend_uid, startid);
			task.execute();
		}else {
			MsgDetailListAsyncTask task = new MsgDetailListAsyncTask(handler, 
					count, friend_uid, startid);
			task.execute();
		}
	}
	
	private void initView(){
		
		findViewById(R.id.btn_message_detail_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkInput();
			}
		});
		etInput = (EditText) findViewById(R.id.et_message_detail_input);
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The keyboard's send action sends just like the button; returning false leaves
				// the event to the editor's default handling.
				if(arg1 == EditorInfo.IME_ACTION_SEND) {
					checkInput();
				}
				return false;
			}
		});
	}
	
	private void checkInput() {
		String messageContent = etInput.getText().toString();
		if(TextUtils.isEmpty(messageContent)){
			SuperResumeApplication.getInstance().showToast(this, "请输入消息内容");
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
			
			showProgressDialog();
			String startid = "0";
			if(!data.isEmpty()){
				startid = data.get(data.size() - 1).getMsgid();
			}
			String touid = getIntent().getStringExtra("touid");
			SendMsgAsyncTask task = new SendMsgAsyncTask(handler, touid, messageContent, startid);
			task.execute();
			isSend = true;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the progress dialog, so the dialog opened by checkInput closes
			// on whatever arrives next, which may be a poll reply rather than the send reply.
			dismissProgressDialog();
			// Returning before the switch also keeps case 2 from rescheduling itself, which ends
			// the poll once the activity is finishing.
			if(isFinishing())
				return;
			
			switch (msg.what) {
			case 0: // 加载成功
				if(isSend) // 如果已发消息，清空消息编辑框，10秒后获取最新的消息
				{
					isSend = false;
					etInput.setText("");
					
					// Polls for the reply 10 s after the send.
					handler.sendEmptyMessageDelayed(2, 10000);
				}
				
				List<MsgData> tempList = (List<MsgData>)msg.obj;
				// A poll reply with nothing new changes nothing. Only an empty chat shows the
				// empty state, and an empty history reply ends the refresh with a toast.
				if (tempList == null || tempList.isEmpty()){
					if(data.isEmpty()){
						stopLoading("暂无聊天纪录", "", null);
					}else{
						if(msg.arg1 == 2){   // 下拉获取的更早消息
							mAbPullListView.stopRefresh();
							isRefreshHistory = false;
							
							SuperResumeApplication.getInstance().showToast(MessageDetailActivity.this, "没有更多的聊天信息了");
						}
					}
					
					break;
				}
				stopLoading();
				if(tempList.size() < count){ // 表示数据已获取完
					// History replies are inserted at index 0 to keep data oldest first, without
					// moving the selection. Other replies are appended, and the list jumps to the
					// last row.
					if(msg.arg1 == 2){   // 下拉获取的更早消息
						mAbPullListView.stopRefresh();
						isRefreshHistory = false;
						
						data.addAll(0, tempList);
						adapter.notifyDataSetChanged();
						
					}else {
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						mAbPullListView.setSelection(data.size() - 1);
					}
				}else {
					if(msg.arg1 == 2){   // 下拉获取的更早消息
						mAbPullListView.stopRefresh();
						isRefreshHistory = false;
						
						data.addAll(0, tempList);
						adapter.notifyDataSetChanged();
						
					}else {
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						mAbPullListView.setSelection(data.size() - 1);
					}
				}
				
				break;
				
			case 1: // 加载失败
				if(data.isEmpty()){
					stopLoading((String)msg.obj, "", null);
				}else {
					// The refresh is stopped only if one is in progress. With an empty chat, the
					// error text goes into the loading view instead of a toast.
					if(isRefreshHistory){   // 是否下拉刷新获取更多
						isRefreshHistory = false;
						mAbPullListView.stopRefresh();
					}
					SuperResumeApplication.getInstance().showToast(MessageDetailActivity.this, (String)msg.obj);
				}
				break;
				
			case 2: // 延时加载数据
				getMessageDetailData(1);
				
				handler.sendEmptyMessageDelayed(2, 10000);
				break;
				
			case 3: // 加载失败
				// A failed send clears isSend but keeps the typed text in the box, so it can be
				// sent again.
				isSend = false;
				SuperResumeApplication.getInstance().showToast(MessageDetailActivity.this, (String) msg.obj);
				break;
				
			case 4: // 跳到详情
				// obj must be an Integer index into data. is_hunter 1 opens the hunter detail
				// screen and any other value opens the friend resume screen; both get the sender
				// uid and request code 2.
				int index = (Integer) msg.obj;
				final MsgData msgData = data.get(index);
				if(msgData.getIs_hunter() == 1){
					Intent intent = new Intent(MessageDetailActivity.this,
							HuntDetailActivity.class);
					intent.putExtra("uid", msgData.getFromuid());
					startActivityForResult(intent, 2);
					
				}else {
					Intent intent = new Intent(MessageDetailActivity.this,
							FriendResumeActivity.class);
					intent.putExtra("uid", msgData.getFromuid());
					startActivityForResult(intent, 2);
				}
				
				break;
				
			case 5: // 跳转到我的简历页面
				Intent intent = new Intent(MessageDetailActivity.this, MyResumeActivity.class);
				startActivity(intent);
				
				break;
			}
		};
	};
	
	@Override
	public void onRefresh() {
		// Read by the what 1 branch to stop the refresh; the history reply (what 0 with arg1 2)
		// clears it, while a poll reply arriving meanwhile is still appended at the end.
		isRefreshHistory = true;
		getMessageDetailData(2);
		// Keeps polling for new messages, as getMessageDetailData dropped the pending what 2.
		handler.sendEmptyMessageDelayed(2, 10000);
	}

	@Override
	public void onLoadMore() {}
	
	@Override
	protected void onStart() {
		super.onStart();
		isCurrentView = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isCurrentView = false;
	}
	
}
