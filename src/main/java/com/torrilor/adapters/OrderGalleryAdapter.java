/*
 * Supplies a RecyclerView with one image cell per string in the list given to the constructor,
 * loading each image asynchronously through the shared ImageLoader with the app's display options
 * and first-show animation. Strings that start with "http" are loaded unchanged, while other
 * non-empty strings are treated as relative paths and prefixed with a fixed server base address.
 * An optional click callback, set before binding, receives the tapped cell's view and its
 * position.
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
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;

import java.util.List;

public class OrderGalleryAdapter extends
        RecyclerView.Adapter<OrderGalleryAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    private List<String> listStringArr;
    private List<Integer> mDatas;
    private List<String>list_prices;
    private Context context;
    /**
     * Null until setOnItemClickLitener is called; onBindViewHolder only attaches a click listener
     * to cells bound while it is set.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Only the inflater and the image list are kept; the list is held by reference, so later
     * changes show up once the RecyclerView is notified.
     */
    public OrderGalleryAdapter(Context context, List<String>listStringArrs )
    {
        mInflater = LayoutInflater.from(context);
        this.listStringArr = listStringArrs;
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero cells rather than an exception.
        return listStringArr != null ? listStringArr.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(
                R.layout.item_order_list_img, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The image view is resolved once per created holder so binding does not search the view
        // tree again.
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        // Nothing is loaded for a null or empty list or an empty entry, and the ImageView keeps
        // whatever it showed before.
        if (!CommonUtils.isNullOrEmpty(listStringArr))
        {
            if (!StringUtils.isEmpty(listStringArr.get(position))) {

                // 相对路径需拼接服务器地址
                if (listStringArr.get(position).toString().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(listStringArr.get(position).toString(), viewHolder.mImg, ImageLoaderOptions.getOptions(), ImageLoaderAnimListener.animateFirstListener);
                } else {
                    ImageLoader.getInstance().displayImage("http://images.example/" + listStringArr.get(position).toString(), viewHolder.mImg, ImageLoaderOptions.getOptions(), ImageLoaderAnimListener.animateFirstListener);
                }
            }
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            // The listener captures the position passed to this bind, so it reports the position
            // the cell had when it was bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View arg0)
        {
            super(arg0);
        }

        ImageView mImg;
        TextView mTxt;

    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
