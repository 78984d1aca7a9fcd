/*
 * A ScrollView that settles, for each drag, whether its parent may take over the touch stream, and
 * reports through isTop and isBottom whether its content sits at either edge. VerticalSlide reads
 * those two answers through ObservableView before it starts turning the page.
 */
package com.torrilor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * VerticalSlide 第一页的 ScrollView：滑到底部再往上拉时交给父控件（显示第二页）
 */
public class VerticalScrollView extends ScrollView implements ObservableView {
	private float downX;
	private float downY;

	public VerticalScrollView(Context context) {
		this(context, null);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Interception is blocked on press; the move case below lifts the block only when
				// the drag goes past the content's range.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float diffX = event.getX() - downX;
				float diffY = event.getY() - downY;
				// A mostly horizontal drag keeps this true, so the parent may take it.
				boolean parentScroll = true;
				if (Math.abs(diffY) > Math.abs(diffX)) {
					parentScroll = diffY > 0 ? isTop() : isBottom();
				}
				getParent().requestDisallowInterceptTouchEvent(!parentScroll);
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean isTop() {
		return getScrollY() <= 0;
	}

	@Override
	public boolean isBottom() {
		if (getChildCount() == 0) {
			return true;
		}
		View child = getChildAt(0);
		// The content area is the height less padding; with height 800, no padding and a
		// 2000-pixel child, this holds once scrollY reaches 1200.
		return getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight();
	}
}
