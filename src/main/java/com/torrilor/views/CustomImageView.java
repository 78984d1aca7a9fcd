package com.torrilor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that loads its picture from an url (the art circle's picture paths are relative
 * to the art circle's image host).
 */
public class CustomImageView extends ImageView {

    private static final String IMAGE_HOST = "http://art-site.example/";

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        if (url == null || url.length() == 0) {
            setImageDrawable(null);
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            url = IMAGE_HOST + url;
        }
        ImageLoader.getInstance().displayImage(url, this);
    }
}
