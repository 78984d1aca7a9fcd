/*
 * Adapts CategoryBean items to the shared works grid by supplying picture, name and price;
 * HomeWorksLikeAdapter reuses it unchanged.
 */
package com.torrilor.adapters;

import android.content.Context;

import com.torrilor.bean.CategoryBean;

/**
 * 推荐作品的格子: 作品图、名称、价格
 */
public class HomeWorksTjAdapter extends WorksGridAdapter<CategoryBean> {

    public HomeWorksTjAdapter(Context context) {
        super(context);
    }

    @Override
    String getPic(CategoryBean item) {
        return item.pic;
    }

    @Override
    String getName(CategoryBean item) {
        // The name comes from the getter, while pic and price are read as fields.
        return item.getName();
    }

    @Override
    String getPrice(CategoryBean item) {
        return item.price;
    }
}
