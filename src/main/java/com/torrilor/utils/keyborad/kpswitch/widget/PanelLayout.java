/*
 * A LinearLayout whose height is set from outside to the measured keyboard height, and which hides
 * itself when the root layout reports the keyboard opening. Nothing here makes it visible again.
 */
package com.torrilor.utils.keyborad.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 表情面板：和软键盘一样高（高度由 KeyboardUtil 量出后设进来），软键盘弹出时自动隐藏
 */
public class PanelLayout extends LinearLayout {

	public PanelLayout(Context context) {
		super(context);
	}

	public PanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设为软键盘的高度 */
	public void refreshHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Params are null before the view has a parent, and then the height is dropped. An
		// unchanged height skips requestLayout.
		if (params != null && params.height != height) {
			params.height = height;
			requestLayout();
		}
	}

	/** 软键盘弹出：面板让位 */
	void onKeyboardShowing() {
		// Package-private, so only code in this package, such as the root layout, can hide the
		// panel this way.
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
		}
	}
}
