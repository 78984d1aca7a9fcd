/*
 * Shows a grid of round avatars, one cell per LoveUserBean in the list passed to the constructor.
 * Each bind resolves head_photo to a URL and hands it to the image loader. A relative path gets
 * the image host prefix, and a value starting with http is used as it is. The Integer list and
 * listUserAll are only stored and returned through their accessors; getView never reads them.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.FaceBean;
import com.torrilor.bean.LoveUserBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyGridFaceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<LoveUserBean> listUser;
    private List<Integer> list = new ArrayList<>();
    private List<FaceBean> listFace = new ArrayList<>();
    private List<LoveUserBean> listUserAll;

    public MyGridFaceAdapter(Context context, List<LoveUserBean> listUser) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listUser = listUser;
    }

    public List<LoveUserBean> getListUserAll() {
        return listUserAll;
    }

    public void setListUserAll(List<LoveUserBean> listUserAll) {
        this.listUserAll = listUserAll;
    }

    public List<Integer> getList() {
        return list;
    }

    public void setList(List<Integer> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The cell count follows listUser only; a null list gives an empty grid.
        return listUser != null ? listUser.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listUser.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder = null;
        // The avatar view is looked up once per inflated cell and cached in the tagged holder for
        // reuse.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_face, null);
            mHolder.img_face = (CircleImageView) convertView.findViewById(R.id.item_img_face);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String head_url = listUser.get(position).getHead_photo();

        // Only a non-empty value not starting with http gets the host prefix, e.g. a/b.jpg becomes
        // the host URL followed by a/b.jpg; null or empty values reach the loader unchanged.
        if (head_url != null && !"".equals(head_url)) {

            if (!head_url.startsWith("http")) {
                head_url = "http://images.example/" + listUser.get(position).getHead_photo();
            }
        }

        // Called on every bind, even for a null or empty URL, so a recycled cell's image request
        // is replaced and does not show the previous user's avatar.
        ImageLoader.getInstance().displayImage(head_url, mHolder.img_face, ImageLoaderOptions.getOptions());


        return convertView;
    }

    class ViewHolder {
        private CircleImageView img_face;

    }


}
