/*
 * Presents one flat list: header views, then the wrapped adapter's items, then footer views.
 * getItemViewType, onCreateViewHolder and onBindViewHolder split positions into those three
 * ranges. Header and footer rows get reserved view types near Integer.MIN_VALUE, so creating and
 * binding them never reaches the inner adapter. An observer registered on the inner adapter passes
 * on each of its change notifications, with positions moved past the headers. Adding a header or
 * footer refreshes the whole list.
 */
package com.torrilor.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views before its rows and footer views after
 * them. The inner adapter's change notifications are passed on, shifted by the headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types run upward from Integer.MIN_VALUE, one per header, and footer types start 10000
     * above that. The two ranges stay apart only while there are fewer than 10000 headers, and the
     * inner adapter's own types must fall outside both.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 10000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();

    /**
     * Registered in the constructor. Each inner change is shifted by the header count as it stands
     * when the change arrives.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With 2 headers, an inner change at 0 for 3 items becomes a change at 2 for 3 items.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headers = getHeaderViewsCount();
            for (int i = 0; i < itemCount; i++) {
                // Each call moves a single item, so a range is sent one item at a time.
                notifyItemMoved(fromPosition + headers + i, toPosition + headers + i);
            }
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    public View getFooterView() {
        // Returns only the first footer, or null when there is none.
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        // Header positions run from 0 to the header count minus 1.
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        // With 2 headers, 5 items and 1 footer there are 8 rows; the last position is 7, so only
        // position 7 is a footer.
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewsCount();
        int innerCount = mInnerAdapter.getItemCount();
        // With 2 headers and 5 items, position 1 gets MIN_VALUE + 1, position 4 gets the inner
        // type of item 2, and position 7 gets TYPE_FOOTER_VIEW.
        if (position < headers) {
            return TYPE_HEADER_VIEW + position;
        }
        if (position < headers + innerCount) {
            return mInnerAdapter.getItemViewType(position - headers);
        }
        return TYPE_FOOTER_VIEW + position - headers - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps a reserved type back to the view it stands for; any other type belongs to the inner
        // adapter.
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + mHeaderViews.size()) {
            return createFixedViewHolder(parent, mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
        }
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + mFooterViews.size()) {
            return createFixedViewHolder(parent, mFooterViews.get(viewType - TYPE_FOOTER_VIEW));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private RecyclerView.ViewHolder createFixedViewHolder(ViewGroup parent, View view) {
        RecyclerView.ViewHolder holder = new FixedViewHolder(view);
        // When the parent is the RecyclerView, its layout manager decides whether full span is
        // needed; otherwise no layout manager is used.
        RecyclerView.LayoutManager lm = parent instanceof RecyclerView
                ? ((RecyclerView) parent).getLayoutManager() : null;
        if (lm instanceof StaggeredGridLayoutManager) {
            // generateLayoutParams converts the view's params to the staggered grid's type, so
            // full span can be set when the holder is created.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    lm.generateLayoutParams(view.getLayoutParams());
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderViewsCount();
        // Inner rows are bound at their position minus the header count. Header and footer views
        // are left as they are, apart from span.
        if (position >= headers && position < headers + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headers);
        } else {
            // Headers and footers take the whole row of a staggered grid.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /** Holds a header or footer view as it is. */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // A view added without layout params fills the row width and wraps its height.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
