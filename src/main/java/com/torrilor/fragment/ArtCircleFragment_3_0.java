/*
 * Hosts a tab strip over a view pager, with one child ArtContentChildFragment_3_0 page per tab.
 * The private pager adapter sizes itself from TITLE and hands each page the TYPE value at the same
 * index. The tab layout takes its titles from the adapter's getPageTitle. All wiring happens in
 * initView, and the other lifecycle hooks and onClick do nothing. showDialog is a self-contained
 * login prompt: confirming closes it and opens LoginActivity with the LoginActivity.THIS_FINISH
 * extra, and cancelling only closes it.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.torrilor.R;
import com.torrilor.fragment.mine.ArtContentChildFragment_3_0;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;

import me.drakeet.materialdialog.MaterialDialog;

public class ArtCircleFragment_3_0 extends BaseFragment {


    private LayoutInflater inflater;
    private BGATitlebar mTitleBar;
    private SlidingTabLayout mTablayout;
    private ViewPager mViewPager;
    /**
     * TITLE and TYPE are index-aligned: tab i shows TITLE[i] and its page is created with TYPE[i].
     * getCount uses TITLE.length, so TYPE must be at least as long or getItem goes out of bounds.
     */
    private String[] TITLE = {"最新日记", "我的关注", "精选推荐"};
    private int[] TYPE = {1, 2, 3};

    @Override
    protected void initData() {
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_art_circle_3_0);
        mViewPager = getViewById(R.id.mViewPager);
        mTablayout = getViewById(R.id.mTablayout);
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
        });
        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager. The adapter is set before setViewPager because the tab layout builds its tabs
        // from the pager's adapter.
        mViewPager.setAdapter(new ContentFragments(getChildFragmentManager()));
        mTablayout.setViewPager(mViewPager);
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
     * Confirm dialog: the positive button dismisses it and starts LoginActivity with the
     * THIS_FINISH flag under THIS_FINISH_STR, and the negative button only dismisses it.
     */
    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds pages on demand for the view pager; the page count and titles come from TITLE, and
     * each page's type comes from TYPE.
     */
    private class ContentFragments extends FragmentPagerAdapter {

        public ContentFragments(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            ArtContentChildFragment_3_0 fragment = new ArtContentChildFragment_3_0();
           // The page returned is the one built by newInstance from the type at this position; for
           // example, position 1 gets type 2.
           return ArtContentChildFragment_3_0.newInstance(TYPE[i]);
        }
        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }
    }
}
