/*
 * Fills the nine-cell grid with pictures. setImagesData sizes the cells to the image list and
 * hands each cell its url. Each cell made by newCell reports taps with the position it was created
 * for.
 */
package com.torrilor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torrilor.tools.Images;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures in a grid of three columns (two columns for four pictures), each a
 * square a third of the width wide. A tap on a picture goes to the {@link OnItemClickLitenerN}.
 */
public class NineGridlayout extends NineCellLayout {

    public interface OnItemClickLitenerN {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the list reference the caller passed in.
     */
    private List<Images> mImages = new ArrayList<Images>();
    private OnItemClickLitenerN mOnItemClickLitenerN;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs, 4);
    }

    public void setOnItemClickLitenerN(OnItemClickLitenerN onItemClickLitenerN) {
        mOnItemClickLitenerN = onItemClickLitenerN;
    }

    public void setImagesData(List<Images> images) {
        // Null becomes an empty list, which removes every cell.
        mImages = images == null ? new ArrayList<Images>() : images;
        int count = setCellCount(mImages.size());
        // count is capped at nine, so images after the ninth are not shown.
        for (int i = 0; i < count; i++) {
            ((CustomImageView) getChildAt(i)).setImageUrl(mImages.get(i).getUrl());
        }
        requestLayout();
    }

    @Override
    protected View newCell(final int position) {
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
}
