/*
 * Lists the order-filter choices in a popup, one text row per OrderPopupList name; setList
 * supplies the entries and getView binds them.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.bean.OrderPopupList;

import java.util.List;

/**
 * 订单筛选弹窗: 所有订单 / 待付款 / 未收货 (点击由页面处理)
 */
public class OrderPopupWindowAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderPopupList> list;

    public OrderPopupWindowAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<OrderPopupList> list) {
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
        // The root of item_order_popup must be a TextView, because the row is cast to it directly
        // below. A recycled row is reused as is, so no ViewHolder is needed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_popup, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
