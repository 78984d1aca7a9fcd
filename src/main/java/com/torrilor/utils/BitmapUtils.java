/*
 * Decodes an image file at reduced size to limit memory, using a power-of-two sample size worked
 * out from the file's dimensions.
 */
package com.torrilor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片
 */
public class BitmapUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** 按路径读出图片，缩小到不超过 480x800 左右 */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the width and height are read into options; no pixels are
        // loaded and the call returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, a 2000x1500 image: 1000 >= 480 gives 2, 500 >= 480 gives 4, then 250 and
        // 187 pass, so it decodes at 500x375. The result can still be up to about twice the
        // 480x800 limit.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        // Must be reset to false, or the second decode would again return only the dimensions and
        // no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
