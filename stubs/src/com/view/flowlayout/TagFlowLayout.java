// Stands in for the tag flow layout library (com.view.flowlayout), not served by any registry here:
// a FlowLayout of tags from a TagAdapter; a tap chooses or unchooses a tag (at most max_select of them,
// -1 = no limit, 0 = none) and reports the tap and the new choice. A chosen tag view is setSelected(true)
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

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /**
     * Chosen positions are not saved across a configuration change in this stub, unlike the
     * library's TagFlowLayout, which keeps them in its saved instance state.
     */
    private TagAdapter adapter;
    private int maxChosen;
    private final Set<Integer> chosen = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxChosen = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        if (count >= 0 && chosen.size() > count) {
            for (int position : chosen) {
                show(position, false);
            }
            chosen.clear();
        }
        maxChosen = count;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        showTags();
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        chosen.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.items.get(i);
            View tag = adapter.getView(this, i, item);
            if (tag.getLayoutParams() == null) {
                tag.setLayoutParams(generateDefaultLayoutParams());
            }
            addView(tag);
            if (adapter.chosen.contains(i) || adapter.setSelected(i, item)) {
                chosen.add(i);
            }
            show(i, chosen.contains(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void tap(int position) {
        if (maxChosen == 0) {
            return;
        }
        if (chosen.remove(position)) {
            show(position, false);
        } else if (maxChosen == 1 && chosen.size() == 1) {
            show(chosen.iterator().next(), false);
            chosen.clear();
            chosen.add(position);
            show(position, true);
        } else if (maxChosen > 0 && chosen.size() >= maxChosen) {
            return;
        } else {
            chosen.add(position);
            show(position, true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(chosen));
        }
    }

    private void show(int position, boolean isChosen) {
        View view = getChildAt(position);
        view.setSelected(isChosen);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isChosen);
        }
    }
}
