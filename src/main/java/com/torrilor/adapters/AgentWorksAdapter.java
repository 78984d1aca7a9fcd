/*
 * Binds each AgentBean.AgentWorks to a row with its picture, name, price, agent count and a
 * horizontal strip of agent faces. The strip's layout manager is set once per holder, while each
 * bind gives it a new FaceAdapter over works.user. Tapping a row starts WorksDetailsActivity_2_0
 * with the work's id and name.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.bean.AgentBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;

import java.util.List;

/**
 * 代理的作品: 作品图、名称、价格、代理人数和代理人头像; 点条目进入作品详情
 */
public class AgentWorksAdapter extends RecyclerView.Adapter<AgentWorksAdapter.ViewHolder> {

    private Context context;
    private List<AgentBean.AgentWorks> list;

    public AgentWorksAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<AgentBean.AgentWorks> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets RecyclerView layout params; false leaves
        // attaching to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_works, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures this item. Each bind installs a new listener,
        // so a recycled row opens the work it now shows.
        final AgentBean.AgentWorks works = list.get(position);
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(works.pic), holder.img, ImageLoaderOptions.getOptions());
        holder.tv_name.setText(works.name);
        // The price text is the currency sign plus the raw string, so a price of "1200" shows as
        // ¥1200; a count of 3 shows as 3人代理.
        holder.tv_price.setText("¥" + works.price);
        holder.tv_count.setText(works.count + "人代理");
        holder.mRecyclerView.setAdapter(new FaceAdapter(context, works.user));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", works.id);
                intent.putExtra("name", works.name);
                intent.setClass(context, WorksDetailsActivity_2_0.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_count;
        private RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
            // Set once when the holder is made, because the nested RecyclerView needs a layout
            // manager before it can show the face adapter set in each bind.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
