/*
 * Shows a paged grid of works from the Category/category_data endpoint, with a three-column
 * drop-down filter, pull-to-refresh and load-more. The fields cid/cate_id, type and size hold the
 * current filter and are sent with the requests. page and all_page drive paging, and list is the
 * one data list the adapter and item clicks share. initView wires the views, fires loadData once
 * and registers on the Otto bus, and onDestroy unregisters. Filter picks arrive in onFilterDone,
 * which resets paging and replaces the list through categoryData or categoryDatas. Pull-to-refresh
 * replaces the list via updata(), while load-more appends through updata(int, String).
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.activitys.child.DropDownMenuAdapter;
import com.torrilor.activitys.child.FilterUrl;
import com.torrilor.adapters.CategoryContentAdapter_3_0;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.DiscoverWorksBean2_0;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class CategoryFragment_4_0 extends BaseFragment implements OnFilterDoneListener {


    private BGATitlebar mTitleBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullGridView mGridView;
    private CategoryContentAdapter_3_0 mAdapter;
    private TagAdapter mWordAdapter;
    private LayoutInflater inflater;
    private TagFlowLayout mTagFlowLayout;
    private ImageView img_down, img_down3, img_down2;
    private TextView tv_price, tv_hot, tv_time;
    private LinearLayout ll_price, ll_hot, ll_time, ll_content;

    /**
     * Replaced wholesale by loadData, both refresh paths and both filter paths, and appended to by
     * paged loading; item clicks read from it by position.
     */
    private List<DiscoverWorksBean2_0.Contents> list;
    /**
     * Category entries from the last loadData or refresh response. onFilterDone maps any menu row
     * other than the all row to list_word[position - 1].
     */
    private List<DiscoverWorksBean2_0.WORD> list_word;
    /**
     * Page count taken from the response field fy.
     */
    private int all_page;
    /**
     * Zero-based index of the last loaded page; every full reload resets it to 0.
     */
    private int page = 0;
    private String[] CATEGORY_WORD;
    private DropDownMenu mDropDownMenu;
    private DropDownMenuAdapter mDropDownMenuAdapter;
    /**
     * cid is sent by loadData and the no-argument refresh, and cate_id by the filter and paging
     * requests. onFilterDone keeps the two equal and assigns "1000" to both for the all-categories
     * choice.
     */
    private String cid = "1000";
    private String cate_id = "1000";
    private boolean is_rq = true;
    private boolean is_time = true;
    private boolean is_xl = true;
    /**
     * Current size and filter values sent with requests. onFilterDone sets size to "0" for the
     * first size row, and type to "1" or "2" for the two price rows.
     */
    private String size = "0";
    private String type = "0";

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category_3_0);
        // The private initView must run first because it assigns layout_proressbar; the bar stays
        // visible until loadData's response hides it.
        this.initView();
        layout_proressbar.setVisibility(View.VISIBLE);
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

    private void initView() {
        inflater = getActivity().getLayoutInflater();
        ll_content = getViewById(R.id.ll_content);
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.hideLeftDrawalbe();
        mTitleBar.setLineVisible(View.GONE);
        mSwipeRefreshLayout = getViewById(R.id.mFilterContentView);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh starts over at page 0 and reloads with the current cid, type
                        // and size, replacing the list.
                        page = 0;
                        updata();
                    }
                });
        mTagFlowLayout = getViewById(R.id.mTablayout);
        mGridView = getViewById(R.id.mGridview);
        tv_price = getViewById(R.id.tv_price);
        layout_proressbar = getViewById(R.id.layout_progressBar);

        // Allows at most one tag to be selected at a time.
        mTagFlowLayout.setMaxSelectCount(1);
        mAdapter = new CategoryContentAdapter_3_0(getActivity());
        ll_price = getViewById(R.id.ll_price);
        ll_hot = getViewById(R.id.ll_hot);
        ll_time = getViewById(R.id.ll_time);
        ll_price.setOnClickListener(this);
        ll_hot.setOnClickListener(this);
        ll_time.setOnClickListener(this);

        img_down = getViewById(R.id.img_down);
        img_down2 = getViewById(R.id.img_down2);
        img_down3 = getViewById(R.id.img_down3);
        tv_hot = getViewById(R.id.tv_hot);
        tv_time = getViewById(R.id.tv_time);
        mGridView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // Example: with all_page = 3, pages 1 and 2 are fetched after page 0. At page 2
                // the check fails, and only the load-more indicator is closed.
                if (page + 1 < all_page) {
                    page++;
                    updata(page, cate_id);

                } else {
                    mGridView.getMoreComplete();
                }

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes list directly, so list must be the object the adapter is
                // showing. Its pid and name go to the details screen as extras.
                intent.putExtra("id", list.get(position).pid);
                intent.putExtra("name", list.get(position).name);
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                startActivity(intent);
            }
        });
        mDropDownMenu = getViewById(R.id.mDropDownMenu);
        mDropDownMenuAdapter = new DropDownMenuAdapter(getActivity(), this);
        // loadData is the first request, and it attaches the drop-down adapter once categories
        // arrive. Registering on the bus here is balanced by unregister in onDestroy.
        loadData();
        BusProvider.getInstance().register(this);
    }

    /**
     * FilterUrl.instance().position identifies the menu column: 0 is category, 1 is price filter,
     * anything else is size. Each branch resets page to 0 so load-more starts again from the first
     * page.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        mDropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, positionTitle);
        mDropDownMenu.close();
        if (FilterUrl.instance().position == 0) {
            page = 0;
            if (positionTitle.equals("全部")) {
                cate_id = "1000";
                cid = "1000";
            } else {
                // Example: position 3 picks list_word[2], whose id becomes both cate_id and cid.
                cate_id = list_word.get(position - 1).id;
                cid = cate_id;
            }
            // categoryDatas reuses the current type and size, so price and size choices survive a
            // category change.
            categoryDatas(cate_id);
        } else if (FilterUrl.instance().position == 1) {
            page = 0;
            // Only rows 0 and 1 set type, to "1" and "2"; any other position sends no request and
            // leaves type unchanged.
            if (position == 0) {
                type = "1";
                categoryData(cate_id, type, size);
            } else if (position == 1) {
                type = "2";
                categoryData(cate_id, type, size);
            }
        } else {
            page = 0;
            // Row 0 resets size to "0"; any other row sends its own title text as the size value.
            if (position == 0) {
                size = "0";
                categoryData(cate_id, type, size);
            } else {
                size = positionTitle;
                categoryData(cate_id, type, positionTitle);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Initial load of page 0 for cid and size, with no filter parameter. On result "1" it fills
     * the grid, stores the page count and builds the drop-down menu. Any other result only hides
     * the progress bar. An empty body changes nothing, so the bar stays up.
     */
    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("page", "0");
        params.put("id", cid);
        params.put("size", size);
        PostRequest request = OkHttpUtils.post("Category/category_data").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    if (discoverWorksBean2_0.result.equals("1")) {
                        all_page = discoverWorksBean2_0.fy;
                        list = discoverWorksBean2_0.list;
                        mAdapter.setList(list);
                        // Attaches the adapter to the grid; the filter paths later call
                        // notifyDataSetChanged on this same adapter.
                        mGridView.setAdapter(mAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                        list_word = discoverWorksBean2_0.type;
                        // Column order must match onFilterDone's mapping: 0 category, 1 price
                        // filter, 2 size.
                        String titleList[] = {"分类", "价格", "尺寸"};
                        mDropDownMenuAdapter.setTitles(titleList);
                        mDropDownMenuAdapter.setList_category(list_word);
                        // The menu adapter is attached only after its titles and category list are
                        // set, so the menu is built with data.
                        mDropDownMenu.setMenuAdapter(mDropDownMenuAdapter);
                        layout_proressbar.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                        all_page = discoverWorksBean2_0.fy;
                    } else {
                        layout_proressbar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh reload: it sends the same request as loadData plus the current type, always
     * for page 0. It replaces the list and categories but leaves the drop-down menu as it was
     * built.
     */
    private void updata() {
        HttpParams params = new HttpParams();
        params.put("page", "0");
        params.put("id", cid);
        params.put("filter", type);
        params.put("size", size);
        PostRequest request = OkHttpUtils.post("Category/category_data").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    if (discoverWorksBean2_0.result.equals("1")) {
                        all_page = discoverWorksBean2_0.fy;
                        list = discoverWorksBean2_0.list;
                        mAdapter.setList(list);
                        mGridView.setAdapter(mAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                        list_word = discoverWorksBean2_0.type;
                        layout_proressbar.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                        all_page = discoverWorksBean2_0.fy;
                    } else {
                        layout_proressbar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Reload for price and size changes. It hides the grid behind the progress bar, sends no page
     * parameter, and on any non-empty body replaces the list without checking result. It then
     * shows the grid again at the top.
     */
    private void categoryData(String id, String filter, String size) {
        mGridView.setVisibility(View.GONE);
        layout_proressbar.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("filter", filter);
        params.put("size", size);
        PostRequest request = OkHttpUtils.post("Category/category_data").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    all_page = discoverWorksBean2_0.fy;
                    // Logs the page count from the response.
                    L.d("页数" + all_page);
                    list = discoverWorksBean2_0.list;
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    layout_proressbar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    // Scrolls to the top because the list has just been replaced from its first
                    // page.
                    mGridView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
    }

    /**
     * Same flow as categoryData, but filter and size come from the fields; onFilterDone uses it
     * when the category changes.
     */
    private void categoryDatas(String id) {
        mGridView.setVisibility(View.GONE);
        layout_proressbar.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("filter", type);
        params.put("size", size);
        PostRequest request = OkHttpUtils.post("Category/category_data").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    all_page = discoverWorksBean2_0.fy;
                    list = discoverWorksBean2_0.list;
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    layout_proressbar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    mGridView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
    }


    /**
     * Load-more request for one page. The cid parameter shadows the field and receives cate_id.
     * Results are appended to list, which must already hold an earlier load.
     */
    private void updata(int page, final String cid) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("id", cid);
        params.put("filter", type);
        params.put("size", size);
        PostRequest request = OkHttpUtils.post("Category/category_data").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    // A response without a list appends nothing but still clears both indicators
                    // below.
                    if (discoverWorksBean2_0.list != null) {
                        list.addAll(discoverWorksBean2_0.list);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Both the refresh and load-more indicators are ended so neither stays
                    // spinning after a page arrives.
                    mGridView.refreshComplete();
                    mGridView.getMoreComplete();
                }
            }
        });
    }

    /**
     * Otto subscriber: a BACK_TOP event scrolls the grid back to its first item, and other event
     * types are ignored.
     */
    @Subscribe
    public void onShareResult(CommonEventBus event) {
        switch (event.type) {
            case CommonEventBus.BACK_TOP:
                mGridView.smoothScrollToPositionFromTop(0, 0);
                break;
        }

    }
    @Override
    public void onClick(View v) {
    }
}
