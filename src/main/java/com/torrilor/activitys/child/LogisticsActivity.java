/*
 * Shows tracking details for one shipment. onCreate reads the tracking number, courier code, image
 * path, item count and phone from the launching Intent, fills the header views, and starts an
 * asynchronous GET to the tracking API. The OkHttp callback reads the body on a background thread,
 * then moves to the UI thread to parse it with Gson. There it appends one inflated row per
 * tracking entry to ll_group, or shows a fallback message when there are none, and sets the status
 * label through selectStatus.
 */
package com.torrilor.activitys.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.adapters.LogisticsAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.LogisticsBean;
import com.torrilor.bean.LogisticsBeans;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.tools.ScreenTools;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CustomListView;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 物流查询
 */
public class LogisticsActivity extends BaseActivity {

    private CustomListView mListView;
    private BGATitlebar mTitlebar;
    private LogisticsAdapter mAdapter;
    private List<LogisticsBeans> list;
    private TextView tv_phone;
    private TextView tv_order;
    private TextView tv_wuliu;
    private TextView tv_status;
    private TextView tv_num;
    private ImageView img;
    private TextView tv_empty;
    private LinearLayout ll_group;
    /**
     * Filled from Intent extras in onCreate; order is the tracking number and wuliu the courier
     * code, and both go into the request URL. wuliu is also mapped to a display name by selectStr.
     */
    private String order;
    private String wuliu;
    private String purl;
    private String num;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            order = intent.getStringExtra("wlid");
            wuliu = intent.getStringExtra("wlmc");
            purl = intent.getStringExtra("purl");
            num = intent.getStringExtra("num");
            phone = intent.getStringExtra("phone");
        }
        // The request is asynchronous, so the header fields below are set long before any tracking
        // row arrives; rows are added later from the callback on the UI thread.
        initData(order, wuliu);
        tv_num.setText(num + "件商品");
        tv_order.setText(order);
        tv_wuliu.setText(selectStr(wuliu));
        ImageLoader.getInstance().displayImage("http://media.example/" + purl, img, ImageLoaderOptions.getOptions());
        tv_phone.setText(phone);
        //修改电话号码字体颜色
        Pattern pattern = Pattern.compile("\\d{5,}");
        // Any run of five or more digits in the phone text becomes a tapable tel: link, e.g.
        // "12345" links to tel:12345. Shorter digit runs stay plain text.
        Linkify.addLinks(tv_phone, pattern, "tel:");
    }

    private void initView() {
        mListView = (CustomListView) findViewById(R.id.mListView);
        mTitlebar = (BGATitlebar) findViewById(R.id.mTitleBar);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_num = (TextView) findViewById(R.id.tv_num);
        img = (ImageView) findViewById(R.id.img);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        // The left title bar button closes the screen.
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        list = new ArrayList<>();
        mAdapter = new LogisticsAdapter(this);

    }

    /**
     * An empty tracking number only shows a toast and sends no request, so the timeline stays
     * blank and tv_status keeps its layout text. Otherwise the number and courier code are put
     * into the query with ord=desc, and the call is enqueued on a new client.
     */
    private void initData(String order, String wl) {
        if (StringUtils.isEmpty(order)) {
            Toasts.show("物流信息有误");
        } else {
            //物流快递单号查询（Order ）
            //物流公司名称(wl)
            String urls = "http://api.kuaidi.com/openapi.html?id=YOUR_KUAIDI_API_ID&nu=" + order + "&com=" + wl + "&ord=desc";
            OkHttpClient okHttpClient = new OkHttpClient();
            // The Connection: close header asks the server to close the connection after replying.
            Request request = new Request.Builder().addHeader("Connection", "close").url(urls).build();
            okHttpClient.newCall(request).enqueue(callback);
        }
    }

    /**
     * OkHttp runs these methods on its own worker thread, not the UI thread, so no view may be
     * touched here directly.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            LogisticsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂时没有查到快递信息,介意您复制上面的快递单号(如果没有订单号,请拨打我们的客服热线),到官网查询,给您带来的不便,敬请谅解");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and may block, so it is done here on the worker
            // thread. Only the finished String is handed to the UI thread.
            final String result = response.body().string();
            LogisticsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty body changes nothing on screen, not even the status text.
                    if (!StringUtils.isEmpty(result)) {
                        LogisticsBean logisticsBean = new Gson().fromJson(result, LogisticsBean.class);
                        if (!CommonUtils.isNullOrEmpty(logisticsBean.data)) {
                            // Rows go into ll_group in list order, one item_logistics layout per
                            // entry; three entries give three stacked rows.
                            for (int i = 0; i < logisticsBean.data.size(); i++) {
                                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_logistics, null);
                                TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
                                tv_time.setText(logisticsBean.data.get(i).time);
                                TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
                                tv_content.setText(logisticsBean.data.get(i).context);
                                ImageView img_status = (ImageView) layout.findViewById(R.id.img_status);
                                // With ord=desc requested, index 0 is taken as the newest event.
                                // Only that row gets the done icon, a 12dp left margin (converted
                                // to pixels by dip2px) and green time and content text.
                                if (i == 0) {
                                    RelativeLayout.LayoutParams params = new RelativeLayout
                                            .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = ScreenTools.instance(LogisticsActivity.this).dip2px(12);
                                    img_status.setLayoutParams(params);
                                    img_status.setImageResource(R.drawable.icon_logisticsed);
                                    tv_content.setTextColor(getResources().getColor(R.color.green_text));
                                    tv_time.setTextColor(getResources().getColor(R.color.green_text));
                                }
                                ll_group.addView(layout);
                            }
                        }
                        // This is the opposite of the check above, so exactly one of the two
                        // branches runs: either rows were added or the fallback message is shown.
                        if (CommonUtils.isNullOrEmpty(logisticsBean.data)) {
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("暂时没有查到快递信息,介意您复制上面的快递单号(如果没有订单号,请拨打我们的客服热线),到官网查询,给您带来的不便,敬请谅解");
                        }
                        // The status label is set whenever the body was non-empty, even when the
                        // entry list is empty.
                        tv_status.setText(selectStatus(logisticsBean.status));

                    }
                }
            });


        }
    };

    /**
     * 物流状态
     *
     * @param status
     * @return 在途中,揽件中,疑难件,已签收,退签,派件中,退回
     */
    private String selectStatus(int status) {
        // Maps the API's numeric status to a label. Only codes 3 to 9 have their own text; any
        // other value, such as 0 or 10, gets the "no result yet" label. For example, 6 gives the
        // "signed for" label.
        String s;
        switch (status) {
            case 3:
                s = "在途中";
                break;
            case 4:
                s = "揽件中";
                break;
            case 5:
                s = "疑难件";
                break;
            case 6:
                s = "已签收";
                break;
            case 7:
                s = "退签";
                break;
            case 8:
                s = "派件中";
                break;
            case 9:
                s = "退回";
                break;
            default:
                s = "物流单号暂无结果";
                break;
        }
        return s;
    }

    private String selectStr(String str) {
        String s;
        // The prefixes are tested in order and the first match wins. startsWith is case-sensitive,
        // so a code in capitals falls through to the "unknown" label.
        if (str.startsWith("shunfeng")) {
            s = "顺丰速运";
        } else if (str.startsWith("shentong")) {
            s = "申通快递";
        } else if (str.startsWith("yuantong")) {
            s = "圆通快递";
        } else if (str.startsWith("yunda")) {
            s = "韵达快递";
        } else if (str.startsWith("zhongtong")) {
            s = "中通快递";
        } else if (str.startsWith("ems")) {
            s = "EMS";
        } else if (str.startsWith("dhl")) {
            s = "DHL";
        } else if (str.startsWith("tiantian")) {
            s = "天天快递";
        } else if (str.startsWith("debang")) {
            s = "德邦快递";
        } else {
            s = "未知";
        }
        return s;
    }

}
