package com.ixdera.superresume;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Base of the tests: the app runs under Robolectric with its network pointed at the backend stand-in,
 * which is started once per JVM (the proxy and trust store settings are JVM-wide).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final Backend backend;

	static {
		String port = System.getProperty("backend.port");
		if (port == null) {
			backend = Backend.start(0);
			backend.jvmProperties().forEach(System::setProperty);
			System.setProperty("backend.port", String.valueOf(backend.port()));
		} else {
			// started from another Robolectric class loader: the same server, read through its log
			backend = Backend.at(Integer.parseInt(port));
		}
	}

	/** Runs the main looper until cond holds; fails after about 30 s. */
	protected static void waitFor(BooleanSupplier cond) {
		for (int i = 0; !cond.getAsBoolean(); i++) {
			if (i == 1500) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in as LoginActivity does, through LoginTask and OverviewAsyncTask: the prefs then hold the user, token and resume. */
	protected static void signIn(String mobile, String password) {
		final List<Integer> whats = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		};
		SuperResumeApplication app = SuperResumeApplication.getInstance();
		new LoginTask(app, handler, mobile, password).execute();
		waitFor(() -> whats.size() == 1);
		new OverviewAsyncTask(handler, app.getSharedPreferences()).execute();
		waitFor(() -> whats.size() == 2);
	}
}
