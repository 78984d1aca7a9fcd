/*
 * Shows the logged-in user's event timeline in a pull-to-refresh, paged list under a date header.
 * initView wires the refresh spinner, title bar, load-more callback and row clicks, then calls
 * loadData for the first page. loadData replaces the shared list and attaches the adapter, and
 * updata appends later pages to that same list. The page and all_page fields together decide
 * whether another page is fetched.
 */
package com.torrilor.activitys.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.TimeLineAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.TimeLine;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 时间轴列表界面
 */

public class TimeLineActivity extends BaseActivity {
    private TextView tv_date;
    private BGATitlebar mTitleBar;
    private PullListView mListView;
    private TimeLineAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayouts;
    /**
     * Last page requested; reset to 1 on refresh and raised by one before each load-more request.
     */
    private int page = 1;
    /**
     * Total page count from the server; it stays 0 until the first response, so load-more ends at
     * once before then.
     */
    private int all_page;
    /**
     * Rows shown by the adapter: replaced by loadData, extended by updata, and read by index when
     * a row is clicked.
     */
    private List<TimeLine.TimeLineBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        initView();
    }

    private void initView() {
        // Inflated without a parent and attached later with addHeaderView, which places it at list
        // position 0.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.time_line_header, null);
        tv_date = (TextView) layout.findViewById(R.id.tv_date);

        mSwipeRefreshLayouts = getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayouts.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayouts.setProgressViewOffset(false, 0, 100);
        // The spinner starts before the first request, and both branches of loadData's callback
        // turn it off.
        mSwipeRefreshLayouts.setRefreshing(true);
        mSwipeRefreshLayouts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1, so load-more then continues from
                // page 2.
                page = 1;
                loadData();
            }
        });

        mListView = getViewById(R.id.mListView);
        mTitleBar = getViewById(R.id.mTitleBar);

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                TimeLineActivity.this.finish();
            }
        });
        mListView.setHasMore();
        mListView.setLineVisible(View.GONE);
        mListView.addHeaderView(layout);
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Example: with all_page 3 and page 1, two calls fetch pages 2 and 3; a third
                // finds 3 not less than 3 and only ends the load-more state.
                if (page < all_page) {
                    page++;
                    // 执行加载更多操作  再把page传过去
                    updata(page);
                } else {
                    mListView.getMoreComplete();
                }
            }
        });

        mAdapter = new TimeLineAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not data rows; the rest are shifted by 2, so position 2
                // opens list.get(0).
                if (position != 0 && position != 1) {
                    Intent intent = new Intent();
                    intent.setClass(TimeLineActivity.this, WorksDetailsActivity_2_0.class);
                    intent.putExtra("id", list.get(position - 2).id);
                    startActivity(intent);
                }
            }
        });
        loadData();
    }

    /**
     * Fetches the first page for the logged-in user, always sending page "1" whatever the page
     * field holds.
     */
    private void loadData() {
        OkHttpUtils
                .post("Userinfo/all_event")
                .params("uid", MyApplication.getInstance().getUser_Id())
                .params("page", "1").execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    TimeLine time = new Gson().fromJson(s, TimeLine.class);
                    tv_date.setText(time.list.art_in);
                    // Stores the total so onGetMore can tell whether more pages exist.
                    all_page = time.page;
                    list = time.list.order;
                    mAdapter.setList(list);
                    mListView.setAdapter(mAdapter);
                    mSwipeRefreshLayouts.setRefreshing(false);
                } else {
                    // On an empty body the adapter is still attached and the spinner stopped, so
                    // the screen leaves its loading state.
                    mListView.setAdapter(mAdapter);
                    mSwipeRefreshLayouts.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Fetches the given page, appends its rows, then ends both the refresh and load-more states;
     * an empty body ends the load-more state and steps the page back so it is requested again.
     */
    public void updata(final int page) {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("page", page);

        OkHttpUtils.post("Userinfo/all_event").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    TimeLine time = new Gson().fromJson(s, TimeLine.class);
                    // Adds to the list that loadData passed to the adapter, then
                    // notifyDataSetChanged redraws with the new rows.
                    list.addAll(time.list.order);
                    mAdapter.notifyDataSetChanged();
                    mListView.refreshComplete();
                    mListView.getMoreComplete();
                } else {
                    if (TimeLineActivity.this.page == page) {
                        TimeLineActivity.this.page--;
                    }
                    mListView.getMoreComplete();
                }
            }
        });
    }
}
