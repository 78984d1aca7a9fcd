/*
 * Stand-in for AutoLayout's configuration (library not served here). The app only
 * initialises it: it records the screen size that the layouts are laid out for.
 */
package com.zhy.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {

	private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

	private boolean useDeviceSize;
	private int screenWidth;
	private int screenHeight;

	public static AutoLayoutConifg getInstance() {
		return INSTANCE;
	}

	public AutoLayoutConifg useDeviceSize() {
		useDeviceSize = true;
		return this;
	}

	public void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		if (!useDeviceSize) {
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				screenHeight -= context.getResources().getDimensionPixelSize(id);
			}
		}
	}
}
