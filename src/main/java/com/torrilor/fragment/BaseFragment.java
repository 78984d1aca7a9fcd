/*
 * Gives page fragments a fixed build sequence and a lazy first load, driven by three private and
 * two protected fields. initView must call setContentView, because onCreateView returns whatever
 * mContentView holds afterwards. Visibility reaches lazyLoad from onActivityCreated,
 * setUserVisibleHint and onHiddenChanged, and mDataLoaded decides between initData and
 * onUserVisible.
 */
package com.torrilor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrilor.R;
import com.torrilor.http.AsyncHttpClient;

/**
 * 页面碎片的基类。onCreateView 里依次调用 initView（子类在这里 setContentView）、setListener、processLogic；
 * 视图建好并且对用户可见时调用一次 initData（懒加载），以后每次重新可见时调用 onUserVisible。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    protected ProgressDialog mProgressDialog;
    /** 布局里有 R.id.layout_progressBar 时自动取到 */
    protected RelativeLayout layout_proressbar;
    /** 视图已建好 */
    protected boolean isPrepared;
    /** 对用户可见 */
    protected boolean isVisible;

    private View mContentView;
    private ViewGroup mContainer;
    private boolean mDataLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view code, so subclasses can use it in initView; this
        // class never shows or dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that setContentView can inflate with the parent's layout params without
        // attaching the view to it.
        mContainer = container;
        // Cleared first so an earlier view is not returned if initView skips setContentView; in
        // that case onCreateView returns null.
        mContentView = null;
        initView(savedInstanceState);
        // The progress layout is kept only when it exists and is a RelativeLayout; otherwise
        // layout_proressbar keeps its old value, which is null on first creation.
        if (mContentView != null) {
            View progress = mContentView.findViewById(R.id.layout_progressBar);
            if (progress instanceof RelativeLayout) {
                layout_proressbar = (RelativeLayout) progress;
            }
        }
        setListener();
        processLogic(savedInstanceState);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Recomputed because setUserVisibleHint may have fired before the view existed, and a
        // fragment added hidden must not count as visible.
        isVisible = getUserVisibleHint() && !isHidden();
        // Reset so each pass through onActivityCreated gets its own initData call when the page is
        // shown.
        mDataLoaded = false;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager adapters report page visibility here, sometimes before the view exists;
        // visibilityChanged then only stores the flag.
        visibilityChanged(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions report here; hidden is inverted so that the argument means
        // visible.
        visibilityChanged(!hidden);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so visibility changes after the view is gone start neither initData
        // nor onUserVisible.
        isPrepared = false;
        super.onDestroyView();
    }

    /**
     * Example: the first swipe to a page runs lazyLoad and so initData; swiping away and back then
     * runs onUserVisible, because mDataLoaded is already true.
     */
    private void visibilityChanged(boolean visible) {
        isVisible = visible;
        if (visible && isPrepared) {
            if (mDataLoaded) {
                onUserVisible();
            } else {
                lazyLoad();
            }
        }
    }

    private void lazyLoad() {
        if (isPrepared && isVisible && !mDataLoaded) {
            // Set before initData, so a visibility change fired from inside initData cannot start
            // a second load.
            mDataLoaded = true;
            initData();
        }
    }

    /** 在 initView 里调用 */
    protected void setContentView(int layoutResID) {
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mContainer, false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // Unchecked cast: a wrong target type throws ClassCastException at the caller, and calling
        // before setContentView throws NullPointerException.
        return (T) mContentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    /** 建视图：调用 setContentView，取控件 */
    protected abstract void initView(Bundle savedInstanceState);

    /** 设置监听 */
    protected abstract void setListener();

    /** 其他初始化 */
    protected abstract void processLogic(Bundle savedInstanceState);

    /** 第一次对用户可见时加载数据 */
    protected abstract void initData();

    /** 以后每次重新对用户可见 */
    protected abstract void onUserVisible();
}
