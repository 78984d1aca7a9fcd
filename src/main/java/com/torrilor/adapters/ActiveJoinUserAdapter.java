/*
 * Fills a list with one row per event participant, showing rank, nickname, praise count and
 * avatar. The caller hands in data with setList and then refreshes the list, and getCount reports
 * zero until a list is set. getView inflates the row layout only for a new row, caches its four
 * views in an aViewHolder stored as the view tag, and on recycled rows only rebinds text and
 * image. The rank shown comes from the row position, not from the bean, so rows are ranked in the
 * order the list already has.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.ActiveJoinUserBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.views.CircleImageView;

import java.util.List;

/**
 * 参赛作品adapter
 *
 */
public class ActiveJoinUserAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so later changes to it appear after the next refresh.
     */
    private List<ActiveJoinUserBean> list;
    private Context context;
    private LayoutInflater inflater;

    public ActiveJoinUserAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<ActiveJoinUserBean> getList() {
        return list;
    }

    public void setList(List<ActiveJoinUserBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Per-row cache of child views, kept in the row's tag so findViewById runs only when a row is
     * first inflated.
     */
    class aViewHolder {
        private CircleImageView img_face; // 头像
        private TextView tv_name; // 名字
        private TextView tv_praise_number; // 点赞数
        private TextView tv_rank; // 排行


        public aViewHolder() {
            super();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final aViewHolder mHolder;
        if (convertView == null) {
            mHolder = new aViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_active_join_user, null);
            mHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            mHolder.tv_praise_number = (TextView) convertView
                    .findViewById(R.id.tv_praise_number);
            mHolder.tv_rank = (TextView) convertView
                    .findViewById(R.id.tv_rank);
            mHolder.img_face = (CircleImageView) convertView
                    .findViewById(R.id.img_face);
            convertView.setTag(mHolder);
        } else {
            // A recycled row already carries its holder, so only the data binding below runs
            // again.
            mHolder = (aViewHolder) convertView.getTag();
        }

        // Position is zero-based, so the first row shows rank 1 and the tenth shows 10;
        // concatenating with an empty string turns the int into text.
        mHolder.tv_rank.setText(position + 1 + "");
        mHolder.tv_praise_number.setText(list.get(position).getNum());
        mHolder.tv_name.setText(list.get(position).getNickname());

        // The head photo path must be non-null, because startsWith is called on it directly.
        String url = list.get(position).getHead_photo();
        // A value beginning with http is loaded as a full URL; any other value is treated as a
        // relative path and prefixed with the fixed media base URL.
        if (url.startsWith("http")) {
            ImageLoader.getInstance().displayImage(url, mHolder.img_face,
                    ImageLoaderOptions.getOptions());
        } else {
            ImageLoader.getInstance().displayImage("http://media-host.example/"+url,
                    mHolder.img_face, ImageLoaderOptions.getOptions());
        }

        return convertView;
    }
}
