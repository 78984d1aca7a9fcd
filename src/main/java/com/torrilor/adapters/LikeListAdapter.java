/*
 * Shows a list of users with avatar, name, time, an LV grade badge, an optional tag and a follow
 * button. getView binds each row from its LikeListBean. A click on the follow button, made with a
 * login platform present on a row whose gz is "0", calls doDealingInsert. That posts the current
 * user id and the target id to Dealing/insert. On result "1" it marks every bean with that user_id
 * as followed and relabels the button. The list is replaced wholesale through setList, and getList
 * returns the live list.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.LikeListBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class LikeListAdapter extends BaseAdapter {

    /**
     * Starts empty; setList swaps in the caller's list directly, and a null list makes getCount
     * report zero rows.
     */
    private List<LikeListBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public LikeListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<LikeListBean> getList() {
        return list;
    }

    public void setList(List<LikeListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns a null item and id 0, so rows can only be reached through
        // getList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder = null;

        // Child views are found once per inflated row and cached in the holder; recycled rows
        // reuse it, so each value below is reset on every bind.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_like_list, null);
            mHolder.img = (CircleImageView) convertView.findViewById(R.id.img_face);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            mHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            mHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            mHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_name.setText(list.get(position).name);
        mHolder.tv_time.setText(list.get(position).create_time);
        String url = list.get(position).head_photo;

        final String gz = list.get(position).gz;

        // gz equal to "1" shows the followed label; any other value shows the follow label.
        if (gz.equals("1")) {
            mHolder.btn_attention.setText("已关注");
        } else {
            mHolder.btn_attention.setText("关注");
        }


        String type = list.get(position).type;
        int grade = list.get(position).grade;
        // The badge text is LV followed by the grade, e.g. grade 5 shows LV5; type "3" selects the
        // artist background, and every other type selects the normal one.
        mHolder.tv_grade.setText("LV" + grade);
        if (type.equals("3")) {
            mHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.artist_tag_bg));
        } else {
            mHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.normal_tag_bg));
        }


        if (!StringUtils.isEmpty("" + list.get(position).identity)) {
            // The tag is shown only when identity equals 1; every other value hides it, which also
            // clears the tag on a recycled row.
            if (list.get(position).identity == 1) {
                mHolder.tv_tag.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_tag.setVisibility(View.GONE);
            }
        } else {
            mHolder.tv_tag.setVisibility(View.GONE);
        }


        // The holder is copied into a final local so the anonymous listener can reach this row's
        // button.
        final ViewHolder holder = mHolder;
        mHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login platform the click only shows a toast. When gz is already "1" it
                // does nothing, so a follow request is sent only for users not yet followed.
                if (null != MyApplication.getInstance().getLoginPlatform()) {
                    if (list.get(position).gz.equals("0")) {
                        doDealingInsert(list.get(position).user_id, holder.btn_attention);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }

            }
        });

        // Relative avatar paths get the image host prefix; an empty url is passed on as null so
        // the loader handles it as an empty URI and a recycled row does not keep its previous
        // avatar.
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, mHolder.img, ImageLoaderOptions.get_face_Options());
            } else {
                ImageLoader.getInstance().displayImage("http://images.example/" + url, mHolder.img, ImageLoaderOptions.get_face_Options());
            }
        } else {
            ImageLoader.getInstance().displayImage(null, mHolder.img, ImageLoaderOptions.get_face_Options());
        }

        return convertView;
    }

    /**
     * The button is relabelled directly because no notifyDataSetChanged is called. Updating gz on
     * the beans makes later rebinds show the same label and blocks repeat requests.
     */
    public void doDealingInsert(final String user_id, final Button btn_attention) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);

        OkHttpUtils
                .post("Dealing/insert")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            ResultsBean resultsBean = gson.fromJson(s, ResultsBean.class);
                            // Any result other than "1" only shows the server message; the beans
                            // and the button stay unchanged.
                            if (resultsBean.result.equals("1")) {
                                for (LikeListBean bean : list) {
                                    if (user_id.equals(bean.user_id)) {
                                        bean.gz = "1";
                                    }
                                }
                                btn_attention.setText("已关注");
                                Toasts.show(resultsBean.message);
                            } else {
                                Toasts.show(resultsBean.message);

                            }

                        }

                    }
                });
    }

    class ViewHolder {
        private Button btn_attention;
        private CircleImageView img;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView img_level;
        private TextView tv_grade;
        private TextView tv_tag;


    }
}
