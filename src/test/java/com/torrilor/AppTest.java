package com.torrilor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.welcome.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Base of the tests: the stand-in server is up; the main looper is idled while the app waits for it. */
public abstract class AppTest {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start();
	}

	/**
	 * The app's singletons (activity stack, otto bus, EventBus, Glide) outlive a test in this JVM: screens of earlier
	 * tests would still answer events and count as the current screen, and Glide would wait for loads whose answers
	 * went with the earlier test's main looper. Each test starts without them.
	 */
	@Before
	public void forgetEarlierScreens() throws Exception {
		clear(AppManager.getAppManager(), "activityStack");
		clear(BusProvider.getInstance(), "handlersByType");
		Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
		defaultBus.setAccessible(true);
		defaultBus.set(null, null);
		Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
		glideTearDown.setAccessible(true);
		glideTearDown.invoke(null);
		Field glideForApp = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		glideForApp.setAccessible(true);
		glideForApp.set(RequestManagerRetriever.get(), null);
	}

	/**
	 * An answer still on its way when a test ends would be handed to the main looper while the next test sets up, before
	 * its app exists. The app drops answers of cancelled calls.
	 */
	@After
	public void cancelUnansweredCalls() {
		OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
	}

	/**
	 * Robolectric's native graphics fills its table of JNI classes on first use; two threads doing it at once abort the
	 * JVM ("Class not found: java/nio/FloatBuffer"). One pixel-buffer call here fills it on the test's own thread
	 * before the app's loader threads decode a picture.
	 */
	@Before
	public void setUpGraphicsOnThisThread() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	private static void clear(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		Object value = field.get(owner);
		if (value instanceof Map) {
			((Map<?, ?>) value).clear();
		} else {
			((Collection<?>) value).clear();
		}
	}

	/** The seeded test user of the stand-in server (stubs/server/data.json). */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";

	/** Logs in as the user does: types phone and password on the login screen and taps the button. */
	protected static LoginActivity signIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_name)).setText(PHONE);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> MyApplication.getInstance().getUser_Id() != null);
		return login;
	}

	/** Runs the main looper until the condition holds (answers of OkHttp arrive on it), at most 10 s. */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view under root that shows text. */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row of a picker's list that shows the name. */
	protected static void tapRow(Activity picker, String name) {
		RecyclerView list = picker.findViewById(R.id.mRecyclerView);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			if (name.equals(text(row, R.id.tv_name))) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
