/*
 * Shows a paged grid of works loaded from a URL passed through newInstance, and opens a work's
 * detail page when a cell is tapped. onCreate reads the URL from the arguments. initView sets up
 * the PullGridView, its get-more and item-click listeners, and registers the fragment on the Otto
 * bus; onDestroy unregisters it. loadData fetches page 1 and replaces list, while updata appends
 * later pages and rolls page back on failure. Bus events either scroll back to the top or, when
 * their type equals refreshType, reset page to 1 and reload.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.CategoryContentAdapter_3_0;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.DiscoverWorksBean2_0;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class HomeLifeFragment extends HeaderViewPagerFragment {

    /**
     * Endpoint read from the arguments in onCreate; every request posts to it with only a page
     * parameter.
     */
    private String url;
    /**
     * Last page requested; onGetMore increments it before calling updata, and updata undoes the
     * increment when the response is empty or not a success.
     */
    private int page=1;
    private PullGridView mGridView;
    private CategoryContentAdapter_3_0 mAdapter;
    /**
     * The same object the adapter holds, so appending to it and notifying the adapter refreshes
     * the grid; clicks also map grid positions into it.
     */
    private List<DiscoverWorksBean2_0.Contents> list;
    /**
     * Stays 0 until loadData succeeds, so before then onGetMore only calls getMoreComplete.
     */
    private int all_page;
    private CircularProgressBar mProgressBar;

    @Override
    protected void initData() {
        loadData();//加载数据
    }

    /**
     * Puts url into the arguments Bundle so it survives recreation; onCreate reads it back.
     */
    public static HomeLifeFragment newInstance(String url) {
        HomeLifeFragment categoryFragment = new HomeLifeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no arguments were set, as happens when the fragment is built with its
        // constructor instead of newInstance.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_word);
        mGridView = (PullGridView) getViewById(R.id.mGridview);
        mAdapter = new CategoryContentAdapter_3_0(getActivity());
        mProgressBar = (CircularProgressBar) getViewById(R.id.mProgressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mAdapter=new CategoryContentAdapter_3_0(getActivity());
        mGridView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Example: with all_page 4 and page 4, nothing is fetched and getMoreComplete is
                // called at once.
                if (page<all_page) {
                    page=page+1;
                    updata(page);
                }else{
                    mGridView.getMoreComplete();
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), WorksDetailsActivity_2_0.class);
                // position indexes list directly, and list holds the rows the adapter shows.
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);

            }
        });

        // Pairs with the unregister in onDestroy; onShareResult receives CommonEventBus posts only
        // while registered.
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

    /**
     * Requests the current page (1 on first load or after a refresh event) and, on result "1",
     * replaces list and reattaches the adapter; any other result only hides the progress bar.
     */
    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("page",page);
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    if (discoverWorksBean2_0.result.equals("1")) {
                        // The response's page field is the total page count that onGetMore
                        // compares against.
                        all_page = discoverWorksBean2_0.page;
                        list = discoverWorksBean2_0.list;
                        mAdapter.setList(list);
                        mGridView.setAdapter(mAdapter);
                        mGridView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    /**
     * Fetches one more page and appends it; the parameter shadows the field, hence
     * HomeLifeFragment.this.page below.
     */
    private void updata(int page) {
        HttpParams params = new HttpParams();
        params.put("page",page);
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    if (discoverWorksBean2_0.result.equals("1")) {
                        list.addAll(discoverWorksBean2_0.list);
                        mAdapter.notifyDataSetChanged();
                        // Both pull states are ended before returning, so the rollback below runs
                        // only when the response is empty or not a success.
                        mGridView.refreshComplete();
                        mGridView.getMoreComplete();
                        return;
                    }
                }
                // Rolls page back so the next onGetMore retries the same page number; for example,
                // if page went 2→3 and the response was empty, page returns to 2.
                HomeLifeFragment.this.page--;
                mGridView.getMoreComplete();
            }
        });
    }


    @Override
    public View getScrollableView() {
        return mGridView;
    }

    @Subscribe
    public void onShareResult(CommonEventBus event) {
        // BACK_TOP scrolls to the first cell; any other type reloads only if it equals
        // refreshType.
        switch (event.type) {
            case CommonEventBus.BACK_TOP:
                mGridView.smoothScrollToPositionFromTop(0, 0);
                break;
            default:
                if (event.type == refreshType()) {
                    // Resetting page before loadData makes the reload fetch the first page and
                    // replace list entirely.
                    page=1;
                    loadData();
                }
                break;
        }
    }

    /** 下拉刷新时首页发给本页的事件：生活 14 */
    protected int refreshType() {
        // Being protected and non-final, subclasses can override it to react to a different
        // refresh event type.
        return 14;
    }
}
