/*
 * Lists the people under an agent page by page, loading more pages as the user scrolls up.
 * initData fetches page 1, which replaces the list, records the total page count and installs a
 * header/footer wrapper adapter. The scroll listener then compares the current page num with
 * all_page and either requests the next page or shows the end footer. Later pages are appended to
 * the same list the adapter holds. The footer's Loading state keeps a second page request from
 * starting while one is running.
 */
package com.torrilor.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.AgentPersonAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansDataBean;
import com.torrilor.bean.FansJson;
import com.torrilor.bean.ResultsBean;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.recyclerview.EndlessRecyclerOnScrollListener;
import com.torrilor.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torrilor.views.recyclerview.LoadingFooter;
import com.torrilor.views.recyclerview.RecyclerViewStateUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AgentPersonFragment extends BaseFragment{

    private RecyclerView mRecyclerView;

    private AgentPersonAdapter mAdapter;

    /**
     * Total page count from the first reply, and 0 until then. Scrolling before the first page
     * arrives therefore fails 1 < 0 and shows the end footer.
     */
    private int all_page;

    /**
     * Last page loaded successfully, starting at 1. It moves forward only after a later page
     * arrives with data.
     */
    private int num = 1;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private List<FansJson> list;

    @SuppressLint("ValidFragment")
    public AgentPersonFragment() {
    }

    private String uid;

    /**
     * Takes the id sent as uid; the no-argument constructor leaves uid null.
     */
    @SuppressLint("ValidFragment")
    public AgentPersonFragment(String uid) {
        this.uid = uid;
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The progress bar is shown here and hidden only once a first page with result "1"
        // arrives.
        setContentView(R.layout.fragment_agent_works);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        layout_proressbar = getViewById(R.id.layout_progressBar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AgentPersonAdapter(getActivity());
        mRecyclerView.addOnScrollListener(mOnScrollListener);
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

    @Override
    public void onClick(View v) {

    }


    /**
     * 加载数据
     */
    private void loadData(){

        // uid is the id given to the constructor, and mid is the current user id taken from the
        // application.
        HttpParams params = new HttpParams();
        params.put("uid",uid);
        params.put("mid", MyApplication.getInstance().getUser_Id());
        params.put("page",num + "");


        OkHttpUtils.post("AgentRelated/agent_user")
                .tag(this)
                .params(params)
        
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        // The same text is parsed twice: ResultsBean reads the status and
                        // FansDataBean the pages and rows. Any status other than "1" leaves the
                        // progress bar showing.
                        if (!StringUtils.isEmpty(s)){
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            if (resultsBean.result.equals("1")){

                                FansDataBean fansDataBean = new Gson().fromJson(s, FansDataBean.class);
                                // pages arrives as a string and is parsed to an int; for example,
                                // "3" lets the listener fetch pages 2 and 3.
                                all_page = Integer.parseInt(fansDataBean.getPages());
                                list = fansDataBean.getData();
                                mAdapter.setList(list);
                                // updateData notifies this wrapper, so the first page must be in
                                // place before any later page is merged.
                                mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
                                mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                layout_proressbar.setVisibility(View.GONE);
                            }

                        }
                    }
                });




    }

    /**
     * 上拉加载更多上拉加载更多上拉加载更多
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener(){
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // 1.获取 footer 的状态
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // 2.是否在加载中？
            if(state == LoadingFooter.State.Loading) {
                // A request is already running, and returning here stops a second one for the same
                // page.
                return;
            }

            // With all_page 3, num 1 and num 2 each request the next page, and num 3 shows the end
            // footer.
            if (num < all_page){

                // 3.显示加载中的 footer
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 20, LoadingFooter.State.Loading, null);
                // 4.加载数据
                updateData();
            } else {
                //3.显示没有更多数据
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 20, LoadingFooter.State.TheEnd, null);

            }
        }
    };

    private void updateData(){
        // The page is committed to num only on a successful reply. A failed request leaves num
        // unchanged, so the next scroll asks for the same page again.
        final int nextNum = num + 1;
        HttpParams params = new HttpParams();
        params.put("uid",uid);
        params.put("mid", MyApplication.getInstance().getUser_Id());
        params.put("page",nextNum);
        OkHttpUtils.post("AgentRelated/agent_user")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            FansDataBean fansDataBean = new Gson().fromJson(s, FansDataBean.class);
                            // Both status "1" and a non-null data list are needed before any rows
                            // are appended.
                            if ("1".equals(resultsBean.result) && fansDataBean.getData() != null) {
                                num = nextNum;
                                list.addAll(fansDataBean.getData());
                                mAdapter.setList(list);
                                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            }

                        }
                        // The footer resets to Normal on every reply, including empty or rejected
                        // ones, which releases the Loading guard in the scroll listener.
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);


                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // A transport error also resets the footer, without changing num.
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    }
                });


    }

}
