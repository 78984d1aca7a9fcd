/*
 * Adds ScrollableContainer to BaseFragment's lazy loading and redeclares getScrollableView
 * abstract, so every subclass must return its scrolling view.
 */
package com.torrilor.fragment.mine;

import android.view.View;

import com.torrilor.fragment.BaseFragment;
import com.torrilor.views.ScrollableHelper;

/**
 * 放在 ScrollableLayout 的 ViewPager 里的页面：把自己能滚动的视图交给 ScrollableLayout。
 */
public abstract class HeaderViewPagerFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    @Override
    public abstract View getScrollableView();
}
