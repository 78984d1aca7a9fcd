package com.torrilor.views.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws under a translucent status bar: it keeps no inset padding itself,
 * and each child marked android:fitsSystemWindows="true" (e.g. the title bar) gets the status bar
 * height added to its top padding, so that it starts below the status bar while pictures such as
 * the cover reach up behind it.
 */
public class FitSystemWindowsRelativeLayout extends RelativeLayout {

    private int mInsetTop = -1;

    public FitSystemWindowsRelativeLayout(Context context) {
        super(context);
    }

    public FitSystemWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int insetTop = insets.getSystemWindowInsetTop();
        if (insetTop != mInsetTop) {
            int change = insetTop - Math.max(mInsetTop, 0);
            mInsetTop = insetTop;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getFitsSystemWindows()) {
                    child.setPadding(child.getPaddingLeft(), child.getPaddingTop() + change,
                            child.getPaddingRight(), child.getPaddingBottom());
                }
            }
        }
        return insets.consumeSystemWindowInsets();
    }
}
