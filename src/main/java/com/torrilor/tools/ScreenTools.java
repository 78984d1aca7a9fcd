/*
 * Gives the screen width in pixels and converts dp to pixels, using one shared instance built on
 * the application context.
 */
package com.torrilor.tools;

import android.content.Context;

/**
 * 屏幕工具: screen width and dp to px for the screen of the given context.
 */
public class ScreenTools {
    private static ScreenTools mScreenTools;
    private Context context;

    private ScreenTools(Context context) {
        // The application context is held, so the shared instance does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static ScreenTools instance(Context context) {
        if (mScreenTools == null) {
            // Only the first caller's context is used; later calls return the same instance
            // whatever context they pass.
            mScreenTools = new ScreenTools(context);
        }
        return mScreenTools;
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest; for example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
