/*
 * Measures the soft keyboard's height from layout changes, stores it in private SharedPreferences
 * and sizes a PanelLayout to match. attach first applies any saved height, so the panel has the
 * right size before the keyboard has opened in this session. Its global layout listener then
 * measures again on every layout pass, and writes and resizes only when it sees a new height.
 */
package com.torrilor.utils.keyborad.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.torrilor.utils.keyborad.kpswitch.widget.PanelLayout;

/**
 * 软键盘工具：记下软键盘的高度，让表情面板（PanelLayout）和软键盘一样高，切换时页面不跳动
 */
public class KeyboardUtil {

	private static final String PREFS = "keyboard";
	private static final String KEY_HEIGHT = "keyboard_height";

	/** 软键盘高度小于这个值（dp）时当作没有弹出（导航栏等） */
	private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

	public static void showKeyboard(View view) {
		// Focus comes first because the input method shows only for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * 监听 activity 的布局变化，量出软键盘高度后存起来，并设给 panel
	 */
	public static void attach(final Activity activity, final PanelLayout panel) {
		// 0 means no height has been saved yet.
		int saved = getKeyboardHeight(activity);
		if (saved > 0) {
			panel.refreshHeight(saved);
		}
		final View content = activity.findViewById(android.R.id.content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View root = content.getRootView();
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				// The gap between the root's height and the bottom of the visible frame is the
				// area the keyboard covers. Example: a 1920 px root with a visible bottom of 1100
				// gives 820.
				int keyboardHeight = root.getHeight() - visible.bottom;
				float density = activity.getResources().getDisplayMetrics().density;
				// At density 3 the threshold is 300 px, so a 144 px gap is ignored. A height equal
				// to the saved one skips both the write and the resize.
				if (keyboardHeight > MIN_KEYBOARD_HEIGHT_DP * density
						&& keyboardHeight != getKeyboardHeight(activity)) {
					// apply writes to disk asynchronously but updates the in-memory value at once,
					// so the next layout pass compares against the new height.
					activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
							.putInt(KEY_HEIGHT, keyboardHeight).apply();
					panel.refreshHeight(keyboardHeight);
				}
			}
		});
	}

	private static int getKeyboardHeight(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_HEIGHT, 0);
	}
}
