/*
 * Stand-in for AutoLayout's configuration (library not served here). The app only initialises it;
 * nothing reads it back, so it keeps nothing.
 */
package com.zhy.autolayout.config;

import android.content.Context;

public class AutoLayoutConifg {

	private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

	public static AutoLayoutConifg getInstance() {
		return INSTANCE;
	}

	public AutoLayoutConifg useDeviceSize() {
		return this;
	}

	public void init(Context context) {
	}
}
