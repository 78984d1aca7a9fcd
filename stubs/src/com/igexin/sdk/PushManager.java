/*
 * Stand-in for the Getui push SDK (not served here; a push service is not rebuilt).
 * It only lets the app start: initialize() connects to nothing,
 * so no client id is ever handed out and no push arrives.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
