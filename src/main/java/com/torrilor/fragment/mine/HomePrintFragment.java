/*
 * Keeps all of HomeLifeFragment's loading and display and changes only the number that refreshType
 * returns.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.torrilor.bean.CommonEventBus;

/**
 * 首页 "文人" 标签页：和 "生活" 页一样按页加载作品网格，下拉刷新的事件是 12
 */
public class HomePrintFragment extends HomeLifeFragment {

    /**
     * Stores the url in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static HomePrintFragment newInstance(String url) {
        HomePrintFragment fragment = new HomePrintFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int refreshType() {
        return 12;
    }

    @Subscribe
    @Override
    public void onShareResult(CommonEventBus event) {
        super.onShareResult(event);
    }
}
