/*
 * Uses ImagesAdapter with the item_product_content row layout, so each image is drawn in that
 * layout.
 */
package com.torrilor.adapters;

import android.content.Context;

import com.torrilor.R;

/**
 * 作品详情页上拉后的详情图, 一张一行, 整宽 (点击由页面处理)
 */
public class ProductContentAdapter extends ImagesAdapter {

    public ProductContentAdapter(Context context) {
        super(context, R.layout.item_product_content);
    }
}
