/*
 * Lists the artists of one hotel, fetched from Hotel/hotel_for_artist using the hotel id passed as
 * an argument, in a pull list inside a header-view-pager container. loadData fetches the first
 * page without a page parameter and replaces the list; upData fetches a numbered page and appends
 * to it. Paging is 0-based: loadData resets the counter to 0, load-more increments it before each
 * request, and a request error rolls it back. Tapping a row opens that artist's personal home
 * screen, and a REFRESH_ART bus event reloads from the start.
 */
package com.torrilor.fragment.fragment_for_2_0;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.adapters.HotelArtAdapter;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.HotelArtBean;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 旅馆罗列艺术家
 */
public class HotelArtFragment extends HeaderViewPagerFragment {
    private PullListView mListView;
    /**
     * 0-based index of the last page loaded; loadData resets it.
     */
    private int page;
    /**
     * Page count from the first response; until it arrives, page + 1 < 0 fails and load-more just
     * ends its indicator.
     */
    private int all_page;
    private HotelArtAdapter mAdapter;
    private List<HotelArtBean.HotelArt> list;
    private int hotel_id;
    /**
     * Passes the hotel id through the arguments bundle, read back in onCreate.
     */
    public static HotelArtFragment newInstance(int hotel_id) {

        HotelArtFragment categoryFragment = new HotelArtFragment();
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
        loadData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_pullto_listview);
        mListView = (PullListView) getViewById(R.id.mListView);
        mListView.setLineVisible(View.GONE);

        mAdapter = new HotelArtAdapter(getActivity());
        mListView.setHasMore();
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // Example: with all_page 3, pages 1 and 2 can be requested; at page 2, 2 + 1 < 3
                // fails and loading ends.
                if (page + 1 < all_page) {
                    page++;
                    upData(page);
                } else {
                    mListView.getMoreComplete();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // One is subtracted from the clicked position before indexing list, so position 0
                // maps to no artist; the artist's user_id is sent as the id extra.
                intent.putExtra("id", list.get(position -1).user_id);
                intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                startActivity(intent);
            }
        });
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

    /**
     * Sends only hotel_id; a result of "1" stores the page count, replaces list and reattaches the
     * adapter, while other results or an empty body leave the current list as it was.
     */
    private void loadData(){
        page = 0;
        HttpParams params = new HttpParams();
        params.put("hotel_id", hotel_id);
        OkHttpUtils.post("Hotel/hotel_for_artist").params(params).execute(
                new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s,
                                           Request request,@Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            HotelArtBean hotelArtBean = new Gson().fromJson(
                                    s, HotelArtBean.class);
                            if (hotelArtBean.result.equals("1")) {
                                all_page = hotelArtBean.page;
                                list = hotelArtBean.data;
                                mAdapter.setList(list);
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    }
                });
    }
    private void upData(int page) {
        HttpParams params = new HttpParams();
        params.put("hotel_id", hotel_id);
        params.put("page", page);
        OkHttpUtils.post("Hotel/hotel_for_artist").params(params).execute(
                new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s,
                                           Request request,@Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            HotelArtBean hotelArtBean = new Gson().fromJson(
                                    s, HotelArtBean.class);
                            // Only a "1" result appends rows and ends the refresh indicator.
                            if (hotelArtBean.result.equals("1")) {
                                list.addAll(hotelArtBean.data);
                                mAdapter.notifyDataSetChanged();
                                mListView.refreshComplete();
                            }
                        }
                        // Ends load-more on every response, including non-"1" results; in those
                        // cases the page increment is kept.
                        mListView.getMoreComplete();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Undoes onGetMore's increment so the next load-more asks for the same
                        // page.
                        HotelArtFragment.this.page--;
                        mListView.getMoreComplete();
                    }

                });
    }

    /**
     * REFRESH_ART reloads from page 0 and replaces the list; other event types are ignored.
     */
    @Subscribe
    public void getData(CommonEventBus eventBus) {

        switch (eventBus.type) {

            case CommonEventBus.REFRESH_ART:

                loadData();
                break;

        }

    }
}
