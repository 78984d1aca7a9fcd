/*
 * Stand-in for Glide 3.x (library not served here): Glide.with(context).load(url) and the
 * calls the app chains on it, handed on to universal-image-loader (ImageLoader, set up by
 * MyApplication). Glide.clear(view) cancels the view's pending load.
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static void clear(View view) {
        if (view instanceof ImageView) {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) view);
        }
    }
}
