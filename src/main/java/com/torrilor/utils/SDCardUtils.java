/*
 * Returns the absolute path of the device's primary external storage directory.
 */
package com.torrilor.utils;

import android.os.Environment;

/**
 * SD 卡
 */
public class SDCardUtils {

    /** SD 卡根目录 */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
