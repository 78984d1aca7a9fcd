/*
 * Adapts DiscoverWorksBean2_0.Contents to the shared works grid by supplying the picture, name,
 * price and size fields straight from each item, and leaves layout and binding to
 * WorksGridAdapter.
 */
package com.torrilor.adapters;

import android.content.Context;

import com.torrilor.bean.DiscoverWorksBean2_0;

/**
 * 分类作品的格子: 作品图、名称、尺寸、价格
 */
public class CategoryContentAdapter_3_0 extends WorksGridAdapter<DiscoverWorksBean2_0.Contents> {

    public CategoryContentAdapter_3_0(Context context) {
        super(context);
    }

    @Override
    String getPic(DiscoverWorksBean2_0.Contents item) {
        return item.pic;
    }

    @Override
    String getName(DiscoverWorksBean2_0.Contents item) {
        return item.name;
    }

    @Override
    String getPrice(DiscoverWorksBean2_0.Contents item) {
        return item.price;
    }

    @Override
    String getSize(DiscoverWorksBean2_0.Contents item) {
        return item.size;
    }
}
