// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// what DropDownMenu asks for its tabs and their drop-down views.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    /** Number of tabs. */
    int getMenuCount();

    /** Title of the tab at position. */
    String getMenuTitle(int position);

    /** Space left free below the drop-down view of the tab at position. */
    int getBottomMargin(int position);

    /** The drop-down view of the tab at position; DropDownMenu adds it to parentContainer. */
    View getView(int position, FrameLayout parentContainer);
}
