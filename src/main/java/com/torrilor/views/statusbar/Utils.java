package com.torrilor.views.statusbar;

import android.content.Context;

/**
 * Status bar measures.
 */
public class Utils {

    /** Height of the system status bar in pixels, 0 where the system has none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
