/*
 * Collects a mobile number and a verification code for a password reset, then hands both to
 * SetPasswordActivity. Requesting a code validates the number, shows a progress dialog and starts
 * GetIdentifyingCodeTask, which reports back through the handler field. That handler also drives
 * the resend countdown by re-posting message 11 to itself once a second. The mobile field is
 * shared: getIdentifyingCode and checkInput overwrite it from the edit text, and the
 * not-registered dialog reads it later when opening registration. The focus listeners only swap
 * the background and icon of each input row.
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

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.account.task.GetIdentifyingCodeTask;
import com.ixdera.utils.MyPatternUtil;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Extra key that initView reads to prefill the number; LoginActivity puts its typed number
     * under this key, and toSetPasswordActivity writes the same string as a literal.
     */
    public static final String INTENT_MOBILE = "intentMobile";

    private Button btnIdentifyingCode;//验证码按钮,可点击
    /**
     * Seconds left on the resend countdown. Each tick of message 11 decrements it before showing
     * it, so the button first reads 59. It is reset to 60 when it reaches zero, so the next
     * request starts over.
     */
    private Integer time = 60;//验证码限制获取时间

    /**
     * Last text read from etMobile by getIdentifyingCode or checkInput, whether or not it passed
     * validation; the registration button in the not-registered dialog reads it.
     */
    private String mobile;
    private EditText etMobile;
    private EditText etIdentifyingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        initView();
    }

    private void initView() {
        // 标题
        initTitleView(true, "找回密码");
        // 手机号
        etMobile = (EditText) findViewById(R.id.et_forget_password_mobile);
        // A missing extra yields null, which leaves the field empty.
        etMobile.setText(getIntent().getStringExtra(INTENT_MOBILE));
        etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    mobileInputSelected();
                }else{
                    mobileInputUnSelect();
                }
            }
        });

        // 验证码
        etIdentifyingCode = (EditText) findViewById(R.id.et_forget_password_identifying_code);
        etIdentifyingCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    identifyingCodeInputSelected();
                }else{
                    identifyingCodeInputUnSelect();
                }
            }
        });

        // 获取验证码按钮
        btnIdentifyingCode = (Button) findViewById(R.id.btn_forget_password_identifying_code);
        btnIdentifyingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getIdentifyingCode();
            }
        });

        // 没收到验证码
        findViewById(R.id.tv_forget_password_no_identifying_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoIdentifyingCodeDialog();
            }
        });

        // 确认按钮
        findViewById(R.id.btn_forget_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInput();
            }
        });

    }

    /**
     * 手机编辑栏选中状态
     */
    private void mobileInputSelected(){
        LinearLayout llMobile = (LinearLayout) findViewById(R.id.ll_forget_password_mobile);
        llMobile.setBackgroundResource(R.drawable.account_input_bg_select);
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // padding2 is applied again after each background swap; the other three row helpers do the
        // same.
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llMobile.setPadding(padding,padding,padding,padding);

        ImageView ivMobile = (ImageView) findViewById(R.id.iv_forget_password_mobile);
        ivMobile.setImageResource(R.drawable.account_username_icon_select);
    }

    /**
     * 手机编辑栏未选中状态
     */
    private void mobileInputUnSelect(){
        LinearLayout llMobile = (LinearLayout) findViewById(R.id.ll_forget_password_mobile);
        llMobile.setBackgroundResource(R.drawable.account_input_bg_normal);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llMobile.setPadding(padding,padding,padding,padding);

        ImageView ivMobile = (ImageView) findViewById(R.id.iv_forget_password_mobile);
        ivMobile.setImageResource(R.drawable.account_username_icon_normal);
    }

    /**
     * 验证码编辑栏选中状态
     */
    private void identifyingCodeInputSelected(){
        LinearLayout llIdentifyingCode = (LinearLayout) findViewById(R.id.ll_forget_password_identifying_code);
        llIdentifyingCode.setBackgroundResource(R.drawable.account_input_bg_select);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llIdentifyingCode.setPadding(padding,padding,padding,padding);

        ImageView ivIdentifyingCode = (ImageView) findViewById(R.id.iv_forget_password_identifying_code);
        ivIdentifyingCode.setImageResource(R.drawable.account_code_icon_select);
    }

    /**
     * 验证码编辑栏未选中状态
     */
    private void identifyingCodeInputUnSelect(){
        LinearLayout llIdentifyingCode = (LinearLayout) findViewById(R.id.ll_forget_password_identifying_code);
        llIdentifyingCode.setBackgroundResource(R.drawable.account_input_bg_normal);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llIdentifyingCode.setPadding(padding,padding,padding,padding);

        ImageView ivIdentifyingCode = (ImageView) findViewById(R.id.iv_forget_password_identifying_code);
        ivIdentifyingCode.setImageResource(R.drawable.account_code_icon_normal);
    }

    // 获取验证码
    private void getIdentifyingCode() {
        // 合法性检测
        mobile = etMobile.getText().toString();
        // An empty field and a number rejected by MyPatternUtil.isMobileNO both show the same
        // toast and return before any dialog or request.
        if (TextUtils.isEmpty(mobile)||(!MyPatternUtil.isMobileNO(mobile))) {
            SuperResumeApplication.getInstance().showToast(this, "请输入有效的手机号");
            return;
        }
        // 网络请求
        showProgressDialog("获取验证码，请稍后");
        // The result arrives on handler as one of the codes handled there.
        GetIdentifyingCodeTask task = new GetIdentifyingCodeTask(this, handler, mobile, GetIdentifyingCodeTask.TYPE_RESET_PASSWORD);
        task.execute();
    }

    // 确认
    private void checkInput() {
        // 合法性检测
        mobile = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)||(!MyPatternUtil.isMobileNO(mobile))) {
            SuperResumeApplication.getInstance().showToast(this, "请输入有效的手机号");
            return;
        }
        // The code is only checked for being non-empty; this activity never checks its format or
        // its correctness with the server.
        String identifyingCode = etIdentifyingCode.getText().toString();
        if (TextUtils.isEmpty(identifyingCode)) {
            SuperResumeApplication.getInstance().showToast(this, "请输入验证码");
            return;
        }
        // 跳转到设置密码页面
        toSetPasswordActivity(mobile, identifyingCode);
    }

    // 跳转
    private void toSetPasswordActivity(String mobile, String secretCode) {
        // The three extra keys are string literals that the receiving activity must read under the
        // same names; intentMobile equals INTENT_MOBILE.
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("intentMobile", mobile);
        intent.putExtra("intentSecretCode", secretCode);
        intent.putExtra("intentType", "typeReset");
        startActivity(intent);
    }

    // 网络请求结果
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for every message, including each countdown tick,
            // and before the finishing check. When the activity is finishing nothing else runs,
            // and since no further tick is posted the countdown stops there.
            dismissProgressDialog();
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Code 4 marks a sent code; it starts the countdown by posting the first tick
                // instead of changing the button here, dropping a tick still pending from an
                // earlier request so one countdown runs.
                case GetIdentifyingCodeTask.RESULT_OK:
                    handler.removeMessages(11);
                    handler.sendEmptyMessage(11);
                    break;
                // Requires msg.obj to carry the error text, because toString is called on it
                // directly.
                case GetIdentifyingCodeTask.RESULT_EXCEPTION:
                    SuperResumeApplication.getInstance().showToast(ForgetPasswordActivity.this, msg.obj.toString());
                    break;
                case 11:
                    // 倒计时
                    time--;
                    // Worked case: with time at 2, a tick shows 1 and schedules another tick; that
                    // tick drops time to 0, re-enables the button, restores its label and resets
                    // time to 60.
                    if (time>0){
                        btnIdentifyingCode.setEnabled(false);
                        btnIdentifyingCode.setText(time + "秒后再次获取");
                        // The loop keeps itself alive by re-posting code 11; a code-4 result
                        // removes the pending one before starting again.
                        handler.sendEmptyMessageDelayed(11,1000);
                    }else{
                        btnIdentifyingCode.setEnabled(true);
                        btnIdentifyingCode.setText("获取验证码");
                        time = 60;
                    }
                    break;
                // 未注册
                case 2021:
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ForgetPasswordActivity.this,
                            R.style.Dialog_Theme));
                    builder.setTitle("提示").setMessage("你的手机号码尚未注册手机简历").setPositiveButton("立刻注册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(ForgetPasswordActivity.this,RegisterActivity.class);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", null);
                    builder.show();
                    break;

            }
        }
    };



    // 没收到手机验证码对话框
    public void showNoIdentifyingCodeDialog() {
        // Shows a fixed help message with contact details and one dismiss button; it changes no
        // state and can be called at any time.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.Dialog_Theme));
        builder.setTitle("提示").setMessage("你可以联系客服来获取验证码：\n" + "QQ客服：10000001\n" + "微信客服：service_account").setPositiveButton("确定", null);
        builder.show();
    }

}
