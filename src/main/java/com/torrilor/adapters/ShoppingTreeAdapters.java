/*
 * Adapts a tree of T data for a ListView as ShoppingTreeBean nodes. The constructor builds the
 * sorted node list with ShoppingTreeUtils, keeps only its visible nodes, and installs a click
 * listener on the ListView. Subclasses draw each row through getConvertView.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.utils.ShoppingTreeUtils;

import java.util.List;

/**
 * 购物车的树形列表: 数据转换成排好序的节点, 只显示根节点和展开的父节点下的节点;
 * 点击一个节点切换它的勾选, 子节点和父节点随之更新. 每个节点的行由子类画.
 */
public abstract class ShoppingTreeAdapters<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    /** 可见的节点 */
    private List<ShoppingTreeBean> mShoppingTreeBeans;

    /**
     * The reflective exceptions declared here propagate from the ShoppingTreeUtils calls in this
     * constructor.
     */
    public ShoppingTreeAdapters(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        List<ShoppingTreeBean> allShoppingTreeBeans = ShoppingTreeUtils.getSortedShoppingTreeBeans(datas, defaultExpandLevel, isHide);
        // The visible list is computed once here and never recomputed in this class, so clicks
        // only redraw the same rows.
        mShoppingTreeBeans = ShoppingTreeUtils.filterVisibleShoppingTreeBean(allShoppingTreeBeans);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShoppingTreeBean shoppingTreeBean = mShoppingTreeBeans.get(position);
                // The click position indexes straight into mShoppingTreeBeans because the ListView
                // shows exactly that list; notifyDataSetChanged then redraws every visible row
                // with the new checked state.
                ShoppingTreeUtils.setShoppingTreeBeanChecked(shoppingTreeBean, !shoppingTreeBean.isChecked());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mShoppingTreeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mShoppingTreeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mShoppingTreeBeans.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(ShoppingTreeBean shoppingTreeBean, int position, View convertView, ViewGroup parent);
}
