/*
 * View pager adapter that inflates one card per artist, showing the name and a head photo loaded
 * by ImageLoader, and records each live CardView by position so ShadowTransformer can adjust it.
 * The first card inflated supplies the base elevation, and every card's maximum elevation is set
 * from that base. Destroying a page removes its view and clears its slot.
 */
package com.torrilor.views.cardviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.AgentArtBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片式 ViewPager 的适配器：每位代理的艺术家一张卡片（头像和名字）
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private final Context mContext;
    private final List<AgentArtBean.ArtUser> mData;
    /**
     * One slot per data item, holding null while that page is not instantiated; getCardViewAt
     * returns null for such positions, and ShadowTransformer skips them.
     */
    private final List<CardView> mViews = new ArrayList<>();
    /**
     * Zero until the first page is built, so getBaseElevation returns 0 before that.
     */
    private float mBaseElevation;

    public CardPagerAdapter(Context context, List<AgentArtBean.ArtUser> data) {
        mContext = context;
        mData = data;
        // Pre-filled with nulls so that set(position) works for any position; the number of slots
        // is fixed by the data size given here.
        for (int i = 0; i < data.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_pager_artist, container, false);
        AgentArtBean.ArtUser item = mData.get(position);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        ImageView img = (ImageView) view.findViewById(R.id.img_face);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(item.uname);
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(item.head_photo), img, ImageLoaderOptions.getOptions());
        // Taken once, from the layout's own elevation; if that elevation is 0, it is read again
        // for each later page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // CardView sizes its shadow padding from the max elevation, so setting it up front lets
        // the elevation grow to base times MAX_ELEVATION_FACTOR.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }
}
