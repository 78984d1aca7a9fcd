/*
 * Shows a list of images, each with a price label, taking image paths and prices as two parallel
 * lists that share the same positions. The item count comes from the image list, so the price list
 * needs at least as many entries. Clicks are reported through an optional OnItemClickLitener
 * registered with setOnItemClickLitener.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.image.utils.ImageLoaderAnimListener;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.List;

public class GalleryAdapter extends
        RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    private LayoutInflater mInflater;
    private List<Integer> mDatas;

    private List<String> listStringArr;
    private List<String> list_prices;


    /**
     * The callback must be set before rows bind, because rows bound while it is null get no click
     * listener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GalleryAdapter(Context context, List<String> listStringArrs, List<String> list_price) {
        mInflater = LayoutInflater.from(context);

        this.listStringArr = listStringArrs;
        this.list_prices = list_price;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View arg0) {
            super(arg0);
        }

        ImageView mImg;
        TextView mTxt;
    }


    @Override
    public int getItemCount() {
        if (listStringArr != null) {
            return listStringArr.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_index_gallery_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder's constructor does no lookups, so the image and price views are found here
        // once and stored on the holder.
        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_price);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Each price is prefixed with a yuan sign, so "25" is shown as "¥25".
        viewHolder.mTxt.setText("¥" + list_prices.get(position).toString());
        if (listStringArr.get(position).toString() != null && !listStringArr.get(position).toString().equals("")) {
            // Paths that start with "http" are loaded as they are. Other paths are treated as
            // relative and get a fixed image host prefix. Empty paths skip loading entirely.
            if (listStringArr.get(position).toString().startsWith("http")) {
                ImageLoader.getInstance().displayImage(listStringArr.get(position).toString(), viewHolder.mImg, ImageLoaderOptions.getOptions(), ImageLoaderAnimListener.animateFirstListener);
            } else {
                ImageLoader.getInstance().displayImage("http://img-host.example/" + listStringArr.get(position).toString(), viewHolder.mImg, ImageLoaderOptions.getOptions(), ImageLoaderAnimListener.animateFirstListener);
            }
        }


        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's root view and the position captured at bind time.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    /**
     * 用于回调的接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
