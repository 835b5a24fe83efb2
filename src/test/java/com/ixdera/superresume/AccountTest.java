package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.MoreActivity;
import com.ixdera.superresume.activity.SetupActivity;
import com.ixdera.superresume.activity.account.ForgetPasswordActivity;
import com.ixdera.superresume.activity.account.LoginActivity;
import com.ixdera.superresume.activity.account.LoginAndRegisterActivity;
import com.ixdera.superresume.activity.account.RegisterActivity;
import com.ixdera.superresume.activity.account.RegisterStep1Activity;
import com.ixdera.superresume.activity.account.RegisterStep2Activity;
import com.ixdera.superresume.activity.account.SetPasswordActivity;
import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;
import com.ixdera.superresume.task.UserDetailAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Account screens: register, SMS sign-in, log in, reset and change the password. */
public class AccountTest extends AppTestCase {
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The "下一步" text button that addRightTextButton puts last in the title bar. */
	private static void next(Activity a) {
		ViewGroup title = (ViewGroup) a.findViewById(R.id.title_layout);
		title.getChildAt(title.getChildCount() - 1).performClick();
	}

	/** The next dialog (not a progress dialog) the screen shows. */
	private static AlertDialog dialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sets the password on SetPasswordActivity and returns the screen it leaves for. */
	private Intent setPassword(Intent toSetPassword, String password, Class<?> next) {
		SetPasswordActivity set = start(SetPasswordActivity.class, toSetPassword);
		type(set, R.id.et_set_password, password);
		click(set, R.id.btn_set_password_ok);
		return started(set, next);
	}

	@Test
	public void registerThenBasicInfo() {
		LoginAndRegisterActivity entry = start(LoginAndRegisterActivity.class, null);
		entry.onRegister(null);
		RegisterActivity register = start(RegisterActivity.class, started(entry, RegisterActivity.class));
		String mobile = newMobile();
		type(register, R.id.et_register_mobile, mobile);
		click(register, R.id.btn_register_get_identifying_code);
		waitFor(() -> !register.findViewById(R.id.btn_register_get_identifying_code).isEnabled());
		String code = backend.smsCode(mobile);
		type(register, R.id.et_register_identifying_code, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.btn_register_ok);
		assertEquals("验证码错误", toast());
		type(register, R.id.et_register_identifying_code, code);
		click(register, R.id.btn_register_ok);
		Intent toSet = started(register, SetPasswordActivity.class);
		assertEquals("typeRegister", toSet.getStringExtra("intentType"));
		assertEquals(mobile, toSet.getStringExtra("intentMobile"));

		SetPasswordActivity set = start(SetPasswordActivity.class, toSet);
		type(set, R.id.et_set_password, "12345");
		click(set, R.id.btn_set_password_ok);
		assertEquals("密码长度不小于6位", toast());
		setPassword(toSet, "reg123456", BasicInfoActivity.class);
		assertEquals(mobile, app.getMobile());
		assertFalse(app.getToken().isEmpty());
		assertEquals("password not kept on the device", "", app.getPassword());
		// the stand-in now knows the number with that password
		run(new LoginTask(app, handler, mobile, "reg123456"), LoginTask.RESULT_OK);

		// registering the same number again: dialog → log in with the number
		RegisterActivity again = start(RegisterActivity.class, new Intent().putExtra("mobile", mobile));
		click(again, R.id.btn_register_get_identifying_code);
		waitFor(() -> !again.findViewById(R.id.btn_register_get_identifying_code).isEnabled());
		type(again, R.id.et_register_identifying_code, backend.smsCode(mobile));
		click(again, R.id.btn_register_ok);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(mobile, started(again, LoginActivity.class).getStringExtra("mobile"));
	}

	@Test
	public void mobileChecks() {
		RegisterActivity register = start(RegisterActivity.class, null);
		click(register, R.id.btn_register_get_identifying_code);
		assertEquals("请输入有效的手机号", toast());
		type(register, R.id.et_register_mobile, "1234567");
		click(register, R.id.btn_register_ok);
		assertEquals("请输入有效的手机号", toast());
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("mobile", "2380000000"));
		click(login, R.id.btn_login_ok);
		assertEquals("请输入有效的手机号", toast());
		RegisterStep1Activity step1 = start(RegisterStep1Activity.class, null);
		next(step1);
		assertEquals("请输入有效的手机号", toast());
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent().putExtra("intentMobile", "138"));
		click(forget, R.id.btn_forget_password_identifying_code);
		assertEquals("请输入有效的手机号", toast());
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void smsSignInThenBasicInfo() throws Exception {
		LoginAndRegisterActivity entry = start(LoginAndRegisterActivity.class, null);
		entry.onSmsLogin(null);
		RegisterStep1Activity step1 = start(RegisterStep1Activity.class, started(entry, RegisterStep1Activity.class));
		String mobile = newMobile();
		type(step1, R.id.mobile, mobile);
		next(step1);
		RegisterStep2Activity step2 = start(RegisterStep2Activity.class, started(step1, RegisterStep2Activity.class));
		String code = backend.smsCode(mobile);
		type(step2, R.id.verifyCode, code.equals("0000") ? "1111" : "0000");
		next(step2);
		assertEquals("验证码错误", toast());
		type(step2, R.id.verifyCode, code);
		// a countdown tick while the code is checked leaves the dialog up
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		next(step2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowPausedAsyncTask.reset();
		held.forEach(Runnable::run);
		started(step2, BasicInfoActivity.class);
		assertTrue(step2.isFinishing());
		// signed in as the new user the stand-in now holds
		run(new UserDetailAsyncTask(handler), 0);
		assertEquals(mobile, new JSONObject(app.getSharedPreferences().getString("user_json", "")).getString("mobile"));
	}

	@Test
	public void logInThenMainTabs() {
		LoginAndRegisterActivity entry = start(LoginAndRegisterActivity.class, null);
		entry.onLogin(null);
		LoginActivity login = start(LoginActivity.class, started(entry, LoginActivity.class));
		type(login, R.id.et_login_mobile, "13800000001");
		click(login, R.id.btn_login_ok);
		assertEquals("请输入密码", toast());
		type(login, R.id.et_login_password, "wrong-pass");
		click(login, R.id.btn_login_ok);
		assertEquals("密码错误", toast());
		type(login, R.id.et_login_password, "lm123456");
		click(login, R.id.btn_login_ok);
		started(login, MainTabActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(entry.isFinishing());
		assertEquals("李明", app.getResume().getName());
	}

	@Test
	public void unregisteredNumberOffersRegister() {
		String mobile = newMobile();
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("mobile", mobile));
		type(login, R.id.et_login_password, "whatever1");
		click(login, R.id.btn_login_ok);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(mobile, started(login, RegisterActivity.class).getStringExtra("mobile"));
		new LoginTask(app, handler, mobile, "whatever1").execute();
		assertEquals("该手机号尚未注册", next(1009).obj);

		ShadowAlertDialog.reset();
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent().putExtra("intentMobile", mobile));
		click(forget, R.id.btn_forget_password_identifying_code);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(mobile, started(forget, RegisterActivity.class).getStringExtra("mobile"));
	}

	@Test
	public void resetForgottenPassword() {
		String mobile = signInBySms(newMobile());
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_login_mobile, mobile);
		click(login, R.id.tv_login_forget);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, started(login, ForgetPasswordActivity.class));
		click(forget, R.id.btn_forget_password_identifying_code);
		waitFor(() -> !forget.findViewById(R.id.btn_forget_password_identifying_code).isEnabled());
		String code = backend.smsCode(mobile);
		// a wrong code is only refused when the password is set
		type(forget, R.id.et_forget_password_identifying_code, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.btn_forget_password_ok);
		SetPasswordActivity set = start(SetPasswordActivity.class, started(forget, SetPasswordActivity.class));
		type(set, R.id.et_set_password, "reset1234");
		click(set, R.id.btn_set_password_ok);
		assertEquals("验证码错误", toast());

		type(forget, R.id.et_forget_password_identifying_code, code);
		click(forget, R.id.btn_forget_password_ok);
		Intent toSet = started(forget, SetPasswordActivity.class);
		assertEquals("typeReset", toSet.getStringExtra("intentType"));
		// reset, logged in again, and no resume yet
		setPassword(toSet, "reset1234", BasicInfoActivity.class);
		assertEquals("password not kept on the device", "", app.getPassword());
		run(new LoginTask(app, handler, mobile, "reset1234"), LoginTask.RESULT_OK);
	}

	@Test
	public void changePasswordFromSettings() {
		String mobile = signInBySms(newMobile());
		assertEquals(mobile, app.getMobile());
		MoreActivity more = start(MoreActivity.class, null);
		click(more, R.id.right_btn);
		SetupActivity setup = start(SetupActivity.class, started(more, SetupActivity.class));
		setup.onModifyPassword(null);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, started(setup, ForgetPasswordActivity.class));
		assertEquals(mobile, ((EditText) forget.findViewById(R.id.et_forget_password_mobile)).getText().toString());
		click(forget, R.id.btn_forget_password_identifying_code);
		waitFor(() -> !forget.findViewById(R.id.btn_forget_password_identifying_code).isEnabled());
		type(forget, R.id.et_forget_password_identifying_code, backend.smsCode(mobile));
		click(forget, R.id.btn_forget_password_ok);
		setPassword(started(forget, SetPasswordActivity.class), "changed99", BasicInfoActivity.class);
		run(new LoginTask(app, handler, mobile, "changed99"), LoginTask.RESULT_OK);
	}
}
