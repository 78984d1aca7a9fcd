/*
 * Shows one hotel's page: a header whose title and image come from a network request, and a pager
 * with two fragments for that hotel, switched by a segment tab bar. The hotel id from the
 * launching intent goes to both fragments and to the header request. A ScrollableLayout wraps
 * header and pager, and it is told which fragment currently scrolls. Pull-to-refresh is on only
 * while that layout sits at the top. A refresh posts a bus event chosen by the selected tab and
 * reloads the header. Bus registration in initView is paired with unregistration in onDestroy.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.fragment.fragment_for_2_0.HotelArtFragment;
import com.torrilor.fragment.fragment_for_2_0.HotelWorksFragment;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.ScrollableLayout;
import com.torrilor.views.SwipeRefreshLayouts;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class HotelActivity extends AppCompatActivity {

    private SegmentTabLayout mTablayout;
    private BGATitlebar mTitleBar;
    private SwipeRefreshLayouts mSwipeRefreshLayout;
    /**
     * Tab labels; their order must match the fragments list, since tab index and pager index are
     * used as the same number.
     */
    private String[] TITLE = {"参展作品","参展艺术家"};
    private ImageView img;
    private RelativeLayout layout_progressbar;
    private LinearLayout layout_content;
    private ViewPager mViewPager;
    private ScrollableLayout mScrollView;
    /**
     * The same two fragment instances serve the pager adapter and the scroll layout, so both refer
     * to identical objects.
     */
    private List<HeaderViewPagerFragment> fragments;
    /**
     * Index of the last tab or page selected; onRefresh uses it to pick which event to post.
     */
    private int type = 0;
    /**
     * Hotel id from the intent extra; stays 0 when the extra is missing or there is no intent.
     */
    private int hotel_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null){
            hotel_id = intent.getIntExtra("hotel_id",0);
        }
        mTablayout = (SegmentTabLayout) findViewById(R.id.mTablayout);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mSwipeRefreshLayout = (SwipeRefreshLayouts) findViewById(R.id.mSwipeRefreshLayout);

        img = (ImageView) findViewById(R.id.img);
        layout_progressbar = (RelativeLayout) findViewById(R.id.layout_progressBar);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);

        mTablayout.setTabData(TITLE);
        mScrollView = (ScrollableLayout) findViewById(R.id.mScrollView);
        mSwipeRefreshLayout = (SwipeRefreshLayouts) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        fragments = new ArrayList<>();
        // Index 0 is the works fragment and index 1 the artist fragment, matching TITLE.
        fragments.add(HotelWorksFragment.newInstance(hotel_id));
        fragments.add(HotelArtFragment.newInstance(hotel_id));
        // Set before any page is selected so the scroll layout has a container for the first page;
        // onPageSelected replaces it later.
        mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(0));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Swiping the pager keeps the scroll layout's container and the tab bar's
                // highlight in step with the visible page.
                mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(position));
                mTablayout.setCurrentTab(position);
                type = position;
            }
        });
        mScrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh works only when the header is scrolled fully up; otherwise a
                // downward drag scrolls the layout instead of starting a refresh.
                if (currentY == 0){
                    mSwipeRefreshLayout.setEnabled(true);
                }else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate(){
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        // Pager pages come from the fragments list through VpAdapter.
        mViewPager.setAdapter(new VpAdapter(getSupportFragmentManager()));
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting or reselecting a tab both record the index and move the pager, which
                // fires onPageSelected above.
                type = position;
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                type = position;
                mViewPager.setCurrentItem(position);
            }
        });
        //加载网络请求
        loadNetData(hotel_id);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Tab 0 posts code 16 and tab 1 posts code 17; any other value posts nothing, but
                // the header is still reloaded below.
                switch (type){
                    case 0:
                        BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.REFRESH_WORK));
                        break;
                    case 1:
                        BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.REFRESH_ART));
                        break;
                }
                //加载网络数据
                loadNetData(hotel_id);
            }

        });
        //注册evenbus
        BusProvider.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Posts hotel_id as a string, parses the JSON into hotel, sets the title and header image,
     * then ends the refresh spinner and swaps the progress view for the content.
     */
    private void loadNetData(int hotel_id) {
        OkHttpUtils.post("Hotel/hotel_for_works").params("hotel_id",hotel_id+"").execute(new StringCallback(){

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body changes nothing, so the progress view stays visible and a running
                // refresh spinner keeps turning.
                if(!StringUtils.isEmpty(s)){
                    Gson gson = new Gson();
                    hotel hotelData = gson.fromJson(s, hotel.class);
                    for (int i = 0; i < hotelData.hotel.size(); i++) {
                        mTitleBar.setTitleText(hotelData.hotel.get(i).hotel_name);
                        if(!StringUtils.isEmpty(hotelData.hotel.get(i).img)){
                            ImageLoader.getInstance().displayImage("http://gallery-host.example/"+hotelData.hotel.get(i).img, img, ImageLoaderOptions.getOptions());

                        }else {
                            // With no image path, the image view is given a 0-width, 10-pixel-high
                            // layout so it takes almost no space.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,10);
                            img.setLayoutParams(params);

                        }
                    }
                    // These run once per non-empty response, after the loop, whatever the list
                    // held.
                    mSwipeRefreshLayout.setRefreshing(false);
                    layout_progressbar.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hands out the prebuilt fragments by index; the count is the list size, always 2 here.
     */
    private class VpAdapter extends FragmentPagerAdapter{

        public VpAdapter(FragmentManager fm) {
            super(fm);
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
    //解析网络数据
    public class hotel{
        /**
         * Gson fills this from the response's "hotel" array; each element maps to Hotel1.
         */
        public List<Hotel1> hotel;
    }
    /**
     * One array element; img is a path joined onto the host prefix before loading.
     */
    public class Hotel1{
        public String hotel_name;
        public String img;
    }
}
