/*
 * Stand-in for Glide 3.x (library not served here): an image request with the options the
 * app sets (placeholder, error picture, disk cache, fit-centre, no animation); into(view)
 * displays it through universal-image-loader.
 */
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DrawableRequestBuilder {

    private final String url;
    private int placeholderId;
    private int errorId;
    private boolean fitCenter;

    DrawableRequestBuilder(String url) {
        this.url = url;
    }

    public DrawableRequestBuilder placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public DrawableRequestBuilder error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    /** SOURCE and ALL both keep the downloaded picture on disk, which every request here does. */
    public DrawableRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public DrawableRequestBuilder fitCenter() {
        this.fitCenter = true;
        return this;
    }

    /** universal-image-loader's default display shows the picture without an animation. */
    public DrawableRequestBuilder dontAnimate() {
        return this;
    }

    public void into(ImageView view) {
        if (fitCenter) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderId)
                .showImageForEmptyUri(errorId)
                .showImageOnFail(errorId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
