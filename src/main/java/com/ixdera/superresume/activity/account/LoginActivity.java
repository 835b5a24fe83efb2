/*
 * Signs a user in with a mobile number and password, then sends them either to the basic-info
 * screen or to the main tabs. checkInput validates both fields locally, and login shows a progress
 * dialog and starts LoginTask, whose result reaches handler. On success handler starts
 * OverviewAsyncTask, whose result reaches handler2, so one progress dialog spans both requests.
 * handler2 picks the next screen from the stored resume, finishes this activity and calls
 * ActivityStackManager.exitActivity. The mobile field is prefilled from the launching intent and
 * rewritten by checkInput.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.ixdera.entity.Resume;
import com.ixdera.superresume.ActivityStackManager;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.utils.MyPatternUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Starts as the "mobile" extra, which is null when absent, and is replaced with the typed text
     * in checkInput; the not-registered dialog reads it.
     */
    private String mobile;
    private EditText etMobile;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mobile = getIntent().getStringExtra("mobile");
        initView();
    }

    // 初始化控件
    private void initView() {
        // 标题
        initTitleView(true, "登录");
        // 手机号编辑栏
        etMobile = (EditText) findViewById(R.id.et_login_mobile);
        etMobile.setText(mobile);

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

        // 密码编辑框
        etPassword = (EditText) findViewById(R.id.et_login_password);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    passwordInputSelected();
                }else{
                    passwordInputUnSelect();
                }
            }
        });

        // 确认按钮
        findViewById(R.id.btn_login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测数据合法性，并登录
                checkInput();
            }
        });

        // 忘记密码
        findViewById(R.id.tv_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toForgetPasswordActivity();
            }
        });
    }

    /**
     * 手机编辑栏选中状态
     */
    private void mobileInputSelected(){
        LinearLayout llMobile = (LinearLayout) findViewById(R.id.ll_login_mobile);
        llMobile.setBackgroundResource(R.drawable.account_input_bg_select);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llMobile.setPadding(padding,padding,padding,padding);

        ImageView ivMobile = (ImageView) findViewById(R.id.iv_login_mobile);
        ivMobile.setImageResource(R.drawable.account_username_icon_select);
    }

    /**
     * 手机编辑栏未选中状态
     */
    private void mobileInputUnSelect(){
        LinearLayout llMobile = (LinearLayout) findViewById(R.id.ll_login_mobile);
        llMobile.setBackgroundResource(R.drawable.account_input_bg_normal);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llMobile.setPadding(padding,padding,padding,padding);

        ImageView ivMobile = (ImageView) findViewById(R.id.iv_login_mobile);
        ivMobile.setImageResource(R.drawable.account_username_icon_normal);
    }

    /**
     * 密码编辑栏选中状态
     */
    private void passwordInputSelected(){
        LinearLayout llPassword = (LinearLayout) findViewById(R.id.ll_login_password);
        llPassword.setBackgroundResource(R.drawable.account_input_bg_select);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llPassword.setPadding(padding,padding,padding,padding);

        ImageView ivPassword = (ImageView) findViewById(R.id.iv_login_password);
        ivPassword.setImageResource(R.drawable.account_code_icon_select);
    }

    /**
     * 密码编辑栏未选中状态
     */
    private void passwordInputUnSelect(){
        LinearLayout llPassword = (LinearLayout) findViewById(R.id.ll_login_password);
        llPassword.setBackgroundResource(R.drawable.account_input_bg_normal);
        int padding = (int) getResources().getDimension(R.dimen.padding2);
        llPassword.setPadding(padding,padding,padding,padding);

        ImageView ivPassword = (ImageView) findViewById(R.id.iv_login_password);
        ivPassword.setImageResource(R.drawable.account_code_icon_normal);
    }

    // 跳转到忘记密码页面
    private void toForgetPasswordActivity() {
        // Records an analytics event through StatService before leaving, with a fixed event id and
        // label and a count of 1.
        StatService.onEvent(getApplicationContext(), "Log_forgetpsd_2.4",
                "登陆_忘记密码", 1);
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        // Passes whatever is typed, even empty or invalid text, as the prefill;
        // ForgetPasswordActivity validates it again before requesting a code.
        intent.putExtra(ForgetPasswordActivity.INTENT_MOBILE,etMobile.getText().toString());
        startActivity(intent);
    }

    // ok按钮时触发，检测数据是否符合要求
    private void checkInput() {
        // 手机号合法性检测
        mobile = etMobile.getText().toString();
        // Same rule as the reset screen: an empty number or one rejected by isMobileNO stops here
        // with a toast.
        if (TextUtils.isEmpty(mobile)||(!MyPatternUtil.isMobileNO(mobile))) {
            SuperResumeApplication.getInstance().showToast(this, "请输入有效的手机号");
            return;
        }

        // 密码合法性检测
        String password = etPassword.getText().toString();
        // Only emptiness is checked; any non-empty password is sent as typed.
        if (TextUtils.isEmpty(password)) {
            SuperResumeApplication.getInstance().showToast(this, "请输入密码");
            return;
        }

        login(mobile, password);
    }

    /**
     * 网络请求登录
     */
    private void login(String username, String password) {
        // The dialog stays open when LoginTask succeeds and is closed by handler2 after the
        // overview request, so the user sees one continuous wait.
        showProgressDialog("正在登录...", false);
        LoginTask loginTask = new LoginTask(LoginActivity.this, handler, username, password);
        loginTask.execute();
    }

    // 登录handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Returns before dismissing the dialog when the activity is finishing; each error
            // branch below dismisses it itself.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case LoginTask.RESULT_OK:
                    // 发送再次网络请求
                    OverviewAsyncTask task = new OverviewAsyncTask(handler2,
                            SuperResumeApplication.getInstance().getSharedPreferences());
                    task.execute();
                    break;
                case LoginTask.RESULT_EXCEPTION:
                    dismissProgressDialog();
                    SuperResumeApplication.getInstance().showToast(LoginActivity.this, msg.obj.toString());
                    break;

                // 未注册
                case 1009:
                    dismissProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this,
                            R.style.Dialog_Theme));
                    builder.setTitle("提示").setMessage("你的手机号码尚未注册手机简历").setPositiveButton("立刻注册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", null);
                    builder.show();
                    break;
            }
        }
    };

    // 进入主页前网络请求
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            // Dismisses first, so the dialog opened in login closes for every result, even while
            // the activity is finishing.
            dismissProgressDialog();
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 成功
                case 0:
                    // Routing rule: a null resume or one with an empty resume id goes to
                    // BasicInfoActivity, and any other goes to MainTabActivity; both branches
                    // finish this activity.
                    Resume resume = SuperResumeApplication.getInstance().getResume();
                    if (resume == null || TextUtils.isEmpty(resume.getResume_id())) {
                        // 跳转到基础信息完善页面
                        Intent intent = new Intent(LoginActivity.this, BasicInfoActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 主页
                        Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // Runs after the next screen is started and this activity is finished, on
                    // either branch.
                    ActivityStackManager.getInstance().exitActivity();
                    break;
                // 跳转到基础信息完善页面
                case 1001:
                case 2005:
                    Intent intent = new Intent(LoginActivity.this, BasicInfoActivity.class);
                    startActivity(intent);
                    finish();
                    ActivityStackManager.getInstance().exitActivity();
                    break;
                case 1:
                    // msg.obj is cast to String here, so the overview task must post text with
                    // this code.
                    SuperResumeApplication.getInstance().showToast(LoginActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

}
