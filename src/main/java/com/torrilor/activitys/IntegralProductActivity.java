/*
 * Paged grid of point products for the current user. loadData fetches the current page, replaces
 * the list, records the total page count and attaches the adapter. A load-more request advances
 * the page and calls upData, which appends the next page to the same list. When no pages are left
 * it only ends the load-more state.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.IntegralProductAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.IntegralProductBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class IntegralProductActivity extends BaseActivity {

    private PullGridView mGridView;
    private BGATitlebar mTitleBar;
    private IntegralProductAdapter mAdapter;
    private List<IntegralProductBean.IntegralProduct> list;
    /**
     * Last page requested, 1-based.
     */
    private int page = 1;
    /**
     * Total page count from the first response; 0 until then, so load-more only completes before
     * that reply.
     */
    private int  all_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_product);
        initView();
    }

    private void initView() {
        mGridView = (PullGridView) getViewById(R.id.mGridview);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        mAdapter = new IntegralProductAdapter(this);
        loadData();

        // Turns on the load-more trigger; the listener decides whether to fetch.
        mGridView.setHasMore();
        mGridView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // With all_page 3, triggers fetch pages 2 and 3; the next trigger only completes.
                if(page<all_page){
                    page++;
                    upData(page);
                }else {
                    mGridView.getMoreComplete();
                }
            }
        });
    }

    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("page", page+"");
        OkHttpUtils.post("Integral/Integral_product").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if(!StringUtils.isEmpty(s)){
                    IntegralProductBean integral = new Gson().fromJson(s, IntegralProductBean.class);
                    // upData later appends to this list and calls notifyDataSetChanged.
                    list = integral.list;
                    mAdapter.setList(list);
                    // Stored so onGetMore can tell when the last page was reached.
                    all_page = integral.page;
                    mGridView.setAdapter(mAdapter);
                }
            }
        });
    }

    private void upData(int page) {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("page", page);
        OkHttpUtils.post("Integral/Integral_product").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if(!StringUtils.isEmpty(s)){
                    IntegralProductBean integral = new Gson().fromJson(s, IntegralProductBean.class);
                    // Appends the new page's items after the existing ones.
                    list.addAll(integral.list);
                    mAdapter.notifyDataSetChanged();
                    // Ends both the load-more and the pull-refresh indicators after new rows
                    // arrive.
                    mGridView.getMoreComplete();
                    mGridView.refreshComplete();
                } else {
                    IntegralProductActivity.this.page--;
                    mGridView.getMoreComplete();
                }
            }
        });
    }
}
