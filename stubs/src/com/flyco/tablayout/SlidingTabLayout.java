// Stands in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), not served by any registry here:
// tabs bound to a ViewPager (titles from its adapter's getPageTitle); a tap turns the pager, paging moves the indicator.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends TabStrip {

    private ViewPager mViewPager;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveIndicatorTo(position + positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentTab = position;
            updateTabStyles();
            scrollToTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In this stub a null pager, or a pager with no adapter, fails with a NullPointerException;
     * FlycoTabLayout checks both first and throws an IllegalStateException.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title);
        }
        mCurrentTab = viewPager.getCurrentItem();
        buildTabs(titles, null);
    }

    public void setCurrentTab(int currentTab) {
        selectTab(currentTab, true);
        if (mViewPager != null && mViewPager.getCurrentItem() != currentTab) {
            mViewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (computeIndicator(mIndicatorRect)) {
            float inset = mIndicatorRect.width() / 4;
            canvas.drawRect(mIndicatorRect.left + inset, getHeight() - dp(2),
                    mIndicatorRect.right - inset, getHeight(), mIndicatorPaint);
        }
    }
}
