/*
 * Binds system messages to list rows that show avatar, nickname, time and content, plus a check
 * box in edit mode. The selection map is keyed by position and filled with false by fillSelected.
 * setList clears the map before filling it, while setListAll fills it without clearing, so earlier
 * choices survive. setIs_show switches edit mode; like the setters, it does not notify, so the
 * page must call notifyDataSetChanged.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.SystemMessageBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表: 发送者头像、昵称、时间、内容; 编辑时每条前显示勾选框,
 * 勾选状态按位置记在 selected 里 (由页面读写)
 */
public class SystemMessageAdapters extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SystemMessageBean> list;
    /** 位置 -> 是否选中, 每个位置都有值 */
    private Map<Integer, Boolean> selected = new HashMap<>();
    /** 是否处于编辑 (多选) 状态 */
    private boolean is_show;

    public SystemMessageAdapters(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** 换成新的一页数据, 全部不选中 */
    public void setList(List<SystemMessageBean> list) {
        this.list = list;
        // Clearing first drops choices from the old page; otherwise a previous true at a reused
        // position would stay checked.
        selected.clear();
        fillSelected();
    }

    /** 加载更多后的全部数据, 新加的条目不选中 */
    public void setListAll(List<SystemMessageBean> list) {
        this.list = list;
        // Keeps existing entries: with 10 rows and row 3 checked, loading 10 more leaves row 3
        // true and adds false for rows 10 to 19.
        fillSelected();
    }

    private void fillSelected() {
        // getCount reads the newly assigned list, so this must run after the assignment;
        // containsKey keeps values already present.
        for (int i = 0; i < getCount(); i++) {
            if (!selected.containsKey(i)) {
                selected.put(i, false);
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so the page's writes change what getView shows.
     */
    public Map<Integer, Boolean> getSelected() {
        return selected;
    }

    public void remove(int position) {
        list.remove(position);
    }

    public void setIs_show(boolean is_show) {
        // Takes effect on the next redraw, because getView reads the flag for each row.
        this.is_show = is_show;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_system_message, parent, false);
            mHolder = new ViewHolder();
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            mHolder.img_face = (CircleImageView) convertView.findViewById(R.id.img_face);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        SystemMessageBean bean = list.get(position);
        if (is_show) {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
            // Boolean.TRUE.equals treats a missing or null entry as unchecked instead of failing
            // on unboxing.
            mHolder.mCheckBox.setChecked(Boolean.TRUE.equals(selected.get(position)));
        } else {
            mHolder.mCheckBox.setVisibility(View.GONE);
        }
        // Avatars load asynchronously through Universal Image Loader with the face options, after
        // CommonUtils.getHeadUrl maps head_photo.
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(bean.head_photo), mHolder.img_face, ImageLoaderOptions.get_face_Options());
        mHolder.tv_name.setText(bean.nickname);
        mHolder.tv_time.setText(bean.create_time);
        mHolder.tv_content.setText(bean.content);
        return convertView;
    }

    class ViewHolder {
        private CheckBox mCheckBox;
        private CircleImageView img_face;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
    }
}
