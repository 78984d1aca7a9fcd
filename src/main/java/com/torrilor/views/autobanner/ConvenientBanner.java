/*
 * Banner that hosts a ViewPager filled by a CBPageAdapter, with a row of indicator dots that is
 * centered at the bottom by default. setPages builds the adapter and, if dot images were given
 * earlier, rebuilds the dots; the pager's page-change callback repaints the dots and forwards each
 * event to the caller's listener. startTurning posts a runnable that advances one page per
 * interval and wraps back to the first page. A touch pauses it on down and re-posts it on up or
 * cancel, and attaching to or detaching from the window re-posts or removes it. A sideways drag
 * can also disable a given conflict view until the gesture ends.
 */
package com.torrilor.views.autobanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示 Holder 生成的页面，底部圆点指示当前页，startTurning 后定时翻到下一页（最后一页之后回到第一页），
 * 手指按住时暂停
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    /**
     * One ImageView per page, in page order; updateIndicator compares each index with the selected
     * position.
     */
    private final List<ImageView> mPointViews = new ArrayList<>();
    /**
     * Two drawable ids, index 0 for unselected dots and index 1 for the selected one. They are
     * kept so that setPages can rebuild the dots for new data.
     */
    private int[] mPageIndicatorId;
    private CBPageAdapter<T> mPageAdapter;
    private OnItemClickListener mOnItemClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private long mTurningTime;
    /**
     * True between startTurning and stopTurning; the touch and attach handlers re-post the task
     * only while it is set.
     */
    private boolean mTurning;
    private View mConflictView;
    /**
     * Set only when this banner disabled mConflictView during the current gesture, so only that
     * gesture's up or cancel enables it again.
     */
    private boolean mConflictDisabled;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    /**
     * Moves to the next page and re-posts itself while mTurning holds. With 3 pages and page 2
     * showing, next is (2+1)%3 = 0; that page is set without a smooth scroll, so the pager jumps
     * back instead of sliding across every page. With one page or no adapter, the task only
     * re-posts itself.
     */
    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mPageAdapter != null && mPageAdapter.getCount() > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % mPageAdapter.getCount();
                mViewPager.setCurrentItem(next, next != 0);
            }
            if (mTurning) {
                postDelayed(mTurningTask, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        int margin = dp(10);
        params.setMargins(margin, margin, margin, margin);
        addView(mIndicatorContainer, params);
        // Keeps the dots in step with the pager for both swipes and automatic turns, then passes
        // each callback to the listener set by setOnPageChangeListener, if there is one.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest value: 10 dp at a density of 2.75 gives 27.5
     * + 0.5, which becomes 28 px.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces any earlier adapter and hands the stored click listener to the new one. The dots
     * are rebuilt here only if setPageIndicator was called before.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mPageAdapter = new CBPageAdapter<T>(holderCreator, datas);
        mPageAdapter.setOnItemClickListener(mOnItemClickListener);
        mViewPager.setAdapter(mPageAdapter);
        if (mPageIndicatorId != null) {
            setPageIndicator(mPageIndicatorId);
        }
        return this;
    }

    /**
     * 圆点指示器：page_indicatorId[0] 未选中，page_indicatorId[1] 选中
     */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        mPageIndicatorId = page_indicatorId;
        mIndicatorContainer.removeAllViews();
        mPointViews.clear();
        // Before setPages there is no adapter, so no dots are made; setPages calls back here to
        // build them once pages exist.
        int count = mPageAdapter == null ? 0 : mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(4), 0, dp(4), 0);
            mIndicatorContainer.addView(point, params);
            mPointViews.add(point);
        }
        // Marks the dot of the page already on screen, so dots rebuilt after the pager has moved
        // are not all left unselected.
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicatorContainer.getLayoutParams();
        // TRUE sets a rule and 0 clears it, so switching between left and right does not leave
        // both rules active; centering is removed in either case.
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, 0);
        mIndicatorContainer.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        if (mPageAdapter != null) {
            mPageAdapter.setOnItemClickListener(onItemClickListener);
        }
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    /**
     * 横向拖动轮播图时禁用 view（如外层的下拉刷新），松手后恢复
     */
    public ConvenientBanner setMoveConflict(View view) {
        mConflictView = view;
        return this;
    }

    /**
     * Removing the task first keeps only one of it pending, so calling this twice does not double
     * the turning speed. The first turn comes one full interval after the call.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        removeCallbacks(mTurningTask);
        mTurning = true;
        mTurningTime = autoTurningTime;
        postDelayed(mTurningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurningTask);
    }

    public boolean isTurning() {
        return mTurning;
    }

    /**
     * Does nothing until dot images are set. A position outside the dot range leaves every dot
     * unselected.
     */
    private void updateIndicator(int position) {
        if (mPageIndicatorId == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(i == position ? mPageIndicatorId[1] : mPageIndicatorId[0]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the children see the event, and super is always called, so the pager still
        // receives the whole gesture.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // 按住时暂停翻页
                removeCallbacks(mTurningTask);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Only the first move that passes the slop and is wider than it is tall disables
                // the conflict view. With a slop of 16, dx 20 and dy 5 disables it, while dx 20
                // and dy 25 does not.
                if (mConflictView != null && !mConflictDisabled && dx > mTouchSlop
                        && dx > Math.abs(ev.getY() - mDownY)) {
                    mConflictDisabled = true;
                    mConflictView.setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mConflictDisabled) {
                    mConflictDisabled = false;
                    mConflictView.setEnabled(true);
                }
                // Turning restarts a full interval after release instead of resuming the earlier
                // countdown.
                if (mTurning) {
                    removeCallbacks(mTurningTask);
                    postDelayed(mTurningTask, mTurningTime);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts the task because detaching removed it but left mTurning set.
        if (mTurning) {
            removeCallbacks(mTurningTask);
            postDelayed(mTurningTask, mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurningTask);
        super.onDetachedFromWindow();
    }
}
