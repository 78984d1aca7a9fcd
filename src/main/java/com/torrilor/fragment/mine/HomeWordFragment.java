/*
 * Inherits HomeLifeFragment's behaviour unchanged and overrides only the refresh number returned
 * by refreshType.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.torrilor.bean.CommonEventBus;

/**
 * 首页 "墨宝" 标签页：和 "生活" 页一样按页加载作品网格，下拉刷新的事件是 15
 */
public class HomeWordFragment extends HomeLifeFragment {

    /**
     * Puts the url into arguments rather than a field, so it survives when the fragment is
     * recreated.
     */
    public static HomeWordFragment newInstance(String url) {
        HomeWordFragment fragment = new HomeWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int refreshType() {
        return 15;
    }

    @Subscribe
    @Override
    public void onShareResult(CommonEventBus event) {
        super.onShareResult(event);
    }
}
