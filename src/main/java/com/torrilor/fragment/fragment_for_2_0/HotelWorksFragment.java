/*
 * Lists one hotel's works in a pull grid, fetched from Hotel/hotel_for_works using the hotel id
 * passed as an argument, inside a header-view-pager container. loadDatas fetches the first page
 * without a page parameter and replaces the grid data; upDatas fetches a numbered page and appends
 * to the same list. Pages are 0-based: load-more increments the counter before each request and
 * decrements it on a request error. Tapping a cell opens the work's detail screen, and a
 * REFRESH_WORK bus event, received between the registration in initView and onDestroy, reloads
 * from the start.
 */
package com.torrilor.fragment.fragment_for_2_0;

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
import com.torrilor.adapters.HomeWorksTjAdapter;
import com.torrilor.bean.CategoryBean;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.PersonHomeCotentBean_2_0;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  旅馆罗列作品
 */
public class HotelWorksFragment extends HeaderViewPagerFragment {
    private int hotel_id;
    private PullGridView mGridView;
    private HomeWorksTjAdapter mAdapter;
    /**
     * Backing list held by the adapter; upDatas appends in place, so loadDatas must have set it
     * first.
     */
    private List<CategoryBean> list_data;
    /**
     * 0-based index of the last page loaded; loadDatas resets it.
     */
    private int page;
    private int all_page;
    public static HotelWorksFragment newInstance(int hotel_id) {
        HotelWorksFragment categoryFragment = new HotelWorksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hotel_id", hotel_id);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         hotel_id = getArguments() != null ? getArguments().getInt("hotel_id") : null;
    }
    @Override
    protected void initData() {
        loadDatas();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_gridview);
        mGridView = (PullGridView) getViewById(R.id.mGridview);

        mAdapter = new HomeWorksTjAdapter(getActivity());
        mGridView.setHasMore();
        mGridView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // Example: with all_page 2, one load-more requests page 1; after that, 1 + 1 < 2
                // fails and only the indicator ends.
                if (page + 1 < all_page) {
                    page++;
                    upDatas(page);
                } else {
                    mGridView.getMoreComplete();
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // Grid positions index list_data directly, with no offset; the work's id and name
                // go to the detail screen.
                intent.putExtra("id", list_data.get(position).getId());
                intent.putExtra("name", list_data.get(position).getName());
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                startActivity(intent);
            }
        });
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
        return mGridView;
    }

    /**
     * Any non-empty body is parsed and replaces list_data and all_page; the response's result
     * field is not checked here.
     */
    private void loadDatas() {
        page = 0;
        HttpParams params = new HttpParams();
        params.put("hotel_id", hotel_id);
        OkHttpUtils.post("Hotel/hotel_for_works").params(params).execute(
                new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s,
                                           Request request,@Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(
                                    s, PersonHomeCotentBean_2_0.class);
                            list_data = homeCotentBean_2_0
                                    .getData();
                            all_page = homeCotentBean_2_0.page;
                            mAdapter.setList(list_data);
                            mGridView.setAdapter(mAdapter);
                        }
                    }
                });
    }

    private void upDatas(int page) {
        HttpParams params = new HttpParams();
        params.put("hotel_id", hotel_id);
        params.put("page", page);
        OkHttpUtils.post("Hotel/hotel_for_works").params(params).execute(
                new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s,
                                           Request request,@Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(
                                    s, PersonHomeCotentBean_2_0.class);
                            // Appends to the list the adapter already holds, then notifies it so
                            // the new cells are drawn.
                            list_data.addAll(
                                    homeCotentBean_2_0.getData());
                            mAdapter.notifyDataSetChanged();
                            mGridView.refreshComplete();
                        }
                        // Runs for empty bodies too, which add nothing but keep the page
                        // increment.
                        mGridView.getMoreComplete();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Rolls back onGetMore's increment so the same page is retried.
                        HotelWorksFragment.this.page--;
                        mGridView.getMoreComplete();
                    }

                });
    }
    /**
     * REFRESH_WORK reloads from page 0 and replaces the grid data; other event types are ignored.
     */
    @Subscribe
    public void getData(CommonEventBus eventBus) {

        switch (eventBus.type) {

            case CommonEventBus.REFRESH_WORK:

                loadDatas();
                break;

        }

    }
}
