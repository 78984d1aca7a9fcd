/*
 * Adapts CollectionJson items to the shared works grid by supplying picture, name and price;
 * unlike the category grid, it does not override getSize.
 */
package com.torrilor.adapters;

import android.content.Context;

import com.torrilor.bean.CollectionJson;

/**
 * 我的收藏 (作品): 作品图、名称、价格
 */
public class CollectionsAdapter extends WorksGridAdapter<CollectionJson> {

    public CollectionsAdapter(Context context) {
        super(context);
    }

    @Override
    String getPic(CollectionJson item) {
        return item.pic;
    }

    @Override
    String getName(CollectionJson item) {
        return item.getName();
    }

    @Override
    String getPrice(CollectionJson item) {
        return item.price;
    }
}
