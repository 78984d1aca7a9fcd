/*
 * Shows the current user's attention list as a paged list. initView wires the load-more and
 * item-click listeners and calls initData. initData posts page num to
 * Attention/attention_list_1_7, stores the page count in all_page and hands the returned entries
 * to the adapter. Each load-more gesture raises num and calls updateData, which appends the next
 * page to the same list field. Every request is tagged with the activity, so onDestroy can cancel
 * whatever is still running.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.AttentionAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansDataBean;
import com.torrilor.bean.FansJson;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 关注类表
 */
public class AttentionActivity extends BaseActivity {


    private PullListView mListView;
    /**
     * 1-based number of the last page requested. initData sends it as it is, and load-more only
     * ever increments it.
     */
    private int num = 1;
    /**
     * Total page count taken from the first response's pages field. It stays zero until that
     * response arrives, which keeps load-more from requesting anything before then.
     */
    private int all_page;
    private AttentionAdapter mAdapter;
    /**
     * Entries behind the adapter. initData's response replaces this list, and updateData then
     * extends it in place.
     */
    private List<FansJson> list;
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_attention, null);
        setContentView(view);
        initBackListener(view);
        initView();

        // The loading indicator stays visible until initData's callback hides it, whatever result
        // the server returns.
        layout_progressbar.setVisibility(View.VISIBLE);
    }


    private void initView() {
        list = new ArrayList<>();
        mAdapter = new AttentionAdapter(mContext);
        mListView = (PullListView) findViewById(R.id.mListView);
        layout_progressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);

        mListView.setHasMore();
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // The next page is requested only while pages remain. With all_page 3, num goes
                // 1→2→3, and the next attempt just ends the loading footer.
                if (num < all_page) {
                    num++;
                    updateData("" + num, true, mAdapter, mListView);
                } else {
                    mListView.getMoreComplete();
                }
            }
        });

        initData();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing list, so the first entry is
                // reached at position 1. Entries of type "3" open PersonalHomeActivity_3_0; all
                // others open MyHomePageActivity. Both get the entry's id and nickname as extras.
                if (list.get(position - 1).getType().equals("3")) {
                    //艺术家
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position - 1).getId());
                    intent.putExtra("name", list.get(position - 1).getNickname());
                    AppManager.getAppManager().startNextActivity(PersonalHomeActivity_3_0.class, intent);
                } else {
                    //普通用户
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position - 1).getId());
                    intent.putExtra("name", list.get(position - 1).getNickname());
                    AppManager.getAppManager().startNextActivity(MyHomePageActivity.class, intent);
                }

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("page", "" + num);

        OkHttpUtils.post("Attention/attention_list_1_7")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            // result must be "1" before the same JSON is parsed again as
                            // FansDataBean. Any other result only hides the progress bar and
                            // leaves the list empty.
                            if (resultsBean.result.equals("1")) {
                                FansDataBean fansDataBean = new Gson().fromJson(s, FansDataBean.class);
                                // Integer.parseInt throws if pages is not a decimal number.
                                all_page = Integer.parseInt(fansDataBean.getPages());
                                list = fansDataBean.getData();
                                mAdapter.setList(list);
                                mListView.setAdapter(mAdapter);
                                mListView.setVisibility(View.VISIBLE);
                                layout_progressbar.setVisibility(View.GONE);
                            } else {
                                layout_progressbar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 更新数据
     */

    private void updateData(String num, Boolean isRefresh, BaseAdapter adapter, final PullListView mListViews) {


        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("page", num);
        OkHttpUtils.post("Attention/attention_list_1_7")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {

                            FansDataBean fansDataBean = new Gson().fromJson(s, FansDataBean.class);
                            // Appends to the same list object passed to mAdapter.setList, then
                            // notifies the adapter. Unlike initData, no result code is checked
                            // here.
                            list.addAll(fansDataBean.getData());


                            mAdapter.notifyDataSetChanged();
                            // Both completion calls are made, so whichever indicator triggered the
                            // load is ended.
                            mListViews.refreshComplete();
                            mListViews.getMoreComplete();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request this activity started, since each one was tagged with it.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
