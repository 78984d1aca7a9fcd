/*
 * Checks the crash path: an uncaught exception handed to the default handler must open
 * DefaultErrorActivity. Its confirm button posts a report to the server and restarts at
 * WelcomeNetActivity, while its reset button restarts without posting.
 */
package com.torrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torrilor.activitys.child.DefaultErrorActivity;
import com.torrilor.welcome.WelcomeNetActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppTest {

	/** What Android does with an exception that nothing catches on the main thread. */
	private static Intent crash(RuntimeException e) {
		Thread main = Looper.getMainLooper().getThread();
		// The exception goes straight to whatever default handler the app installed, named as
		// thrown on the main thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(main, e);
		Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("the crash opens a screen", next);
		assertEquals(DefaultErrorActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void sendPostsTheReportToTheServer() {
		Intent errorIntent = crash(new IllegalStateException("boom in a click"));
		ActivityController<DefaultErrorActivity> controller =
				Robolectric.buildActivity(DefaultErrorActivity.class, errorIntent).setup();
		DefaultErrorActivity screen = controller.get();
		// Rows are counted first, so the new report is the row at index before.
		int before = server.table("crash_reports").size();

		screen.findViewById(R.id.btn_sure).performClick();
		// The post is asynchronous, so the main looper is idled until the row appears.
		idleUntil(() -> server.table("crash_reports").size() > before);

		Map<String, Object> report = server.table("crash_reports").get(before);
		assertTrue(String.valueOf(report.get("content")).contains("boom in a click"));
		assertEquals("REPORTER", report.get("name"));
		// The test waits for the screen to finish before looking for the restart it started.
		idleUntil(screen::isFinishing);
		assertRestartedAtLauncher(screen);
	}

	private static void assertRestartedAtLauncher(DefaultErrorActivity screen) {
		// Reads the intents started from the crash screen itself.
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertNotNull("the app restarts", restart);
		assertEquals(WelcomeNetActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void restartSendsNothing() {
		Intent errorIntent = crash(new IllegalStateException("second"));
		DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, errorIntent).setup().get();
		int before = server.table("crash_reports").size();

		screen.findViewById(R.id.btn_reset).performClick();

		// This is checked right after the click without idling the looper, so the reset path must
		// finish on the spot.
		assertTrue(screen.isFinishing());
		assertEquals(before, server.table("crash_reports").size());
		assertRestartedAtLauncher(screen);
	}
}
