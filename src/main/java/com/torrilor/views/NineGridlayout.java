package com.torrilor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrilor.tools.Images;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures in a grid of three columns (two columns for four pictures), each a
 * square a third of the width wide. A tap on a picture goes to the {@link OnItemClickLitenerN}.
 */
public class NineGridlayout extends ViewGroup {

    public interface OnItemClickLitenerN {
        void onItemClick(View view, int position);
    }

    private static final int MAX_COUNT = 9;

    private final int mGap;
    private List<Images> mImages = new ArrayList<Images>();
    private OnItemClickLitenerN mOnItemClickLitenerN;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnItemClickLitenerN(OnItemClickLitenerN onItemClickLitenerN) {
        mOnItemClickLitenerN = onItemClickLitenerN;
    }

    public void setImagesData(List<Images> images) {
        mImages = images == null ? new ArrayList<Images>() : images;
        int count = Math.min(mImages.size(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(newImageView(getChildCount()));
        }
        for (int i = 0; i < count; i++) {
            ((CustomImageView) getChildAt(i)).setImageUrl(mImages.get(i).getUrl());
        }
        requestLayout();
    }

    private CustomImageView newImageView(final int position) {
        CustomImageView imageView = new CustomImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitenerN != null) {
                    mOnItemClickLitenerN.onItemClick(v, position);
                }
            }
        });
        return imageView;
    }

    private int getColumns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    private int getCellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = getChildCount();
        int rows = (count + getColumns() - 1) / getColumns();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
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
