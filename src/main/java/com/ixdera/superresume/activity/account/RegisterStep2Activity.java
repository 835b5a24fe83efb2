/*
 * Second registration step: shows the number from the "mobile" extra, counts down 60 seconds
 * before a new code may be requested, and verifies the typed or auto-read code with
 * VerifySMSAsyncTask. A broadcast receiver registered in onCreate and removed in onDestroy reads
 * incoming SMS, extracts a code and submits it without user input. All task results and the
 * per-second countdown ticks go through one handler, which keeps the time field and the resend
 * button's enabled state and style in step.
 */
package com.ixdera.superresume.activity.account;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdera.superresume.ActivityStackManager;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;
import com.ixdera.superresume.task.RequestSMSAsyncTask;
import com.ixdera.superresume.task.VerifySMSAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册填写验证码界面
 *
 */
public class RegisterStep2Activity extends BaseActivity {
	private String mobile;
	private EditText verifyCodeEditText;
	private Button timeTextView;

	private int time = 60; //一分钟后重新获取验证码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step2);
		
		initTitleView(true, "填写验证码");
		
		verifyCodeEditText = (EditText)findViewById(R.id.verifyCode);
		
		mobile = getIntent().getStringExtra("mobile");
		TextView mobileTextView = (TextView)findViewById(R.id.mobile);
		mobileTextView.setText(mobile);
		timeTextView = (Button)findViewById(R.id.time);
		
		//显示不可用样式
		timeTextView.setBackgroundResource(R.drawable.gray_selector);
		
		timeTextView.setText("重新获取验证码("+time+"秒)");
		timeTextView.setEnabled(false);
		// The countdown starts right away with the button locked; the first tick comes after one
		// second.
		handler.sendEmptyMessageDelayed(100, 1000);
		
		//添加 接受短信的广播receiver
		receiver = new SMSBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at runtime, so SMS are read only while this activity exists; the highest
		// priority asks to get the broadcast ahead of other receivers.
		filter.setPriority(Integer.MAX_VALUE); //设置最高优先级
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		addRightTextButton("下一步", new View.OnClickListener() {
			public void onClick(View v) {
				String verifyCode = verifyCodeEditText.getText().toString();
				if (TextUtils.isEmpty(verifyCode)) {
					SuperResumeApplication.getInstance().showToast(RegisterStep2Activity.this, "请输入验证码");
					return;
				}
				
				closeKeyBoard();
				showProgressDialog("数据加载中...", false); //设置不能消失状态

				// The SMS receiver starts this same task, and both paths are answered as 1 or -1
				// in the handler.
				VerifySMSAsyncTask task = new VerifySMSAsyncTask(handler, mobile, verifyCode);
				task.execute();
			}
		});
	}
	
	@Override
	protected void onBack() {
		super.onBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// Every result dismisses the dialog; countdown ticks leave it, so the verify dialog
			// stays while the request is still running.
			if (msg.what != 100) dismissProgressDialog();
			switch (msg.what) {
			case 100: //更新时间
				// From 60 the ticks show 59 down to 1, one per second; the tick that reaches 0
				// resets time to 60, unlocks the button in the blue style and posts no further
				// tick.
				time--;
				if(time <= 0){
					time = 60; //重置时间
					timeTextView.setEnabled(true);
					timeTextView.setBackgroundResource(R.drawable.blue_selector);
					timeTextView.setText("重新获取验证码");
				}else{
					timeTextView.setText("重新获取验证码("+time+"秒)");
					handler.sendEmptyMessageDelayed(100, 1000);
				}
				break;
			case 20: //短信接口接口调用成功
				// A successful resend restarts the countdown from time, which is 60 here since the
				// button was only pressable after a finished countdown or a failed request.
				timeTextView.setText("重新获取验证码("+time+"秒)");
				handler.sendEmptyMessageDelayed(100, 1000);
				break;
				
			case 1: //验证成功，跳转 
				ActivityStackManager.getInstance().exitActivity();
				Intent intent2 = new Intent(RegisterStep2Activity.this, BasicInfoActivity.class);
				startActivity(intent2);
				// Finishing after opening BasicInfoActivity keeps back from returning to the code
				// step.
				finish();
				break;
			case 21: //短信接口接口调用失败
				// A failed resend unlocks the button at once so the user can retry without
				// waiting.
				timeTextView.setEnabled(true);
				timeTextView.setBackgroundResource(R.drawable.blue_selector);
				timeTextView.setText("重新获取验证码");
				SuperResumeApplication.getInstance().showToast(RegisterStep2Activity.this, (String)msg.obj);
				break;
				
			case -1: //验证错误
				SuperResumeApplication.getInstance().showToast(RegisterStep2Activity.this, (String)msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// The receiver was registered in onCreate, so it is removed here before the activity is
		// torn down.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 显示帮助提示对话框
	 * @param view
	 */
	public void onHelp(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("你可以联系QQ客服来获取验证码\nQQ群1：10000002\nQQ群2：10000003").setPositiveButton("确定", null);
		builder.show();
	}
	
	/**
	 * 获取短信
	 * @param view
	 */
	public void onSend(View view) {
		// The handler later either restarts the countdown on 20 or unlocks the button on 21.
		timeTextView.setEnabled(false); //一分钟内不能够再次发送
		
		//显示不可用样式
		timeTextView.setBackgroundResource(R.drawable.gray_selector);
		showProgressDialog("验证码正火速赶向***" + mobile.substring(mobile.length()-4), false); //对话框不可以消失
		RequestSMSAsyncTask task = new RequestSMSAsyncTask(handler, mobile);
		task.execute();
	}

	private SMSBroadcastReceiver receiver; //接受短信的广播接收器
	
	/**
	 * 接收短信广播
	 *
	 */
	public class SMSBroadcastReceiver extends BroadcastReceiver {
		/**
		 * A receiver registered this way runs onReceive on the main thread, which lets it fill the
		 * code box and start the task directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception while reading the broadcast, such as a missing pdus extra, is caught
			// and ignored, leaving the code box unchanged.
			try {
				if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) { //接收短信
					Object[] pdus = (Object[]) intent.getExtras().get("pdus"); // 提取短信消息
					// Each PDU is parsed on its own, so every matching part of a message starts
					// its own verification.
					for (Object pdu : pdus) {
						byte[] data = (byte[]) pdu;
						SmsMessage message = SmsMessage.createFromPdu(data); // 生成短信对象
						String sender = message.getOriginatingAddress(); // 发送短信的手机号码
						String content = message.getMessageBody(); // 短信内容
						// 获取验证码
	                    if (sender!=null && sender.startsWith("10690") && content!=null){//只处理10690开头号码发来的短信
	                        // Takes the first run of four digits: a body containing 123456 yields
	                        // 1234.
	                        Pattern p = Pattern.compile("\\d{4}");
	                        Matcher m = p.matcher(content);
	                        if (m.find()){
	                        	String regNum = m.group();
	                        	//输入框赋值 获取短信验证码
	                        	verifyCodeEditText.setText(""+regNum);
	                        	verifyCodeEditText.setSelection(verifyCodeEditText.getText().toString().length());
	                        	//自动提交验证码
	                        	closeKeyBoard();
	                        	// The auto-submit follows the same path as the manual button,
	                        	// locking the screen with a dialog until the handler gets the
	                        	// result.
	                        	showProgressDialog("数据加载中...", false);
	                        	new VerifySMSAsyncTask(handler, mobile, regNum).execute();
	                        }
	                    }
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
