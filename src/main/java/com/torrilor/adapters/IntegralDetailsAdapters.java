/*
 * Feeds a list view with points-history rows, each showing a bean's content, create_time and num
 * texts. setList stores the list, and getView binds one row per position, reusing inflated rows
 * through a ViewHolder kept in the view's tag.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.bean.IntegralDetailsBean;

import java.util.List;

/**
 * 积分明细: 每条的说明、时间和增减的积分
 */
public class IntegralDetailsAdapters extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IntegralDetailsBean> list;

    public IntegralDetailsAdapters(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setList(List<IntegralDetailsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, before setList is called, counts as zero rows, so the list view draws
        // nothing.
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
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_integral_details, parent, false);
            mHolder = new ViewHolder();
            mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        IntegralDetailsBean bean = list.get(position);
        mHolder.tv_content.setText(bean.content);
        mHolder.tv_time.setText(bean.create_time);
        mHolder.tv_num.setText(bean.num);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_num;
    }
}
