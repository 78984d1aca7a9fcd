/*
 * Shows a set of circular user faces in a RecyclerView and opens a profile screen when one is
 * tapped. Each bind loads the face through Glide and attaches a click listener. The listener
 * chooses the target screen from the user's type and passes the user's id. Items come from the
 * list given to the constructor, and a null list yields no items.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.bean.AgentBean;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.CircleImageView;

import java.util.List;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.ViewHolder> {
    private List<AgentBean.AgentUser> mApps;
    private Context context;

    public FaceAdapter(Context context, List<AgentBean.AgentUser> apps) {
        mApps = apps;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item gets its layout params, but with attach set to false,
        // since RecyclerView adds item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_face, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AgentBean.AgentUser app = mApps.get(position);
        // A failed load shows the app logo instead. SOURCE disk caching keeps the downloaded
        // original image on disk.
        Glide.with(context)
                .load(CommonUtils.getHeadUrl(app.head_photo))
                .error(R.drawable.app_logo)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 opens PersonalHomeActivity_3_0 and any other type opens
                // MyHomePageActivity. Both screens receive the user's id under the "id" extra.
                if (app.type == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("id", app.id);
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", app.id);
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

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.img_face);
        }
    }
}
