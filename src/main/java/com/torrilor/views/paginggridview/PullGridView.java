package com.torrilor.views.paginggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that asks its {@link OnGetMoreListener} for the next page when its last row comes
 * into view; it asks again only after {@link #getMoreComplete()}.
 */
public class PullGridView extends GridView implements AbsListView.OnScrollListener {

    public interface OnGetMoreListener {
        void onGetMore();
    }

    private OnGetMoreListener mOnGetMoreListener;
    private boolean mHasMore = true;
    private boolean mGettingMore;
    private boolean mCanRefresh = true;

    public PullGridView(Context context) {
        this(context, null);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public PullGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnGetMoreListener(OnGetMoreListener onGetMoreListener) {
        mOnGetMoreListener = onGetMoreListener;
    }

    /** There are more pages: reaching the end asks for the next one. */
    public void setHasMore() {
        mHasMore = true;
    }

    /** The page asked for by onGetMore has arrived (or there was none). */
    public void getMoreComplete() {
        mGettingMore = false;
    }

    /** The grid was loaded anew; a pending next-page request is over. */
    public void refreshComplete() {
        mGettingMore = false;
    }

    /** Whether the view may be pulled to refresh; the screens turn it off where a SwipeRefreshLayout refreshes. */
    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            checkGetMore(getFirstVisiblePosition(), getChildCount(), getCount());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkGetMore(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void checkGetMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnGetMoreListener == null || !mHasMore || mGettingMore || totalItemCount <= 0 || visibleItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            mGettingMore = true;
            mOnGetMoreListener.onGetMore();
        }
    }
}
