package com.torrilor.works;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilor.AppTest;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.fragment.WorksDetailsFragment_4_0;
import com.torrilor.welcome.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Base of the works tests: opens screens as the app does and closes them after each test (they listen on the app's bus). */
abstract class WorkScreens extends AppTest {

	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** Logs the test user in (AppTest.signIn) and lets the login screen close, so the next screen started is ours. */
	static void logIn() {
		LoginActivity login = signIn();
		idleUntil(login::isFinishing);
		while (nextScreen() != null) {
			// the main screen the login opened
		}
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
		opened.add(c);
		return c.setup().get();
	}

	/** The detail screen of a work as the lists open it (id, name); returns the page of that work once its details are shown. */
	WorksDetailsFragment_4_0 openWork(String id) {
		WorksDetailsActivity_2_0 screen = open(WorksDetailsActivity_2_0.class, new Intent().putExtra("id", id).putExtra("name", ""));
		Fragment[] page = new Fragment[1];
		idleUntil(() -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f instanceof WorksDetailsFragment_4_0 && id.equals(f.getArguments().getString("pid"))
						&& text(f, R.id.tv_p_name).length() > 0) {
					page[0] = f;
				}
			}
			return page[0] != null;
		});
		return (WorksDetailsFragment_4_0) page[0];
	}

	/** The dialog that shows this text (MaterialDialog builds an AlertDialog), once it is up. */
	static Dialog dialog(String text) {
		idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && findShown(d.getWindow().getDecorView(), text) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view of the dialog that shows this text (a button, a row). */
	static void tap(Dialog d, String text) {
		tap(d.getWindow().getDecorView(), text);
	}

	/** Taps the view under root that shows this text (or the clickable row or tab that holds it). */
	static void tap(View root, String text) {
		View v = findShown(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View findShown(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findShown(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Intent nextScreen() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends View> T view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	static String text(Fragment f, int id) {
		return ((TextView) view(f, id)).getText().toString();
	}
}
