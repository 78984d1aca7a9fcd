/*
 * Shows a list of image thumbnails as the cells of a grid layout, loads each cell's picture from
 * its address, and passes taps to the adapter. setAdapter sets the cell count from the adapter's
 * list, fills the first count cells with thumbnails and asks for a new layout. newCell builds each
 * cell as a cropped image view whose tap passes its own position to the adapter. With exactly one
 * child, the grid uses one column and makes the cell as large as two cells plus the gap between
 * them.
 */
package com.torrilor.views.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.views.NineCellLayout;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.List;

/**
 * 九宫格图片：最多 9 张，每行 3 张（4 张时每行 2 张），只有 1 张时显示成两格大小；点击交给 NineGridViewClickAdapter
 */
public class NineGridView extends NineCellLayout {

    /**
     * Set by setAdapter; the cell click listeners read it when a tap happens, so taps before any
     * adapter is set do nothing.
     */
    private NineGridViewClickAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> list = adapter.getImageInfo();
        // A null list counts as empty. The loop is bounded by the returned count rather than the
        // list size. getChildAt(i) can be cast to ImageView because newCell builds every cell as
        // one.
        int count = setCellCount(list == null ? 0 : list.size());
        for (int i = 0; i < count; i++) {
            ImageLoader.getInstance().displayImage(list.get(i).thumbnailUrl, (ImageView) getChildAt(i),
                    ImageLoaderOptions.getOptions());
        }
        requestLayout();
    }

    @Override
    protected View newCell(final int position) {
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

    @Override
    protected int getColumns() {
        // A single image sits alone in one column.
        return getChildCount() == 1 ? 1 : super.getColumns();
    }

    @Override
    protected int getCellSize(int width) {
        int cell = super.getCellSize(width);
        // With one child the cell spans two cells plus the gap between them: a cell of 100 with a
        // gap of 8 gives 208.
        return getChildCount() == 1 ? cell * 2 + mGap : cell;
    }
}
