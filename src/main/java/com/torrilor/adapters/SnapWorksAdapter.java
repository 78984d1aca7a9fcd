/*
 * Feeds a RecyclerView with Snap works: each card shows the name and a Glide-loaded picture, and
 * opens WorksDetailsActivity_2_0 when tapped. The list is given once in the constructor, and the
 * stored Context is used both for Glide and for starting the activity.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.bean.Snap;
import com.torrilor.utils.CommonUtils;

import java.util.List;

/**
 * 艺术家主页横向滑动的作品: 作品图和名称; 点击进入作品详情
 */
public class SnapWorksAdapter extends RecyclerView.Adapter<SnapWorksAdapter.ViewHolder> {

    private List<Snap> mApps;
    private Context context;

    public SnapWorksAdapter(Context context, List<Snap> apps) {
        mApps = apps;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_snap_works, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Snap app = mApps.get(position);
        holder.tv_name.setText(app.name);
        // Glide ties the load to context, shows app_logo when loading fails, and caches the source
        // image on disk.
        Glide.with(context).load(CommonUtils.getHeadUrl(app.pic)).error(R.drawable.app_logo).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        // A new listener is set on each bind, so a tap uses the Snap currently bound to this
        // recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The details page receives the work's id and name as the "id" and "name" extras.
                intent.putExtra("id", app.id);
                intent.putExtra("name", app.name);
                intent.setClass(context, WorksDetailsActivity_2_0.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView.
        return mApps != null ? mApps.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
