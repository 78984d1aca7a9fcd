/*
 * Shows a paged feed fetched by POST from the endpoint path given to newInstance; tapping a row
 * opens a personal home screen with that row's uid and nickname. The first request comes from
 * initData or a REFRESH_RECOMMEND event. It sends only user_id, and its reply replaces the list
 * through DataCallback and loadData. Load-more requests send user_id and the page counter, which
 * starts at 0 here, and append each reply's data to the same list. The scroll listener, the
 * callbacks and the bus handler share page, all_page and list_data.
 */
package com.torrilor.fragment.fragment_for_2_0;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.adapters.DiscoverForFirstAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.DisCoverForFirstBean20;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HomeFragmentforRecommend extends HeaderViewPagerFragment {
    private PullListView mListView;
    /**
     * Starts at 0 and is reset to 0 on refresh; the first load-more raises it to 1 before sending
     * it.
     */
    private int page = 0;
    DisCoverForFirstBean20 mMain;
    private DiscoverForFirstAdapter mAdapter;
    private CircularProgressBar mProgressBar;
    private List<DisCoverForFirstBean20.FirstContent> list_data;
    /**
     * Page total from the last first-load reply whose result was "1". While it is 0, load-more
     * requests nothing.
     */
    private int all_page;
    private RelativeLayout rl_not_login;
    private TextView tv_title;
    private Button btn_sure;
    private String url;

    public static HomeFragmentforRecommend newInstance(String param1) {
        HomeFragmentforRecommend categoryFragment = new HomeFragmentforRecommend();
        Bundle bundle = new Bundle();
        bundle.putString("url", param1);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    protected void initData() {
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            loadNetWorkData();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_discover_for_first);
        mListView = (PullListView) getViewById(R.id.mListView);
        mListView.setFocusable(false);
        mListView.setCanRefresh(false);
        rl_not_login = (RelativeLayout) getViewById(R.id.rl_not_login);
        tv_title = (TextView) getViewById(R.id.tv_title);
        tv_title.setText("您还没有登录,请登录后查看我关注的人");
        btn_sure = (Button) getViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        mProgressBar = (CircularProgressBar) getViewById(R.id.mProgressBar);
        // Only the followed-users path depends on login. The setHasMore call after this block runs
        // in every case, so the list ends in the has-more state.
        if (url.equals("Index2_0/index_for_attention_p")) {
            if (!CommonUtils.isLoging()) {
                rl_not_login.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mListView.setNoMore();

            } else {
                rl_not_login.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setHasMore();
            }
        } else {
            rl_not_login.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mListView.setHasMore();
        mListView.setLineVisible(View.GONE);
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            public void onGetMore() {
                // Example: with all_page 2 and page 0, scrolls send page 1 and then page 2. After
                // that, 2 < 2 is false and only the footer closes.
                if (page < all_page) {
                    page++;
                    getMoreData(page);
                } else {
                    mListView.getMoreComplete();
                }

            }
        });
        mAdapter = new DiscoverForFirstAdapter(getActivity());
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Rows are read one below their list position, so position 1 maps to list_data
                // index 0. list_data is set only by a successful first load.
                intent.putExtra("id", list_data.get(position - 1).uid);
                intent.putExtra("name", list_data.get(position - 1).nickname);
                intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                startActivity(intent);
            }
        });
        // Registered here and unregistered in onDestroy, so bus events reach onShareResult only in
        // between.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public View getScrollableView() {

        return mListView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Parses a non-empty body and passes it to loadData; an empty body leaves the view unchanged.
     */
    private class DataCallback extends StringCallback {
        @Override
        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
            if (!StringUtils.isEmpty(s)) {
                mMain = new Gson().fromJson(s, DisCoverForFirstBean20.class);
                loadData(mMain);
            }
        }
    }


    /**
     * The first request carries user_id but no page parameter.
     */
    private void loadNetWorkData() {
        ((com.torrilor.http.request.PostRequest) com.torrilor.http.OkHttpUtils.post(url)
                .params("user_id", MyApplication.getInstance().getUser_Id())
        )
                .execute(new DataCallback());
    }

    private void loadData(DisCoverForFirstBean20 mMain) {
        // Result "1" stores the page total, hides the spinner and installs the reply's data as the
        // adapter's list. Any other result only hides the spinner.
        if (mMain.result.equals("1")) {
            all_page = mMain.page;
            mProgressBar.setVisibility(View.GONE);
            list_data = mMain.data;
            mAdapter.setList(list_data);
            mListView.setAdapter(mAdapter);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getMoreData(int pageNumber) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", pageNumber);
        // The page is put into HttpParams as an int, not built into a string.
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Any non-empty body is parsed and its data appended without looking at the result
                // code. The counter keeps its raised value in every outcome, so the next scroll
                // asks for the page after it.
                if (!StringUtils.isEmpty(s)) {
                    mMain = new Gson().fromJson(s, DisCoverForFirstBean20.class);
                    list_data.addAll(mMain.data);
                    mAdapter.notifyDataSetChanged();
                    mListView.refreshComplete();
                }
                mListView.getMoreComplete();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                mListView.getMoreComplete();
            }
        });
    }

    @Subscribe
    public void onShareResult(CommonEventBus cb) {
        switch (cb.type) {
            case CommonEventBus.BACK_TOP:
                mListView.smoothScrollToPositionFromTop(0, 0);
                break;
            case CommonEventBus.REFRESH_RECOMMEND:
                // Resets the counter to 0 so load-more starts again from page 1 once the fresh
                // first load has set all_page.
                page = 0;
                loadNetWorkData();
                break;
        }
    }
}
