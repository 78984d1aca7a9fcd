// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// called when a filter choice is made.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
