/*
 * Feeds a paging list of discovered users. Each row shows a face, nickname, level and optional
 * tag, optional work, diary and fan counts, a follow button and a grid of the user's photos. Data
 * flows from the list set through setList into getView, and a null list counts as zero rows.
 * Tapping the profile area opens that user's personal home screen with the uid. Tapping the follow
 * button while logged in and not yet following calls doDealingInsert. Its success reply marks
 * matching entries as followed in the same list and restyles the tapped button, so later binds
 * agree with it.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.ninegridview.ImageInfo;
import com.torrilor.views.ninegridview.NineGridView;
import com.torrilor.views.ninegridview.NineGridViewClickAdapter;
import com.torrilor.views.paginggridview.PagingBaseAdapter;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class DiscoverForFirstAdapter extends PagingBaseAdapter<DisCoverForFirstBean20.FirstContent> {


    private LayoutInflater inflater;
    private Context context;
    private List<DisCoverForFirstBean20.FirstContent> list;
    private List<String> list_str = new ArrayList<>();
    /**
     * Points at the photo list of whichever row was bound last, and is reassigned on every getView
     * call.
     */
    private List<ImageInfo> list_zp;

    private GridViewForDiscoverFirstAdapter mAdapter;


    public DiscoverForFirstAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mAdapter = new GridViewForDiscoverFirstAdapter(context);
    }

    public List<DisCoverForFirstBean20.FirstContent> getList() {
        return list;
    }

    public void setList(List<DisCoverForFirstBean20.FirstContent> list) {
        this.list = list;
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

    /**
     * Every holder view is rewritten on each call, including its visibility, because a recycled
     * row arrives carrying the previous user's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;// 条目布局文件中元素控件条目复用
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discover_for_first_20, null);

            mHolder.tv_fans = (TextView) convertView.findViewById(R.id.tv_fans);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_wz = (TextView) convertView.findViewById(R.id.tv_wz);
            mHolder.tv_zp = (TextView) convertView.findViewById(R.id.tv_zp);
            mHolder.img_face = (CircleImageView) convertView.findViewById(R.id.img_face);
            mHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            mHolder.multiImageView = (NineGridView) convertView.findViewById(R.id.mMultiImageview);
            mHolder.rl_profile = (RelativeLayout) convertView.findViewById(R.id.rl_profile);

            mHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            mHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).head_photo),
                mHolder.img_face, ImageLoaderOptions.getOptions());
        mHolder.tv_name.setText(list.get(position).nickname);
        // A grade of 3 shows "LV3". The tag appears only for identity 1 and is hidden otherwise.
        mHolder.tv_grade.setText("LV" + list.get(position).grade);
        if (list.get(position).identity == 1) {
            mHolder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_tag.setVisibility(View.GONE);
        }

        // Each count is shown with its unit string only when it is non-empty: selling "4" shows "4
        // " followed by the works string. An empty or null value hides the view so that field
        // collapses.
        if (!StringUtils.isEmpty(list.get(position).selling)) {
            mHolder.tv_zp.setVisibility(View.VISIBLE);
            mHolder.tv_zp.setText(list.get(position).selling + " " + context.getResources().getString(R.string.works));
        } else {
            mHolder.tv_zp.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(list.get(position).article)) {
            mHolder.tv_wz.setVisibility(View.VISIBLE);
            mHolder.tv_wz.setText(list.get(position).article + " " + context.getResources().getString(R.string.diary));
        } else {
            mHolder.tv_wz.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(list.get(position).fansnum)) {
            mHolder.tv_fans.setVisibility(View.VISIBLE);
            mHolder.tv_fans.setText(list.get(position).fansnum + " " + context.getResources().getString(R.string.fans));
        } else {
            mHolder.tv_fans.setVisibility(View.GONE);
        }

        {
            // The following style (following text, gray text, followed background) applies only
            // when gz is exactly "1". Null, empty or any other value gets the add-follow style.
            if (!StringUtils.isEmpty(list.get(position).gz) && list.get(position).gz.equals("1")) {
                mHolder.btn_attention.setText(context.getResources().getString(R.string.following));
                mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.tv_gray_bg));
                mHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_ed));
            } else {
                mHolder.btn_attention.setText(context.getResources().getString(R.string.add_follow));
                mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.btn_bg_color));
                mHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_normal));
            }
        }


        // Opens the personal home screen for this row's uid, passed under the "id" extra.
        mHolder.rl_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).uid);
                intent.setClass(context, PersonalHomeActivity_3_0.class);
                context.startActivity(intent);
            }
        });

        final ViewHolder holder = mHolder;
        mHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, only a toast shows. When logged in, a request is sent only
                // if gz is empty or "0", so a followed row ignores taps.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (StringUtils.isEmpty(list.get(position).gz) || list.get(position).gz.equals("0")) {
                        doDealingInsert(list.get(position).uid, holder.btn_attention);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }
            }
        });

        // Each bind gives the grid a new click adapter over this row's photos. With no photos the
        // grid is hidden, so a recycled row cannot show the previous user's pictures.
        list_zp = list.get(position).photo;
        if (list_zp != null && list_zp.size() > 0) {
            mHolder.multiImageView.setVisibility(View.VISIBLE);
            mHolder.multiImageView.setAdapter(new NineGridViewClickAdapter(context, list_zp));
        } else {
            mHolder.multiImageView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * 添加关注
     */
    public void doDealingInsert(final String user_id, final Button btn_attention) {
        // user_id here is the account being followed and is sent as attention_id. The logged-in
        // user's id is sent as user_id to "Dealing/insert".
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);

        PostRequest request = OkHttpUtils
                .post("Dealing/insert");


        request.params(params).execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty reply does nothing. Any other reply shows the server message, whether
                // or not result is "1".
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean mBean = new Gson().fromJson(s, ResultsBean.class);
                    if (mBean.result.equals("1")) {
                        // On success every entry with that uid gets gz "1", so rebinding keeps the
                        // following style and the click check blocks a repeat request. The null
                        // check covers a list that is unset when the reply arrives. The tapped
                        // button is restyled directly, matching the followed branch in getView.
                        if (list != null) {
                            for (DisCoverForFirstBean20.FirstContent item : list) {
                                if (user_id.equals(item.uid)) {
                                    item.gz = "1";
                                }
                            }
                        }
                        btn_attention.setText(context.getResources().getString(R.string.following));
                        btn_attention.setTextColor(context.getResources().getColor(R.color.tv_gray_bg));
                        btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_ed));
                        Toasts.show(mBean.message);
                    } else {
                        Toasts.show(mBean.message);
                    }
                }
            }
        });
    }

    /**
     * Holds a row's views and is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        private CircleImageView img_face;
        private TextView tv_name, tv_grade;
        private TextView tv_fans, tv_wz, tv_zp, tv_tag;
        private NineGridView multiImageView;
        private Button btn_attention;
        private RelativeLayout rl_profile;
    }
}
