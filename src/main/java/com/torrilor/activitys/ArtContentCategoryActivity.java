/*
 * Lists the forum posts of one category, named by the "id" extra, in a pull-to-refresh paging
 * list. initDatas loads the first set and replaces both the list and the adapter; upDatas appends
 * a later page to the same listData and notifies the adapter. Both post to Forum/commus_type. The
 * fields page and all_page are shared by the refresh listener, the load-more listener and both
 * callbacks, and decide whether another page is requested. Tapping a row opens a work, a personal
 * page or an article, depending on the row's state field.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.ArtCirCleContentAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleContentBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 艺术圈分类子页面
 */

public class ArtContentCategoryActivity extends BaseActivity {
    /**
     * Sent as the ctype parameter on every request, for both the first load and later pages.
     */
    private String zid;//子类标记
    private String fid;//目前未使用
    private BGATitlebar mTitleBar;
    private PullListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String title;//标题名
    private ArtCircleContentBean artCircleContentBean;
    private List<ArtCircleContentBean.ArtCircleContentBeans> listData;
    private ArtCirCleContentAdapter mAdapter;
    /**
     * Page 0 stands for the set loaded by initDatas, which is sent without a page parameter;
     * upDatas then sends 1, 2 and so on, up to all_page - 1.
     */
    private int page = 0;//当前页数
    /**
     * Total page count, taken from the reply's fy field and replaced on every non-empty response.
     */
    private int all_page;//总页数
    private LinearLayout layout_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_content_category, null);
        setContentView(view);
        Intent intent = getIntent();
        if (intent != null) {
            zid = intent.getStringExtra("id");
            fid = intent.getStringExtra("fid");
            title = intent.getStringExtra("name");
        }

        initView();
    }

    private void initView() {
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mListView = getViewById(R.id.mListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);

        // The spinner is turned on before the first request and turned off only in initDatas's
        // callback, when the body is non-empty.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 lets paging start again after the refreshed first set
                // replaces listData.
                page = 0;
                initDatas(zid);
            }
        });
        mTitleBar.setTitleText(title);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        initDatas(zid);
        // This empty list is assigned after initDatas has started its request, and the first
        // response replaces it with the server's list, so later pages are appended to that list.
        listData = new ArrayList<>();
        //设置分页滚动的监听器
        mListView.setHasMore();
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Example: with all_page 3, page 0 loads page 1 and then page 2; at page 2 the
                // check 3 < 3 fails, and only the loading footer is completed.
                if (page + 1 < all_page) {
                    page++;
                    upDatas(zid,page);
                } else {//已经是最后一页了，不要执行加载数据操作，跳过
                    mListView.getMoreComplete();
                }

            }
        });
        mListView.setLineVisible(View.GONE);//设置listview分隔线
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of listData indexes, so position 1 reads listData[0].
                // State "2" opens work details with id1 and name, "3" opens a personal page with
                // id1, and any other value opens article details with id.
                if (listData.get(position - 1).state.equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(ArtContentCategoryActivity.this, WorksDetailsActivity_2_0.class);//作品详情
                    intent.putExtra("id", listData.get(position - 1).id1);
                    intent.putExtra("name", listData.get(position - 1).name);
                    startActivity(intent);
                } else if (listData.get(position - 1).state.equals("3")) {//等于3进入个人主页
                    Intent intent = new Intent();
                    intent.setClass(ArtContentCategoryActivity.this, PersonalHomeActivity_3_0.class);//个人中心
                    intent.putExtra("id", listData.get(position - 1).id1);
                    startActivity(intent);
                } else {//如果不是2或者3，就进入文章详情
                    Intent intent = new Intent();
                    intent.setClass(ArtContentCategoryActivity.this, ArtContentDetailsActivity.class);
                    intent.putExtra("id", listData.get(position - 1).id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initDatas(String id) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());//用户Id
        params.put("ctype", id);
        OkHttpUtils.post("Forum/commus_type")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, okhttp3.Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            artCircleContentBean = gson.fromJson(s, ArtCircleContentBean.class);
                            all_page = artCircleContentBean.fy;//总页数
                            // The first page replaces the list and gets a new adapter built on it,
                            // so a pull-to-refresh drops any pages appended earlier.
                            listData = artCircleContentBean.list;
                            mAdapter = new ArtCirCleContentAdapter(ArtContentCategoryActivity.this, listData);
                            mListView.setAdapter(mAdapter);
                            // 停止刷新
                            mSwipeRefreshLayout.setRefreshing(false);

                        }
                    }
                });
    }

    /**
     * 更新数据
     */
    private void upDatas(String id, int page) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());//用户Id
        params.put("ctype", id);
        params.put("page", "" + page);
        OkHttpUtils.post("Forum/commus_type")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, okhttp3.Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            artCircleContentBean = gson.fromJson(s, ArtCircleContentBean.class);
                            all_page = artCircleContentBean.fy;//总页数
                            // Appends the page to listData and notifies mAdapter, which initDatas
                            // built with that list.
                            listData.addAll(artCircleContentBean.list);
                            mAdapter.notifyDataSetChanged();
                            mListView.refreshComplete();//已经加载完成
                            mListView.getMoreComplete();
                            return;
                        }
                        // On an empty body the page counter steps back, so the next load-more asks
                        // for the same page again: if page 2 fails, page returns to 1 and the next
                        // scroll requests 2.
                        ArtContentCategoryActivity.this.page--;
                        mListView.getMoreComplete();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started with tag(this) by initDatas and upDatas.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
