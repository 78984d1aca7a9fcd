/*
 * Lists CommentBean entries as rows with a round head photo, name, time and content, and reuses
 * rows through a tag-held ViewHolder. Only the head photo gets a click listener here. It opens
 * PersonalHomeActivity_3_0 when the comment's type is "3" and MyHomePageActivity otherwise, and
 * passes the commenter's user_id as "id".
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.bean.CommentBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.CircleImageView;

import java.util.List;

/**
 * 评论列表: 头像、昵称、时间、内容; 点头像进入评论人的主页 (点条目回复/复制由页面处理)
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CommentBean> list;

    /**
     * @param id   评论所属的文章或作品 id
     * @param type "1" 文章的评论, "2" 作品的评论; 两种评论的条目画法相同
     */
    public CommentAdapter(Context context, String id, String type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // With no list set, the list shows nothing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
            mHolder = new ViewHolder();
            mHolder.img_face = (CircleImageView) convertView.findViewById(R.id.img_face);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // The holder is stored on the row, so a recycled row skips the four findViewById
            // calls.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CommentBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(bean.head_photo), mHolder.img_face, ImageLoaderOptions.get_face_Options());
        mHolder.tv_name.setText(bean.name);
        mHolder.tv_time.setText(bean.create_time);
        mHolder.tv_content.setText(bean.content);
        // A new listener is set on every bind and replaces the one from the row's previous
        // comment, so a reused row opens the right user.
        mHolder.img_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", bean.user_id);
                // The constant comes first, so a null type falls to the else branch instead of
                // throwing. A type of "3" picks PersonalHomeActivity_3_0; "1" or null picks
                // MyHomePageActivity.
                if ("3".equals(bean.type)) {
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                } else {
                    intent.setClass(context, MyHomePageActivity.class);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        private CircleImageView img_face;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
    }
}
