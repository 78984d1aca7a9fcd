package com.torrilor.circle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.fragment.ArtCircleFragment_3_0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The art circle as the user reaches it: the main screen's "艺术圈" tab and the rows of its lists. */
final class Circle {

	private Circle() {
	}

	/** Opens the main screen and taps the art circle tab. */
	static MainActivity openTab() {
		forgetStarted();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_post).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Forgets the screens started so far (the login screen starts the main screen), so the next one is ours. */
	static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop it
		}
	}

	/** Taps the art circle's tab with that title ("最新日记", "我的关注", "精选推荐"). */
	static void showTab(MainActivity main, String title) {
		View tabs = circle(main).getView().findViewById(R.id.mTablayout);
		clickText(tabs, title);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view under root that shows the text. */
	static void clickText(View root, String text) {
		List<View> found = new ArrayList<>();
		collect(root, text, found);
		if (found.isEmpty()) {
			throw new AssertionError("nothing shows " + text);
		}
		tapOn(found.get(0));
	}

	/** A tap on the view: it goes to the view, or to the first clickable one around it. */
	static void tapOn(View view) {
		View target = view;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
	}

	/** Whether some view under root shows the text. */
	static boolean shows(View root, String text) {
		List<View> found = new ArrayList<>();
		collect(root, text, found);
		return !found.isEmpty();
	}

	/** The latest dialog: checks it shows the message and taps the button with that text. */
	static void answerDialog(String message, String button) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (!shows(dialog, message)) {
			throw new AssertionError("the dialog does not show " + message);
		}
		answerDialog(button);
	}

	/** Taps what shows that text in the latest dialog. */
	static void answerDialog(String button) {
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collect(View view, String text, List<View> found) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	private static Fragment circle(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ArtCircleFragment_3_0) {
				return f;
			}
		}
		throw new AssertionError("the art circle tab is not open");
	}

	/** The content view of the tab page of that type (1 latest, 2 followed, 3 recommended). */
	static View page(MainActivity main, int type) {
		for (Fragment child : circle(main).getChildFragmentManager().getFragments()) {
			if (child.getArguments() != null && child.getArguments().getInt("id") == type) {
				return child.getView();
			}
		}
		throw new AssertionError("no art circle page of type " + type);
	}

	/** The data rows the list shows now (headers and footer left out), laid out on the screen. */
	static List<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		List<View> rows = new ArrayList<>();
		int first = list.getFirstVisiblePosition();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = first + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** The row whose view with that id shows the text. */
	static View row(ListView list, int id, String text) {
		View row = findRow(list, id, text);
		if (row == null) {
			throw new AssertionError("no row shows " + text);
		}
		return row;
	}

	/** The row whose view with that id shows the text, or null. */
	static View findRow(ListView list, int id, String text) {
		for (View row : rows(list)) {
			if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** A form post straight to the stand-in server, to set up or put back state around a test. */
	static void post(String path, String... keysAndValues) {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.add(keysAndValues[i], keysAndValues[i + 1]);
		}
		Request request = new Request.Builder().url("http://api.example/app.php/" + path).post(form.build()).build();
		try (Response response = new OkHttpClient().newCall(request).execute()) {
			if (!response.body().string().contains("\"result\":\"1\"")) {
				throw new AssertionError(path + " failed");
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a row as the user does: the list's item click for that row. */
	static void tap(ListView list, View row) {
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
