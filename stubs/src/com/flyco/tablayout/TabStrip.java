// Stands in for FlycoTabLayout (com.flyco.tablayout), not served by any registry here: the tab row that
// CommonTabLayout, SlidingTabLayout and SegmentTabLayout share (tabs of equal share, selection, indicator).
package com.flyco.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

abstract class TabStrip extends HorizontalScrollView {

    /**
     * These fixed colours serve every tab row in this stub, whereas FlycoTabLayout takes its
     * indicator and text colours from XML attributes.
     */
    static final int COLOR_SELECTED = 0xFFE0413A;
    static final int COLOR_UNSELECTED = 0xFF666666;

    protected final LinearLayout mTabsContainer;
    protected final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mIndicatorRect = new RectF();
    protected OnTabSelectListener mListener;
    protected int mCurrentTab;
    /** Indicator position while it moves: a tab index plus the fraction towards the next tab. */
    protected float mIndicatorPosition;
    protected boolean mIndicatorBounceEnable = true;
    private ValueAnimator mAnimator;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    protected int dp(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Replaces the tabs; icons may be null, or hold {selected, unselected} drawable ids per tab (0 = none). */
    protected void buildTabs(List<? extends CharSequence> titles, List<int[]> icons) {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(10), dp(4), dp(10), dp(4));
            tab.setTag(icons != null ? icons.get(i) : null);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentTab >= titles.size()) {
            mCurrentTab = 0;
        }
        mIndicatorPosition = mCurrentTab;
        updateTabStyles();
        invalidate();
    }

    protected int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    /** A tap on a tab: select it, or report a reselect. */
    protected void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
        } else {
            selectTab(position, true);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        }
    }

    protected void selectTab(int position, boolean animate) {
        if (position < 0) {
            return;
        }
        mCurrentTab = position;
        updateTabStyles();
        if (getTabCount() == 0) {
            mIndicatorPosition = position;
            return;
        }
        moveIndicatorTo(position, animate);
        scrollToTab(position);
    }

    protected void moveIndicatorTo(float target, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!animate || !isLaidOut()) {
            mIndicatorPosition = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mIndicatorPosition, target);
        mAnimator.setDuration(250);
        mAnimator.setInterpolator(mIndicatorBounceEnable ? new OvershootInterpolator(1.5f) : new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndicatorPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    protected void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null && getWidth() > 0) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    protected void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedTextColor() : unselectedTextColor());
            int[] icons = (int[]) tab.getTag();
            int icon = icons == null ? 0 : (selected ? icons[0] : icons[1]);
            Drawable drawable = icon != 0 ? getResources().getDrawable(icon) : null;
            tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    protected int selectedTextColor() {
        return COLOR_SELECTED;
    }

    protected int unselectedTextColor() {
        return COLOR_UNSELECTED;
    }

    /** Left and right edges of the indicator at mIndicatorPosition, in content coordinates; false when there are no tabs. */
    protected boolean computeIndicator(RectF out) {
        int count = getTabCount();
        if (count == 0) {
            return false;
        }
        float pos = Math.max(0, Math.min(mIndicatorPosition, count - 1));
        int index = (int) pos;
        float fraction = pos - index;
        View tab = mTabsContainer.getChildAt(index);
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(Math.min(index + 1, count - 1));
        if (fraction > 0 && next != tab) {
            left += (next.getLeft() - left) * fraction;
            right += (next.getRight() - right) * fraction;
        } else if (mIndicatorPosition != pos) {
            // overshoot of the bounce beyond the first or last tab
            float shift = (mIndicatorPosition - pos) * tab.getWidth();
            left += shift;
            right += shift;
        }
        float offset = mTabsContainer.getLeft();
        out.set(left + offset, 0, right + offset, getHeight());
        return true;
    }
}
