/*
 * Provides a shared works-grid cell for any item type T, showing picture, name, optional size and
 * price. Subclasses supply the fields through getPic, getName, getPrice and, optionally, getSize.
 * getView reuses inflated cells through a tag-held ViewHolder and binds those values for the item
 * at each position.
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
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;

import java.util.List;

/**
 * 作品格子共用: 作品图、名称、尺寸 (有才显示)、价格; 点击由页面处理. 子类说明从作品数据里取哪些字段.
 */
public abstract class WorksGridAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> list;

    public WorksGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * These accessors are package-private, so subclasses must be in com.torrilor.adapters; getView
     * calls each one once per bind.
     */
    abstract String getPic(T item);

    abstract String getName(T item);

    abstract String getPrice(T item);

    /** 作品尺寸, 没有时不显示 */
    String getSize(T item) {
        // The default null hides the size line on every row, so subclasses override this only when
        // their items carry a size.
        return null;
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
            convertView = inflater.inflate(R.layout.item_works_grid, parent, false);
            mHolder = new ViewHolder();
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        T item = list.get(position);
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(getPic(item)), mHolder.img, ImageLoaderOptions.getOptions());
        mHolder.tv_name.setText(getName(item));
        String size = getSize(item);
        // Visibility is set both ways on every bind, because a reused cell may come from an item
        // that had a size.
        mHolder.tv_size.setVisibility(size != null ? View.VISIBLE : View.GONE);
        mHolder.tv_size.setText(size);
        // Prefixes the price with a yuan sign, so "1200" shows as "¥1200"; a null price shows as
        // "¥null" through string concatenation.
        mHolder.tv_price.setText("¥" + getPrice(item));
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_price;
    }
}
