/*
 * Shows a paged list of discovery entries fetched by POST from the endpoint path passed in as an
 * argument, inside a header-view-pager container. initView builds the list and its load-more
 * listener, initData fetches the current page when the network is connected, loadData installs
 * that first page, and getMoreData appends later pages. The shared page counter is advanced before
 * each load-more request and rolled back when that request fails, so the next attempt asks for the
 * same page again. Bus events either scroll the list back to the top or reset to page 1 and
 * reload.
 */
package com.torrilor.fragment.fragment_for_2_0;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.adapters.DiscoverForFirstAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.DisCoverForFirstBean20;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页 发现关注 fragment
 */
public class HomeFragmentforSale extends HeaderViewPagerFragment {

    /**
     * Endpoint path read from the arguments in onCreate; every request posts to it, and initView
     * compares it against the attention endpoint to decide whether to show the login prompt.
     */
    private String url;

    private PullListView mListView;
    private DiscoverForFirstAdapter mAdapter;
    /**
     * 1-based number of the last page requested; onGetMore compares it with all_page before asking
     * for the next one.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter; getMoreData appends to it in place, so loadData must
     * have set it first.
     */
    private List<DisCoverForFirstBean20.FirstContent> list_data;
    DisCoverForFirstBean20 mMain;
    /**
     * Total page count from the first-page response; while it is still 0, page < all_page is false
     * and load-more only ends its indicator.
     */
    private int all_page;

    private RelativeLayout rl_not_login;
    private TextView tv_title;
    private Button btn_sure;

    /**
     * Puts the endpoint path into the arguments bundle, which Android keeps across fragment
     * recreation; onCreate reads it back.
     */
    public static HomeFragmentforSale newInstance(String url) {
        HomeFragmentforSale categoryFragment = new HomeFragmentforSale();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = (getArguments() != null ? getArguments().getString("url") : null);
    }
    @Override
    protected void initData() {
        // Without a connection no request is sent here.
        if (CommonUtils.isNetWorkConnected(getActivity())) {
                loadNetWorkData();
        }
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

        // Only the attention endpoint is gated on login: a logged-out user sees the prompt panel
        // instead of the list, with the list marked as having no more items.
        if(url.equals("Index2_0/index_for_attention_p")){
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
        }else {
            rl_not_login.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mListView.setHasMore();
        mListView.setLineVisible(View.GONE);
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // Example: with all_page 3 and page 1, two load-mores request pages 2 and 3; on
                // the third, 3 < 3 is false and the loading indicator is just ended.
                if (page < all_page) {
                    page++;
                    getMoreData(page);
                } else {
                    mListView.getMoreComplete();
                }
            }
        });
        mAdapter = new DiscoverForFirstAdapter(getActivity());
        // Registered here and unregistered in onDestroy, so bus events reach this fragment only
        // between those two calls.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    //联网获取数据
    private void loadNetWorkData() {
        // Posts the current user id and page number as form params; the response is parsed only
        // when its body string is non-empty.
        OkHttpUtils.post(url).params("user_id", MyApplication.getInstance().getUser_Id()).params("page", page + "").execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    mMain = new Gson().fromJson(s,DisCoverForFirstBean20.class);
                    loadData(mMain);
                }
            }
        });
    }
    /**
     * Made visible in initView while the first page loads; loadData hides it whatever the result.
     */
    private CircularProgressBar mProgressBar;
    /**
     * A result of "1" stores the page count, replaces the whole list with this response's data and
     * attaches the adapter; any other result only hides the progress bar and keeps the current
     * list.
     */
    private void loadData(DisCoverForFirstBean20 mMain) {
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

    /**
     * A non-"1" result, an empty body or a request error each decrement page to undo onGetMore's
     * increment, so the next load-more retries the same page; the response path ends both the
     * refresh and load-more indicators, the error path only load-more.
     */
    private void getMoreData(int page) {
        OkHttpUtils.post(url).params("user_id", MyApplication.getInstance().getUser_Id()).params("page", page + "").execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    mMain = new Gson().fromJson(s,DisCoverForFirstBean20.class);
                    if ("1".equals(mMain.result)) {
                        list_data.addAll(mMain.data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        HomeFragmentforSale.this.page--;
                    }
                } else {
                    HomeFragmentforSale.this.page--;
                }
                mListView.refreshComplete();
                mListView.getMoreComplete();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                HomeFragmentforSale.this.page--;
                mListView.getMoreComplete();
            }
        });
    }



    /**
     * BACK_TOP scrolls to the first row; REFRESH_SALE resets page to 1 and refetches, and loadData
     * then replaces the list rather than appending to it.
     */
    @Subscribe
    public void onShareResult(CommonEventBus result) {
        switch (result.type) {
            case CommonEventBus.BACK_TOP:
                mListView.smoothScrollToPositionFromTop(0, 0);
                break;
            case CommonEventBus.REFRESH_SALE:
                this.page = 1;
                loadNetWorkData();
                break;
            default:
                break;
        }
    }

}
