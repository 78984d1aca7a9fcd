/*
 * Builds universal-image-loader display options from one shared base: memory and disk caching,
 * EXIF-based rotation and RGB_565 decoding. The three public methods differ only in the displayer
 * or the scale type added on top. Each call builds a new options object.
 */
package com.torrilor.image.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * universal-image-loader 的显示选项：内存和磁盘缓存。
 */
public class ImageLoaderOptions {

    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** 一般图片 */
    public static DisplayImageOptions getOptions() {
        return base().build();
    }

    /** 头像：圆形 */
    public static DisplayImageOptions get_face_Options() {
        // The circle displayer draws the bitmap clipped to a circle, as used for avatars.
        return base().displayer(new CircleBitmapDisplayer()).build();
    }

    /** 文章里的图片：按控件大小缩放 */
    public static DisplayImageOptions get_gushi_Options() {
        // EXACTLY decodes the image scaled down to the target view's size instead of merely within
        // it, which saves memory for large images.
        return base().imageScaleType(ImageScaleType.EXACTLY).build();
    }
}
