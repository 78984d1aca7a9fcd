/*
 * Page-change listener that registers itself on the pager in its constructor. On each scroll it
 * sets every card's elevation, and optionally its scale, from a weight: the page at position gets
 * one minus the offset, the next page gets the offset, and all others get zero.
 */
package com.torrilor.views.cardviewpager;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;

/**
 * 翻页时卡片的阴影和缩放：当前卡片阴影最深（基础阴影的 MAX_ELEVATION_FACTOR 倍），enableScaling 后还放大一点，
 * 随滑动在当前卡片和下一张之间过渡
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener {

    private static final float SCALE = 0.1f;

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        // Applies the new setting at once to the resting page instead of waiting for the next
        // scroll.
        onPageScrolled(mViewPager.getCurrentItem(), 0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float base = mAdapter.getBaseElevation();
        // At offset 0.25 the current card gets the base plus three quarters of extra and the next
        // card one quarter; with scaling on, they scale to 1.075 and 1.025.
        float extra = base * (CardAdapter.MAX_ELEVATION_FACTOR - 1);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            float weight;
            if (i == position) {
                weight = 1 - positionOffset;
            } else if (i == position + 1) {
                weight = positionOffset;
            } else {
                weight = 0;
            }
            CardView card = mAdapter.getCardViewAt(i);
            // Pages that are not instantiated have no card and are skipped.
            if (card == null) {
                continue;
            }
            card.setCardElevation(base + extra * weight);
            float scale = mScalingEnabled ? 1 + SCALE * weight : 1;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
