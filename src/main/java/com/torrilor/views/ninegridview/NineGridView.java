package com.torrilor.views.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.List;

/**
 * 九宫格图片：最多 9 张，每行 3 张（4 张时每行 2 张），只有 1 张时显示成两格大小；点击交给 NineGridViewClickAdapter
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int mGap;
    private NineGridViewClickAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> list = adapter.getImageInfo();
        int count = list == null ? 0 : Math.min(list.size(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(newImageView(getChildCount()));
        }
        for (int i = 0; i < count; i++) {
            ImageLoader.getInstance().displayImage(list.get(i).thumbnailUrl, (ImageView) getChildAt(i),
                    ImageLoaderOptions.getOptions());
        }
        requestLayout();
    }

    private ImageView newImageView(final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.onImageItemClick(position);
                }
            }
        });
        return imageView;
    }

    private int getColumns() {
        int count = getChildCount();
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int getCellSize(int width) {
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3);
        return getChildCount() == 1 ? cell * 2 + mGap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = getChildCount();
        int columns = getColumns();
        int rows = (count + columns - 1) / columns;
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
