/*
 * Shows a two-tab pager for the current user's agent data, one page for agent people and one for
 * agent works. initView links the tab strip and the ViewPager in both directions, then asks the
 * server for the two counts. The tab titles and both child pages are built only when that reply
 * arrives, so the tabs and the pager stay empty until then. Both child pages get the same user id,
 * and tab index i maps to page index i because titles and fragments are added in the same order.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.AgentBean;
import com.torrilor.bean.TabEntity;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class AgentManagerFragment extends BaseFragment {


    private ViewPager mViewPager;
    private CommonTabLayout mTablayout;
    private List<Fragment> fragments;
    private int[] TYPE = {1,2};
    private List<String> list_title;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_agent_manager);
        mViewPager = getViewById(R.id.mViewPager);
        mTablayout = getViewById(R.id.mTablayout);

        // Keeps the tab strip in step when the user swipes pages; the tab listener below does the
        // reverse, so either control can drive the other.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // viewPager 滑动是 tab 也跟着滑动
                mTablayout.setCurrentTab(position);
            }
        });

        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });

        // The pager has no adapter until this request returns, so no page exists before the counts
        // are fetched.
        loadData(MyApplication.getInstance().getUser_Id());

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
     * 获取代理人和代理作品数量
     */
    private void loadData(final String id) {


        OkHttpUtils.post("AgentRelated/agent_num")
                .tag(this)
                .params("uid", id)
        .execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                // An empty reply returns without building any tabs or pages.
                if (!StringUtils.isEmpty(s)) {


                    AgentBean agentBean = new Gson().fromJson(s, AgentBean.class);

                    list_title = new ArrayList<String>();

                    list_title.add("代理人 " + agentBean.agent);
                    list_title.add("代理作品 " + agentBean.works);

                    // One tab entity per title, in title order, so the person tab is index 0 and
                    // the works tab is index 1.
                    for (int i = 0; i<list_title.size(); i++){
                        mTabEntities.add(new TabEntity(list_title.get(i)));
                    }

                    mTablayout.setTabData(mTabEntities);

                    // Same order as the titles: index 0 is the person list and index 1 the works
                    // list. Each gets the id so both query the same user.
                    fragments = new ArrayList<>();
                    fragments.add(new AgentPersonFragment(id));
                    fragments.add(new AgentWorksFragment(id));

                    // Uses the child fragment manager because the pages live inside this fragment
                    // rather than directly in the activity.
                    mViewPager.setAdapter(new ContentFragments(getChildFragmentManager(),fragments));
                }
            }
        });
    }


    /**
     * Serves pages from a fixed list, so the page count equals the list size, which is two here.
     */
    private class ContentFragments extends FragmentPagerAdapter {

        List<Fragment> list;

        public ContentFragments(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }


        @Override
        public int getCount() {
            return list.size();
        }

    }
}
