package com.torrilor.adapters;

import android.content.Context;

/**
 * 物流详情的列表. LogisticsActivity 只创建它, 物流的每一步由页面自己加到布局里, 所以它没有别的成员.
 */
public class LogisticsAdapter {

    public LogisticsAdapter(Context context) {
    }
}
