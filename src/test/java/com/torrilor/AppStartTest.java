/*
 * Starts the app from its launcher intent and follows every activity the app starts on its own
 * until MainActivity, printing and saving each screen as it goes. It first checks that application
 * setup ran: the application class, URL resolution, the image loader and the database file.
 */
package com.torrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.app.MyApplication;
import com.torrilor.http.OkHttpUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The program's start, as the README's start command runs it: the launcher intent of the manifest,
 * then each screen the app opens by itself, until the main screen. Prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

	@Test
	public void launcherRunsOnToTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		// A relative API path must resolve against the configured base address.
		assertEquals("http://api.example/app.php/User/login", OkHttpUtils.getInstance().resolveUrl("User/login"));
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(app.getDatabasePath("litepal.db").exists());

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("the manifest names a launcher", intent);
		int index = 0;
		Activity screen = open(intent);
		settle();
		Screens.show(screen, index++);
		while (!(screen instanceof MainActivity)) {
			AtomicReference<Intent> next = new AtomicReference<>();
			// getNextStartedActivity removes the intent it returns, so updateAndGet keeps the
			// first one found instead of polling it away on the next round.
			idleUntil(() -> next.updateAndGet(n -> n != null ? n : shadowOf(app).getNextStartedActivity()) != null);
			// A started intent without a component is taken as the permission request; it is
			// answered with allow, and the same screen is shown again.
			if (next.get().getComponent() == null) {
				allowPermissions(screen);
				settle();
				Screens.show(screen, index++);
				continue;
			}
			screen = open(next.get());
			settle();
			Screens.show(screen, index++);
		}
	}

	/** Lets the screen's first answers from the server arrive before it is shown. */
	private static void settle() {
		// A wall-clock wait of 1.5 s, with the main looper idled throughout.
		long end = System.currentTimeMillis() + 1500;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** The user answers the system's permission dialog with "allow". */
	public static void allowPermissions(Activity screen) {
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
		// Every requested permission is reported as granted, in the order requested.
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The intent names its activity class; Robolectric builds that class through its full
		// lifecycle with this intent.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
