/*
 * Shows short toasts through the application's context, so callers need no Activity; the text can
 * be given as a string or as a resource id.
 */
package com.torrilor.widget;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.torrilor.app.MyApplication;

/**
 * 短提示，用应用的 Context。
 */
public class Toasts {

    public static void show(String text) {
        Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(@StringRes int resId) {
        Toast.makeText(MyApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
