package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.CaptureActivity;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdera.superresume.activity.AboutActivity;
import com.ixdera.superresume.activity.FeedbackActivity;
import com.ixdera.superresume.activity.MoreActivity;
import com.ixdera.superresume.activity.QrCodeScanAuthActivity;
import com.ixdera.superresume.activity.SetupActivity;
import com.ixdera.superresume.activity.account.LoginAndRegisterActivity;
import com.ixdera.superresume.activity.my.MyCoinActivity;
import com.ixdera.superresume.activity.my.MyQrCodeActivity;
import com.ixdera.superresume.activity.resume.task.UpdateBasicInfoAsyncTask;
import com.ixdera.superresume.task.UserDetailAsyncTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "me" tab and settings on the real screens, against the backend stand-in. */
public class SettingsTest extends AppTestCase {
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();

	/** The "me" tab, then its settings button. */
	private static SetupActivity setup() {
		// An empty Intent is enough: the "me" tab reads everything from the signed-in session.
		MoreActivity more = start(MoreActivity.class, new Intent());
		more.findViewById(R.id.right_btn).performClick();
		return follow(more, SetupActivity.class);
	}

	/** Clicks the dialog's button (its click is posted to the main looper). */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog that is not a progress dialog, waiting for it. */
	private static AlertDialog dialog() {
		// A ProgressDialog is also an AlertDialog; skipping it keeps a loading spinner from being
		// taken for the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void meTabShowsTheUsersDetails() {
		signIn("13800000001", "lm123456");
		// commit() writes at once, so the entry is gone before the tab starts and cannot supply
		// the credit.
		app.getSharedPreferences().edit().remove("user_json").commit(); // the credit then comes only from user/detail
		MoreActivity more = start(MoreActivity.class, new Intent());
		// The credit arrives after an asynchronous load, so it is awaited before the other fields
		// are read.
		waitFor(() -> "20".equals(text(more, R.id.credit)));
		assertEquals("李明", text(more, R.id.name));
		assertEquals("Android开发工程师", text(more, R.id.position));
		assertEquals("星河网络科技有限公司", text(more, R.id.company));
	}

	@Test
	public void meTabShowsPositionAndCompanyFilledInLater() {
		signInBySms(newMobile());
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class, new Intent()).setup();
		MoreActivity more = c.get();
		assertEquals(View.GONE, more.findViewById(R.id.position).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.company).getVisibility());
		// A one-element array, so the handler lambda can set the flag.
		boolean[] done = { false };
		new UpdateBasicInfoAsyncTask(new Handler(Looper.getMainLooper(), m -> done[0] = true), "赵敏", 2, 1993, 5, "北京",
				"zm@mail.example", "8000", "互联网-产品经理", "云帆科技", "产品经理", 2016, 7).execute();
		waitFor(() -> done[0]);
		// The tab refreshes its details only when it comes back to the front; this runs it through
		// stop and restart to pick up the new basic info.
		c.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, more.findViewById(R.id.position).getVisibility());
		assertEquals("产品经理", text(more, R.id.position));
		assertEquals(View.VISIBLE, more.findViewById(R.id.company).getVisibility());
		assertEquals("云帆科技", text(more, R.id.company));
	}

	@Test
	public void myCoinsWithViewAndDownloadCounts() {
		signIn("13800000001", "lm123456");
		MoreActivity more = start(MoreActivity.class, new Intent());
		more.wodecaibi(null);
		MyCoinActivity coin = follow(more, MyCoinActivity.class);
		waitFor(() -> "20".equals(text(coin, R.id.totalCoinTV)));
		assertEquals("你的简历被查看了12次\n你的简历被下载了3次", text(coin, R.id.downloadCountTV));
	}

	@Test
	public void myQrCodeLinksToMyResume() throws Exception {
		signIn("13800000001", "lm123456");
		MoreActivity more = start(MoreActivity.class, new Intent());
		more.onClickMyQrCode(null);
		MyQrCodeActivity qr = follow(more, MyQrCodeActivity.class);
		waitFor(() -> qr.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("李明", text(qr, R.id.name));
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_my_qr_code)).getDrawable()).getBitmap();
		// The bitmap's ARGB pixels feed ZXing's luminance source, so the code is read back the way
		// a scanner would read it.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		assertTrue(link, link.startsWith("http://www.resume-share.example/resume/preview_wap?jkey="));
		assertTrue(link, link.endsWith("&rid=MjAwMQ%3D%3D")); // resume 2001
	}

	@Test
	public void myQrCodeNeedsAResume() {
		signInBySms(newMobile());
		MyQrCodeActivity qr = start(MyQrCodeActivity.class, new Intent());
		waitFor(() -> qr.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
		assertEquals("请先完善简历信息", text(qr, R.id.error_message));
		assertEquals(View.GONE, qr.findViewById(R.id.content).getVisibility());
	}

	/** Presses the scan button; the camera stand-in reads the code's text and answers the "me" tab. */
	private static void scan(MoreActivity more, String codeText) {
		more.findViewById(R.id.back_btn).performClick();
		ShadowActivity.IntentForResult toCamera = shadowOf(more).getNextStartedActivityForResult();
		// startActivityForResult is also recorded as a plain start; it is taken off too so later
		// getNextStartedActivity calls, such as the null check after a cancelled scan, do not see
		// the camera intent.
		shadowOf(more).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), toCamera.intent.getComponent().getClassName());
		Intent camera = new Intent(toCamera.intent);
		// Without a scanned text the capture screen answers as cancelled, as the null scan below
		// relies on.
		if (codeText != null) camera.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, codeText);
		CaptureActivity capture = start(CaptureActivity.class, camera);
		shadowOf(more).receiveResult(toCamera.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void scanAQrCodeToLogInOnTheWeb() {
		signIn("13800000001", "lm123456");
		MoreActivity more = start(MoreActivity.class, new Intent());
		scan(more, null); // cancelled: nothing follows
		assertNull(shadowOf(more).getNextStartedActivity());
		scan(more, "weblogin-7f3a9c21e5");
		QrCodeScanAuthActivity confirm = follow(more, QrCodeScanAuthActivity.class);
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // scan_qrcode_succeed answered
		assertFalse(confirm.isFinishing());
		confirm.onSureLogin(null);
		waitToast("网页版登录成功");
		assertTrue(confirm.isFinishing());
		// that web page is logged in now: its code is used up
		scan(more, "weblogin-7f3a9c21e5");
		QrCodeScanAuthActivity again = follow(more, QrCodeScanAuthActivity.class);
		waitToast("二维码已失效，请刷新网页后重新扫描");
		assertTrue(again.isFinishing());
	}

	@Test
	public void pushNotificationsOffAndOn() throws Exception {
		signInBySms(newMobile());
		SetupActivity setup = setup();
		// Starting from on, the first click turns pushes off (0) and the second turns them back on
		// (1); the default -1 keeps the wait from passing before anything is stored.
		for (int status : new int[] { 0, 1 }) {
			setup.onClickPushSwitch(null);
			waitFor(() -> app.getSharedPreferences().getInt("push_switch", -1) == status);
			assertEquals(status == 1 ? R.drawable.switch_open : R.drawable.switch_close,
					shadowOf(((ImageView) setup.findViewById(R.id.check_box_resume)).getBackground()).getCreatedFromResId());
			boolean[] done = { false };
			// Reloading the user detail shows the status the server keeps, not just the app's
			// local copy.
			new UserDetailAsyncTask(new Handler(Looper.getMainLooper(), m -> done[0] = true)).execute();
			waitFor(() -> done[0]);
			// The server returns pushstatus as a string, so the status is compared as text.
			assertEquals(String.valueOf(status), new JSONObject(app.getSharedPreferences().getString("user_json", "")).getString("pushstatus"));
		}
	}

	private static FeedbackActivity sendFeedback(SetupActivity setup, String content) {
		setup.onFeedback(null);
		FeedbackActivity feedback = follow(setup, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText(content);
		feedback.onFeedBack(null);
		return feedback;
	}

	@Test
	public void sendFeedback() {
		signInBySms(newMobile());
		SetupActivity setup = setup();
		FeedbackActivity feedback = sendFeedback(setup, "希望增加按城市订阅职位的功能");
		waitToast("发表反馈成功");
		assertTrue(feedback.isFinishing());
		// the stand-in holds it: the same text again is refused, and the screen stays for another try
		FeedbackActivity again = sendFeedback(setup, "希望增加按城市订阅职位的功能");
		waitToast("您已提交过相同的反馈");
		assertFalse(again.isFinishing());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		signInBySms(newMobile());
		FeedbackActivity feedback = sendFeedback(setup(), "");
		// An empty text is flagged on the field itself and never sent, so no progress dialog
		// appears.
		assertEquals("请先填写您的宝贵意见", ((EditText) feedback.findViewById(R.id.feedback_edit)).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutRateAndRecommend() {
		signIn("13800000001", "lm123456");
		SetupActivity setup = setup();
		setup.onAbout(null);
		AboutActivity about = follow(setup, AboutActivity.class);
		assertEquals("关于手机简历", text(about, R.id.title));
		// The page's first child of the content view is its root; its second child shows the app's
		// name.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("手机简历", ((TextView) page.getChildAt(1)).getText().toString()); // the app's name
		setup.onClickMaket(null);
		Intent market = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ixdera.superresume", market.getDataString());
		setup.onRecommand(null);
		shadowOf(dialog()).clickOnItem(0); // 微信好友
		waitToast("分享成功");
	}

	@Test
	public void checkForAnUpdate() {
		signIn("13800000001", "lm123456");
		SetupActivity setup = setup();
		assertEquals("V2.4", text(setup, R.id.version_info));
		setup.onCheckUpdate(null);
		AlertDialog update = dialog();
		assertEquals("最新版本：2.5\r\n1. 新增扫码登录网页版\n2. 修复已知问题", shadowOf(update).getMessage().toString());
		press(update, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://mcv.resumeapp.example/welcome/download", download.getDataString());
		// The settings screen closes once the download page has been opened.
		assertTrue(setup.isFinishing());
	}

	@Test
	public void logOut() {
		signInBySms(newMobile());
		SetupActivity setup = setup();
		setup.onLoginOut(null);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		follow(setup, LoginAndRegisterActivity.class);
		assertTrue(setup.isFinishing());
		assertEquals("", app.getToken());
		assertNull(app.getSharedPreferences().getString("user_json", null));
		// Logging out clears the token and user details but keeps the guide entry holding the
		// current version code.
		assertEquals(app.getVersionCode(), app.getSharedPreferences().getInt("guide_version_v2.4", 0));
	}
}
