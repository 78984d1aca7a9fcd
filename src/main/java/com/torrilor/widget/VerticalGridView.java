/*
 * A GridView that shares vertical drags with a scrolling parent. On touch down it stops the parent
 * from intercepting. On each move it hands the gesture back only when the drag is mostly vertical
 * and isTop or isBottom shows the grid is at the edge it is being pulled toward. isTop and
 * isBottom decide this from the positions of the visible children.
 */
package com.torrilor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class VerticalGridView extends GridView implements ObservableView {
	private float downX;
	private float downY;

	public VerticalGridView(Context context) {
		this(context, null);
	}

	public VerticalGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Claiming the gesture at touch down means the parent cannot take the first moves
				// before the direction is known.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				float moveY = event.getY();
				float diffX = moveX - downX;
				float diffY = moveY - downY;
				boolean mSubScroll = true;
				// Example: moving 10 px sideways and 50 px down gives diffY > 0, so isTop decides;
				// at the top mSubScroll is true and the parent may intercept. A mostly sideways
				// drag keeps mSubScroll true and also frees the parent.
				if (Math.abs(diffY) > Math.abs(diffX)) {
					if (diffY > 0) {
						mSubScroll = isTop();
					} else {
						mSubScroll = isBottom();
					}
				}
				getParent().requestDisallowInterceptTouchEvent(!mSubScroll);
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean isTop() {
		boolean result = false;
		if (getChildCount() > 0) {
			int firstChildTop = getChildAt(0).getTop();
			if (getFirstVisiblePosition() == 0
					&& firstChildTop >= getListPaddingTop()) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public boolean isBottom() {
		boolean result = false;
		int count = getChildCount();
		if (count > 0) {
			int allCount = getCount();
			int firstPosition = getFirstVisiblePosition();
			// One past the last visible adapter position; for example, first visible 8 with 4
			// children gives 12, which reaches a count of 12 only when the last item is on screen.
			int lastPosition = firstPosition + count;
			int scrollY = getChildAt(count - 1).getBottom();
			// The last child's bottom must also sit within the view height minus the bottom
			// padding, so a partly hidden last item does not count as the bottom.
			if (lastPosition >= allCount && scrollY <= getHeight() - getListPaddingBottom()) {
				result = true;
			}
		}
		return result;
	}

}
