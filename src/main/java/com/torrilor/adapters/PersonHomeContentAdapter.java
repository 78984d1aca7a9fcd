/*
 * Feeds a paging grid with artwork items, showing each item's image, name and size, plus a price
 * when the mode chosen at construction asks for it. The data lives in the items collection
 * inherited from PagingBaseAdapter. getList and setList read and replace that collection directly,
 * and getCount, getItem and getView all index into it. Images load through Glide with a
 * placeholder while loading and the downloaded source cached on disk. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.views.paginggridview.PagingBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonHomeContentAdapter extends PagingBaseAdapter<TaskPaintItemBean> {

    private List<Integer> mHeight = new ArrayList<>();
    private List<String> mDatas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    private List<TaskPaintItemBean> list = new ArrayList<>();
    /**
     * Display mode. A value of 0 shows the price and its currency label, and any other value hides
     * both. The one-argument constructor leaves it at 0.
     */
    private int type;

    public PersonHomeContentAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public PersonHomeContentAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
    }

    public List<TaskPaintItemBean> getList() {
        return items;
    }

    public void setList(List<TaskPaintItemBean> list) {
        // Replaces the inherited items reference outright. If the list is null, getCount reports
        // zero.
        this.items = list;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes items directly, so it throws if items is null or the position is out of range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // Child views are looked up only when a new row is inflated. Later binds read the cached
        // holder from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_home_content, null);

            mViewHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mViewHolder.img_tip = (ImageView) convertView.findViewById(R.id.img_tip);
            mViewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            mViewHolder.tv_rmb = (TextView)convertView.findViewById(R.id.tv_rmb);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // DiskCacheStrategy.SOURCE caches the original download rather than resized copies. The
        // placeholder is shown until the load finishes, which also covers the old image on a
        // recycled row.
        Glide.with(mContext)
                .load("http://img.example/" + items.get(position).getPic())
                .placeholder(R.drawable.place_holder_bg)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mViewHolder.img_banner);
        mViewHolder.tv_name.setText(items.get(position).getName());
        // Price and currency label are switched together, so neither ever shows without the other.
        if (type == 0) {
            mViewHolder.tv_price.setVisibility(View.VISIBLE);
            mViewHolder.tv_price.setText(items.get(position).getPrice());
            mViewHolder.tv_rmb.setVisibility(View.VISIBLE);
        } else {

            mViewHolder.tv_price.setVisibility(View.GONE);
            mViewHolder.tv_rmb.setVisibility(View.GONE);
        }
        // The size text is set on every bind, so a recycled row always shows its current item's
        // size.
        mViewHolder.tv_size.setText(items.get(position).getSize());
        if (items.get(position).getActivity_id().equals("0")){
            mViewHolder.img_tip.setVisibility(View.GONE);
        }else {
            mViewHolder.img_tip.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView img_banner,img_tip;
        private TextView tv_name;
        private TextView tv_price,tv_rmb;
        private TextView tv_size;

    }
}
