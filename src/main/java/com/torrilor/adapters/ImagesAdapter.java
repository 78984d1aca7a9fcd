/*
 * Shows a list of image address strings, one cell per string, and loads each through
 * CommonUtils.getHeadUrl into the view with id img. The public constructor uses item_img. The
 * package-private one lets a same-package adapter use another layout, as long as that layout has
 * an img view.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;

import java.util.List;

/**
 * 一组图片 (地址或相对路径): 确认订单里的商品图片
 */
public class ImagesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /** 每张图的布局, 其中图片的 id 为 img */
    private int layout;
    private List<String> list;

    public ImagesAdapter(Context context) {
        this(context, R.layout.item_img);
    }

    ImagesAdapter(Context context, int layout) {
        inflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    public void setList(List<String> list) {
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
        // Position doubles as id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            img = (ImageView) convertView.findViewById(R.id.img);
            // The tag stores the ImageView, so reused cells rebind without a lookup. Any layout
            // passed in must contain R.id.img, or the lookup gives null.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position)), img, ImageLoaderOptions.getOptions());
        return convertView;
    }
}
