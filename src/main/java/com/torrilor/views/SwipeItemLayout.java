/*
 * Slides a content child sideways over an action view using a ViewDragHelper. onMeasure picks the
 * children, taking the first as the action view only when there are two or more and the last as
 * content. It sizes the layout to its largest child and stretches the action view to the row's
 * height. onLayout pins the action view to the right edge and places the content at mTopOffset.
 * DragCallback lets only the content move, keeps it between the closed left edge and that edge
 * less the action view's width, and settles it open or closed on release. When the drag goes idle,
 * DragCallback sets mState and tells the delegate, while computeScroll drives each settle frame by
 * frame.
 */
package com.torrilor.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A list row that slides left to show actions behind it. It holds two children: the first is the
 * action view (e.g. a delete button), laid out at the right edge with its own width; the second
 * is the row's content, as wide as the layout, drawn over the first. Dragging the content left
 * opens the row, dragging it right or tapping it while open closes it.
 */
public class SwipeItemLayout extends ViewGroup {

    public interface SwipeItemLayoutDelegate {
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }

    /**
     * STATE_MOVING covers any position between fully open and fully closed.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_MOVING = 2;

    private final ViewDragHelper mDragHelper;
    private SwipeItemLayoutDelegate mDelegate;
    private View mBottomView;
    private View mTopView;
    /** Offset of the content: 0 when closed, minus the action view's width when open. */
    private int mTopOffset;
    private int mState = STATE_CLOSED;
    /**
     * Touch-down point, compared in onTouchEvent to tell a sideways drag from a tap.
     */
    private float mDownX;
    private float mDownY;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** Closes the row at once. */
    public void close() {
        // Stops any running settle or drag first, so it cannot move the content again after this
        // reset; no delegate callback is made here.
        mDragHelper.abort();
        mTopOffset = 0;
        mState = STATE_CLOSED;
        // The content moves at the next layout, which reads mTopOffset.
        requestLayout();
    }

    /** Slides the row closed. */
    public void closeWithAnim() {
        // smoothSlideViewTo returns false when the content is already there, and then no frames
        // are requested; onViewDragStateChanged reports the close when the slide stops.
        if (mTopView != null && mDragHelper.smoothSlideViewTo(mTopView, closedLeft(), mTopView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Left edge of the content when the row is closed. */
    private int closedLeft() {
        // The left margin counts, so content with a 10 px margin rests at paddingLeft + 10 when
        // closed.
        return getPaddingLeft() + ((MarginLayoutParams) mTopView.getLayoutParams()).leftMargin;
    }

    private int getOpenDistance() {
        if (mBottomView == null) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) mBottomView.getLayoutParams();
        // Distance the content travels to uncover the action view, margins included. Example: a
        // 120 px action view with margins 4 and 6 opens the row by 130 px.
        return mBottomView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // With a single child there is no action view and the open distance is 0, so the content
        // cannot move.
        mBottomView = count > 1 ? getChildAt(0) : null;
        mTopView = count > 0 ? getChildAt(count - 1) : null;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured against the row's specs, so a MATCH_PARENT content child
            // spans the layout while the action view keeps its own width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // The action view is as tall as the row.
        if (mBottomView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mBottomView.getLayoutParams();
            int rowHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            // Measured again only when its height differs, keeping the width it already has.
            if (mBottomView.getMeasuredHeight() != rowHeight) {
                mBottomView.measure(MeasureSpec.makeMeasureSpec(mBottomView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, rowHeight), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no children there is nothing to place.
        if (mTopView == null) {
            return;
        }
        if (mBottomView != null) {
            int right = r - l - getPaddingRight();
            MarginLayoutParams bottomLp = (MarginLayoutParams) mBottomView.getLayoutParams();
            int bottomRight = right - bottomLp.rightMargin;
            int bottomTop = getPaddingTop() + bottomLp.topMargin;
            // The right edge sits at the inner right edge less the right margin, so the action
            // view stays put while the content slides over it.
            mBottomView.layout(bottomRight - mBottomView.getMeasuredWidth(), bottomTop,
                    bottomRight, bottomTop + mBottomView.getMeasuredHeight());
        }

        MarginLayoutParams topLp = (MarginLayoutParams) mTopView.getLayoutParams();
        // An open row is recomputed from the current action width, so it stays fully open after a
        // new measure. In any other state the last drag offset is kept, so a layout pass during a
        // drag does not snap the content back.
        if (mState == STATE_OPENED) {
            mTopOffset = -getOpenDistance();
        }
        int topLeft = getPaddingLeft() + mTopOffset + topLp.leftMargin;
        int topTop = getPaddingTop() + topLp.topMargin;
        mTopView.layout(topLeft, topTop, topLeft + mTopView.getMeasuredWidth(), topTop + mTopView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // The helper decides when a drag starts; the down point is saved first for the tap test.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                // A move wider than it is tall and past the touch slop marks the gesture as the
                // row's.
                if (dx > dy && dx > mDragHelper.getTouchSlop()) {
                    // A sideways drag is the row's: the list must not scroll or intercept it.
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on an open row, moving less than the slop on both axes, slides the row
                // closed.
                if (mState == STATE_OPENED && Math.abs(event.getX() - mDownX) < mDragHelper.getTouchSlop()
                        && Math.abs(event.getY() - mDownY) < mDragHelper.getTouchSlop()) {
                    closeWithAnim();
                }
                break;
            default:
                break;
        }
        // Always claims the event, so the helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a settle by one step and posts another frame until it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params carry margins, so every cast to MarginLayoutParams in measure and layout
        // holds.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies margins when the params have them, so params from another layout keep them.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other kinds are rejected, so addView converts them through generateLayoutParams and the
        // casts in this class keep working.
        return p instanceof MarginLayoutParams;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be dragged; the action view stays where onLayout put it.
            return child == mTopView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start horizontal drags; it is 0 when there is no
            // action view.
            return getOpenDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = closedLeft() - getOpenDistance();
            int max = closedLeft();
            // Example: closedLeft 0 and open distance 130: a drag to -200 stops at -130, and one
            // to 40 stops at 0.
            return Math.min(Math.max(left, min), max);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top keeps the content from moving vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stored so that the next layout keeps the content where the drag left it.
            mTopOffset = left - closedLeft();
            // Fires while the row is still marked closed and the content has moved left of its
            // resting edge. The next check then marks the row as moving, so this normally fires
            // once per opening.
            if (mState == STATE_CLOSED && left < closedLeft() && mDelegate != null) {
                mDelegate.onSwipeItemLayoutStartOpen(SwipeItemLayout.this);
            }
            if (left != closedLeft() && left != closedLeft() - getOpenDistance()) {
                mState = STATE_MOVING;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int openLeft = closedLeft() - getOpenDistance();
            boolean open;
            // A quick flick decides by direction: leftward opens the row and rightward closes it.
            if (xvel < -mDragHelper.getMinVelocity()) {
                open = true;
            } else if (xvel > mDragHelper.getMinVelocity()) {
                open = false;
            } else {
                // A slow release settles to the nearer end. Example: distance 130 and closedLeft
                // 0, released at -70: -70 < -65, so the row opens.
                open = releasedChild.getLeft() < closedLeft() - getOpenDistance() / 2;
            }
            mDragHelper.settleCapturedViewAt(open ? openLeft : closedLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only a stopped drag or settle sets the final state.
            if (state != ViewDragHelper.STATE_IDLE || mTopView == null) {
                return;
            }
            int left = mTopView.getLeft();
            int previous = mState;
            // The delegate hears open or closed only when the state changes, so repeated settles
            // at the same end report nothing new.
            if (left >= closedLeft()) {
                mState = STATE_CLOSED;
                if (previous != STATE_CLOSED && mDelegate != null) {
                    mDelegate.onSwipeItemLayoutClosed(SwipeItemLayout.this);
                }
            } else if (left <= closedLeft() - getOpenDistance()) {
                mState = STATE_OPENED;
                if (previous != STATE_OPENED && mDelegate != null) {
                    mDelegate.onSwipeItemLayoutOpened(SwipeItemLayout.this);
                }
            }
        }
    }
}
