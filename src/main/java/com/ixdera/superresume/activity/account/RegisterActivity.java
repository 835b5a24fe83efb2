/*
 * Registration screen that takes a mobile number and an SMS code, verifies the pair and then opens
 * the password step. Focus listeners restyle the number and code rows. The code button and the OK
 * button validate the number and start GetIdentifyingCodeTask or VerifyCheckCodeTask. Both tasks
 * report back through one handler, which routes each result code and drives a per-second resend
 * countdown on the code button with delayed messages. The mobile field, which every button press
 * refreshes from the input box, supplies the number that the handler forwards to later screens.
 */
package com.ixdera.superresume.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.account.task.GetIdentifyingCodeTask;
import com.ixdera.superresume.activity.account.task.VerifyCheckCodeTask;
import com.ixdera.utils.MyPatternUtil;

public class RegisterActivity extends BaseActivity {
	private EditText etIdentifyingCode;
	private EditText etMobile;
	private Button btnIdentifyingCode;
	
	/**
	 * Holds the text last read from the number box, or the launching intent's extra before any
	 * press; the handler forwards it to the password or login screen, so it carries the number
	 * from the most recent press.
	 */
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// The extra is optional; without it the number box starts empty.
		mobile=getIntent().getStringExtra("mobile");
		initView();
	}

	private void initView(){
		initTitleView(true, "注册");
		
		etMobile=(EditText) findViewById(R.id.et_register_mobile);
		etMobile.setText(mobile);
		etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mobileInputSelected();
				}else{
					mobileInputUnSelect();
				}
			}
		});
		
		etIdentifyingCode=(EditText) findViewById(R.id.et_register_identifying_code);
		etIdentifyingCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					identifyingCodeInputSelected();
				}else {
					identifyingCodeInputUnSelect();
				}
			}
		});
		
		btnIdentifyingCode=(Button) findViewById(R.id.btn_register_get_identifying_code);
		btnIdentifyingCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIdentifyingCode();
			}
		});
		
		findViewById(R.id.tv_register_no_identifying_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoIdentifyingCodeDialog();
			}
		});
		
		findViewById(R.id.btn_register_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
	}
	
	/**
	 * Padding is set again after the background change because assigning a background drawable can
	 * replace the row's padding with the drawable's own; the unselect methods below do the same
	 * with the normal drawables.
	 */
	private void mobileInputSelected(){
		LinearLayout llMobile=(LinearLayout) findViewById(R.id.ll_register_mobile);
		llMobile.setBackgroundResource(R.drawable.account_input_bg_select);
		int padding=(int) getResources().getDimension(R.dimen.padding2);
		llMobile.setPadding(padding, padding, padding, padding);
		
		((ImageView) findViewById(R.id.iv_register_mobile)).setImageResource(R.drawable.account_username_icon_select);
	}
	
	private void mobileInputUnSelect(){
		LinearLayout llMobile=(LinearLayout) findViewById(R.id.ll_register_mobile);
		llMobile.setBackgroundResource(R.drawable.account_input_bg_normal);
		int padding=(int) getResources().getDimension(R.dimen.padding2);
		llMobile.setPadding(padding, padding, padding, padding);
		
		((ImageView) findViewById(R.id.iv_register_mobile)).setImageResource(R.drawable.account_username_icon_normal);
	}
	
	private void identifyingCodeInputSelected(){
		LinearLayout llIdentifyingCode=(LinearLayout) findViewById(R.id.ll_register_identifying_code);
		llIdentifyingCode.setBackgroundResource(R.drawable.account_input_bg_select);
		int padding=(int) getResources().getDimension(R.dimen.padding2);
		llIdentifyingCode.setPadding(padding, padding, padding, padding);
		
		((ImageView) findViewById(R.id.iv_register_identifying_code)).setImageResource(R.drawable.account_code_icon_select);
	}
	
	private void identifyingCodeInputUnSelect(){
		LinearLayout llIdentifyingCode=(LinearLayout) findViewById(R.id.ll_register_identifying_code);
		llIdentifyingCode.setBackgroundResource(R.drawable.account_input_bg_normal);
		int padding=(int) getResources().getDimension(R.dimen.padding2);
		llIdentifyingCode.setPadding(padding, padding, padding, padding);
		
		((ImageView) findViewById(R.id.iv_register_identifying_code)).setImageResource(R.drawable.account_code_icon_normal);
	}
	
	/**
	 * An empty or non-matching number only shows a toast and sends no request; the button itself
	 * is locked later, by the first countdown tick after a successful result.
	 */
	private void getIdentifyingCode(){
		mobile=etMobile.getText().toString();
		if(TextUtils.isEmpty(mobile) || !MyPatternUtil.isMobileNO(mobile)){
			SuperResumeApplication.getInstance().showToast(this, "请输入有效的手机号");
			return;
		}
		showProgressDialog("获取验证码，请稍后");
		// Result codes come back through handler: 4 starts the resend countdown, 0 shows an error.
		new GetIdentifyingCodeTask(this, handler, mobile, GetIdentifyingCodeTask.TYPE_REGISTER).execute();
	}

	/**
	 * The number is checked first, then only that some code text exists; any non-empty code goes
	 * straight to verification without a format check.
	 */
	private void checkInput(){
		mobile=etMobile.getText().toString();
		if(TextUtils.isEmpty(mobile) || !MyPatternUtil.isMobileNO(mobile)){
			SuperResumeApplication.getInstance().showToast(this, "请输入有效的手机号");
			return;
		}
		
		String identifyingCode=etIdentifyingCode.getText().toString();
		if(TextUtils.isEmpty(identifyingCode)){
			SuperResumeApplication.getInstance().showToast(this, "请输入验证码");
			return;
		}
		
		verifyIdentifyingCode(mobile,identifyingCode);
	}
	
	private void verifyIdentifyingCode(String mobile,String identifyingCode){
		// Verification reuses handler; code 3 carries the secret in msg.obj, 2017 means the number
		// is already registered.
		showProgressDialog();
		new VerifyCheckCodeTask(this, handler, mobile, identifyingCode, VerifyCheckCodeTask.TYPE_REGISTER).execute();
	}
	
	/**
	 * Created as a field on the main thread, so task results and the countdown's own delayed
	 * messages are handled there one at a time; the case labels are constants and must stay
	 * distinct.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the isFinishing check so it does not stay on screen
			// after the activity closes; countdown ticks leave it to the request that is running.
			if (msg.what != 11) dismissProgressDialog();
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case VerifyCheckCodeTask.RESULT_OK:
				// msg.obj must be non-null here since toString is called on it; this activity is
				// not finished, so back returns to it.
				toSetPasswordActivity(mobile,msg.obj.toString());
				break;
			case GetIdentifyingCodeTask.RESULT_OK:
				// Posts the first tick right away, so the button shows 59 seconds at once; a tick
				// still pending from an earlier request is dropped, so one countdown runs.
				handler.removeMessages(11);
				handler.sendEmptyMessage(11);
				break;
			case GetIdentifyingCodeTask.RESULT_EXCEPTION:
				// Counts the failed code request as an analytics event through StatService before
				// showing the task's message, which also must be non-null.
				StatService.onEvent(getApplicationContext(),
						"Reg_nocode_2.4", "注册_收不到验证码", 1); 
				SuperResumeApplication.getInstance().showToast(RegisterActivity.this, msg.obj.toString());
				break;
			case 2017:
				//AlertDialog处理
				AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(RegisterActivity.this,R.style.Dialog_Theme));
				// Offers a switch to login, forwarding the number under the same "mobile" key this
				// screen reads in onCreate; the cancel button has no listener and only closes the
				// dialog.
				builder.setTitle("提示").setMessage("你的手机码已注册过，请登录").setPositiveButton("立刻登录", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null);
				builder.show();
				break;
			case 11:
				// Worked count: time starts at 60, so the first tick shows 59 and reposts itself a
				// second later; the tick that brings it to 1 is the last one shown, and the next
				// reaches 0, re-enables the button, restores its label and resets time to 60.
				time--;
				if(time>0){
					btnIdentifyingCode.setEnabled(false);
					btnIdentifyingCode.setText(time+"秒后再次获取");
					handler.sendEmptyMessageDelayed(11, 1000);
				}else{
					btnIdentifyingCode.setEnabled(true);
					btnIdentifyingCode.setText("获取验证码");
					time=60;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Seconds left in the resend countdown; back at 60 whenever a countdown has ended.
	 */
	private Integer time=60;
	/**
	 * The extra keys and the "typeRegister" value must match what SetPasswordActivity reads.
	 */
	private void toSetPasswordActivity(String mobile,String secretCode){
		Intent intent=new Intent(RegisterActivity.this,SetPasswordActivity.class);
		intent.putExtra("intentMobile", mobile);
		intent.putExtra("intentSecretCode", secretCode);
		intent.putExtra("intentType", "typeRegister");
		startActivity(intent);
	}
	
	/**
	 * The OK button has no listener, so it only closes the dialog.
	 */
	public void showNoIdentifyingCodeDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("你可以联系客服来获取验证码：\nQQ客服：10000001\n微信客服：kefu_example").setPositiveButton("确定", null);
		builder.show();
	}
}
