package com.torrilor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows and does not scroll itself, for use inside a
 * scrolling parent.
 */
public class MyGridViewNoScroll extends GridView {

    public MyGridViewNoScroll(Context context) {
        super(context);
    }

    public MyGridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewNoScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
