/*
 * Paging grid adapter for points-redeemable products, showing name, description, type, points cost
 * and a picture that Glide loads from a fixed host plus the pic path. The product list comes in
 * through setList and is read by position.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrilor.R;
import com.torrilor.bean.IntegralProductBean;
import com.torrilor.views.paginggridview.PagingBaseAdapter;

import java.util.List;

public class IntegralProductAdapter extends PagingBaseAdapter<IntegralProductBean.IntegralProduct> {

    private List<IntegralProductBean.IntegralProduct> list;
    private Context context;

    public List<IntegralProductBean.IntegralProduct> getList() {
        return list;
    }
    public void setList(List<IntegralProductBean.IntegralProduct> list) {
        this.list = list;
    }
    private LayoutInflater inflater;
    public IntegralProductAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A list that has not been set gives zero rows.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the product at position, so the list must hold that index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mHolder starts null, so each call inflates a fresh row and holder and sets the holder as
        // its tag, replacing any convertView passed in.
        ViewHolder mHolder=null;
        if (mHolder==null){
            mHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_integral_product, null);
            mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            mHolder.tv_description=(TextView)convertView.findViewById(R.id.tv_description);
            mHolder.tv_integral=(TextView)convertView.findViewById(R.id.tv_integral);
            mHolder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
            mHolder.img=(ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(mHolder);
        }else {
            mHolder=(ViewHolder)convertView.getTag();
        }

        mHolder.tv_name.setText(list.get(position).name);
        mHolder.tv_description.setText(list.get(position).description);
        mHolder.tv_type.setText(list.get(position).type);
        // Appending an empty string turns integral_num into text, so setText gets a string and not
        // a number it would treat as a resource id.
        mHolder.tv_integral.setText(list.get(position).integral_num+"");
        // place_holder_bg is shown while the picture loads.
        Glide.with(context).load("http://art-host.example/"+list.get(position).pic).placeholder(R.drawable.place_holder_bg).into( mHolder.img);


        return convertView;
    }

    class ViewHolder{
        private TextView tv_name,tv_integral,tv_type,tv_description;
        private ImageView img;
    }
}
