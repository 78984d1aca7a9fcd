/*
 * Feeds a staggered RecyclerView with Snap cards, each showing a name and a picture that Glide
 * loads from a fixed host plus the item's pic path. One card in the list is tall and the rest are
 * short; which card is tall depends on the is_position flag given at construction.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.bean.Snap;

import java.util.List;

 public class HomeStaggerAdapter extends RecyclerView.Adapter<HomeStaggerAdapter.ViewHolder> {

    private List<Snap> mApps;
    private int smallCardHeight, largeCardHeight;
    private boolean is_position;
    private Context context;

    public HomeStaggerAdapter(Context context,List<Snap> apps,boolean is_position) {
        mApps = apps;
        this.is_position=is_position;
        this.context=context;
        // Card heights are converted from dp to pixels once: 260dp and 130dp times the screen
        // density, truncated by the int cast. At density 1.5 that gives 390 and 195 px.
        largeCardHeight = (int) (context.getResources().getDisplayMetrics().density * 260);
        smallCardHeight = (int) (context.getResources().getDisplayMetrics().density * 130);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_stagger, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Snap app = mApps.get(position);
        holder.tv_name.setText(app.name);

        // Failed loads show app_logo, and DiskCacheStrategy.SOURCE keeps the downloaded source
        // image in the disk cache.
        Glide.with(context).load("http://art-host.example/"+app.pic).error(R.drawable.app_logo).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

        // With is_position true only index 0 is tall; otherwise the third item from the end is
        // tall, e.g. index 7 of 10 items. The height is set on every bind because holders are
        // recycled between tall and short slots.
        if (is_position){
            if (position== 0) {
                holder.ll_content.getLayoutParams().height = largeCardHeight;
            } else{
                holder.ll_content.getLayoutParams().height = smallCardHeight;
            }
        }else {
            if (position==mApps.size()-3) {
                holder.ll_content.getLayoutParams().height = largeCardHeight;
            }else{
                holder.ll_content.getLayoutParams().height = smallCardHeight;
            }
        }

    }

    @Override
    public int getItemCount() {
        return mApps != null ? mApps.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private TextView tv_name;
        private LinearLayout ll_content;
        public ViewHolder(View itemView) {
            super(itemView);

            ll_content=(LinearLayout)itemView.findViewById(R.id.ll_content);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);

        }
    }

}
