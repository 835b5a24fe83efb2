package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixdera.superresume.activity.GuideActivity;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.SetupActivity;
import com.ixdera.superresume.activity.StartActivity;
import com.ixdera.superresume.activity.account.LoginAndRegisterActivity;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;

import java.time.Duration;

import org.junit.Test;

/** Start and guide: where the start screen routes after its 2 s, and the guide's way out. */
public class StartTest extends AppTestCase {
	private final SuperResumeApplication app = SuperResumeApplication.getInstance();

	/** Starts StartActivity, lets its delay pass, and returns the screen it starts next. */
	private Intent startAndWait() {
		StartActivity start = start(StartActivity.class, null);
		// Nothing is started before the delay has passed, so the route is only taken after the
		// wait.
		assertTrue(shadowOf(start).getNextStartedActivity() == null);
		// Two seconds of main-looper time run the delayed routing, and the start screen finishes
		// once it has routed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	private void guideSeen() {
		// Storing the current version code under this key is what lets start skip the guide.
		// Without it, every start goes to the guide, as the first step of the route test shows.
		app.getSharedPreferences().edit().putInt("guide_version_v2.4", app.getVersionCode()).commit();
	}

	@Test
	public void routesByGuideUserAndResume() {
		// The steps build on each other: fresh preferences, then guide seen, then each sign-in.
		// Their order cannot change.
		assertEquals(GuideActivity.class.getName(), startAndWait().getComponent().getClassName());

		guideSeen();
		assertEquals(LoginAndRegisterActivity.class.getName(), startAndWait().getComponent().getClassName());

		signIn("13800000002", "wf123456");
		assertEquals(BasicInfoActivity.class.getName(), startAndWait().getComponent().getClassName());

		signIn("13800000001", "lm123456");
		Intent main = startAndWait();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// The default of -1 makes a missing extra fail instead of passing as 0.
		assertEquals(0, main.getIntExtra("currentTap", -1));
	}

	/** The first-run guide: page to the end, go in, and the guide is not shown again. */
	@Test
	public void guidePagesThenLogin() {
		GuideActivity guide = start(GuideActivity.class, new Intent().putExtra("type", 0));
		((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
		guide.findViewById(R.id.btn_guide).performClick();
		assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Start now goes to login, so pressing the guide button is what recorded the guide as
		// seen.
		assertEquals(LoginAndRegisterActivity.class.getName(), startAndWait().getComponent().getClassName());
	}

	/** The help guide from the settings only closes. */
	@Test
	public void helpGuideFromSettings() {
		SetupActivity setup = start(SetupActivity.class, null);
		setup.onStatement(null);
		Intent help = shadowOf(setup).getNextStartedActivity();
		// The settings open the guide with type 1, and the first run opens it with type 0.
		assertEquals(1, help.getIntExtra("type", 0));
		Activity guide = start(GuideActivity.class, help);
		guide.findViewById(R.id.btn_guide).performClick();
		assertTrue(guide.isFinishing());
		assertTrue(shadowOf(guide).getNextStartedActivity() == null);
	}
}
