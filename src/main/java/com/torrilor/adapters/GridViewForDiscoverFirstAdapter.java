package com.torrilor.adapters;

import android.content.Context;

/**
 * 发现页艺术家条目里的作品格子. DiscoverForFirstAdapter 只创建它, 作品图由九宫格 NineGridView 显示,
 * 所以它没有别的成员.
 */
public class GridViewForDiscoverFirstAdapter {

    public GridViewForDiscoverFirstAdapter(Context context) {
    }
}
