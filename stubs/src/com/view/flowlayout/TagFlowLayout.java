// Stands in for the tag flow layout library (com.view.flowlayout), not served by any registry here:
// a FlowLayout of tags from a TagAdapter; a tap selects or unselects a tag (at most max_select of them,
// -1 = no limit, 0 = none) and reports the tap and the new selection. A selected tag view is setSelected(true)
// (and setChecked(true) when Checkable), so its drawables show state_selected.
package com.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.torrilor.R;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax;
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mSelectedMax = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setMaxSelectCount(int count) {
        if (count >= 0 && mSelectedView.size() > count) {
            for (int position : mSelectedView) {
                markSelected(position, false);
            }
            mSelectedView.clear();
        }
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View tagView = adapter.getView(this, i, item);
            if (tagView.getLayoutParams() == null) {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            addView(tagView);
            if (preChecked.contains(i) || adapter.setSelected(i, item)) {
                mSelectedView.add(i);
                markSelected(i, true);
            } else {
                markSelected(i, false);
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(int position) {
        if (mSelectedMax == 0) {
            return;
        }
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            markSelected(position, false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            int previous = mSelectedView.iterator().next();
            mSelectedView.clear();
            markSelected(previous, false);
            mSelectedView.add(position);
            markSelected(position, true);
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
            return;
        } else {
            mSelectedView.add(position);
            markSelected(position, true);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    private void markSelected(int position, boolean selected) {
        View view = getChildAt(position);
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(selected);
        }
    }
}
