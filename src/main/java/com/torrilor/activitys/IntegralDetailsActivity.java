/*
 * Shows the user's points: a list with a header holding the total, a button to the product page
 * and an explanation link. initView builds the header and starts loadData. The callback fills the
 * total, gives rows to the adapter and attaches it. onClick routes header clicks by view id.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.IntegralDetailsAdapters;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.IntegralDetailsBean;
import com.torrilor.bean.IntegralJson;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class IntegralDetailsActivity extends BaseActivity {

    private PullListView mListView;
    private BGATitlebar mTitleBar;
    private Button btn_sure;
    private LayoutInflater inflater;
    private List<IntegralDetailsBean> list;
    private IntegralDetailsAdapters mAdapter;
    private TextView tv_sum;
    private LinearLayout rl_header;
    private TextView tv_explain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_integral_details,null);
        setContentView(view);
        initBackListener(view);
        initView();
    }

    private void initView() {
         inflater = getLayoutInflater();
        mListView = (PullListView) getViewById(R.id.mListView);
        // Header inflated without a parent and added to the list before any adapter is set, which
        // older ListView versions require.
        rl_header = (LinearLayout) inflater.inflate(R.layout.layout_header_integral, null);
        tv_sum = (TextView) rl_header.findViewById(R.id.tv_amount);
        tv_explain = (TextView) rl_header.findViewById(R.id.tv_integral);

        btn_sure = (Button) rl_header.findViewById(R.id.btn_sure);
        // The activity handles both clicks itself; onClick below dispatches on view id.
        btn_sure.setOnClickListener(this);
        tv_explain.setOnClickListener(this);
        // Starts empty so a failed result still has a list to show.
        list = new ArrayList<>();
        mListView.addHeaderView(rl_header);
        // The adapter is attached only inside the response callback, so the list stays empty until
        // a non-empty reply arrives.
        mAdapter = new IntegralDetailsAdapters(mContext);
        loadData();
    }

    private void loadData() {
        OkHttpUtils.post("Integral/integral").
                params("uid",MyApplication.getInstance().getUser_Id()).execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if(!StringUtils.isEmpty(s)){
                    Gson gson = new Gson();
                    IntegralJson mIntegralJson = gson.fromJson(s, IntegralJson.class);
                    // Result "1" means data; anything else shows the existing, normally empty,
                    // list so the header still appears.
                    if(mIntegralJson.getResult().equals("1")){
                        tv_sum.setText(mIntegralJson.sum);
                        list = mIntegralJson.getList();
                        mAdapter.setList(list);
                        mListView.setAdapter(mAdapter);
                    }else{
                        mAdapter.setList(list);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first; the ids below are handled after.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_sure:
                // The button opens the points product list.
                Intent intent1 = new Intent();
                intent1.setClass(this,IntegralProductActivity.class);
                startActivity(intent1);

                break;
            case R.id.tv_integral:
                // The explanation text opens a fixed HTML page in WebViewActivity through the
                // "url" extra.
                Intent intent= new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url","http://gallery-host.example/art_plus/wiki/file/integral_explain.html");
                startActivity(intent);
                break;
        }

    }
}
