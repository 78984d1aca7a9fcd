// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// a tap on a row of a filter list.
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListeners<T> {
    void onItemClick(T item, int position);
}
