package com.torrilor.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header helpers for a RecyclerView whose adapter is a {@link HeaderAndFooterRecyclerViewAdapter}.
 */
public class RecyclerViewUtils {

    /** Makes view the list's header; the adapter must be set first. */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view);
        }
    }
}
