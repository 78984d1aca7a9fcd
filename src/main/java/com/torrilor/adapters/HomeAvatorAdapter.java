/*
 * Shows each Snap as a circular avatar with its nickname, loading the avatar through Glide from
 * the URL built by CommonUtils.getHeadUrl. Tapping the avatar opens a profile screen for the
 * snap's user_id, passed as the "id" extra. The screen is PersonalHomeActivity_3_0 when type is
 * "3" and MyHomePageActivity otherwise.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.bean.Snap;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.CircleImageView;

import java.util.List;

/**
 * 描述：主页头像列表
 */
public class HomeAvatorAdapter extends RecyclerView.Adapter<HomeAvatorAdapter.ViewHolder> {

    /**
     * The list is held as passed in, and a null list yields zero items.
     */
    private List<Snap> mApps;

    private Context context;

    public HomeAvatorAdapter(Context context, List<Snap> list) {

        this.mApps = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The Snap is captured as final, so the click listener acts on this row's object rather
        // than looking it up again by position.
        final Snap app = mApps.get(position);
        holder.tv_name.setText(app.nickname);
        // The source image is cached on disk, and app_logo replaces any avatar that fails to load.
        Glide.with(context).load(CommonUtils.getHeadUrl(app.head_photo)).error(R.drawable.app_logo)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.type.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", app.user_id);
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", app.user_id);
                    intent.setClass(context, MyHomePageActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mApps != null ? mApps.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
