package com.torrilor.views.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * An implementation of {@link GridLayoutManager.SpanSizeLookup} that lets header and footer
 * take the given span size.
 *
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    
    private HeaderAndFooterRecyclerViewAdapter adapter;
    // 头部和尾部所占的列数
    private int mSpanSize = 1;
    
    
    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int span) {
        this.adapter = adapter;
        mSpanSize = span;
    }
    
    @Override
    public int getSpanSize(int position) {
        // 如果position是头或者尾，则返回的spanSize等于span条数
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
