// Stands in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout), not served by any registry here:
// a segmented control of String titles; the selected segment is filled, taps go to an OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.Arrays;

public class SegmentTabLayout extends TabStrip {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Indicator, border and text colours are fixed in this stub, unlike FlycoTabLayout, which lets
     * XML attributes set them.
     */
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(1));
        mBorderPaint.setColor(COLOR_SELECTED);
        int pad = dp(1);
        setPadding(pad, pad, pad, pad);
        setClipToPadding(false);
    }

    public void setTabData(String[] titles) {
        buildTabs(Arrays.asList(titles), null);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        selectTab(currentTab, true);
    }

    @Override
    protected int selectedTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    protected int unselectedTextColor() {
        return COLOR_SELECTED;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(4);
        float half = mBorderPaint.getStrokeWidth() / 2;
        canvas.drawRoundRect(getScrollX() + half, half, getScrollX() + getWidth() - half, getHeight() - half,
                radius, radius, mBorderPaint);
        if (computeIndicator(mIndicatorRect)) {
            mIndicatorRect.top = getPaddingTop();
            mIndicatorRect.bottom = getHeight() - getPaddingBottom();
            canvas.drawRoundRect(mIndicatorRect, radius, radius, mIndicatorPaint);
        }
    }
}
