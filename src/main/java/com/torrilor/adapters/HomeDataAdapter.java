/*
 * Binds a list of discovered users to RecyclerView cards showing avatar, name, level, work, diary
 * and fan counts, a photo grid and a follow button. The list comes in through setList and is read
 * by getItemCount and onBindViewHolder. Taps on the follow button go through doDealingInsert,
 * which posts to the server and, on success, marks the matching entries as followed so later binds
 * show the followed style. Taps on the profile area open the user's personal home screen.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.DisCoverForFirstBean20;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.ninegridview.ImageInfo;
import com.torrilor.views.ninegridview.NineGridView;
import com.torrilor.views.ninegridview.NineGridViewClickAdapter;
import com.torrilor.widget.Toasts;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class HomeDataAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Rows to show. It may be null, in which case getItemCount reports 0 and nothing is bound.
     * doDealingInsert also edits these entries in place.
     */
    private List<DisCoverForFirstBean20.FirstContent> list;
    /**
     * Photo list of the row bound most recently. It is overwritten on every bind and only read
     * during that bind.
     */
    private List<ImageInfo> list_zp;

    public HomeDataAdapter(Context context) {
        this.context = context;
    }

    public List<DisCoverForFirstBean20.FirstContent> getList() {
        return list;
    }

    /**
     * Swaps the reference only. The RecyclerView redraws once the caller notifies the adapter of
     * the change.
     */
    public void setList(List<DisCoverForFirstBean20.FirstContent> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the card to the parent itself. Every row
        // uses this single layout.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_for_first_20, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        final ViewHolder mHolder=(ViewHolder)holder;
        // The avatar URL is built from head_photo by CommonUtils.getHeadUrl and loaded
        // asynchronously into the circular view.
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).head_photo),
                mHolder.img_face,ImageLoaderOptions.getOptions());
        mHolder.tv_name.setText(list.get(position).nickname);
        // The level label is the grade with an LV prefix, e.g. grade 3 reads LV3.
        mHolder.tv_grade.setText("LV"+list.get(position).grade);

        // Only identity 1 shows the tag. Holders are recycled, so the other branch must hide it
        // again or a previous row's tag would stay visible.
        if (list.get(position).identity==1){
            mHolder.tv_tag.setVisibility(View.VISIBLE);
        }else {
            mHolder.tv_tag.setVisibility(View.GONE);
        }

        // Each count is shown with its localized suffix only when the server sent a value; e.g.
        // selling 12 reads as 12 followed by the works string. Empty values hide the view.
        if (!StringUtils.isEmpty(list.get(position).selling)){
            mHolder.tv_zp.setVisibility(View.VISIBLE);
            mHolder.tv_zp.setText(list.get(position).selling+" "+context.getResources().getString(R.string.works));
        }else {
            mHolder.tv_zp.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(list.get(position).article)){
            mHolder.tv_wz.setVisibility(View.VISIBLE);
            mHolder.tv_wz.setText(list.get(position).article+" "+context.getResources().getString(R.string.diary));
        }else {
            mHolder.tv_wz.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(list.get(position).fansnum)){
            mHolder.tv_fans.setVisibility(View.VISIBLE);
            mHolder.tv_fans.setText(list.get(position).fansnum+" "+context.getResources().getString(R.string.fans));
        }else {
            mHolder.tv_fans.setVisibility(View.GONE);
        }

        // gz equal to 1 means the current user already follows this author and gives the grey
        // followed style. Any other value, empty included, gets the add-follow style. Text, color
        // and background are all reset on each bind because a recycled button keeps the previous
        // row's look.
        if (!StringUtils.isEmpty(list.get(position).gz)){
            if (list.get(position).gz.equals("1")){

                mHolder.btn_attention.setText(context.getResources().getString(R.string.following));
                mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.tv_gray_bg));
                mHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_ed));
            }else
            {
                mHolder.btn_attention.setText(context.getResources().getString(R.string.add_follow));
                mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.btn_bg_color));
                mHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_normal));
            }
        }else {
            mHolder.btn_attention.setText(context.getResources().getString(R.string.add_follow));
            mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.btn_bg_color));
            mHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_normal));
        }

        // Tapping the profile area opens PersonalHomeActivity_3_0 with the author's uid under the
        // id extra.
        mHolder.rl_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id",list.get(position).uid);
                intent.setClass(context, PersonalHomeActivity_3_0.class);
                context.startActivity(intent);
            }
        });
        mHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null login platform means nobody is signed in, so only a toast is shown. For a
                // signed-in user a follow request is sent only when gz is empty or 0; taps on an
                // already followed author do nothing.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (StringUtils.isEmpty(list.get(position).gz) || list.get(position).gz.equals("0")){
                        doDealingInsert(list.get(position).uid,mHolder.btn_attention);
                    }

                } else {
                    Toasts.show(R.string.not_login);
                }
            }
        });

        list_zp=list.get(position).photo;

        // The nine-grid is shown, with a fresh click adapter over the photos, only when the author
        // has at least one photo; otherwise it is hidden.
        if (list_zp!=null&&list_zp.size()>0){
            mHolder.multiImageView.setVisibility(View.VISIBLE);
            mHolder.multiImageView.setAdapter(new NineGridViewClickAdapter(context,list_zp));
        }else {
            mHolder.multiImageView.setVisibility(View.GONE);
        }

    }




    @Override
    public int getItemCount() {
        // A list that has not been set yet yields an empty RecyclerView.
        if (list!=null) {
            return list.size();
        }else {
            return 0;
        }
    }


    /**
     * Holds the card's views, looked up once when the holder is created, so binding avoids
     * repeated findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView img_face;
        private TextView tv_name,tv_grade,tv_wz,tv_fans,tv_zp,tv_tag;
        private Button btn_attention;
        private LinearLayout ll_viewgroup ;
        private NineGridView multiImageView;
        private RelativeLayout rl_profile;
        public ViewHolder(View convertView) {
            super(convertView);
            tv_fans=(TextView)convertView.findViewById(R.id.tv_fans);
            tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            tv_wz=(TextView)convertView.findViewById(R.id.tv_wz);
            tv_zp=(TextView)convertView.findViewById(R.id.tv_zp);
            img_face=(CircleImageView)convertView.findViewById(R.id.img_face);
            btn_attention=(Button)convertView.findViewById(R.id.btn_attention);
            ll_viewgroup=(LinearLayout)convertView.findViewById(R.id.ll_viewgroup);
            multiImageView =(NineGridView)convertView.findViewById(R.id.mMultiImageview);
            rl_profile =(RelativeLayout)convertView.findViewById(R.id.rl_profile);
            tv_grade=(TextView)convertView.findViewById(R.id.tv_grade);
            tv_tag=(TextView)convertView.findViewById(R.id.tv_tag);


        }
    }

    /**
     * Posts the signed-in user's id and the target uid to Dealing/insert. A result of 1 counts as
     * success: the button text changes at once, and gz is set to 1 on every entry with the same
     * uid so later binds of those rows use the followed style. The server message is toasted
     * either way, and an empty response is ignored.
     */
    public void doDealingInsert(final String user_id, final Button btn_attention){

        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);
        OkHttpUtils.post("Dealing/insert").params(params)

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s,ResultsBean.class);
                            if (resultsBean.result.equals("1")){
                                btn_attention.setText("已关注");
                                for (DisCoverForFirstBean20.FirstContent item : list) {
                                    if (user_id.equals(item.uid)) {
                                        item.gz = "1";
                                    }
                                }
                                Toasts.show(resultsBean.message);
                            }else {
                                Toasts.show(resultsBean.message);
                            }
                        }

                    }
                });
    }

}
