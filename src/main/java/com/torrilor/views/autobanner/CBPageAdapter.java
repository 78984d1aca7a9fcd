/*
 * Pager adapter that builds each page on demand. instantiateItem gets a new holder from the
 * creator, has it create a view, fills the view with the item at that position, adds a click that
 * reports the position, and adds the view to the container; destroyItem removes it again. The view
 * itself is the key object, so isViewFromObject compares by identity. A null data list gives zero
 * pages.
 */
package com.torrilor.views.autobanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ConvenientBanner 的页面适配器：每页由 CBViewHolderCreator 创建一个 Holder，Holder 生成视图并填入数据
 */
public class CBPageAdapter<T> extends PagerAdapter {

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private final CBViewHolderCreator holderCreator;
    private final List<T> mDatas;
    /**
     * Read when a click happens rather than when the page is built, so a listener set after the
     * pages exist still gets clicks.
     */
    private OnItemClickListener onItemClickListener;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh holder is made for every page. The cast is unchecked, so the creator's holders
        // are assumed to accept items of type T.
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        Context context = container.getContext();
        View view = holder.createView(context);
        holder.UpdateUI(context, position, mDatas.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
