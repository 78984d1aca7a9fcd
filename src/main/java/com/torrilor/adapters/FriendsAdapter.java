/*
 * Binds a list of FansJson users into RecyclerView rows showing avatar, nickname, follower and
 * work counts, a level badge and a follow button, and lets the user follow or unfollow each one.
 * The list is supplied through setList or extended through addItems, and every bind reads from it
 * by position. Tapping the row opens one of two profile screens depending on the user's type.
 * Tapping the button either posts a follow request or, for users already followed, asks for
 * confirmation before posting an unfollow request. On a successful response the row's entry is
 * replaced with an updated copy and notifyItemChanged redraws it.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansJson;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.widget.Toasts;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class FriendsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Backing data, held by reference. It stays null until setList is called, so getItemCount
     * reports zero rows and addItems appends nothing until then.
     */
    private List<FansJson> list;
    private LayoutInflater inflater;

    public FriendsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<FansJson> getList() {
        return list;
    }

    public void setList(List<FansJson> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching it to the parent because RecyclerView attaches it
        // itself; the ViewHolder caches the child views.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_fans_list_lv, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mHolder = (ViewHolder) holder;

        // CommonUtils.getHeadUrl turns the stored photo path into the URL that Glide loads. The
        // source image is cached on disk, and app_logo is shown if loading fails.
        Glide.with(context).load(CommonUtils.getHeadUrl(list.get(position).getHead_photo()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.app_logo)
                .into(mHolder.item_img_face);

        mHolder.item_tv_name.setText(list.get(position).getNickname());

        // An empty or null follower count is shown as zero with the same suffix, so the label
        // never has a blank number.
        if (TextUtils.isEmpty(list.get(position).getFansnum())) {
            mHolder.item_tv_fans_number.setText("0个粉丝");
        } else {
            mHolder.item_tv_fans_number.setText(list.get(position).getFansnum() + "个粉丝");
        }

        if (TextUtils.isEmpty(list.get(position).getZpnum())) {
            mHolder.item_tv_wokrs.setText("0件作品");
        } else {
            mHolder.item_tv_wokrs.setText(list.get(position).getZpnum() + "件作品");
        }

        // Type "3" selects the artist badge background here and PersonalHomeActivity_3_0 on click.
        // Any other or empty type gets the normal badge and MyHomePageActivity.
        final String type = list.get(position).getType();
        int grade = list.get(position).grade;
        mHolder.tv_grade.setText("LV" + grade);
        if (!StringUtils.isEmpty(type) && type.equals("3")) {
            mHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.artist_tag_bg));
        } else {
            mHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.normal_tag_bg));
        }

        // The extra tag is visible only when identity equals 1. Every other value hides it, which
        // also resets a recycled row that showed it for a previous user.
        if (!StringUtils.isEmpty("" + list.get(position).identity)) {
            if (list.get(position).identity == 1) {
                mHolder.tv_tag.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_tag.setVisibility(View.GONE);
            }
        } else {
            mHolder.tv_tag.setVisibility(View.GONE);
        }

        // A gz value of "1" draws the followed state, with grey text on the attention shape;
        // anything else draws the "+关注" prompt. Both branches set text, background and colour, so
        // a recycled row never keeps the previous user's state.
        if (list.get(position).gz.equals("1")) {
            mHolder.btn_attention.setText("已关注");
            mHolder.btn_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_attention_shape));
            mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.gray_69));
        } else {
            mHolder.btn_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_code_shape));
            mHolder.btn_attention.setText("+关注");
            mHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.btn_bg_color));
        }

        // Both listeners capture the bind-time position and read the list again when tapped. They
        // therefore see whatever object sits at that index at that moment, including a copy
        // written by attention or cancelAttention.
        mHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getType().equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position).getId());
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position).getId());
                    intent.setClass(context, MyHomePageActivity.class);
                    context.startActivity(intent);
                }

            }
        });

        // Unfollowing goes through a confirmation dialog first, and cancelAttention swaps the
        // button for the spinner itself. Following starts at once, so the swap is done here,
        // because attention does not change visibility before its request.
        mHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).gz.equals("1")) {
                    showDialog(position, list.get(position).getId(), mHolder.btn_attention, mHolder.progressBar);
                } else {
                    mHolder.progressBar.setVisibility(View.VISIBLE);
                    mHolder.btn_attention.setVisibility(View.GONE);
                    attention(position, list.get(position).getId(), mHolder.btn_attention, mHolder.progressBar);
                }
            }
        });

    }

    /**
     * The positive button dismisses the dialog and then calls cancelAttention with the same row
     * arguments. The negative button only dismisses it, leaving the row and its data unchanged.
     */
    private void showDialog(final int position, final String attention_id, final Button btn, final ProgressBar progressBar) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage("取消关注?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelAttention(position, attention_id, btn, progressBar);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Posts to Dealing/delete with the target id and the current user id, hiding the button behind
     * the spinner while the request runs. A result of "1" replaces the entry with a copy flagged
     * gz "0" and one fewer follower. Any other result restores the button and shows a fixed
     * failure toast.
     */
    private void cancelAttention(final int position, String attention_id, final Button btn_attention, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        btn_attention.setVisibility(View.GONE);
        HttpParams params = new HttpParams();
        params.put("attention_id", attention_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        PostRequest request = OkHttpUtils.post("Dealing/delete").params(params);
        request.execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    if (resultsBean.result.equals("1")) {
                        btn_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_code_shape));
                        btn_attention.setText("+关注");
                        btn_attention.setTextColor(context.getResources().getColor(R.color.btn_bg_color));
                        // A new FansJson is built rather than changing the existing one in place,
                        // and only the fields copied below carry over to the replacement.
                        FansJson fansJson = new FansJson();
                        fansJson.gz = "0";
                        fansJson.setId(list.get(position).getId());
                        fansJson.setType(list.get(position).getType());
                        fansJson.grade = list.get(position).grade;
                        fansJson.setNickname(list.get(position).getNickname());
                        fansJson.identity = list.get(position).identity;
                        // An empty count becomes 0; otherwise the count is parsed and decremented,
                        // so "12" becomes 11.
                        int fans = TextUtils.isEmpty(list.get(position).getFansnum()) ? 0 : Integer.parseInt(list.get(position).getFansnum()) - 1;
                        fansJson.setFansnum(fans + "");
                        fansJson.setZpnum(list.get(position).getZpnum());
                        fansJson.setHead_photo(list.get(position).getHead_photo());
                        // Replacing the list entry and then calling notifyItemChanged rebinds this
                        // row, which redraws the button and the follower text from the new object.
                        list.set(position, fansJson);
                        notifyItemChanged(position);
                        btn_attention.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        btn_attention.setVisibility(View.VISIBLE);
                        Toasts.show(R.string.attention_cancel_fail);
                    }
                }

            }
        });
    }

    /**
     * Posts to Dealing/insert so the current user follows the given id, with the request tagged
     * with this adapter. The caller must already have shown the spinner. A result of "1" swaps in
     * a copy with gz "1" and one more follower. Any other result brings the button back and toasts
     * the server's message.
     */
    public void attention(final int position, final String id, final Button btn_attention, final ProgressBar progressBar) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", id);
        PostRequest r = OkHttpUtils.post("Dealing/insert")
                .tag(this)
                .params(params);
        r.execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    if (resultsBean.result.equals("1")) {
                        btn_attention.setText("已关注");
                        btn_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_attention_shape));
                        btn_attention.setTextColor(context.getResources().getColor(R.color.gray_69));
                        FansJson fansJson = new FansJson();
                        fansJson.gz = "1";
                        fansJson.setId(list.get(position).getId());
                        fansJson.setType(list.get(position).getType());
                        fansJson.grade = list.get(position).grade;
                        fansJson.setNickname(list.get(position).getNickname());
                        fansJson.identity = list.get(position).identity;
                        // An empty count becomes 1; otherwise the count is parsed and incremented,
                        // so "12" becomes 13.
                        int fans = TextUtils.isEmpty(list.get(position).getFansnum()) ? 1 : Integer.parseInt(list.get(position).getFansnum()) + 1;
                        fansJson.setFansnum(fans + "");
                        fansJson.setZpnum(list.get(position).getZpnum());
                        fansJson.setHead_photo(list.get(position).getHead_photo());
                        list.set(position, fansJson);
                        notifyItemChanged(position);
                        btn_attention.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        btn_attention.setVisibility(View.VISIBLE);
                        Toasts.show(resultsBean.message);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Looks up every child view once per inflated row, so each bind avoids repeated findViewById
     * calls. The item_tv_wokrs field holds the view with id item_tv_works.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView item_img_face;
        private TextView item_tv_name;
        private TextView item_tv_fans_number;
        private TextView item_tv_wokrs;
        private TextView tv_grade;
        private TextView tv_tag;
        private LinearLayout ll_content;
        private Button btn_attention;
        private ProgressBar progressBar;

        public ViewHolder(View convertView) {
            super(convertView);
            item_img_face = (CircleImageView) convertView.findViewById(R.id.item_img_face);
            item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            item_tv_fans_number = (TextView) convertView.findViewById(R.id.item_tv_fans_number);
            item_tv_wokrs = (TextView) convertView.findViewById(R.id.item_tv_works);
            tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            progressBar = (ProgressBar) convertView.findViewById(R.id.mProgressBar);
        }
    }

    /**
     * 追加数据
     * @param addItems
     */
    public void addItems(List<FansJson> addItems) {
        // Items are appended only when both lists exist, but notifyDataSetChanged runs in every
        // case, so the whole list rebinds even when nothing was added.
        if (addItems != null && list != null) {
            list.addAll(addItems);
        }
        notifyDataSetChanged();
    }
}
