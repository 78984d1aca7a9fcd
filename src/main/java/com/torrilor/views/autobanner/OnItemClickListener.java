/*
 * Callback interface with one method that receives an item position.
 */
package com.torrilor.views.autobanner;

public interface OnItemClickListener {
    void onItemClick(int position);
}
