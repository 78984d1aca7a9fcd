package com.torrilor.views.paginglistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that asks its {@link OnGetMoreListener} for the next page when its last row comes
 * into view, showing a "loading" footer until {@link #getMoreComplete()}.
 * A caller that sets its own OnScrollListener forwards to {@link #doOnScroll} and
 * {@link #doOnScrollStateChanged}.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnGetMoreListener {
        void onGetMore();
    }

    private OnGetMoreListener mOnGetMoreListener;
    private boolean mHasMore = true;
    private boolean mGettingMore;
    private boolean mCanRefresh = true;
    private final Drawable mDivider;
    private final int mDividerHeight;
    private final LinearLayout mFooterView;
    private final LinearLayout mFooterContent;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDivider = getDivider();
        mDividerHeight = getDividerHeight();

        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterContent.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(padding, 0, 0, 0);
        mFooterContent.addView(text);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterContent.setVisibility(GONE);
        // The pull header is the list's first row (position 0, before the callers' own headers), empty while
        // not pulled: the screens refresh through a SwipeRefreshLayout and count their rows from after it.
        addHeaderView(new LinearLayout(context), null, false);
        addFooterView(mFooterView, null, false);

        super.setOnScrollListener(this);
    }

    public void setOnGetMoreListener(OnGetMoreListener onGetMoreListener) {
        mOnGetMoreListener = onGetMoreListener;
    }

    /** There are more pages: reaching the end asks for the next one. */
    public void setHasMore() {
        mHasMore = true;
    }

    /** No more pages: reaching the end asks for nothing. */
    public void setNoMore() {
        mHasMore = false;
        mGettingMore = false;
        mFooterContent.setVisibility(GONE);
    }

    /** The page asked for by onGetMore has arrived (or there was none). */
    public void getMoreComplete() {
        mGettingMore = false;
        mFooterContent.setVisibility(GONE);
    }

    /** The list was loaded anew; a pending next-page request is over. */
    public void refreshComplete() {
        mGettingMore = false;
        mFooterContent.setVisibility(GONE);
    }

    /** Whether the view may be pulled to refresh; the screens turn it off where a SwipeRefreshLayout refreshes. */
    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /** View.GONE hides the dividers between rows, View.VISIBLE shows them again. */
    public void setLineVisible(int visibility) {
        if (visibility == VISIBLE) {
            setDivider(mDivider);
            setDividerHeight(mDividerHeight);
        } else {
            setDivider(null);
            setDividerHeight(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        doOnScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        doOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void doOnScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            checkGetMore(getFirstVisiblePosition(), getChildCount(), getCount());
        }
    }

    public void doOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkGetMore(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void checkGetMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (mOnGetMoreListener == null || !mHasMore || mGettingMore || dataCount <= 0 || visibleItemCount == 0) {
            return;
        }
        // The footer is the last item: once it is in view the last row has been reached.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            mGettingMore = true;
            mFooterContent.setVisibility(VISIBLE);
            mOnGetMoreListener.onGetMore();
        }
    }
}
