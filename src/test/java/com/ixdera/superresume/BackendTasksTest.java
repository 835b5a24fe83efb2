package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdera.entity.Resume;
import com.ixdera.superresume.activity.account.task.ForgetPasswordTask;
import com.ixdera.superresume.activity.account.task.GetIdentifyingCodeTask;
import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.account.task.RegisterTask;
import com.ixdera.superresume.activity.account.task.VerifyCheckCodeTask;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateLabelAsyncTask;
import com.ixdera.superresume.task.PublicDataAsyncTask;
import com.ixdera.superresume.task.RequestSMSAsyncTask;
import com.ixdera.superresume.task.UserDetailAsyncTask;
import com.ixdera.superresume.task.VerifySMSAsyncTask;


import org.json.JSONObject;
import org.junit.Test;

/** The account, resume-overview and public-data calls, through the app's own tasks, against the backend stand-in. */
public class BackendTasksTest extends AppTestCase {
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();
	private final Context context = app;
	private final SharedPreferences prefs = app.getSharedPreferences();

	/** Signs a fresh number in by SMS code (which also signs it up). */
	private String smsLogin() {
		String mobile = newMobile();
		new RequestSMSAsyncTask(handler, mobile).execute();
		next(20);
		// This code can never match: "1111" when the real code is "0000", "0000" otherwise.
		new VerifySMSAsyncTask(handler, mobile, "0000".equals(backend.smsCode(mobile)) ? "1111" : "0000").execute();
		assertEquals("验证码错误", next(-1).obj);
		// The right code is still accepted after a wrong one.
		new VerifySMSAsyncTask(handler, mobile, backend.smsCode(mobile)).execute();
		next(1);
		return mobile;
	}

	@Test
	public void register() throws Exception {
		String mobile = newMobile();
		new GetIdentifyingCodeTask(context, handler, mobile, GetIdentifyingCodeTask.TYPE_REGISTER).execute();
		next(GetIdentifyingCodeTask.RESULT_OK);
		new VerifyCheckCodeTask(context, handler, mobile, "x", VerifyCheckCodeTask.TYPE_REGISTER).execute();
		assertEquals("验证码错误", next(VerifyCheckCodeTask.RESULT_EXCEPTION).obj);
		new VerifyCheckCodeTask(context, handler, mobile, backend.smsCode(mobile), VerifyCheckCodeTask.TYPE_REGISTER).execute();
		// The obj of RESULT_OK is the string that RegisterTask takes as its last argument.
		String secret = (String) next(VerifyCheckCodeTask.RESULT_OK).obj;
		new RegisterTask(context, handler, mobile, "secret1", secret).execute();
		next(RegisterTask.RESULT_OK);
		// Registering leaves a token and the user's JSON in the prefs.
		assertFalse(app.getToken().isEmpty());
		assertEquals(mobile, new JSONObject(prefs.getString("user_json", "")).getString("mobile"));
		// the number is now taken
		new GetIdentifyingCodeTask(context, handler, mobile, GetIdentifyingCodeTask.TYPE_REGISTER).execute();
		next(GetIdentifyingCodeTask.RESULT_OK);
		// For a taken number the code request still answers RESULT_OK; the refusal only comes at
		// verification.
		new VerifyCheckCodeTask(context, handler, mobile, backend.smsCode(mobile), VerifyCheckCodeTask.TYPE_REGISTER).execute();
		next(2017);
	}

	@Test
	public void logInAndOverview() {
		new LoginTask(context, handler, "13800000001", "wrong").execute();
		assertEquals("密码错误", next(LoginTask.RESULT_EXCEPTION).obj);
		// A number with no user answers a what of its own, not RESULT_EXCEPTION.
		new LoginTask(context, handler, newMobile(), "whatever").execute();
		next(1009);
		new LoginTask(context, handler, "13800000001", "lm123456").execute();
		next(LoginTask.RESULT_OK);
		// The overview reads the token from the prefs, so it has to follow a successful log-in.
		new OverviewAsyncTask(handler, prefs).execute();
		Resume resume = (Resume) next(0).obj;
		assertEquals("李明", resume.getName());
		assertEquals(2, resume.getWorks().size());
	}

	@Test
	public void smsLoginThenBasicInfo() throws Exception {
		smsLogin();
		new OverviewAsyncTask(handler, prefs).execute();
		// A number just signed up by SMS has no resume yet, so the overview does not answer 0.
		next(2005);
		new UpdateBasicInfoAsyncTask(handler, "赵六", 1, 1990, 5, "上海", "zl@mail.example", "10000", "互联网-产品经理",
				"星河网络科技有限公司", "产品经理", 2012, 7).execute();
		next(2);
		new OverviewAsyncTask(handler, prefs).execute();
		Resume resume = (Resume) next(0).obj;
		assertEquals("上海", resume.getCityname());
		// The resume id comes from the overview loaded just above.
		new UpdateLabelAsyncTask(handler, resume.getResume_id(), "靠谱,细心").execute();
		next(0);
		new UserDetailAsyncTask(handler).execute();
		next(0);
		// UserDetailAsyncTask rewrites user_json, so the name set through the basic info shows up
		// there.
		assertEquals("赵六", new JSONObject(prefs.getString("user_json", "")).getString("name"));
	}

	@Test
	public void resetPassword() {
		// Unlike registering, a reset for a number with no user is refused at the code request.
		new GetIdentifyingCodeTask(context, handler, newMobile(), GetIdentifyingCodeTask.TYPE_RESET_PASSWORD).execute();
		next(2021);
		String mobile = smsLogin();
		new GetIdentifyingCodeTask(context, handler, mobile, GetIdentifyingCodeTask.TYPE_RESET_PASSWORD).execute();
		next(GetIdentifyingCodeTask.RESULT_OK);
		new ForgetPasswordTask(context, handler, mobile, "x", "newpass1").execute();
		assertEquals("验证码错误", next(ForgetPasswordTask.RESULT_EXCEPTION).obj);
		new ForgetPasswordTask(context, handler, mobile, backend.smsCode(mobile), "newpass1").execute();
		next(ForgetPasswordTask.RESULT_OK);
		// Logging in with the new password shows the reset took effect.
		new LoginTask(context, handler, mobile, "newpass1").execute();
		next(LoginTask.RESULT_OK);
	}

	@Test
	public void publicData() {
		new PublicDataAsyncTask(handler).execute();
		next(0);
		assertFalse(app.getAllSalaryRange().isEmpty());
		assertFalse(app.getAllPublishRange().isEmpty());
		assertFalse(app.getRRPositionByIndustryNew(app.getRRIndustryNew().get(0).getIndustryid()).isEmpty());
		// Only the sizes are compared: there can never be more hot cities than cities.
		assertTrue(app.getAllCity().size() >= app.getAllHotCity().size());
		assertFalse(app.getAllCurrentStatus().isEmpty());
	}
}
