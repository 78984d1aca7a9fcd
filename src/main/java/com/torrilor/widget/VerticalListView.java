/*
 * Decides for each move of a gesture whether the parent may take the touch. Movement that is
 * mainly horizontal always releases the parent. A vertical drag releases it only when the list is
 * already at the edge in that direction.
 */
package com.torrilor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * VerticalSlide 第二页的列表：滑到顶部再往下拉时交给父控件（回到第一页）
 */
public class VerticalListView extends ListView implements ObservableView {
	private float downX;
	private float downY;

	public VerticalListView(Context context) {
		this(context, null);
	}

	public VerticalListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// The parent is blocked on down, so the list receives the start of each gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float diffX = event.getX() - downX;
				float diffY = event.getY() - downY;
				boolean parentScroll = true;
				if (Math.abs(diffY) > Math.abs(diffX)) {
					// Dragging down (diffY > 0) hands over only at the top, and dragging up only
					// at the bottom.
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
		if (getChildCount() == 0) {
			return true;
		}
		// The list is at the top only when the first item is showing and not scrolled above the
		// top padding.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean isBottom() {
		int count = getChildCount();
		if (count == 0) {
			return true;
		}
		// The list is at the bottom only when the last item is showing and its bottom edge is
		// within the bottom padding.
		return getFirstVisiblePosition() + count >= getCount()
				&& getChildAt(count - 1).getBottom() <= getHeight() - getListPaddingBottom();
	}
}
