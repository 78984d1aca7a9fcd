/*
 * Shows a list of users under one of three server-side rankings (recommend, toplist, hot), chosen
 * by tabs in a bar, with pull-to-refresh and, for the hot ranking only, paged load-more. A tab
 * click restyles the bar, stores the endpoint in the shared url field and calls loadOtherData,
 * whose success handler replaces list_data and pushes it into the adapter. updataData later
 * appends further hot pages to that same list. The fragment is registered on an Otto bus in
 * initView and unregistered in onDestroy. Bus events either refresh the cart count or scroll the
 * list back to the top.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.ShoppingCarActivity_3_0;
import com.torrilor.adapters.TopAdapters3_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.TopBean_3_0;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.views.titlebar.BGATitlebar;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class TopFragment_3_0 extends BaseFragment {
    /**
     * Stays true until the hot tab's first non-empty response; while true, clicking hot hides the
     * list and shows the progress bar instead of leaving old rows visible.
     */
    private boolean is_first_load_h = true;
    /**
     * Same role as is_first_load_h, but for the toplist tab.
     */
    private boolean is_first_load_x = true;
    private LinearLayout ll_tj, ll_top, ll_hot, ll_category, ll_shop_car;
    private BGATitlebar mTitileBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullListView mListView;
    private ImageView img_tj, img_top, img_hot, img_category, img_shop_car;
    private TextView tv_tj, tv_top, tv_hot, tv_category;
    /**
     * Last hot page requested; set to 0 by pull-to-refresh and by every successful full load, and
     * incremented before each load-more request.
     */
    private int page;
    private TopAdapters3_0 mAdapter;
    /**
     * Endpoint of the selected tab, reused by pull-to-refresh; the category and shopping car items
     * leave it unchanged.
     */
    private String url;
    /**
     * Page count taken from the hot response's fy field; load-more stops once page reaches it.
     */
    private int all_page;
    /**
     * Null until the first successful response; shared with the adapter, replaced by full loads
     * and appended to by load-more.
     */
    private List<TopBean_3_0.Toptj> list_data;

    @Override
    protected void initData() {

        // Initial load uses the same endpoint that initView puts in url, so the selected tab and a
        // later refresh agree.
        loadOtherData("Top/recommend_ysj");
        // The cart count is only requested for a logged-in user.
        if (CommonUtils.isLoging()) {
            getShopCarnum();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_top_3_0);
        mTitileBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        mTitileBar.setLineVisible(View.GONE);
        ll_tj = (LinearLayout) getViewById(R.id.ll_tj);
        ll_top = (LinearLayout) getViewById(R.id.ll_top);
        ll_hot = (LinearLayout) getViewById(R.id.ll_hot);
        ll_category = (LinearLayout) getViewById(R.id.ll_category);
        img_tj = (ImageView) getViewById(R.id.img_tj);
        img_top = (ImageView) getViewById(R.id.img_top);
        img_hot = (ImageView) getViewById(R.id.img_hot);
        ll_shop_car = (LinearLayout) getViewById(R.id.ll_shopping_car);
        img_category = (ImageView) getViewById(R.id.img_category);
        tv_tj = (TextView) getViewById(R.id.tv_tj);
        tv_top = (TextView) getViewById(R.id.tv_top);
        tv_hot = (TextView) getViewById(R.id.tv_hot);
        tv_category = (TextView) getViewById(R.id.tv_category);
        mListView = (PullListView) getViewById(R.id.mListView);
        img_shop_car = (ImageView) getViewById(R.id.img_shoppingcar);
        layout_proressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        // Default endpoint, so a pull-to-refresh before any tab click reloads the recommend list.
        url = "Top/recommend_ysj";
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadOtherData(url);

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // Row positions are shifted by one against list_data, so position 1 maps to
                // list_data.get(0).
                intent.putExtra("id", list_data.get(position - 1).user_id);
                intent.putExtra("name", list_data.get(position - 1).nickname);
                intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                getActivity().startActivity(intent);
            }
        });
        // The progress bar stays up until loadOtherData's first response, success or failure,
        // hides it.
        layout_proressbar.setVisibility(View.VISIBLE);
        mAdapter = new TopAdapters3_0(getActivity());
        // list_data is still null here; the adapter gets real rows when loadOtherData succeeds.
        mAdapter.setList(list_data);
        mListView.setAdapter(mAdapter);
        // The title bar's right action opens the shopping car, the same target as the
        // ll_shopping_car item.
        mTitileBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShoppingCarActivity_3_0.class);
                startActivity(intent);
            }
        });
        // Registration lets onShareResult receive bus events and must be balanced by the
        // unregister in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void setListener() {
        // All five bar items route to onClick, which tells them apart by view id.
        ll_tj.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        ll_hot.setOnClickListener(this);
        ll_shop_car.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View view) {
        // Every tab is first set to its unselected look, and the clicked one is then highlighted.
        // Because of this, the shopping car click leaves no tab highlighted.
        resetImage();
        switch (view.getId()) {
            case R.id.ll_hot:
                img_hot.setImageResource(R.drawable.img_rqed);
                tv_hot.setTextColor(getResources().getColor(R.color.top_bar_color));
                url = "Top/hot";
                // The spinner only replaces the list on the first visit; later visits keep the old
                // rows on screen until the new data arrives.
                if (is_first_load_h) {
                    mListView.setVisibility(View.GONE);
                    layout_proressbar.setVisibility(View.VISIBLE);
                }
                loadOtherData("Top/hot");
                break;
            case R.id.ll_tj:
                img_tj.setImageResource(R.drawable.img_tjed);
                tv_tj.setTextColor(getResources().getColor(R.color.top_bar_color));
                // Load-more is switched off for tabs that don't page; only a successful hot load
                // switches it back on through setHasMore.
                mListView.setNoMore();
                url = "Top/recommend_ysj";
                loadOtherData("Top/recommend_ysj");
                break;
            // Category only changes its highlight; it makes no request and leaves url unchanged.
            case R.id.ll_category:
                img_category.setImageResource(R.drawable.img_categoryed);
                tv_category.setTextColor(getResources().getColor(R.color.top_bar_color));
                break;
            case R.id.ll_top:
                img_top.setImageResource(R.drawable.img_toped);
                tv_top.setTextColor(getResources().getColor(R.color.top_bar_color));
                url = "Top/toplist";
                mListView.setNoMore();
                if (is_first_load_x) {
                    mListView.setVisibility(View.GONE);
                    layout_proressbar.setVisibility(View.VISIBLE);
                }
                loadOtherData("Top/toplist");
                break;
            case R.id.ll_shopping_car:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShoppingCarActivity_3_0.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Restores black text and unselected icons on the four tabs; the shopping car icon is never
     * changed.
     */
    private void resetImage() {
        tv_tj.setTextColor(getResources().getColor(R.color.black));
        tv_top.setTextColor(getResources().getColor(R.color.black));
        tv_hot.setTextColor(getResources().getColor(R.color.black));
        tv_category.setTextColor(getResources().getColor(R.color.black));
        img_tj.setImageResource(R.drawable.img_tj);
        img_top.setImageResource(R.drawable.img_top);
        img_hot.setImageResource(R.drawable.img_rq);
        img_category.setImageResource(R.drawable.img_category);
    }


    /**
     * POSTs user_id to the base address plus the given endpoint. The parameter shadows the url
     * field, so a stale field value doesn't affect the request.
     */
    private void loadOtherData(final String url) {
        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/" + url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the old rows stay and both loading indicators are cleared.
                mListView.setVisibility(View.VISIBLE);
                layout_proressbar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                L.d("data" + responseString);
                // An empty body changes nothing, so the progress bar and refresh spinner stay on.
                if (!StringUtils.isEmpty(responseString)) {
                    TopBean_3_0 topbean = new Gson().fromJson(responseString, TopBean_3_0.class);
                    // A full load replaces the list, scrolls to the top and resets page, so paging
                    // restarts from page 1.
                    list_data = topbean.data;
                    mAdapter.setList(list_data);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setSelection(0);
                    page = 0;
                    layout_proressbar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // First-load flags are cleared only after a successful non-empty response for
                    // that endpoint.
                    if (url.equals("Top/toplist")) {
                        is_first_load_x = false;
                    }
                    if (url.equals("Top/hot")) {
                        is_first_load_h = false;
                    }
                    // Only hot pages. The listener is reinstalled on every hot load and reads the
                    // page and all_page fields at call time. For example, fy = 3 gives requests
                    // for pages 1, 2 and 3; later pulls just end the footer.
                    if (url.equals("Top/hot")) {
                        all_page = topbean.fy;
                        mListView.setHasMore();
                        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
                            @Override
                            public void onGetMore() {
                                if (page < all_page) {
                                    page++;
                                    updataData("Top/hot", page);
                                } else {
                                    mListView.getMoreComplete();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Requests one numbered page of the given endpoint and appends its rows to list_data, so the
     * list must already hold an earlier full load.
     */
    private void updataData(String url, int page) {
        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", page);
        mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/" + url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Ends the load-more footer so the user can pull again.
                mListView.getMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty body leaves the footer in its loading state, since getMoreComplete is
                // only reached on the non-empty path.
                if (!StringUtils.isEmpty(responseString)) {
                    TopBean_3_0 topbean = new Gson().fromJson(responseString, TopBean_3_0.class);
                    list_data.addAll(topbean.data);
                    mAdapter.notifyDataSetChanged();
                    mListView.getMoreComplete();
                }
            }
        });
    }

    /**
     * GET variant with no user_id. On success it re-attaches the adapter instead of notifying it.
     * Unlike loadOtherData, it neither resets page nor clears the first-load flags, but it sets up
     * hot paging the same way.
     */
    private void loadData(final String url) {
        mAsyncHttpClient.get(getActivity(), "http://api.example/app.php/" + url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!StringUtils.isEmpty(responseString)) {
                    TopBean_3_0 topbean = new Gson().fromJson(responseString, TopBean_3_0.class);
                    list_data = topbean.data;
                    mAdapter.setList(list_data);
                    mListView.setAdapter(mAdapter);
                    mListView.setVisibility(View.VISIBLE);
                    layout_proressbar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (url.equals("Top/hot")) {
                        all_page = topbean.fy;
                        mListView.setHasMore();
                        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
                            @Override
                            public void onGetMore() {
                                if (page < all_page) {
                                    page++;
                                    updataData("Top/hot", page);
                                } else {
                                    mListView.getMoreComplete();
                                }
                            }

                        });
                    }
                }
            }
        });
    }

    /**
     * POSTs user_id to the cart count endpoint and parses a non-empty reply into a ResultsBean.
     * Failures are ignored.
     */
    private void getShopCarnum() {
        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/Index/cart_nums", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!StringUtils.isEmpty(responseString)) {
                    ResultsBean bean = new Gson().fromJson(responseString, ResultsBean.class);

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed fragment whose views
        // are gone.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onShareResult(CommonEventBus event) {
        // Type 1 refreshes the cart count, and BACK_TOP smoothly scrolls to the first row; any
        // other type is ignored.
        switch (event.type) {
            case 1:
                getShopCarnum();
                break;
            case CommonEventBus.BACK_TOP:
                mListView.smoothScrollToPositionFromTop(0, 0);
        }
    }
}
