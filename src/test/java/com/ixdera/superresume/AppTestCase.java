package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;
import com.ixdera.superresume.task.RequestSMSAsyncTask;
import com.ixdera.superresume.task.UploadAvatarAsyncTask;
import com.ixdera.superresume.task.VerifySMSAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Base of the tests: the app runs under Robolectric with its network pointed at the backend stand-in,
 * which is started once per JVM (the proxy and trust store settings are JVM-wide).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final Backend backend;

	static {
		// The port property is JVM-wide, so a test class loaded by another Robolectric class
		// loader finds it set and reuses the running server instead of starting a second one.
		String port = System.getProperty("backend.port");
		if (port == null) {
			// Port 0 lets the server take any free port; the port it got is read back through
			// port().
			backend = Backend.start(0);
			// These properties stay set for the whole run, so every test class shares them.
			backend.jvmProperties().forEach(System::setProperty);
			System.setProperty("backend.port", String.valueOf(backend.port()));
		} else {
			// started from another Robolectric class loader: the same server, read through its log
			backend = Backend.at(Integer.parseInt(port));
		}
	}

	/** The messages the tasks given {@link #handler} sent, oldest first. */
	protected final List<Message> messages = new ArrayList<Message>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg once handleMessage returns, so a copy is kept; holding msg
			// itself would let its what and obj be overwritten.
			messages.add(Message.obtain(msg));
		}
	};

	/** The next message a task sent, checked against the expected what. */
	protected Message next(int what) {
		// A message is taken off even when the assertion below fails; the failure text carries
		// obj, which holds the error text in the failing cases.
		waitFor(() -> !messages.isEmpty());
		Message msg = messages.remove(0);
		assertEquals("message " + msg.obj, what, msg.what);
		return msg;
	}

	/** Runs the task (given {@link #handler}) and checks the what of the first message it sends. */
	protected void run(AsyncTask<Void, Void, Void> task, int expected) {
		// Leftover messages are dropped so that the first message checked comes from this task.
		messages.clear();
		task.execute();
		next(expected);
	}

	/** The next toast shown (waiting for it), then cleared. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Reset so the next call waits for a new toast instead of returning this text again.
		ShadowToast.reset();
		return text;
	}

	/** Waits for that toast, then forgets the toasts shown. */
	protected static void waitToast(String text) {
		// Only the latest toast is compared, so toasts shown before the expected one are skipped
		// over.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The text of the screen's TextView. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sets the text of the screen's EditText. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits until the tasks started so far have run (AsyncTask.execute runs them one at a time, in order) and their answers have landed. */
	protected static void waitForTasks() {
		// This empty task queues behind every task already on the serial executor, so once it is
		// done their background work has ended.
		FutureTask<Void> tasksDone = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
		waitFor(tasksDone::isDone);
		// Idling then delivers their onPostExecute and the messages they posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A task that a test leaves running answers within that test, not into the next one. */
	@After
	public void letTasksFinish() {
		waitForTasks();
	}

	/** Runs the main looper until cond holds; fails after about 30 s. */
	protected static void waitFor(BooleanSupplier cond) {
		// 1500 tries with a 20 ms sleep each come to about 30 s, not counting the time spent
		// idling.
		for (int i = 0; !cond.getAsBoolean(); i++) {
			if (i == 1500) fail("timed out");
			// Idling the main looper on each try lets posted handler messages and callbacks run
			// while waiting.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapped as unchecked so that waitFor and its callers need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in as LoginActivity does, through LoginTask and OverviewAsyncTask: the prefs then hold the user, token and resume. */
	protected static void signIn(String mobile, String password) {
		List<Integer> whats = new ArrayList<Integer>();
		// The callback returns the result of whats.add, which is true, so the message counts as
		// handled.
		new LoginTask(SuperResumeApplication.getInstance(), new Handler(Looper.getMainLooper(), m -> whats.add(m.what)), mobile, password)
				.execute();
		// Waits for the one message whatever its what; a failed log-in is not detected here.
		waitFor(() -> whats.size() == 1);
		loadOverview();
	}

	/** Loads the signed-in user's resume through OverviewAsyncTask, as the log-in screens do. */
	protected static void loadOverview() {
		List<Integer> whats = new ArrayList<Integer>();
		new OverviewAsyncTask(new Handler(Looper.getMainLooper(), m -> whats.add(m.what)),
				SuperResumeApplication.getInstance().getSharedPreferences()).execute();
		waitFor(() -> whats.size() == 1);
	}

	/** A fresh random mobile number (a number no user has yet). */
	protected static String newMobile() {
		// "%08d" pads to eight digits, so 42 gives "13700000042"; the result always has 11 digits.
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	/**
	 * Signs the number in by SMS code as SmsLoginActivity does, through RequestSMSAsyncTask and VerifySMSAsyncTask
	 * (a new number is signed up, with no resume yet); returns the mobile.
	 */
	protected static String signInBySms(String mobile) {
		List<Integer> whats = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper(), m -> whats.add(m.what));
		new RequestSMSAsyncTask(handler, mobile).execute();
		waitFor(() -> whats.size() == 1);
		assertEquals("code sent", 20, (int) whats.get(0));
		// The code can only be read after the request above has sent it for this mobile.
		new VerifySMSAsyncTask(handler, mobile, backend.smsCode(mobile)).execute();
		waitFor(() -> whats.size() == 2);
		assertEquals("signed in", 1, (int) whats.get(1));
		return mobile;
	}

	/** Creates, starts and resumes the screen with that intent. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the screen to start another one, checks its class and returns the intent it used. */
	protected static Intent started(Activity from, Class<?> type) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the list, so a second wait for the same
		// start times out.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the screen the activity just started (checked by class), with the intent it used. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		return start(type, started(from, type));
	}

	/** The list's own rows, without its header and footer views. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter once header or footer views are added, and the wrapper's
		// positions count those views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Uploads a small picture as the signed-in user's avatar, through UploadAvatarAsyncTask (the resume must exist). */
	protected void uploadAvatar() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40×40 picture; PNG is lossless, so the quality 100 has no effect.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		SuperResumeApplication app = SuperResumeApplication.getInstance();
		// getResume() must already hold a resume here, because its id goes to the task; 2 is the
		// what checked.
		run(new UploadAvatarAsyncTask(handler, app, png.toByteArray(), app.getResume().getResume_id()), 2);
	}

	/** The view of row withAvatar (its avatar not loaded yet) reused for row without (no avatar) no longer waits for that avatar. */
	protected static void reusedRowDropsAvatar(ListView list, int withAvatar, int without) {
		ListAdapter rows = rows(list);
		// With the memory cache cleared, the avatar cannot be shown at once, so getView has to
		// start a load and record its URI for the view.
		ImageLoader.getInstance().clearMemoryCache();
		View v = rows.getView(withAvatar, null, list);
		ImageView icon = v.findViewById(R.id.icon);
		assertNotNull(ImageLoader.getInstance().getLoadingUriForView(icon));
		// Passing v as the convert view makes the adapter reuse it for the row without an avatar.
		rows.getView(without, v, list);
		assertNull(ImageLoader.getInstance().getLoadingUriForView(icon));
	}
}
