package com.torrilor.artist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.welcome.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests of artists', users' and agents' screens. */
abstract class ArtistSteps extends AppTest {

	/** Logs in as a seeded user of the stand-in server (password 123456), as the login screen is used. */
	static void signInAs(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_name)).setText(phone);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> MyApplication.getInstance().getUser_Id() != null);
	}

	/** The main screen with the "mine" tab open and its summary loaded. */
	static MainActivity openCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		idleUntil(() -> {
			TextView name = main.findViewById(R.id.tv_phone);
			return name != null && name.getText().length() > 0;
		});
		return main;
	}

	/** Opens a screen with extras, as the app's own code does. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent of the next screen the app starts (waiting for it); checks its class. */
	static Intent nextIntent(Class<? extends Activity> expected) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + next[0]);
		}
		return next[0];
	}

	/** Opens the next screen the app starts, as the system would. */
	static <T extends Activity> T next(Class<T> expected) {
		return Robolectric.buildActivity(expected, nextIntent(expected)).setup().get();
	}

	/** Clicks the view and returns the text of the toast it leads to (waiting for the server's answer). */
	static String toastAfter(Runnable action) {
		int before = ShadowToast.shownToastCount();
		action.run();
		idleUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog shown latest, once it is showing. */
	static Dialog dialog() {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the button with the given text in the view tree (a MaterialDialog's buttons are plain views). */
	static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		v.performClick();
	}

	/**
	 * The row holding the text in a list (RecyclerView or ListView) under root, waiting until the list shows it
	 * (frames are drawn meanwhile, so that lists lay out their rows).
	 */
	static View rowWith(View root, String text) {
		View[] found = new View[1];
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return (found[0] = rowIn(root, text)) != null;
		});
		return found[0];
	}

	private static View rowIn(View view, String text) {
		if (!view.isShown() || !(view instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if ((group instanceof RecyclerView || group instanceof AbsListView) && find(child, text) != null) {
				return child;
			}
			View found = rowIn(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts the user sees under a view. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether user follows other on the stand-in server. */
	static boolean follows(String user, String other) {
		for (Map<String, Object> f : server.table("follows")) {
			if (user.equals(f.get("user_id")) && other.equals(f.get("attention_id"))) {
				return true;
			}
		}
		return false;
	}

	/** How many fans a user has on the stand-in server. */
	static int fans(String id) {
		int n = 0;
		for (Map<String, Object> f : server.table("follows")) {
			if (id.equals(f.get("attention_id"))) {
				n++;
			}
		}
		return n;
	}

	/** How many works of a maker are on sale (on the shelf, approved, not sold). */
	static int onSale(String uid) {
		int n = 0;
		for (Map<String, Object> w : server.table("works")) {
			if (uid.equals(w.get("user_id")) && "1".equals(w.get("xj")) && !"1".equals(w.get("ml"))
					&& !"1".equals(w.get("state1"))) {
				n++;
			}
		}
		return n;
	}

	/** How many rows of a table have the value under the key. */
	static int count(String table, String key, String value) {
		int n = 0;
		for (Map<String, Object> r : server.table(table)) {
			if (value.equals(String.valueOf(r.get(key)))) {
				n++;
			}
		}
		return n;
	}

	static Map<String, Object> row(String table, String key, String value) {
		for (Map<String, Object> r : server.table(table)) {
			if (value.equals(String.valueOf(r.get(key)))) {
				return r;
			}
		}
		return null;
	}
}
