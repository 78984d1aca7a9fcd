/*
 * Records what a test screen shows: texts walks the window's view tree collecting visible text,
 * and show prints those texts and saves a PNG of the drawn window under a file name built from the
 * index and the class.
 */
package com.torrilor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows: its visible texts, and a PNG of it under target/screens. */
final class Screens {

	private Screens() {
	}

	static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible hides its whole subtree from the list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			// An empty EditText reports its hint instead.
			if ((text == null || text.length() == 0) && tv instanceof EditText) {
				text = tv.getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Prints the screen's texts and writes target/screens/NN-Name.png; returns the file. */
	static File show(Activity activity, int index) {
		// Index 3 and LoginActivity give 03-LoginActivity.
		String name = String.format("%02d-%s", index, activity.getClass().getSimpleName());
		System.out.println("== " + activity.getClass().getName());
		for (String t : texts(activity)) {
			System.out.println("   " + t.replace('\n', ' '));
		}
		View decor = activity.getWindow().getDecorView();
		// A decor view not yet laid out has size 0, which createBitmap refuses; 1x1 is used then.
		int w = Math.max(decor.getWidth(), 1);
		int h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// a fade-in (Glide's crossfade of a loaded picture) starts when first drawn: draw, let it run, draw again
		decor.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The first frame is cleared to transparent so it does not show under the second.
		bitmap.eraseColor(0);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The directory is created if absent; a file of the same name is overwritten.
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		System.out.println("   -> " + png.getPath());
		return png;
	}
}
