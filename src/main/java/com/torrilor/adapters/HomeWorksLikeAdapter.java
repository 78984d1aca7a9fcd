/*
 * Same grid as HomeWorksTjAdapter; it only passes the context up and overrides nothing.
 */
package com.torrilor.adapters;

import android.content.Context;

/**
 * 猜你喜欢的作品格子, 与推荐作品的格子相同
 */
public class HomeWorksLikeAdapter extends HomeWorksTjAdapter {

    public HomeWorksLikeAdapter(Context context) {
        super(context);
    }
}
