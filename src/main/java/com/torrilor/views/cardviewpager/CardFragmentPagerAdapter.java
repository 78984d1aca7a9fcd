/*
 * Fragment pager adapter that makes one CardFragment per product up front and exposes each
 * fragment's card view and a fixed base elevation through CardAdapter, which ShadowTransformer
 * uses. The fragment that the superclass returns from instantiateItem can be a restored instance
 * rather than the one made here, so it replaces the stored entry.
 */
package com.torrilor.views.cardviewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import com.torrilor.bean.ProductBroserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片式 ViewPager 的适配器：每件作品一个 CardFragment
 */
public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {

    private final List<CardFragment> mFragments = new ArrayList<>();
    private final float mBaseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation,
                                    List<ProductBroserBean.ProductBroserBeans> list) {
        super(fm);
        mBaseElevation = baseElevation;
        for (ProductBroserBean.ProductBroserBeans bean : list) {
            mFragments.add(CardFragment.newInstance(bean));
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mFragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CardFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // After this replacement, getItem and getCardViewAt reach the instance that is actually on
        // screen.
        mFragments.set(position, (CardFragment) fragment);
        return fragment;
    }
}
