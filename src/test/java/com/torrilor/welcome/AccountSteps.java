package com.torrilor.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.PersonalInfomationActivity;
import com.torrilor.app.MyApplication;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account tests (welcome, login, register, passwords, phone, bindings). */
abstract class AccountSteps extends AppTest {

	private static final AtomicInteger PHONES = new AtomicInteger();

	/** A phone number no account of the stand-in server has yet. */
	static String newPhone() {
		return String.format("139%04d%04d", System.currentTimeMillis() % 10000, PHONES.incrementAndGet());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the text of the toast it leads to (waiting for the server's answer). */
	static String clickForToast(Activity a, int id) {
		return toastAfter(() -> a.findViewById(id).performClick());
	}

	static String toastAfter(Runnable action) {
		int before = ShadowToast.shownToastCount();
		action.run();
		idleUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen the app starts (waiting for it), opened as the system would; checks its class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextIntent();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static Intent nextIntent() {
		AtomicReference<Intent> next = new AtomicReference<>();
		idleUntil(() -> next.updateAndGet(n -> n != null ? n
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next.get();
	}

	/** The last SMS code the stand-in server sent to a phone. */
	static String smsCode(String phone) {
		String code = null;
		for (Map<String, Object> c : server.table("sms_codes")) {
			if (phone.equals(c.get("phone"))) {
				code = (String) c.get("code");
			}
		}
		if (code == null) {
			throw new AssertionError("no code was sent to " + phone);
		}
		return code;
	}

	static Map<String, Object> userByPhone(String phone) {
		for (Map<String, Object> u : server.table("users")) {
			if (phone.equals(u.get("phone"))) {
				return u;
			}
		}
		return null;
	}

	static Map<String, Object> userById(String id) {
		for (Map<String, Object> u : server.table("users")) {
			if (id.equals(u.get("id"))) {
				return u;
			}
		}
		throw new AssertionError("no user " + id);
	}

	/** Registers a new account on the code-and-password screen (signed in afterwards); returns its phone. */
	static String register(String password) {
		String phone = newPhone();
		CodeAndPwdActivity screen = Robolectric.buildActivity(CodeAndPwdActivity.class,
				new Intent().putExtra("phone", phone)).setup().get();
		clickForToast(screen, R.id.btn_time);
		type(screen, R.id.edit_code, smsCode(phone));
		type(screen, R.id.edit_pwd, password);
		screen.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> MyApplication.getInstance().getUser_Id() != null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return phone;
	}

	/** Signs in with the WeChat, QQ or Weibo button of the login screen; the screen is closed afterwards (off the bus). */
	static String socialLogin(int button) {
		return closedLogin(login -> login.findViewById(button).performClick());
	}

	/** Signs the test user in with phone and password; the login screen is closed afterwards (off the bus). */
	static String passwordLogin() {
		return closedLogin(login -> {
			type(login, R.id.edit_name, PHONE);
			type(login, R.id.edit_pwd, PASSWORD);
			login.findViewById(R.id.btn_login).performClick();
		});
	}

	private static String closedLogin(Consumer<LoginActivity> action) {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		action.accept(screen.get());
		idleUntil(screen.get()::isFinishing);
		screen.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return MyApplication.getInstance().getUser_Id();
	}

	/** The main screen's "me" tab, loaded (it stores the account's phone and binding state). */
	static MainActivity openCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		idleUntil(() -> text(main, R.id.tv_phone).length() > 0);
		return main;
	}

	/** Personal information, opened from the "me" tab, with its binding rows loaded. */
	static PersonalInfomationActivity openProfile() {
		MainActivity main = openCentre();
		main.findViewById(R.id.rl_info).performClick();
		PersonalInfomationActivity profile = next(PersonalInfomationActivity.class);
		idleUntil(() -> text(profile, R.id.tv_wechat).endsWith("绑定") && text(profile, R.id.tv_nickname).length() > 0);
		return profile;
	}

	/** Taps the button with this text on the dialog shown last (a MaterialDialog's buttons are plain views). */
	static void tapInDialog(String label) {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		if (button == null) {
			throw new AssertionError("no \"" + label + "\" on the dialog");
		}
		button.performClick();
	}

	/** Whether the dialog shown last shows this text. */
	static boolean dialogShows(String label) {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
