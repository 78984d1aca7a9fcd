/*
 * Shows a paged grid of works for one category, with a row of selectable category tags above it
 * and three sort buttons. Every request goes to the same typelist endpoint. loadData fetches page
 * 0 for the category id from the launching intent and builds both the grid and the tag row. A tag
 * tap re-queries with only that tag's id, and a sort button re-queries with a filter code.
 * Reaching the end of the grid appends the next page through updata. The fields cid, cate_id,
 * type, page and all_page carry the current category, filter, page counter and page total between
 * these requests.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.adapters.CategoryContentAdapter_3_0;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.DiscoverWorksBean2_0;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 分类
 */
public class CategoryActivity_3_0 extends BaseActivity {
    private PullGridView mGridView;
    private TagFlowLayout mTagFlowLayout;
    private CategoryContentAdapter_3_0 mAdapter;
    private LinearLayout ll_price, ll_hot, ll_time,ll_content;
    /**
     * Category id sent by loadData: first the intent extra "cid", then replaced by the id of any
     * tapped tag, so a pull-to-refresh reloads that tag.
     */
    private String cid;
    /**
     * Zero-based index of the last page loaded into the grid. A refresh, tag tap or sort tap
     * resets it to 0, and it is raised only when another page exists.
     */
    private int page = 0;
    private String[] CATEGORY_WORD;
    private boolean is_rq = true;
    private boolean is_time = true;
    private boolean is_xl = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_price, tv_hot, tv_time;
    /**
     * Filter code that updata sends with each further page: "0" after a tag tap, or "1", "2" or
     * "6" as set by the sort buttons in onClick.
     */
    private String type = "0";
    private ImageView img_down, img_down2, img_down3;
    /**
     * Items shown in the grid. Item clicks read pid and name from it by position, and updata
     * appends further pages to it before notifying the adapter.
     */
    private List<DiscoverWorksBean2_0.Contents> list;
    /**
     * Tags from the response's type field; the tag click listener reads the tapped tag's id from
     * it by position.
     */
    private List<DiscoverWorksBean2_0.WORD> list_word;
    private TagAdapter mWordAdapter;
    /**
     * Category id used by the sort buttons and by paging. It is set on a tag tap, or by the tag
     * adapter's setSelected, which copies cid into it.
     */
    private String cate_id;
    /**
     * Total page count from the response field fy; get-more loads another page only while page + 1
     * is below it.
     */
    private int all_page;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_category_3_0, null);
        setContentView(view);
        initBackListener(view);
        initView();
        // Progress overlay stays visible until a loadData callback hides it.
        layout_progressbar.setVisibility(View.VISIBLE);
    }


    /**
     * Looks up views and registers listeners, reads cid from the intent, and calls loadData last
     * so the first request goes out with cid already set.
     */
    private void initView() {
        inflater = getLayoutInflater();
        ll_content=(LinearLayout) getViewById(R.id.ll_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 0 of cid, rebuilding the grid and the tag row;
                // the spinner is stopped only when loadData gets result "1".
                page = 0;
                loadData();            }
        });

        mTagFlowLayout = (TagFlowLayout) getViewById(R.id.mTablayout);
        mGridView = (PullGridView) getViewById(R.id.mGridview);
        tv_price = (TextView) getViewById(R.id.tv_price);
        layout_progressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);

        // Only one tag can be selected at a time.
        mTagFlowLayout.setMaxSelectCount(1);
        mAdapter = new CategoryContentAdapter_3_0(this);
        ll_price = (LinearLayout) getViewById(R.id.ll_price);
        ll_hot = (LinearLayout) getViewById(R.id.ll_hot);
        ll_time = (LinearLayout) getViewById(R.id.ll_time);
        // All three sort rows are handled by onClick in this class.
        ll_price.setOnClickListener(this);
        ll_hot.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        img_down = (ImageView) getViewById(R.id.img_down);
        img_down2 = (ImageView) getViewById(R.id.img_down2);
        img_down3 = (ImageView) getViewById(R.id.img_down3);
        tv_hot = (TextView) getViewById(R.id.tv_hot);
        tv_time = (TextView) getViewById(R.id.tv_time);
        Intent intent = getIntent();
        if (intent != null) {
            cid = intent.getStringExtra("cid");
        }
        mGridView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                L.d("-------------当前页数----" + page);

                // Example: with all_page 3 and page 1, 2 < 3, so page becomes 2 and that page is
                // requested; at page 2, 3 < 3 is false, so only the footer is stopped.
                if (page + 1 < all_page) {
                    page++;
                    L.d("-------------当前页数----" + page);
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
                // The position indexes list directly, so list must match what the adapter shows.
                intent.putExtra("id", list.get(position).pid);
                intent.putExtra("name", list.get(position).name);

                intent.setClass(CategoryActivity_3_0.this, WorksDetailsActivity_2_0.class);
                startActivity(intent);
            }
        });
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag tap puts the sort labels back to their initial highlight, with the time
                // label in the accent color, matching the reset of type to "0".
                tv_price.setTextColor(getResources().getColor(R.color.black));
                tv_time.setTextColor(getResources().getColor(R.color.top_bar_color));
                tv_hot.setTextColor(getResources().getColor(R.color.black));
                cate_id = list_word.get(position).id;
                // Copying into cid makes a later pull-to-refresh reload this tag rather than the
                // launch category.
                cid = cate_id;
                page = 0;
                type = "0";
                categoryDatas(list_word.get(position).id);

                // Returning true reports the tap as handled.
                return true;
            }
        });
        loadData();
    }


    /**
     * Always asks for page "0" of cid without a filter, whatever the page field holds. It replaces
     * the grid data and rebuilds the tag row.
     */
    private void loadData() {
        RequestParams params = new RequestParams();

        params.put("page", "0");
        params.put("id", cid);
        mAsyncHttpClient.post(CategoryActivity_3_0.this, "http://server.example/app.php/Top/typelist", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                layout_progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    // Only result "1" is treated as success; the grid and tag row are left
                    // unchanged otherwise.
                    if (discoverWorksBean2_0.result.equals("1")) {
                        all_page = discoverWorksBean2_0.fy;
                        list = discoverWorksBean2_0.list;
                        mAdapter.setList(list);
                        // The grid is given the adapter again on each load instead of being
                        // notified.
                        mGridView.setAdapter(mAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                        list_word = discoverWorksBean2_0.type;

                        // A new tag adapter is built from list_word on every successful load, so
                        // the tag row follows the server's current list.
                        mWordAdapter = new TagAdapter<DiscoverWorksBean2_0.WORD>(list_word) {

                            @Override
                            public View getView(FlowLayout parent, int position, DiscoverWorksBean2_0.WORD s) {
                                TextView tv = (TextView) inflater.inflate(R.layout.item_category_tag_3_0, mTagFlowLayout, false);
                                tv.setText(s.name);
                                return tv;
                            }

                            @Override
                            public boolean setSelected(int position, DiscoverWorksBean2_0.WORD s) {
                                // Runs for each tag when the adapter is bound. Copying cid into
                                // cate_id makes the sort buttons and paging target the launch
                                // category before any tag is tapped, and the tag whose id equals
                                // cid is shown as selected.
                                cate_id = cid;
                                return s.id.equals(cid);
                            }
                        };

                        mTagFlowLayout.setAdapter(mWordAdapter);

                        layout_progressbar.setVisibility(View.GONE);
                        // The content area is revealed only after a successful load; the failure
                        // and non-"1" paths leave it hidden.
                        ll_content.setVisibility(View.VISIBLE);
                        tv_price.setTextColor(getResources().getColor(R.color.black));
                        tv_time.setTextColor(getResources().getColor(R.color.top_bar_color));
                        tv_hot.setTextColor(getResources().getColor(R.color.black));
                        all_page = discoverWorksBean2_0.fy;


                        L.d("页数" + all_page);
                    } else {
                        // Non-success result: only the progress overlay is hidden.
                        layout_progressbar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Re-queries a category with a sort filter code and no page parameter, so the first page comes
     * back. The grid is hidden behind the progress overlay while waiting, and on success the list
     * is replaced and the grid scrolls to the top.
     */
    private void categoryData(String category, String succession) {
        mGridView.setVisibility(View.GONE);
        layout_progressbar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id",
                category);
        params.put("filter", succession);

        L.d("----------cid----" + category);
        mAsyncHttpClient.post(CategoryActivity_3_0.this, "http://server.example/app.php/Top/typelist", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure the old grid is shown again.
                layout_progressbar.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    // Unlike loadData, the result field is not checked here, so any parsed body
                    // replaces the list.
                    all_page = discoverWorksBean2_0.fy;
                    L.d("页数" + all_page);
                    list = discoverWorksBean2_0.list;
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    layout_progressbar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    // The grid is scrolled back to the top because the list has been replaced.
                    mGridView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
    }

    /**
     * Same flow as categoryData but without a filter, used when a tag is tapped.
     */
    private void categoryDatas(String category) {
        mGridView.setVisibility(View.GONE);
        layout_progressbar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", category);

        mAsyncHttpClient.post(CategoryActivity_3_0.this, "http://server.example/app.php/Top/typelist", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                layout_progressbar.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                L.d("----data--" + s);
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);
                    all_page = discoverWorksBean2_0.fy;
                    L.d("页数" + all_page);
                    list = discoverWorksBean2_0.list;
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    layout_progressbar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    mGridView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
    }


    /**
     * Fetches one further page for the category using the current type filter and appends it. The
     * page parameter shadows the field of the same name.
     */
    private void updata(int page, String category) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("id",
                category);
        params.put("filter", type);
        mAsyncHttpClient.post(CategoryActivity_3_0.this, "http://server.example/app.php/Top/typelist", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure only the loading footer is stopped.
                mGridView.getMoreComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!StringUtils.isEmpty(s)) {
                    DiscoverWorksBean2_0 discoverWorksBean2_0 = new Gson().fromJson(s, DiscoverWorksBean2_0.class);

                    // New items are appended to the existing list, so the earlier pages stay in
                    // place.
                    list.addAll(discoverWorksBean2_0.list);
                    mAdapter.notifyDataSetChanged();
                    // Both the pull indicator and the load-more footer are ended after the append.
                    mGridView.refreshComplete();
                    mGridView.getMoreComplete();


                }
            }
        });
    }

    /**
     * Each sort row sets type, resets page to 0, re-queries cate_id with its filter code and
     * highlights its own label. In the hot case categoryData runs before type is set, which has no
     * effect on that request because it gets the code "1" as an argument.
     */
    @Override
    public void onClick(View v) {
        // The click is passed to BaseActivity before the sort rows are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_price:
                type = "2";
                categoryData(cate_id, "2");
                page = 0;
                tv_price.setTextColor(getResources().getColor(R.color.top_bar_color));
                tv_time.setTextColor(getResources().getColor(R.color.black));
                tv_hot.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.ll_hot:
                categoryData(cate_id, "1");
                type = "1";
                page = 0;
                tv_price.setTextColor(getResources().getColor(R.color.black));
                tv_time.setTextColor(getResources().getColor(R.color.black));
                tv_hot.setTextColor(getResources().getColor(R.color.top_bar_color));
                break;
            case R.id.ll_time:
                type = "6";
                page = 0;
                categoryData(cate_id, "6");
                tv_price.setTextColor(getResources().getColor(R.color.black));
                tv_time.setTextColor(getResources().getColor(R.color.top_bar_color));
                tv_hot.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                break;
        }
    }
}
