// Stands in for the tag flow layout library (com.view.flowlayout), not served by any registry here:
// the tags of a TagFlowLayout, one view per item, and which of them are chosen.
package com.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    final List<T> items;
    final Set<Integer> chosen = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public TagAdapter(T[] items) {
        this(Arrays.asList(items));
    }

    /** Chooses the tags at these positions instead of those chosen before. */
    public void setSelectedList(int... positions) {
        chosen.clear();
        for (int position : positions) {
            chosen.add(position);
        }
        if (layout != null) {
            layout.showTags();
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Whether the tag at position starts chosen; a subclass decides from the item. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
