/*
 * Shows one user's paintings in a grid inside a header view pager. initData posts user_id to the
 * endpoint path passed in as the "type" argument and puts the parsed list into an adapter built
 * once in initView. An UPDATA event from the Otto bus calls upDatas, which refetches from one of
 * three endpoints chosen by the event's position and swaps the adapter's list in place. Tapping a
 * cell opens WorksDetailsActivity_2_0 for the item at the same index in list_data, so list_data
 * must always match what the adapter holds.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.PersonHomeContentAdapter;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.PersonHomeCotentBean_2_0;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 个人主页 画作
 */
public class PersonHomeWorks_3_0 extends HeaderViewPagerFragment {

    private PullGridView mGridView;

    /**
     * url is not a full address but the endpoint path handed to OkHttpUtils.post, taken from the
     * "type" argument.
     */
    private String user_id, url;
    private LayoutInflater inflater;
    private TagFlowLayout mFlowLayout;
    private List<String> list_word;
    private PersonHomeContentAdapter mAdapter;
    private String[] TITLE = {"出售中", "已售出", "已购买"};
    private CircularProgressBar mProgressBar;
    private List<TaskPaintItemBean> list_data;

    private TagAdapter mTagAdapters;

    /**
     * Passed to PersonHomeContentAdapter's constructor; it falls back to 0 when the fragment has
     * no arguments.
     */
    private int type2;
    private String count_ygm, count_ysc, count_csz;

    /**
     * Packs the id, endpoint path and type2 into the arguments bundle, which onCreate reads back,
     * including after the system recreates the fragment.
     */
    public static PersonHomeWorks_3_0 newInstance(String id, String typeName, int type2) {
        PersonHomeWorks_3_0 categoryFragment = new PersonHomeWorks_3_0();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", typeName);
        bundle.putInt("type2", type2);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = getArguments() != null ? getArguments().getString("id") : null;
        url = getArguments() != null ? getArguments().getString("type") : null;
        type2 = getArguments() != null ? getArguments().getInt("type2") : 0;
    }

    @Override
    protected void initData() {
        loadDatas(url);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_works_3_0);
        mGridView = (PullGridView) getViewById(R.id.mGridview);
        mGridView.setFocusable(false);
        mFlowLayout = (TagFlowLayout) getViewById(R.id.mFlowLayout);
        inflater = getActivity().getLayoutInflater();
        mProgressBar = (CircularProgressBar) getViewById(R.id.mProgressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        // One adapter serves the fragment's whole life: loadDatas attaches it to the grid and
        // upDatas only replaces its list.
        mAdapter = new PersonHomeContentAdapter(getActivity(), type2);

        // Returning true marks every tag tap as handled, with no other effect.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                // Uses the grid position directly as the list index, with no header offset, and
                // passes both the pid and the name of that item.
                intent.putExtra("id", list_data.get(position).getPid());
                intent.putExtra("name", list_data.get(position).getName());
                startActivity(intent);
            }
        });

        // Registers so updata receives UPDATA events; onDestroy unregisters.
        BusProvider.getInstance().register(this);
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
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Runs once from initData. It hides the progress bar whether or not the result is empty, and
     * it has no error handler, so a failed request leaves the bar visible.
     */
    private void loadDatas(String url) {
        HttpParams params = new HttpParams();
        params.put("user_id", user_id);
        OkHttpUtils.post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(result)) {
                            PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(result, PersonHomeCotentBean_2_0.class);
                            // list_data is reassigned here and in upDatas; the click listener
                            // reads it, so it must stay the same list the adapter was given.
                            list_data = homeCotentBean_2_0.getList();
                            mAdapter.setList(list_data);
                            mGridView.setAdapter(mAdapter);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The position picks the endpoint. For example, an event with position 1 fetches
     * "Userinfo/maichu" for the same user_id.
     */
    private void upDatas(int position) {//类型（0出售中，1已出售,2已购买）
        String url = null;
        switch (position) {
            case 0:
                url = "Userinfo/mai";
                break;
            case 1:
                url = "Userinfo/maichu";
                break;
            case 2:
                url = "Userinfo/yigoumai";
                break;
            default:
                break;
        }
        HttpParams params = new HttpParams();
        params.put("user_id", user_id);
        OkHttpUtils.post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(result)) {
                            PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(result, PersonHomeCotentBean_2_0.class);
                            list_data = homeCotentBean_2_0.getList();
                            mAdapter.setList(list_data);
                            // After swapping the list, the grid is refreshed and scrolled back to
                            // its first item, so a new category never opens mid-scroll.
                            mAdapter.notifyDataSetChanged();
                            mGridView.setSelection(0);
                            layout_proressbar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Only UPDATA events trigger a refetch, using the event's position as the category; other
     * event types are ignored.
     */
    @Subscribe
    public void updata(CommonEventBus eventBus) {
        switch (eventBus.type) {
            case CommonEventBus.UPDATA: //刷新
                upDatas(eventBus.position);
                break;
            default:
                break;
        }
    }

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager to null after
     * detaching. A missing or inaccessible field is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives the header view pager base the grid whose scroll position it follows.
     */
    @Override
    public View getScrollableView() {
        return mGridView;
    }
}
