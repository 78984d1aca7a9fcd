/*
 * Shared RecyclerView adapter for the province, city and district lists. Subclasses only say how
 * to name an item. This class inflates item_region rows, binds that name into tv_name and reports
 * taps to the page through OnItemClickLitener.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilor.R;

import java.util.List;

/**
 * 省、市、区县列表共用: 每行一个名称, 点击交给页面
 */
abstract class RegionNameAdapter<T> extends RecyclerView.Adapter<RegionNameAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private LayoutInflater mInflater;
    private List<T> list;
    private OnItemClickLitener mOnItemClickLitener;

    RegionNameAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is stored and nothing is notified, so the caller has to refresh the
     * RecyclerView after replacing the list.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /** 一项的名称 */
    abstract String getName(T item);

    @Override
    public int getItemCount() {
        // A list that has not been set counts as empty, so binding is not reached before setList.
        return list != null ? list.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_name.setText(getName(list.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at tap time, so it stays right after inserts or
                    // removals; it can be NO_POSITION while the row is being removed.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
