/*
 * Builds and refreshes a home screen from one index response: a rotating banner, a four-column
 * category grid, a headline strip that pages through two titles at a time, recommended artists and
 * works, and, for logged-in users, followed artists and a suggestion grid. Both initData and
 * pull-to-refresh fetch over the network when connected and otherwise read the cached bean. A
 * failed request also falls back to the cache, and a non-empty response is rendered by loadData
 * and then written to that cache. The parsed bean stays in mMain, which the grid click handlers
 * index by position. A Handler message loop pages the headlines every three seconds between
 * onStart and onStop, and a bus subscription, registered in initView and dropped in onDestroy,
 * reacts to cart-count and scroll-to-top events.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentCategoryActivity;
import com.torrilor.activitys.AttentionActivity;
import com.torrilor.activitys.CategoryActivity_3_0;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.SearchActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.HomeWorksLikeAdapter;
import com.torrilor.adapters.HomeWorksTjAdapter;
import com.torrilor.adapters.MCategoryAdapters;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CategoryBean;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.MainIndexBean_2_0;
import com.torrilor.bean.NoticeContentBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.Tjysj;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.tools.ScreenTools;
import com.torrilor.utils.CacheUtils;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.FlipTextview;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.views.autobanner.CBViewHolderCreator;
import com.torrilor.views.autobanner.ConvenientBanner;
import com.torrilor.views.autobanner.HomeBannerHolder;
import com.torrilor.views.autobanner.OnItemClickListener;
import com.torrilor.views.titlebar.BGATitlebar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Clicks on the section headers, the search box and the no-network bar all land in this class's
 * onClick, which setListener attaches to each of them.
 */
public class HomeFragment_3_0 extends BaseFragment {

    private ConvenientBanner mConvenientBanner;
    private BGATitlebar mTitleBar;
    private TextView tv_attention;
    private LinearLayout ll_content, ll_attentions, ll_tj_art;
    private MyGridViewNoScroll mGridView_like;
    private ViewFlipper mViewFlipper;
    private ImageView img_shop_car;
    private LinearLayout ll_attention;
    private ScrollView mScrollView;
    /**
     * Holds the same bean once per banner image, so its size sets the banner's page count.
     */
    private List<MainIndexBean_2_0> list_banner;
    private LinearLayout ll_tj, ll_zp;
    private RelativeLayout rl_not_network;

    private RelativeLayout layout_progressbar;
    private MyGridViewNoScroll mGridview_category;
    private List<CategoryBean> listCategroyDatas;
    private MCategoryAdapters mCategoryAdapter;
    private LinearLayout ll_title;
    private LinearLayout ll_content_attention;
    private LinearLayout ll_like;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout ll_shopcar;
    private MyGridViewNoScroll mGridView_tj;
    private HomeWorksLikeAdapter mAdapterLike;
    private HomeWorksTjAdapter mAdapterWorks;
    /**
     * Headline items taken from mMain.fktt.title. The field stays null until the first loadData,
     * which is why onStart checks it before restarting the loop.
     */
    private List<NoticeContentBean> list_title;
    private FlipTextview mFlipTextview;
    /**
     * Start index of the headlines shown on the next tick. It advances by two per tick and wraps
     * to 0.
     */
    private int mIndex;
    private static final int AUTO_RUN_FLIP_TEXT = 11;
    private static final int WAIT_TIME = 3000;

    /**
     * Each tick rebuilds the headline strip and schedules the next tick WAIT_TIME milliseconds
     * later, so one message keeps the loop alive until it is removed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case AUTO_RUN_FLIP_TEXT:
                    // Flipping is stopped here only when the flipper is flagged to auto-start;
                    // loadTitleData starts it again after rebuilding.
                    if (mViewFlipper.isAutoStart()) {
                        mViewFlipper.stopFlipping();
                    }
                    // The next tick is scheduled only for a non-empty list, so an empty headline
                    // list ends the loop after this tick.
                    if (list_title.size() > 0) {
                        mHandler.sendEmptyMessageDelayed(AUTO_RUN_FLIP_TEXT, WAIT_TIME);
                        // The page shown is the one mIndex points to when the tick arrives; the
                        // index is advanced only afterwards.
                        loadTitleData(mIndex);
                    }
                    // Paging happens only with more than two headlines; with two or fewer, mIndex
                    // stays 0 and every tick shows the whole list. With five headlines, the ticks
                    // show 0–1, then 2–3, then 4 alone; mIndex then becomes 6, which exceeds 4, so
                    // it wraps to 0.
                    if (list_title.size() > 2) {
                        mIndex = mIndex + 2;
                        if (mIndex > list_title.size() - 1) {
                            mIndex = 0;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {

        // Makes the same network-or-cache choice as pull-to-refresh in initView.
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            loadNetWorkData();
        } else {
            loadCacheData();
        }

    }

    /**
     * Last bean rendered, from the network or the cache. The click handlers read tj, category and
     * cnxh from it by grid position, so the adapters must be built from this same object.
     */
    MainIndexBean_2_0 mMain;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_home_3_0);

        mConvenientBanner = (ConvenientBanner) getViewById(R.id.mFlashView);

        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);

        tv_attention = (TextView) getViewById(R.id.tv_attention_number);

        ll_content = (LinearLayout) getViewById(R.id.ll_content);

        ll_attentions = (LinearLayout) getViewById(R.id.ll_attentions);

        ll_tj_art = (LinearLayout) getViewById(R.id.ll_tj_art);

        mGridView_like = (MyGridViewNoScroll) getViewById(R.id.mGridview_like);

        mViewFlipper = (ViewFlipper) getViewById(R.id.mViewFlipper);

        mScrollView = (ScrollView) getViewById(R.id.mScrollView);

        ll_tj = (LinearLayout) getViewById(R.id.ll_tj);
        ll_zp = (LinearLayout) getViewById(R.id.ll_zp);

        layout_progressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);

        ll_shopcar = (LinearLayout) getViewById(R.id.ll_shopping_car);

        img_shop_car = (ImageView) getViewById(R.id.img_shoppingcar);

        // Each flip slides the old view out and the new one in from bottom to top.
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.trans_bottom_to_top_in_fast));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.trans_bottom_to_top_out_fast));

        ll_title = (LinearLayout) getViewById(R.id.ll_title);

        ll_content_attention = (LinearLayout) getViewById(R.id.ll_content_attention);

        ll_like = (LinearLayout) getViewById(R.id.ll_like);

        ll_attention = (LinearLayout) getViewById(R.id.ll_attention);

        mFlipTextview = (FlipTextview) getViewById(R.id.mFlipTextview);

        mGridView_tj = (MyGridViewNoScroll) getViewById(R.id.mGridview);

        mGridview_category = (MyGridViewNoScroll) getViewById(R.id.mGridview_category);

        rl_not_network = (RelativeLayout) getViewById(R.id.rl_not_network);

        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.mSwipeRefreshLayout);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));

        // A refresh repeats the initial load. loadData, or the empty-cache path in loadCacheData,
        // turns the refreshing indicator off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetWorkConnected(getActivity())) {
                    loadNetWorkData();
                } else {
                    loadCacheData();
                }
            }
        });

        // Keeps the non-scrolling grids from taking focus inside the scroll view.
        mGridView_tj.setFocusable(false);

        mGridView_like.setFocusable(false);

        mTitleBar.setLineVisible(View.GONE);

        // Placeholder adapter. loadData replaces it only when the user is logged in and cnxh has
        // items.
        mAdapterLike = new HomeWorksLikeAdapter(getActivity());

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        mGridView_tj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // The works grid passes the item's pro_id, not its id, as "id".
                intent.putExtra("id", mMain.tj.get(position).getPro_id());
                intent.putExtra("name", mMain.tj.get(position).getName());
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                startActivity(intent);
            }
        });

        mGridview_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // A category with id "20" opens the personal home screen with a fixed id "17" and
                // the category's name. Every other category opens the category screen with its own
                // id as "cid".
                if (mMain.category.get(position).getId().equals("20")) {
                    intent.putExtra("id", "17");
                    intent.putExtra("name", mMain.category.get(position).getName());
                    intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                    startActivity(intent);
                } else {
                    intent.putExtra("cid", mMain.category.get(position).getId());
                    intent.setClass(getActivity(), CategoryActivity_3_0.class);
                    startActivity(intent);
                }
            }
        });

        mGridView_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // Unlike the works grid, this grid passes the item's id.
                intent.putExtra("id", mMain.cnxh.get(position).getId());
                intent.putExtra("name", mMain.cnxh.get(position).getName());
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                startActivity(intent);
            }
        });

        // Tapping the headline strip opens a fixed article category with id "2" and a fixed title.
        mViewFlipper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", "2");
                intent.putExtra("name", "\u5c0f\u7f16\u561a\u4e0d\u561a");
                intent.setClass(getActivity(), ArtContentCategoryActivity.class);
                startActivity(intent);
            }
        });

        // The overlay stays until loadData, or loadCacheData on an empty cache, hides it.
        layout_progressbar.setVisibility(View.VISIBLE);
        /**
         * 注册
         */
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void setListener() {

        ll_attentions.setOnClickListener(this);

        ll_tj.setOnClickListener(this);
        ll_zp.setOnClickListener(this);

        ll_shopcar.setOnClickListener(this);
        // The no-network bar is made visible by loadCacheData; tapping it opens the system
        // settings through onClick.
        rl_not_network.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Resumes the banner's three-second auto-turn each time the fragment becomes visible again;
     * onStop halts it.
     */
    @Override
    protected void onUserVisible() {
        if (mConvenientBanner != null) {
            mConvenientBanner.startTurning(3000L);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_shopping_car://进入搜索

                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), SearchActivity.class);
                startActivity(intent2);
                break;

            case R.id.ll_tj://进入推荐

                // Posts an event of type 7 on the shared bus instead of opening a screen here.
                BusProvider.getInstance().post(new CommonEventBus(7));
                break;

            case R.id.ll_zp://进入作品分类
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), CategoryActivity_3_0.class);
                // A "cid" of "0" opens the category screen with no single category chosen.
                intent1.putExtra("cid", "0");
                startActivity(intent1);
                break;

            case R.id.ll_attentions://我的关注页面

                Intent intent = new Intent();
                intent.setClass(getActivity(), AttentionActivity.class);
                startActivity(intent);

                break;

            case R.id.rl_not_network:
                Intent intent3 = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent3);
                break;

            default:
                break;

        }
    }

    private void loadNetWorkData() {

        // Hidden before the request. loadCacheData shows it again if the request fails.
        rl_not_network.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/Index/index_new2", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any failure renders the cached copy, so the no-network bar appears even when the
                // device is connected and only the request failed.
                loadCacheData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // An empty body is ignored: nothing is rendered or cached.
                if (!StringUtils.isEmpty(responseString)) {
                    mMain = new Gson().fromJson(responseString, MainIndexBean_2_0.class);
                    loadData(mMain);
                    // Written after rendering, under the same key that loadCacheData reads, so a
                    // later offline start shows this response.
                    CacheUtils.writeObjectFile("cache_file_index", mMain);
                }

            }
        });
    }

    /**
     * Fills every section from one bean. Only a result of "1" counts as success. Any other value
     * just ends the refresh and hides the overlay, leaving the content already on screen.
     */
    private void loadData(MainIndexBean_2_0 mMain) {

        if (mMain.result.equals("1")) {

            list_banner = new ArrayList<MainIndexBean_2_0>();

            // One entry per lbt image: three images give a list holding the same bean three times,
            // and so a banner of three pages.
            for (int i = 0; i < mMain.getLbt().img.size(); i++) {
                list_banner.add(mMain);
            }

            mConvenientBanner.setPages(new CBViewHolderCreator<HomeBannerHolder>() {
                @Override
                public HomeBannerHolder createHolder() {
                    return new HomeBannerHolder();
                }
            }, list_banner).setPageIndicator(new int[]{R.drawable.page_indicator_focused, R.drawable.point_indicator_ed})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });

            mConvenientBanner.startTurning(3000L);

            // Four columns share the screen width minus dip2px(40). If that returns 120 on a
            // 1080-pixel screen, each column is (1080 − 120) / 4 = 240 pixels.
            mGridview_category.setColumnWidth((ScreenTools.instance(getActivity()).getScreenWidth() - MyApplication.getInstance().dip2px(40)) / 4);

            mGridview_category.setNumColumns(4);

            listCategroyDatas = mMain.category;

            mCategoryAdapter = new MCategoryAdapters(getActivity());

            mCategoryAdapter.setList(listCategroyDatas);

            mGridview_category.setAdapter(mCategoryAdapter);
            // The flip text view and the handler's headline loop both read the same fktt.title
            // list.
            mFlipTextview.setData(mMain.fktt.title);

            list_title = mMain.fktt.title;

            list_recomment = mMain.recommend;

            // The recommended-artists row is hidden when recommend is null or empty.
            if (!CommonUtils.isNullOrEmpty(list_recomment)) {

                ll_tj_art.setVisibility(View.VISIBLE);

                loadTjArtist(list_recomment);
            } else {
                ll_tj_art.setVisibility(View.GONE);
            }
            mAdapterWorks = new HomeWorksTjAdapter(getActivity());

            mAdapterWorks.setList(mMain.tj);

            mGridView_tj.setAdapter(mAdapterWorks);
            // The followed-artists and suggestion sections need a logged-in user. When logged out,
            // both are hidden whatever the bean holds.
            if (CommonUtils.isLoging()) {
                if (!CommonUtils.isNullOrEmpty(mMain.guanzhu.tjysj)) {
                    // 去掉列表中的 null 项
                    Collection<Object> col = new Vector<>();
                    // removeAll with a collection holding only null strips every null entry before
                    // the count text and tiles are built, so [a, null, b] becomes [a, b].
                    col.add(null);
                    mMain.guanzhu.tjysj.removeAll(col);
                    // The text joins fixed strings with the guanzhu.ysj and guanzhu.dr values.
                    tv_attention.setText("\u6211\u5173\u6ce8\u4e86" + mMain.guanzhu.ysj + "\u4f4d\u827a\u672f\u5bb6," + mMain.guanzhu.dr + "\u4f4d\u8fbe\u4eba");
                    ll_attention.setVisibility(View.VISIBLE);
                    loadGzArtist(mMain.guanzhu.tjysj);
                } else {
                    ll_attention.setVisibility(View.GONE);
                }
                if (!CommonUtils.isNullOrEmpty(mMain.cnxh)) {
                    mAdapterLike = new HomeWorksLikeAdapter(getActivity());
                    mAdapterLike.setList(mMain.cnxh);
                    mGridView_like.setAdapter(mAdapterLike);
                    ll_like.setVisibility(View.VISIBLE);
                } else {
                    ll_like.setVisibility(View.GONE);
                }
            } else {
                ll_like.setVisibility(View.GONE);
                ll_attention.setVisibility(View.GONE);
            }
            // Removing pending ticks before sending one keeps a single loop running when loadData
            // runs again after a refresh. The tick sent now shows the current page at once.
            mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
            mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
            mSwipeRefreshLayout.setRefreshing(false);

            layout_progressbar.setVisibility(View.GONE);

            // The scroll view is made visible here, on the success path.
            mScrollView.setVisibility(View.VISIBLE);

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            layout_progressbar.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the no-network bar and renders the bean last saved under the index cache key, if there
     * is one.
     */
    private void loadCacheData() {

        // Shown whenever cached content is used, whether the device is offline or the request
        // failed.
        rl_not_network.setVisibility(View.VISIBLE);

        mMain = (MainIndexBean_2_0) CacheUtils.readObjectFile("cache_file_index", new TypeToken<MainIndexBean_2_0>() {
        }.getType());

        // With nothing cached, only the overlay and the refreshing indicator are cleared; no
        // section is filled.
        if (!CommonUtils.isNullOrEmpty(mMain)) {

            loadData(mMain);

        } else {

            layout_progressbar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // list_title is set only by loadData, so before the first load there is nothing to rotate.
        if (list_title != null) {
            mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
            mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The banner and the headline loop both stop here; onUserVisible and onStart restart them.
        if (mConvenientBanner != null) {
            mConvenientBanner.stopTurning();
        }
        mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);

    }

    /**
     * Mirrors mMain.recommend. loadTjArtist takes a parameter of the same name, which hides this
     * field inside that method.
     */
    private List<MainIndexBean_2_0.Recommend> list_recomment;

    private void loadTjArtist(final List<MainIndexBean_2_0.Recommend> list_recomment) {

        // Clearing first makes a repeat load replace the tiles instead of appending to them.
        if (ll_content.getChildCount() > 0) {
            ll_content.removeAllViews();
        }

        int sum;

        // At most three tiles are shown: five items give 3, two give 2, and an empty list gives
        // none.
        if (list_recomment.size() > 2) {
            sum = 3;
        } else {
            sum = list_recomment.size();
        }

        for (int i = 0; i < sum; i++) {

            RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_artist_item, null);

            ImageView img = (ImageView) layout.findViewById(R.id.img);

            TextView tv = (TextView) layout.findViewById(R.id.tv_name);

            ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list_recomment.get(i).head_photo), img, ImageLoaderOptions.getOptions());

            tv.setText(list_recomment.get(i).uname);

            final String pid = list_recomment.get(i).user_id;

            final String name = list_recomment.get(i).uname;

            // Square tiles are a third of (screen width − 40) wide, with a 10-pixel left margin.
            // On a 1080-pixel screen each tile is 346 pixels, and three tiles plus their margins
            // take 1068.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((MyApplication.getInstance().getScreenWidth() - 40) / 3, (MyApplication.getInstance().getScreenWidth() - 40) / 3);

            params.setMargins(10, 0, 0, 0);

            layout.setLayoutParams(params);

            // The id and name are captured per tile as finals, so each tile opens its own artist.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", pid);
                    intent.putExtra("name", name);
                    intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                    startActivity(intent);
                }
            });

            ll_content.addView(layout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /**
         * 解注册
         */
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Lays out followed artists the same way as loadTjArtist, up to three tiles, but the screen a
     * tile opens depends on the item's type.
     */
    private void loadGzArtist(List<Tjysj> list_tjysj) {


        if (ll_content_attention.getChildCount() > 0) {
            ll_content_attention.removeAllViews();
        }

        int sum;

        if (list_tjysj.size() > 2) {
            sum = 3;
        } else {
            sum = list_tjysj.size();
        }

        for (int i = 0; i < sum; i++) {
            RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_artist_item, null);

            ImageView img = (ImageView) layout.findViewById(R.id.img);

            TextView tv = (TextView) layout.findViewById(R.id.tv_name);

            ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list_tjysj.get(i).head_photo), img, ImageLoaderOptions.getOptions());
            tv.setText(list_tjysj.get(i).uname);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((MyApplication.getInstance().getScreenWidth() - 40) / 3, (MyApplication.getInstance().getScreenWidth() - 40) / 3);

            final String pid = list_tjysj.get(i).user_id;
            final String name = list_tjysj.get(i).uname;
            final String type = list_tjysj.get(i).type;
            params.setMargins(10, 0, 0, 0);

            layout.setLayoutParams(params);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type "3" opens the personal home screen; any other type opens
                    // MyHomePageActivity. Both pass the same id and name.
                    if (type.equals("3")) {
                        Intent intent = new Intent();
                        intent.putExtra("id", pid);
                        intent.putExtra("name", name);
                        intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("id", pid);
                        intent.putExtra("name", name);
                        intent.setClass(getActivity(), MyHomePageActivity.class);
                        startActivity(intent);

                    }
                }
            });

            ll_content_attention.addView(layout);

        }

    }

    /**
     * Rebuilds the headline strip. With more than two headlines it shows a window of two starting
     * at index, cut off at the end of the list. With two or fewer it shows them all. For example,
     * with three headlines and index 2, only item 2 is added.
     */
    private void loadTitleData(int index) {

        if (ll_title.getChildCount() > 0) {

            ll_title.removeAllViews();
        }

        // Flipping starts on every rebuild; the next handler tick may stop it before the strip is
        // rebuilt again.
        mViewFlipper.startFlipping();
        if (list_title.size() > 2) {

            for (int i = index; i < index + 2 && i < list_title.size(); i++) {

                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_point_and_tv_3_0, null);

                TextView tv = (TextView) layout.findViewById(R.id.tv_title);

                tv.setText(list_title.get(i).getName());

                ll_title.addView(layout);
            }

        } else {
            for (int i = 0; i < list_title.size(); i++) {
                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_point_and_tv_3_0, null);

                TextView tv = (TextView) layout.findViewById(R.id.tv_title);

                tv.setText(list_title.get(i).getName());

                ll_title.addView(layout);
            }
        }
    }

    /**
     * 结果
     */
    @Subscribe
    public void onShareResult(CommonEventBus event) {

        // Type 1 requests the cart count; BACK_TOP scrolls the page to the top. Other types are
        // ignored here.
        switch (event.type) {
            case 1://获取购物车数量
                getShopCarnum();
                break;
            case CommonEventBus.BACK_TOP://置顶
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            default:
                break;
        }
    }

    /**
     * 获取购物车数量
     */
    private void getShopCarnum() {
        // Posts the user id for the cart count and parses a non-empty response into ResultsBean.
        // Failures are ignored.
        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());

        mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/Index/cart_nums", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (!StringUtils.isEmpty(responseString)) {

                    ResultsBean bean = new Gson().fromJson(responseString, ResultsBean.class);
                }

            }
        });
    }
}
