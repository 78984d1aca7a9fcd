/*
 * Backs the home-page category grid, where each cell shows a CategoryBean's picture and name.
 * After setList, getView inflates or reuses a cell, keeps its image and text views in a tag-held
 * ViewHolder, and binds the item at that position.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.CategoryBean;
import com.torrilor.image.utils.ImageLoaderAnimListener;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;

import java.util.List;

/**
 * 首页分类的格子: 分类图标和名称 (点击由页面处理)
 */
public class MCategoryAdapters extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CategoryBean> list;

    public MCategoryAdapters(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CategoryBean> list) {
        // Stores the reference without notifying; call notifyDataSetChanged afterwards to refresh
        // the grid.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mcategory_view, parent, false);
            mHolder = new ViewHolder();
            mHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
            mHolder.mTxt = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // CommonUtils.getHeadUrl maps the pic field first, then Universal Image Loader loads it
        // asynchronously into the reused ImageView with the shared options and the first-display
        // animation listener.
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).pic), mHolder.mImg,
                ImageLoaderOptions.getOptions(), ImageLoaderAnimListener.animateFirstListener);
        // The text is bound on every call because a reused cell still holds the previous item's
        // name.
        mHolder.mTxt.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        private ImageView mImg;
        private TextView mTxt;
    }
}
