/*
 * Reads the default display's size in pixels into a new Point through the WindowManager service,
 * with x as width and y as height.
 */
package com.torrilor.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕
 */
public class ScreenUtils {

    /** 屏幕宽高（像素） */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }
}
