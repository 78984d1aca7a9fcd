/*
 * Stacks its first two children as full-height pages and moves between them by scrolling itself:
 * page 0 sits at scrollY 0 and page 1 at scrollY equal to the view's height. A touch is
 * intercepted only once it is a vertical drag beyond the touch slop that pushes past the current
 * page's edge. The drag then moves the scroll position directly, and release calls settle, which
 * picks a page and animates there with the Scroller through computeScroll. setEnable(false) pins
 * the view to page 0.
 */
package com.torrilor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页：第一页滑到底部继续上拉显示第二页（回调 OnShowNextPageListener），第二页在顶部下拉回到第一页。
 * 两个子控件各占一整页，setEnable(false) 时只显示第一页。
 */
public class VerticalSlide extends ViewGroup {

	public interface OnShowNextPageListener {
		void onShowNextPage();
	}

	private static final int DURATION = 400;

	private final Scroller mScroller;
	private final int mTouchSlop;
	/** 拖过多少像素后松手翻页 */
	private final int mThreshold;
	private OnShowNextPageListener mListener;
	private boolean mEnable = true;
	/**
	 * Current page, 0 or 1; its resting scrollY is mPage times the height.
	 */
	private int mPage;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public VerticalSlide(Context context) {
		this(context, null);
	}

	public VerticalSlide(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalSlide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels; at density 2 this is 120.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnShowNextPageListener(OnShowNextPageListener listener) {
		mListener = listener;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
		// Disabling jumps back to page 0 without animation and stops any running one.
		if (!enable && mPage != 0) {
			mScroller.abortAnimation();
			mPage = 0;
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child is forced to exactly this view's size, so each fills a page.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			int top = i * height;
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// After a size change, the view realigns to the current page's new offset unless an
		// animation is moving it.
		if (changed && mScroller.isFinished()) {
			scrollTo(0, mPage * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = mLastY = ev.getY();
				// A press during a running animation starts a drag at once and stops the
				// animation.
				mDragging = !mScroller.isFinished();
				if (mDragging) {
					mScroller.abortAnimation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					mDragging = shouldDrag(ev.getX() - mDownX, ev.getY() - mDownY);
				}
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					settle();
				}
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable || getChildCount() < 2) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = mLastY = event.getY();
				// Claiming the press keeps the following moves coming here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					mDragging = shouldDrag(event.getX() - mDownX, event.getY() - mDownY);
					if (!mDragging) {
						return true;
					}
					// Measuring starts from here, so the slop already travelled does not make the
					// page jump.
					mLastY = event.getY();
				}
				// A finger moving up gives a positive dy, which raises scrollY toward page 1; the
				// result is clamped to 0..height.
				int dy = (int) (mLastY - event.getY());
				mLastY = event.getY();
				int target = Math.max(0, Math.min(getHeight(), getScrollY() + dy));
				scrollTo(0, target);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					settle();
				}
				return true;
			default:
				return true;
		}
	}

	/** 竖向拖动超过 touchSlop，且当前页已到边（第一页到底部往上拉，第二页到顶部往下拉） */
	private boolean shouldDrag(float dx, float dy) {
		// A move that is too short, or more sideways than vertical, is not a page drag.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (mPage == 0) {
			return dy < 0 && atBottom(getChildAt(0));
		}
		return dy > 0 && atTop(getChildAt(1));
	}

	/** 松手：拖过阈值就翻页，否则回到当前页 */
	private void settle() {
		mDragging = false;
		// This is the distance from the current page's resting point; for page 0, height 1000 and
		// scrollY 150, offset 150 exceeds a 120 threshold and page 1 is shown.
		int offset = getScrollY() - mPage * getHeight();
		if (mPage == 0 && offset > mThreshold) {
			showPage(1);
		} else if (mPage == 1 && offset < -mThreshold) {
			showPage(0);
		} else {
			showPage(mPage);
		}
	}

	private void showPage(int page) {
		// The listener fires only on the move from page 0 to page 1, right when the animation
		// starts.
		boolean next = page == 1 && mPage == 0;
		mPage = page;
		int dy = page * getHeight() - getScrollY();
		mScroller.startScroll(0, getScrollY(), 0, dy, DURATION);
		// Invalidating makes the view redraw, which calls computeScroll for each animation step.
		invalidate();
		if (next && mListener != null) {
			mListener.onShowNextPage();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private static boolean atTop(View page) {
		if (page instanceof ObservableView) {
			return ((ObservableView) page).isTop();
		}
		return !canScroll(page, -1);
	}

	private static boolean atBottom(View page) {
		if (page instanceof ObservableView) {
			return ((ObservableView) page).isBottom();
		}
		return !canScroll(page, 1);
	}

	/** 这一页（或其中可见的子控件）还能不能往 direction 方向滚动 */
	private static boolean canScroll(View view, int direction) {
		// A view that is not visible counts as unable to scroll, and so does its subtree.
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		// Any scrollable descendant makes the page scrollable, so a nested list keeps the drag
		// until it reaches its own edge.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}
}
