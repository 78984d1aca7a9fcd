/*
 * Shows the user's collections in a paged grid with pull-to-refresh. initView wires the
 * swipe-refresh and load-more listeners. initDatas always fetches page 0 from Collect/all_lists,
 * replaces list and records the page count; upDatas appends later pages to that list. A refresh
 * resets page to 0 and reloads through initDatas. Grid clicks look up list by position and open
 * work details for entries whose leixing is "0". All requests are tagged with the activity and
 * cancelled in onDestroy.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.CollectionsAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CollectionJson;
import com.torrilor.bean.CollectionsBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.SwipeRefreshLayouts;
import com.torrilor.views.paginggridview.PullGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的收藏
 */
public class CollectionsActivity extends BaseActivity {

    private PullGridView mRecyclerView;
    private int all_page;
    private CollectionsAdapter mAdapters;
    /**
     * Data behind the grid. initDatas replaces it wholesale, and upDatas extends it.
     */
    private List<CollectionJson> list = new ArrayList<>();
    private SwipeRefreshLayouts mSwipeRefreshLayouts;
    /**
     * 0-based index of the last page loaded. It is reset to 0 on refresh.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_collections, null);
        setContentView(view);
        initBackListener(view);
        initView();
        mAdapters = new CollectionsAdapter(mContext);
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index list directly, with no offset. Entries with leixing "0"
                // open WorksDetailsActivity_2_0 with their id and name.
                if ("1".equals(list.get(position).getLeixing())) {
                    Intent intent = new Intent();
                    intent.putExtra("id", "" + list.get(position).getId());
                    intent.putExtra("TAG", "");
                    intent.putExtra("type_time", "");

                } else if ("0".equals(list.get(position).getLeixing())) {
                    //跳转到作品详情
                    Intent intent = new Intent(CollectionsActivity.this, WorksDetailsActivity_2_0.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("name", list.get(position).getName());
                    startActivity(intent);
                }


            }
        });
        initDatas();

    }

    private void initView() {
        mRecyclerView = (PullGridView) findViewById(R.id.mRecyclerView);
        mSwipeRefreshLayouts = (SwipeRefreshLayouts) getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayouts.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayouts.setProgressViewOffset(false, 0, 100);
        // Shows the spinner at once for the first load that onCreate starts. Each outcome of
        // initDatas turns it off again.
        mSwipeRefreshLayouts.setRefreshing(true);

        mRecyclerView.setHasMore();
        mRecyclerView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // page is 0-based, while all_page is a count. With all_page 3, load-more fetches
                // page 1 and then page 2, and the next attempt only ends the footer.
                if (page + 1 < all_page) {
                    page++;
                    upDatas(page);
                } else {
                    mRecyclerView.getMoreComplete();
                }
            }
        });


        mSwipeRefreshLayouts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging. initDatas ignores page and always asks for page
                // 0.
                page = 0;
                initDatas();
            }
        });
    }

    /**
     * 获取我的收藏数据
     */
    private void initDatas() {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        // Always requests the first page, whether called at start-up or from a refresh.
        params.put("page", "" + 0);
        OkHttpUtils.post("Collect/all_lists")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultBean = new ResultsBean();
                            resultBean = new Gson().fromJson(s, ResultsBean.class);
                            // A result of "1" means there is data, and the JSON is parsed again as
                            // CollectionsBean for the list and page count. Any other result shows
                            // an empty grid backed by a fresh empty list, and all_page keeps its
                            // previous value.
                            if (resultBean.result.equals("1")) {
                                //有数据
                                CollectionsBean collectionsBean = new Gson().fromJson(s, CollectionsBean.class);
                                list = collectionsBean.list;
                                all_page = collectionsBean.page;
                                mAdapters.setList(list);
                                // The adapter is set again on each load so the grid is bound to
                                // the list that was just replaced.
                                mRecyclerView.setAdapter(mAdapters);
                                mSwipeRefreshLayouts.setRefreshing(false);
                            } else {
                                //没有数据
                                list = new ArrayList<>();
                                mAdapters.setList(list);
                                mRecyclerView.setAdapter(mAdapters);
                                mSwipeRefreshLayouts.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // A failed request only stops the spinner, so the grid keeps its previous
                        // contents.
                        mSwipeRefreshLayouts.setRefreshing(false);
                    }
                });

    }

    /**
     * 刷新数据
     */

    private void upDatas(int page) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", "" + page);
        OkHttpUtils.post("Collect/all_lists")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            CollectionsBean collectionsBean = new Gson().fromJson(s, CollectionsBean.class);

                            // A missing bean or list adds nothing, but the adapter is still
                            // notified and both indicators are still completed.
                            if (collectionsBean != null && collectionsBean.list != null) {
                                list.addAll(collectionsBean.list);
                            }

                            mAdapters.notifyDataSetChanged();
                        }
                        // These calls run even when the body is empty, so the load-more footer is
                        // always released after a response.
                        mRecyclerView.getMoreComplete();
                        mRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        mRecyclerView.getMoreComplete();
                        mRecyclerView.refreshComplete();
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running for this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
