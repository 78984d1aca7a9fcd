package com.torrilor.views.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the state of the {@link LoadingFooter} of a RecyclerView whose adapter is a
 * {@link HeaderAndFooterRecyclerViewAdapter}.
 */
public class RecyclerViewStateUtils {

    /**
     * Shows the footer in the given state, adding it first if needed. Lists shorter than one page
     * (pageSize rows) get no footer: they hold everything there is.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footerView;
        if (adapter.getFooterViewsCount() > 0 && adapter.getFooterView() instanceof LoadingFooter) {
            footerView = (LoadingFooter) adapter.getFooterView();
            footerView.setState(state);
        } else {
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            adapter.addFooterView(footerView);
        }
        footerView.setOnClickListener(errorListener);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Sets the state of the footer if the list has one. */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                ((LoadingFooter) footer).setState(state);
            }
        }
    }

    /** The state of the list's footer; Normal when it has none. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
