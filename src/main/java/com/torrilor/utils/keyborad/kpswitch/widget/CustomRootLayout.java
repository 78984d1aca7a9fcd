/*
 * A LinearLayout that checks its given height while it is being measured. When the height drops
 * more than 100 dp below the last measured height, it hides the first PanelLayout in its subtree
 * before measuring its children. The panel is therefore gone in the same pass in which the
 * keyboard takes the space.
 */
package com.torrilor.utils.keyborad.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 发布页的根布局：测量时发现高度被软键盘压缩，就在这一帧里收起 PanelLayout，面板和软键盘不会同时出现
 */
public class CustomRootLayout extends LinearLayout {

	/**
	 * Last non-zero height from the measure spec. It is 0 until the first measure, so the first
	 * pass never hides the panel.
	 */
	private int mLastHeight;

	public CustomRootLayout(Context context) {
		super(context);
	}

	public CustomRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mLastHeight > 0 && height > 0) {
			int shrink = mLastHeight - height;
			float minKeyboard = 100 * getResources().getDisplayMetrics().density;
			// Example: 1800 px dropping to 1000 at density 3 is a shrink of 800, which is over
			// 300, so the panel hides. A growth gives a negative shrink and does nothing.
			if (shrink > minKeyboard) {
				PanelLayout panel = findPanel(this);
				if (panel != null) {
					panel.onKeyboardShowing();
				}
			}
		}
		if (height > 0) {
			mLastHeight = height;
		}
		// Hiding runs before the parent measure so that the GONE panel takes no space in this
		// measure.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Depth-first search that returns the first PanelLayout found, this view included.
	 */
	private static PanelLayout findPanel(View view) {
		if (view instanceof PanelLayout) {
			return (PanelLayout) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				PanelLayout panel = findPanel(group.getChildAt(i));
				if (panel != null) {
					return panel;
				}
			}
		}
		return null;
	}
}
