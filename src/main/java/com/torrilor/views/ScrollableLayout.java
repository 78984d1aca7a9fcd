/*
 * Scrolls its own content from 0 to mMaxY, the header's height, before the lower children scroll.
 * dispatchTouchEvent sees each gesture before the children. Once a move is judged vertical, the
 * layout scrolls itself while the header can move: up until it is fully hidden, and down only
 * while the page's view is at its top, as the helper reports. It sends the children a cancel while
 * it scrolls, and when the header reaches an end it replays a down so they take over. On release,
 * a self-scrolled gesture becomes a Scroller fling, and computeScroll hands the rest of an upward
 * fling to the page's view once the header is gone.
 */
package com.torrilor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical layout whose first child is a header that scrolls away; the children below it (a tab
 * bar and a ViewPager) then stay on screen and the scrolling goes on in the scrollable view of the
 * current page, which {@link #getHelper()} keeps. Dragging down brings the header back once that
 * view is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener mOnScrollListener;

    /**
     * Largest scroll offset: the header's measured height plus its vertical margins, or zero
     * without a visible header.
     */
    private int mMaxY;
    /**
     * Current scroll offset, kept in step with the view's scroll by scrollTo.
     */
    private int mCurY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /** 0: not decided yet, 1: vertical gesture, 2: horizontal gesture (left to the children). */
    private int mDirection;
    /** The children got a cancel because this layout scrolls itself in the current gesture. */
    private boolean mChildCancelled;
    /**
     * Direction of the current fling, read by computeScroll to decide whether to hand it over.
     */
    private boolean mFlingUp;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        mMaxY = 0;
        if (head != null && head.getVisibility() != GONE) {
            // An UNSPECIFIED height lets the header take its natural height whatever space this
            // layout is given.
            measureChildWithMargins(head, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) head.getLayoutParams();
            mMaxY = head.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // The children below the header share the visible height, so once the header is gone they
        // fill this layout.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: 1000 px visible and a 300 px header make the column 1300 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
        // Keeps the offset in range after the header shrinks.
        if (mCurY > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy and the Scroller both end up here, so every offset is clamped into
        // 0..mMaxY.
        if (y > mMaxY) {
            y = mMaxY;
        }
        if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
        // The listener hears only real changes, not repeated or clamped-away calls.
        if (y != mCurY) {
            mCurY = y;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(mCurY, mMaxY);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            // For negative directions: true while the header is partly hidden or the page's view
            // is not at its top.
            return mCurY > 0 || !mHelper.isTop();
        }
        return mCurY < mMaxY || super.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // One tracker per gesture; it is recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling in progress.
                mScroller.forceFinished(true);
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDirection = 0;
                mChildCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDirection == 0) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    // The first axis to pass the slop decides the gesture; until then events pass
                    // through unchanged.
                    if (dy > mTouchSlop && dy > dx) {
                        mDirection = 1;
                    } else if (dx > mTouchSlop && dx > dy) {
                        mDirection = 2;
                    }
                }
                if (mDirection == 1) {
                    // A positive delta means the finger moved up. mLastY moves only by the
                    // whole-pixel delta, so fractions add up over later events. Example: finger
                    // from 100 to 97.6 gives delta 2 and mLastY 98, keeping 0.4 px.
                    int delta = (int) (mLastY - y);
                    mLastY -= delta;
                    // Scrolls itself when moving up with the header not fully hidden, or moving
                    // down with the header partly hidden and the page's view at its top. A zero
                    // step while already self-scrolling is also kept, so it does not fall through
                    // to the children.
                    boolean selfScroll = (delta == 0 && mChildCancelled)
                            || (delta > 0 && mCurY < mMaxY)
                            || (delta < 0 && mCurY > 0 && mHelper.isTop());
                    if (selfScroll) {
                        scrollBy(0, delta);
                        if (!mChildCancelled) {
                            mChildCancelled = true;
                            // The children get one cancel so they drop any press or scroll they
                            // had started; returning true keeps the rest of this event from them.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        return true;
                    }
                    if (mChildCancelled) {
                        // The header reached its end: the rest of the gesture goes to the children.
                        mChildCancelled = false;
                        // The children were cancelled earlier, so a fresh down lets them start a
                        // new gesture from this point.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                } else {
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mChildCancelled && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Units of 1000 give pixels per second; the sign is flipped so that positive
                    // means content moving up, as fling expects. Only gestures this layout
                    // scrolled itself are flung here.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        fling(velocityY);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // The children already got a cancel, so this up or cancel is not passed on.
                if (mChildCancelled) {
                    mChildCancelled = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** velocityY > 0 scrolls the content up (the header away). */
    private void fling(int velocityY) {
        mFlingUp = velocityY > 0;
        // An upward fling gets no upper bound, so it keeps moving past mMaxY and computeScroll can
        // hand it on. A downward fling stays within 0..mMaxY.
        mScroller.fling(0, mCurY, 0, velocityY, 0, 0, 0, mFlingUp ? Integer.MAX_VALUE : mMaxY);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // scrollTo clamps at mMaxY, so without this check an upward fling would stall there.
            if (mFlingUp && y >= mMaxY) {
                // The header is gone: the current page's list goes on with what is left of the fling.
                scrollTo(0, mMaxY);
                // getCurrVelocity is a magnitude, so it is positive, which the helper takes as
                // scrolling content up.
                int velocity = (int) mScroller.getCurrVelocity();
                mScroller.forceFinished(true);
                mHelper.fling(velocity);
                return;
            }
            // Downward fling, or an upward one not yet at the end: move and ask for another frame.
            scrollTo(0, y);
            invalidate();
        }
    }
}
