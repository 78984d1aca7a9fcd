package com.torrilor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.torrilor.app.MyApplication;
import com.torrilor.welcome.LoginActivity;

import java.util.function.BooleanSupplier;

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
}
