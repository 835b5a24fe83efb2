package com.ixdera.superresume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdera.superresume.activity.StartActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app as Android would launch it (README: "Start the app"): StartActivity, its 2 s delay, then the
 * screen it lands on, printed with its visible texts. Not one of the tests: surefire runs it only by name.
 */
public class LaunchApp extends AppTestCase {

	@Test
	public void launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity start = start(StartActivity.class, launcher);
		// Moves the paused main looper's clock past the start screen's delay. Without it, no
		// activity has been started yet and next is null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		Activity landed = start(classOf(next), next);
		System.out.println("Landed on " + landed.getClass().getSimpleName());
		print(landed.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// This needs an intent with an explicit component. For an implicit intent
			// getComponent() returns null and this line throws.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped along with its whole subtree, even if its children are
		// marked visible.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
