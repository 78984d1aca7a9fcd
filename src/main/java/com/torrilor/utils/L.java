/*
 * Debug logging under one fixed tag; String.valueOf turns a null message into the text "null".
 */
package com.torrilor.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "torrilor";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
