package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdera.superresume.activity.my.ImportOrExportLoginActivity;
import com.ixdera.superresume.activity.my.MyResumeActivity;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;


import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Importing a resume from 51job, LinkedIn, zhaopin and liepin: My resume → menu → import popup → the site's login. */
public class ImportTest extends AppTestCase {
	/**
	 * The import popup's row position for each site.
	 */
	private static final int JOB51 = 0, LINKEDIN = 1, ZHAOPIN = 2, LIEPIN = 3;
	private MyResumeActivity my;
	private IntentForResult started;

	/** A fresh user signed in by SMS code, with a resume of basic info; My resume open and loaded. */
	@Before
	public void signInWithResume() {
		signInBySms(newMobile());
		new UpdateBasicInfoAsyncTask(handler, "原名", 1, 1990, 5, "杭州", "a@mail.example", "10000", "互联网-产品经理", "旧公司",
				"产品经理", 2012, 7).execute();
		// Waits for the basic-info update to finish before My resume loads.
		next(2);
		my = start(MyResumeActivity.class, null);
		waitFor(() -> my.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Menu → 重新导入简历 → the source's row in the import popup. */
	private void choose(int source) {
		my.findViewById(R.id.right_btn).performClick();
		// Item 1 of the menu is 重新导入简历.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_list);
		list.performItemClick(null, source, source);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses the source, opens the login screen it starts and sends the account. */
	private ImportOrExportLoginActivity logIn(int source, String username, String password) {
		choose(source);
		started = shadowOf(my).getNextStartedActivityForResult();
		// My resume starts the login for a result with this request code. importFrom passes that
		// result back.
		assertEquals(51, started.requestCode);
		return submit(start(ImportOrExportLoginActivity.class, started.intent), username, password);
	}

	/** Types the account in the form and taps the title's "确定". */
	private static ImportOrExportLoginActivity submit(ImportOrExportLoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		EditText pwd = (EditText) login.findViewById(R.id.et_password);
		pwd.setText(password);
		shadowOf(login).setCurrentFocus(pwd); // the field the user typed in (Robolectric keeps its own focus)
		ViewGroup title = (ViewGroup) login.findViewById(R.id.title_layout);
		// The title's last child is the "确定" button.
		title.getChildAt(title.getChildCount() - 1).performClick();
		return login;
	}

	/** Imports through the login screen; back on My resume with its result. */
	private void importFrom(int source, String username, String password) {
		ImportOrExportLoginActivity login = logIn(source, username, password);
		// Zhaopin shows no step popup. The other sites wait for the steps to finish and then close
		// the popup.
		if (source != ZHAOPIN) {
			Button button = (Button) popup().getContentView().findViewById(R.id.btn_import_step_cancel);
			waitFor(() -> "确定".equals(button.getText().toString()));
			button.performClick();
		}
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The site's password must not be kept in preferences after an import.
		assertFalse("site password not kept", SuperResumeApplication.getInstance().getSharedPreferences().getAll().containsValue(password));
		shadowOf(my).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	/** What My resume shows: name, city, and the first work entry's company. */
	private String shown() {
		// Fails if the imported resume has no work entry.
		View work = ((ViewGroup) my.findViewById(R.id.work_layout)).getChildAt(0);
		return ((TextView) my.findViewById(R.id.name)).getText() + " " + ((TextView) my.findViewById(R.id.address)).getText() + " "
				+ ((TextView) work.findViewById(R.id.company_name)).getText();
	}

	@Test
	public void importFrom51job() {
		importFrom(JOB51, "zhangwei@51job.example", "zw51job");
		assertEquals("张伟 上海 申城软件有限公司", shown());
		assertEquals(2, ((ViewGroup) my.findViewById(R.id.work_layout)).getChildCount());

		// no screen opens the export mode; opened directly it offers the stored 51Job account, and "确定" starts nothing
		ImportOrExportLoginActivity export = start(ImportOrExportLoginActivity.class,
				new Intent().putExtra("isExport", true).putExtra("importType", "51Job"));
		assertEquals("导出到51Job", ((TextView) export.findViewById(R.id.title)).getText().toString());
		EditText username = (EditText) export.findViewById(R.id.et_username);
		assertEquals("zhangwei@51job.example", username.getText().toString());
		PopupWindow steps = popup();
		submit(export, username.getText().toString(), "zw51job");
		shadowOf(Looper.getMainLooper()).idle();
		// The same popup means the export started no step popup of its own.
		assertSame(steps, popup());
		assertFalse(export.isFinishing());
	}

	@Test
	public void importFromLiepin() {
		importFrom(LIEPIN, "wangfang@liepin.example", "wfliepin");
		assertEquals("王芳 北京 北辰网络科技有限公司", shown());
		assertEquals("http://p.liepin.com/user/photo/5f3a9c1e.jpg", SuperResumeApplication.getInstance().getResume().getAvatarurl());
	}

	@Test
	public void importFromZhaopin() {
		importFrom(ZHAOPIN, "liuyang@zhaopin.example", "lyzhaopin");
		assertEquals("刘洋 广州 南粤商贸有限公司", shown());
		assertEquals("销售总监", SuperResumeApplication.getInstance().getResume().getHopes().getHope_position());
	}

	@Test
	public void importFromLinkedin() {
		// LinkedIn opens no login screen: choosing it imports straight away.
		choose(LINKEDIN);
		waitFor(() -> "陈静".equals(((TextView) my.findViewById(R.id.name)).getText().toString()));
		assertEquals("陈静 深圳 鹏城互联网有限公司", shown());
		assertEquals(2, SuperResumeApplication.getInstance().getResume().getSkill().size());
	}

	/** An account whose only resume is at 0% on 51job: that resume is imported. */
	@Test
	public void importFrom51jobResumeAtZeroProgress() {
		importFrom(JOB51, "lina@51job.example", "ln51job");
		assertEquals("李娜 南京 金陵电子商务有限公司", shown());
	}

	/** 取消 while the import runs: nothing is imported, the resume is unchanged. */
	@Test
	public void cancelImport() {
		for (int source : new int[] { JOB51, LIEPIN }) {
			// the stand-in answers under its own lock: held, the import waits on the site's login; cancel it right then
			synchronized (backend) {
				logIn(source, source == JOB51 ? "zhangwei@51job.example" : "wangfang@liepin.example", source == JOB51 ? "zw51job" : "wfliepin");
				// Waits until the import thread is inside doInBackground and blocked on the lock,
				// so the cancel lands mid-import.
				waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
						.anyMatch(f -> f.getClassName().contains(".task.Import") && f.getMethodName().equals("doInBackground")));
				Button button = (Button) popup().getContentView().findViewById(R.id.btn_import_step_cancel);
				assertEquals("取消", button.getText().toString());
				button.performClick();
			}
			// run after the import task (tasks run one at a time)
			new OverviewAsyncTask(handler, SuperResumeApplication.getInstance().getSharedPreferences()).execute();
			next(0);
			assertEquals("原名", SuperResumeApplication.getInstance().getResume().getName());
		}
	}

	/** A wrong password on the site: the step (or toast) tells it, the screen stays and the resume is unchanged. */
	@Test
	public void wrongPassword() {
		check(JOB51, "zhangwei@51job.example", "wrong", "用户名或密码验证失败", R.id.iv_import_step1);
		check(LIEPIN, "wangfang@liepin.example", "wrong", "用户名或密码验证失败", R.id.iv_import_step1);
		// Zhaopin has no step marks, only the toast.
		check(ZHAOPIN, "liuyang@zhaopin.example", "wrong", "智联招聘用户名或密码错误", 0);
	}

	/** An account on the site that holds no resume: the second step fails. */
	@Test
	public void accountWithoutResume() {
		check(JOB51, "nores@51job.example", "nr51job", "读取简历信息失败", R.id.iv_import_step2);
		check(LIEPIN, "nores@liepin.example", "nrliepin", "读取简历信息失败", R.id.iv_import_step2);
		check(ZHAOPIN, "nores@zhaopin.example", "nrzhaopin", "该智联招聘账号下没有简历", 0);
	}

	/** Logs in, waits for the toast and the failed step's mark; the login screen stays, the resume is unchanged. */
	private void check(int source, String username, String password, String toast, int failedStep) {
		// Clears earlier toasts so a message from the last call cannot satisfy the wait.
		ShadowToast.reset();
		ImportOrExportLoginActivity login = logIn(source, username, password);
		waitFor(() -> ShadowToast.showedToast(toast));
		if (failedStep != 0) assertEquals(View.VISIBLE, popup().getContentView().findViewById(failedStep).getVisibility());
		assertFalse(login.isFinishing());
		// Reloads the resume to show nothing was written.
		new OverviewAsyncTask(handler, SuperResumeApplication.getInstance().getSharedPreferences()).execute();
		next(0);
		assertEquals("原名", SuperResumeApplication.getInstance().getResume().getName());
	}
}
