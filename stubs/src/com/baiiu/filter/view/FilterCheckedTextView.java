// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// a row of a filter list; the checked row is drawn in the highlight colour.
package com.baiiu.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;

public class FilterCheckedTextView extends CheckedTextView {

    static final int COLOR_CHECKED = 0xFFE0413A;
    static final int COLOR_NORMAL = 0xFF333333;

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{COLOR_CHECKED, COLOR_NORMAL}));
    }
}
