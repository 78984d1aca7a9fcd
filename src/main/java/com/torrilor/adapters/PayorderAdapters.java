/*
 * Renders a read-only list of order items as rows, each showing an image, name, optional attribute
 * line, quantity and a two-decimal price. The whole list is swapped in through setList, and
 * getView reads entries by position, so callers call notifyDataSetChanged after swapping it. Rows
 * are recycled through a ViewHolder stored in the view's tag, so child views are looked up once
 * per inflated row.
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
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayorderAdapters extends BaseAdapter {


    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts as an empty list rather than null. setList may still store null, and getCount then
     * reports zero rows.
     */
    private List<ShoppingTreeBean> list = new ArrayList<>();



    public PayorderAdapters(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<ShoppingTreeBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up on the next redraw.
     */
    public void setList(List<ShoppingTreeBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // Only a fresh row is inflated and has its child views looked up. A recycled row gets its
        // cached holder back from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_order_lv, null);

            mHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage("http://img.example/" + list.get(position).getPic(), mHolder.img_banner, ImageLoaderOptions.getOptions());
        mHolder.tv_name.setText(list.get(position).getName());
        // Each attribute becomes "name:value " in order, so attributes color/red and size/M render
        // as "color:red size:M " with a trailing space. Visibility is set in both branches because
        // a recycled row may still carry the other state.
        if (list.get(position).attr_name != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.get(position).attr_name.size(); i++) {
                sb.append(list.get(position).attr_name.get(i).attr_name + ":");
                sb.append(list.get(position).attr_name.get(i).attr_value + " ");
            }
            mHolder.tv_type.setVisibility(View.VISIBLE);
            mHolder.tv_type.setText(sb.toString());
        } else {
            mHolder.tv_type.setVisibility(View.GONE);

        }
        mHolder.tv_num.setText("X" + list.get(position).count);
        // Rounds half up to exactly two decimals, so a cart price of 8 shows as 8.00 and 3.5 as
        // 3.50.
        String price = new BigDecimal(list.get(position).getCart_price()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        mHolder.tv_price.setText("￥" + price);


        return convertView;
    }

    class ViewHolder {
        private ImageView img_banner;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_type;
        private TextView tv_pramer;
        private TextView tv_num;

    }
}
