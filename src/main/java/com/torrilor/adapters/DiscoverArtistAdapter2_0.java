/*
 * Shows suggested artists, each with face, name, fan count, three further counts from the bean and
 * a follow button, and lets a logged-in user follow one. Binding reads the list given through
 * setList, and getCount treats a null list as empty. Tapping the button on an unfollowed row calls
 * doDealingInsert. That request's success reply marks every entry with that user id as followed in
 * the same list and relabels the tapped button.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.DiscoverArtistBean_2_0;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.widget.Toasts;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class DiscoverArtistAdapter2_0 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DiscoverArtistBean_2_0.DiscoverArtistBean_2_0s> list;
    private Context context;

    public DiscoverArtistAdapter2_0(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<DiscoverArtistBean_2_0.DiscoverArtistBean_2_0s> getList() {
        return list;
    }

    public void setList(List<DiscoverArtistBean_2_0.DiscoverArtistBean_2_0s> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        private CircleImageView img_face;
        private Button btn_attention;
        private TextView tv_name, tv_fans, tv_zszp, tv_yszp, tv_wz;
    }

    /**
     * Holders are reused for recycled rows, so every text, the button label and the click listener
     * are rewritten on each bind.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_discover_artist_2_0, null);
            mHolder.img_face = (CircleImageView) view.findViewById(R.id.img_face);
            mHolder.btn_attention = (Button) view.findViewById(R.id.btn_attention);
            mHolder.tv_fans = (TextView) view.findViewById(R.id.tv_fans_num);
            mHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            mHolder.tv_wz = (TextView) view.findViewById(R.id.tv_wz);
            mHolder.tv_yszp = (TextView) view.findViewById(R.id.tv_yszp);
            mHolder.tv_zszp = (TextView) view.findViewById(R.id.tv_zszp);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).head_photo), mHolder.img_face,ImageLoaderOptions.get_face_Options());
        mHolder.tv_fans.setText(list.get(position).fansnum);
        mHolder.tv_zszp.setText(list.get(position).zszp);
        mHolder.tv_yszp.setText(list.get(position).yszp);
        mHolder.tv_wz.setText(list.get(position).wz);
        mHolder.tv_name.setText(list.get(position).uname);

        // gz "1" labels the button as followed, and any other value shows the follow label.
        final String gz = list.get(position).gz;
        if (gz.equals("1")) {
            mHolder.btn_attention.setText("已关注");
        }else {
            mHolder.btn_attention.setText("关注");
        }

        // A final copy of the holder, so the click handler can reach this row's button.
        final ViewHolder holder = mHolder;
        mHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login platform, only a not-logged-in toast shows. When logged in, only
                // rows whose gz is "0" send a request, so tapping a followed row does nothing.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (list.get(position).gz.equals("0")) {
                        doDealingInsert(list.get(position).user_id,holder.btn_attention);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }
            }
        });
        return view;
    }

    /**
     * 添加关注
     */
    public void doDealingInsert(final String user_id, final Button btn_attention) {
        // Here user_id is the artist being followed and goes out as attention_id, while the
        // logged-in user's id goes out as user_id.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);

        PostRequest request = OkHttpUtils
                .post("Dealing/insert");


        request.params(params).execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Empty replies are dropped silently. Any other reply shows the server's message,
                // but only result "1" changes the list or the button.
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean mBean = new Gson().fromJson(s, ResultsBean.class);
                    if (mBean.result.equals("1")) {
                        // Writing gz back into the backing list keeps the followed label when the
                        // row is rebound, and stops a second tap from posting again. Every
                        // matching entry is updated, not just the first. The button text is then
                        // set directly rather than by redrawing the whole list.
                        for (DiscoverArtistBean_2_0.DiscoverArtistBean_2_0s item : list) {
                            if (user_id.equals(item.user_id)) {
                                item.gz = "1";
                            }
                        }
                        btn_attention.setText("已关注");
                        Toasts.show(mBean.message);
                    }else {
                        Toasts.show(mBean.message);
                    }
                }
            }
        });
    }
}
