/*
 * A scroll listener that, each time scrolling stops, finds the furthest visible item position and
 * calls onLoadNextPage when that is the adapter's last item. onLoadNextPage does nothing here; a
 * subclass overrides it to load the next page.
 */
package com.torrilor.views.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Calls {@link #onLoadNextPage(View)} when the list comes to rest with its last item in view.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements OnListLoadNextPageListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The check runs only when scrolling stops, so a fling reports once and not on every
        // frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        // Stays NO_POSITION (-1) for other layout managers, so with any items present they never
        // trigger a load.
        int lastVisibleItemPosition = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest of them is the
            // furthest item shown.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
            }
        }
        int totalItemCount = layoutManager.getItemCount();
        // With 20 items and last visible position 19, 19 >= 19, so the next page is asked for. An
        // empty list, or one with no laid-out children, asks for nothing.
        if (layoutManager.getChildCount() > 0 && totalItemCount > 0
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * Empty here; subclasses override it.
     */
    @Override
    public void onLoadNextPage(View view) {
    }
}
