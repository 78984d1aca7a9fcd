/*
 * Lays out up to nine square cells in a grid. A subclass supplies cells through newCell, and
 * setCellCount trims or grows the children to the wanted count. Measure and layout both size each
 * cell as a third of the inner width less two gaps. Four cells use two columns so they form a 2 by
 * 2 block; any other count uses three.
 */
package com.torrilor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格的排布：至多 9 格，每行 3 格（4 格时每行 2 格），每格是三分之一宽的正方形，格间留 gap
 */
public abstract class NineCellLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    protected final int mGap;

    protected NineCellLayout(Context context, AttributeSet attrs, int gapDp) {
        super(context, attrs);
        // Converts gapDp to pixels, rounding to the nearest pixel.
        mGap = (int) (gapDp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 留下 count 格（至多 9 格），不够的由 newCell 补上；返回格数 */
    protected int setCellCount(int count) {
        // Items beyond nine are ignored; existing cells are reused, and only the tail is removed
        // or added.
        count = Math.min(count, MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(newCell(getChildCount()));
        }
        return count;
    }

    protected abstract View newCell(int position);

    protected int getColumns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    protected int getCellSize(int width) {
        // Always a third, even with two columns, so four cells keep the size the other counts
        // have. Example: width 330, no padding, gap 6: (330 - 12) / 3 = 106.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = getChildCount();
        int columns = getColumns();
        // Ceiling division: 5 cells in 3 columns give 2 rows.
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Gaps go only between rows, none after the last.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        int columns = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cell + mGap);
            int top = getPaddingTop() + row * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
