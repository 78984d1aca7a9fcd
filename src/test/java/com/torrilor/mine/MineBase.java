package com.torrilor.mine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.fragment.PersonalInfoMationFragment;
import com.torrilor.views.titlebar.BGATitlebar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;


import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the personal centre's tests. */
abstract class MineBase extends AppTest {

	/** The "mine" tab of a new main screen, its summary loaded. */
	static Fragment openCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		idleUntil(() -> centre(main) != null && text(centre(main).getView(), R.id.tv_phone).length() > 0);
		return centre(main);
	}

	private static Fragment centre(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PersonalInfoMationFragment) {
				return f;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text view under root that shows the text. */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the button of the dialog on top that shows the text. */
	static void dialogButton(String text) {
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
	}

	/** Taps the right-hand text of a screen's title bar. */
	static void titleRight(Activity a) {
		TextView right = ((BGATitlebar) a.findViewById(R.id.mTitleBar)).getRightCtv();
		if (!right.isShown() || right.getText().length() == 0) {
			throw new AssertionError(a.getClass().getSimpleName() + " shows no right-hand button in its title bar");
		}
		right.performClick();
	}

	/** Opens the screen that the activity started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The stored row of a user of the stand-in server. */
	static Map<String, Object> user(String id) {
		for (Map<String, Object> u : server.table("users")) {
			if (id.equals(u.get("id"))) {
				return u;
			}
		}
		throw new AssertionError("no user " + id);
	}

	/** Sends a form straight to the stand-in server (to put back what a test changed). */
	static void post(String route, String... keyValues) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.add(keyValues[i], keyValues[i + 1]);
		}
		new OkHttpClient().newCall(new Request.Builder().url("http://api.example/app.php/" + route)
				.post(form.build()).build()).execute().close();
	}

	/** A picture file of the given size (a plain PNG). */
	static String picture(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		write(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), file);
		return file.getPath();
	}

	/** Writes the picture as a PNG (Android's own encoder: AWT in the sandbox aborts the native graphics). */
	static void write(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps the last picture of the picker's grid (the gallery's only one); the picker closes. */
	static MultiImageSelectorActivity pick(MultiImageSelectorActivity picker) {
		GridView grid = picker.findViewById(R.id.mGridView);
		idleUntil(() -> grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		if (!picker.isFinishing()) {
			throw new AssertionError("the picker stays open");
		}
		return picker;
	}

	/** The device's gallery (MediaStore images) holds these files. */
	static void gallery(String... paths) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
				for (String path : paths) {
					cursor.addRow(new Object[]{path, 0});
				}
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}
}
