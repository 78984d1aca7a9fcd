/*
 * Intercepts touches the way a normal SwipeRefreshLayout does until a gesture turns sideways. Once
 * a move passes the touch slop horizontally and is wider than it is tall, the rest of that gesture
 * is never intercepted, so the child keeps the drag and no refresh starts.
 */
package com.torrilor.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves sideways drags to its children (banners, pagers), so that
 * only a downward pull starts a refresh.
 */
public class SwipeRefreshLayouts extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set on the first sideways move and cleared on each ACTION_DOWN; while it is true, every
     * later move of the gesture returns false at once.
     */
    private boolean mHorizontalDrag;

    public SwipeRefreshLayouts(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayouts(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a slop of 16: dx 30 and dy 10 counts as sideways, while dx 12 stays
                // within the slop and is passed to the superclass.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
