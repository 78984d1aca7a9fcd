package com.torrilor.views.recyclerview;

import android.view.View;

/**
 * 到底部，自动加载下一页
 * 
 * 
 */
public interface OnListLoadNextPageListener {
    
    /**
     * 加载下一页数据
     * 
     * @param view
     *            触发加载的视图
     */
    void onLoadNextPage(View view);
}
