/*
 * Binds category tiles in a RecyclerView, each an image and a name taken from two parallel lists
 * given at construction, matched by index. getItemCount follows the image list, so the name list
 * must be at least as long, or binding throws IndexOutOfBoundsException. onCreateViewHolder
 * inflates a tile and caches its two child views on the ViewHolder. onBindViewHolder loads the
 * image, sets the name and, when a click listener is registered, reports taps with the bound
 * index.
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

public class MCategoryAdapter extends RecyclerView.Adapter<MCategoryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Integer> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    private List<String> listStringArr;
    private List<String> listNames;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Both lists are kept by reference, so later changes show after the caller notifies the
     * adapter.
     */
    public MCategoryAdapter(Context context, List<String> listStringArrs,List<String> listName) {
        super();
        mInflater = LayoutInflater.from(context);
        this.listStringArr = listStringArrs;
        this.listNames = listName;
    }

    @Override
    public int getItemCount() {
        // A null image list yields no tiles.
        return listStringArr != null ? listStringArr.size() : 0;
    }

    /**
     * Holds the image and text views found once in onCreateViewHolder, so binding needs no
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the tile the RecyclerView's layout
        // params without adding it to the parent, which the RecyclerView does itself.
        View view = mInflater.inflate(
                R.layout.item_mcategory_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A path beginning with http is loaded as it is; any other path is prefixed with the media
        // base URL, with the same display options and first-load animation listener either way.
        if (listStringArr.get(i).toString().startsWith("http")){
            ImageLoader.getInstance()
                    .displayImage(listStringArr.get(i).toString(), viewHolder.mImg,
                            ImageLoaderOptions.getOptions(),
                            ImageLoaderAnimListener.animateFirstListener);
        }else {
            ImageLoader.getInstance()
                    .displayImage("http://media-host.example/"+listStringArr.get(i).toString(), viewHolder.mImg,
                            ImageLoaderOptions.getOptions(),
                            ImageLoaderAnimListener.animateFirstListener);
        }
        viewHolder.mTxt.setText(listNames.get(i).toString());
        // The listener is checked at bind time, so one registered after tiles were bound only
        // affects tiles bound later; the index i reported on tap is the one captured at that bind.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
    }



    /**
     * Callback that receives the tapped tile view and its adapter index.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

}
