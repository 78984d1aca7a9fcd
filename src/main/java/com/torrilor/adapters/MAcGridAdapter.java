/*
 * Shows event artworks on the home screen, one row per MAcContentBean, with a thumbnail, the
 * painter, title texts, material, a struck-through original price and a highlighted praise target.
 * Tapping the thumbnail opens the work detail screen with the work id. Tapping the confirm button
 * shows a not-started toast when status is "0", and otherwise sends the user to login or to phone
 * binding. initShareNet works on its own: it posts a work id and a user id to a share endpoint
 * through the adapter's single AsyncHttpClient and parses the JSON reply into a ResultBean.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.MAcContentBean;
import com.torrilor.bean.ResultBean;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CustomTextView;
import com.torrilor.welcome.BindingActivity;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 首页 活动  list 列表  多样表现
 *
 */
public class MAcGridAdapter extends BaseAdapter {

    private List<MAcContentBean> list;
    /**
     * Created once in the constructor and reused for every share request this adapter sends.
     */
    private AsyncHttpClient mAsyncHttpClient;
    private Context context;
    private LayoutInflater inflater;

    public MAcGridAdapter(Context context) {
        super();
        mAsyncHttpClient = new AsyncHttpClient();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<MAcContentBean> getList() {
        return list;
    }

    public void setList(List<MAcContentBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid can be attached before data is set.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Per-row cache of the ten child views, stored in the row's tag so lookups run only when a row
     * is inflated.
     */
    class mViewHolder {
        private ImageView img; // 画作缩略图
        private ImageView img_tip; // 审核图标
        private TextView tv_name; // 画家名称
        private TextView tv_now; // 进展
        private TextView tv_paint_name; // 画作名称
        private TextView tv_paramer; // 画作尺寸 创作日期 材料
        private TextView tv_size; // 画作尺寸 创作日期 材料
        private Button btn_sure; // 确认按钮
        private TextView tv_price; // 原价
        private CustomTextView tv_praise; // 点赞


        public mViewHolder() {
            super();
        }

    }

    /**
     * position is final so the click listeners created below can read it; each bind replaces the
     * listeners a recycled row had for its earlier position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final mViewHolder mHolder;
        if (convertView == null) {
            mHolder = new mViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_mac_grid, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.img_tip = (ImageView) convertView
                    .findViewById(R.id.img_tip);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_now = (TextView) convertView.findViewById(R.id.tv_now);
            mHolder.tv_paint_name = (TextView) convertView
                    .findViewById(R.id.tv_paint_name);
            // The holder field named tv_paramer is bound to the view with id tv_type and receives
            // the material text.
            mHolder.tv_paramer = (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            mHolder.btn_sure = (Button) convertView.findViewById(R.id.btn_sure);
            mHolder.tv_praise = (CustomTextView) convertView.findViewById(R.id.tv_praise);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(mHolder);
        } else {
            mHolder = (mViewHolder) convertView.getTag();
        }

        mHolder.tv_name.setText(list.get(position).getNickname());
        mHolder.tv_paramer.setText(list.get(position).getMaterial());
        mHolder.tv_now.setText(list.get(position).getTitle1());
        mHolder.tv_paint_name.setText(list.get(position).getName());
        mHolder.tv_price.setText("¥" + list.get(position).getPrice());
        // ORs in the strike-through flag so the price reads as a crossed-out original while other
        // paint flags are kept; OR is idempotent, so rebinding a recycled row changes nothing
        // more.
        mHolder.tv_price.getPaint().setFlags(mHolder.tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Builds the share sentence around title2 as the praise target, so title2 "50" gives a
        // sentence containing "50赞"; that sentence, the title2 text and the top bar color are then
        // handed to CustomTextView.
        String str_name = "分享给小伙伴,最先获得" + list.get(position).getTitle2() + "赞可免费获得此作品";
        mHolder.tv_praise.setText(list.get(position).getTitle2());
        mHolder.tv_praise.setSpecifiedTextsColor(str_name, list.get(position).getTitle2(), context.getResources().getColor(R.color.top_bar_color));
        // pic is always prefixed with the media base URL, so it must be a relative path.
        ImageLoader.getInstance().displayImage("http://media-host.example/"+list.get(position).getPic(), mHolder.img,
                ImageLoaderOptions.getOptions());
        // Status "0" is the not-started state, the same one the button reports in its toast; a
        // null status throws here because equals is called on it.
        if (list.get(position).getStatus().equals("0")) {
            mHolder.btn_sure.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_all_selector_gray));
        }
        mHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the tap happens, so the id comes from whatever list is set
                // at that moment, at the captured position.
                Intent intent = new Intent(context, WorksDetailsActivity_2_0.class);
                intent.putExtra("id", list.get(position).getId());//作品id
                context.startActivity(intent);
            }
        });

        mHolder.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getStatus().equals("0")) {
                    Toasts.show("活动尚未开始,敬请期待");
                } else {

                    // A non-null login platform counts as logged in: such a user without a bound
                    // phone goes to BindingActivity and one with a bound phone gets no navigation
                    // here, while a user with no platform goes to login.
                    if (MyApplication.getInstance().getLoginPlatform() != null) {
                        if (MyApplication.getInstance().getIsBingdingPhone() == null) {
                            AppManager.getAppManager().startNextActivity(context,
                                    BindingActivity.class);
                        }
                    } else {
                        AppManager.getAppManager().startNextActivity(context,
                                LoginActivity.class);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 分享成功计数
     *
     * @param id 作品id
     * @param uid 用户id
     */
    public void initShareNet(String id, String uid) {
        // The work id and user id travel as the form fields pro_id and user_id.
        RequestParams params = new RequestParams();
        params.put("pro_id", id);
        params.put("user_id", uid);
        mAsyncHttpClient.post(context, "http://media-host.example/app.php/Share/share"
                , params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Bodies that StringUtils reports as empty are skipped; Gson throws on a non-empty
                // body that is not valid JSON.
                if (!StringUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    ResultBean addressResultBeen = gson.fromJson(responseString, ResultBean.class);
                    String result = addressResultBeen.getResult();
                    if ("1".equals(result)){//分享成功

                    }
                }
            }

            // Failures are dropped, so the caller gets no signal that the share was not counted.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

        });
    }
}
