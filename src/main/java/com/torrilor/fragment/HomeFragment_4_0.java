/*
 * Runs a home screen that stacks an auto-turning banner over a four-tab ViewPager inside a
 * ScrollableLayout, with pull-to-refresh around both. initView builds the four page fragments and
 * their titles in matching order, ties page changes to the scroll helper and tab strip, and starts
 * the banner request when the network is up. A refresh posts a CommonEventBus event chosen by the
 * selected tab and reloads the banner from the recommend endpoint, whose reply DataCallback passes
 * to loadData. The QR button goes through a camera permission check before opening the scanner,
 * and onDestroy undoes the bus registration and cancels tagged requests.
 */
package com.torrilor.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.QRCodeActivity;
import com.torrilor.activitys.SearchActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.DisCoverForFirstBean20;
import com.torrilor.fragment.fragment_for_2_0.HomeFragmentforRecommend;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.fragment.mine.HomeLifeFragment;
import com.torrilor.fragment.mine.HomePrintFragment;
import com.torrilor.fragment.mine.HomeWordFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.request.BaseRequest;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.ScrollableLayout;
import com.torrilor.views.SwipeRefreshLayouts;
import com.torrilor.views.autobanner.CBViewHolderCreator;
import com.torrilor.views.autobanner.ConvenientBanner;
import com.torrilor.views.autobanner.DiscoverBannerHolder;
import com.torrilor.views.autobanner.OnItemClickListener;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页
 */
public class HomeFragment_4_0 extends BaseFragment implements EasyPermissions.PermissionCallbacks{

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 123;
    private SlidingTabLayout mTabLayout;

    private ViewPager mViewPager;

    private ScrollableLayout mScrollView;

    // FlashView类
    private ConvenientBanner mConvenientBanner;

    private SwipeRefreshLayouts mSwipeRefreshLayout;

    /**
     * Page fragments in tab order; index i here must match index i of list_title and case i of the
     * refresh switch.
     */
    private List<HeaderViewPagerFragment> fragments;

    private List<String> list_title;

    /**
     * Index of the selected page, written in onPageSelected and read by onRefresh; it stays 0
     * until the user changes page, matching the first fragment set as scroll container.
     */
    private int type;

    private LinearLayout ll_search, ll_qr_code;

    private List<DisCoverForFirstBean20> list_banner;

    /**
     * Last parsed reply; loadData receives it as a parameter of the same name.
     */
    DisCoverForFirstBean20 mMain;
    private BGATitlebar mTitleBar;


    /**
     * 初始化view
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses fragment_discover_20 and shows the progress bar until the first reply; the bus
        // registration below is undone in onDestroy.
        setContentView(R.layout.fragment_discover_20);
        mTabLayout = (SlidingTabLayout) getViewById(R.id.mTablayout);
        mViewPager = (ViewPager) getViewById(R.id.mViewPager);
        mScrollView = (ScrollableLayout) getViewById(R.id.mScrollView);
        mConvenientBanner = (ConvenientBanner) getViewById(R.id.mFlashView);
        mSwipeRefreshLayout = (SwipeRefreshLayouts) getViewById(R.id.mSwipeRefreshLayout);
        ll_qr_code = (LinearLayout) getViewById(R.id.ll_qr_code);
        ll_search = (LinearLayout) getViewById(R.id.ll_search);
        layout_proressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);

        layout_proressbar.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));

        // With four pages a limit of 3 covers every page: from page 0 the farthest is index 3, so
        // all four fragments are kept once created.
        mViewPager.setOffscreenPageLimit(3);

        BusProvider.getInstance().register(this);
        mScrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh is enabled only while the layout sits at the very top (currentY
                // 0); at any other offset it is disabled, so a downward drag mid-content does not
                // start a refresh.
                if(currentY == 0){
                    mSwipeRefreshLayout.setEnabled(true);
                }else{
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Each page fragment gets its own endpoint path; the first path is also the one
        // loadNetWorkData uses for the banner.
        fragments = new ArrayList<HeaderViewPagerFragment>();

        // 作品
        fragments.add(HomeFragmentforRecommend.newInstance("Index2_0/index_for_recommend"));
        // 文人
        fragments.add(HomePrintFragment.newInstance("Index2_0/index_prints"));
        // 墨宝
        fragments.add(HomeWordFragment.newInstance("Index2_0/index_word"));
        // 生活
        fragments.add(HomeLifeFragment.newInstance("Index2_0/index_life"));

        // 显示第一个 , 必须写
        mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(0));

        // onPageSelected fires only on a change, which is why the first container is set by hand
        // above; this keeps the scroll helper, the tab strip and type in step with the page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                type = position;
                mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(position));
                mTabLayout.setCurrentTab(position);
            }
        });

        // Titles are added in the same order as fragments, since VpAdapter indexes both lists by
        // position.
        list_title = new ArrayList<String>();

        // 作品
        list_title.add(getActivity().getApplicationContext().getResources().getString(R.string.original_work));
        // 文人
        list_title.add(getActivity().getApplicationContext().getResources().getString(R.string.print));
        // 墨宝
        list_title.add(getActivity().getApplicationContext().getResources().getString(R.string.word));
        // 生活
        list_title.add(getActivity().getApplicationContext().getResources().getString(R.string.life));
        //viewpager 绑定适配器
        mViewPager.setAdapter(new VpAdapter(getChildFragmentManager()));
        // The adapter is set first because the tab layout takes its titles from
        // VpAdapter.getPageTitle.
        mTabLayout.setViewPager(mViewPager);

        // 添加下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The visible page is told to reload through a bus event rather than a direct
                // call, then the banner is reloaded; e.g. on the third tab (type 2) event type 15
                // is posted. An index outside 0 to 3 posts nothing but still reloads the banner.
                if (CommonUtils.isNetWorkConnected(getActivity())) {
                    switch (type) {
                        case 0: {
                            // 作品
                            BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.REFRESH_RECOMMEND));
                        }
                        break;
                        case 1: {
                            // 文人
                            BusProvider.getInstance().post(new CommonEventBus(12));
                        }
                        break;
                        case 2: {
                            // 墨宝
                            BusProvider.getInstance().post(new CommonEventBus(15));
                        }
                        break;
                        case 3: {
                            // 生活
                            BusProvider.getInstance().post(new CommonEventBus(14));
                        }
                        break;
                    }
                    loadNetWorkData();
                } else {
                    // Offline no request starts, so DataCallback.onAfter never runs and the
                    // spinner must be stopped here.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        // 网络加载数据
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            // Skipped when offline; then the progress bar stays visible and loadData never makes
            // the scroll view visible.
            loadNetWorkData();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        // Both views dispatch to this fragment's onClick, which switches on the view id.
        ll_search.setOnClickListener(this);
        ll_qr_code.setOnClickListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onPause() {
        // Stops the banner timer while the fragment is paused; onResume restarts it with the same
        // 3000 argument.
        super.onPause();
        // 停止自动翻页
        if(mConvenientBanner.isTurning()){
            mConvenientBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始自动翻页
        if(mConvenientBanner != null){
            mConvenientBanner.startTurning(3000);
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the bus registration from initView and cancels any banner request still tagged
        // with this fragment.
        super.onDestroy();
        if(mConvenientBanner.isTurning()){
            mConvenientBanner.stopTurning();
        }
        BusProvider.getInstance().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        // Search opens SearchActivity directly; the QR button first goes through the camera
        // permission check.
        switch (v.getId()) {
            case R.id.ll_search: {
                // 搜索
                AppManager.getAppManager().startNextActivity(getActivity(), SearchActivity.class);
            }
            break;
            case R.id.ll_qr_code: {
                // 二维码
                requestCodeQrcodePermissions();
            }
            break;
        }
    }

    /**
     * Tags the request with this fragment so onDestroy can cancel it, and sends the current user
     * id as uid.
     */
    private void loadNetWorkData() {
        // 作品
        PostRequest request = OkHttpUtils.post("Index2_0/index_for_recommend").tag(this).
                params("uid", MyApplication.getInstance().getUser_Id());
        request.execute(new DataCallback());
    }


    /**
     * Handles the banner reply: onResponse parses the body, while onAfter clears the indicators.
     */
    private class DataCallback extends StringCallback {

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, s, call, response, e);
            // Clears the progress bar and the spinner here too, since loadData only does so when
            // result is "1".
            layout_proressbar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
            // An empty body is not parsed and mMain keeps the previous reply.
            if (!StringUtils.isEmpty(s)) {
                mMain = new Gson().fromJson(s, DisCoverForFirstBean20.class);
                loadData(mMain);
            }
        }
    }

    private void loadData(DisCoverForFirstBean20 mMain) {
        // Any result other than "1" leaves the banner and the scroll view as they were.
        if (mMain.result.equals("1")) {
            // 更新banner
            list_banner = new ArrayList<DisCoverForFirstBean20>();
            // With two banner images the list gets two entries, both this same bean, so the banner
            // shows two pages.
            for (int i = 0; i < mMain.getLbt().img.size(); i++) {
                list_banner.add(mMain);
            }
            // Pages are built by DiscoverBannerHolder, the indicator sits on the right, and a
            // click on a page does nothing.
            mConvenientBanner.setPages(new CBViewHolderCreator<DiscoverBannerHolder>() {
                @Override
                public DiscoverBannerHolder createHolder() {
                    return new DiscoverBannerHolder();
                }
            }, list_banner).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) { }
            });

            //设置图片循环切换
            mConvenientBanner.startTurning(3000);
            layout_proressbar.setVisibility(View.GONE);
            // The scroll view is made visible only after a successful reply.
            mScrollView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);

        }
    }


    /**
     * Serves fragments as pages and list_title as tab titles; the count comes from fragments
     * (four), so list_title needs at least as many entries.
     */
    private class VpAdapter extends FragmentPagerAdapter {

        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_title.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * EventBus 事件接收，当前不做处理
     */
    @Subscribe
    public void onShareResult(CommonEventBus event) {
        // Otto delivers every posted CommonEventBus here, including the refresh events this
        // fragment posts itself; with no case in the switch, all of them are ignored.
        switch (event.type) {
            default:
                break;
        }

    }

    /***********************************************************************************************
     * 二维码
     **********************************************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to the permission helper with this fragment as the PermissionCallbacks
        // receiver, which leads to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the camera permission was denied with never-ask-again, a dialog with the camera
        // message and OK/Cancel buttons is shown; null is passed where a listener would go.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permmsion_ask_camera),
                R.string.ok, R.string.cancel, null, perms);
    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQrcodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // With CAMERA already granted the scanner opens at once; otherwise the permission is
        // requested with the QR rationale string and REQUEST_CODE_QRCODE_PERMISSIONS.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            Intent intent4 = new Intent(getActivity(),QRCodeActivity.class);
            startActivity(intent4);
        } else {
            EasyPermissions.requestPermissions(this, getActivity().getString(R.string.permmsion_qrcode),
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }

    }



}
