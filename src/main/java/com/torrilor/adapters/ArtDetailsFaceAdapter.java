/*
 * Feeds a grid of round head photos for the users in a list of LoveBean, one cell per entry, each
 * loaded with the face image options.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.LoveBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.CircleImageView;

import java.util.List;

/**
 * 文章详情里点赞用户的头像
 */
public class ArtDetailsFaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LoveBean> list;

    public ArtDetailsFaceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<LoveBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // An unset list reads as an empty grid.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleImageView img_face;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_face, parent, false);
            img_face = (CircleImageView) convertView.findViewById(R.id.item_img_face);
            // The tag holds the image view itself, since a cell has only that one view to rebind;
            // reused cells fetch it back instead of searching again.
            convertView.setTag(img_face);
        } else {
            img_face = (CircleImageView) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).getHead_photo()), img_face, ImageLoaderOptions.get_face_Options());
        return convertView;
    }
}
