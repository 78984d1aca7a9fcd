/*
 * Shows one paged feed of art-circle posts inside a pull-to-load list, the feed being chosen by
 * the integer passed to newInstance: 1 is all posts, 2 is posts from followed users with a summary
 * of followed artists, and any other value is the recommended feed with a tag header and banner.
 * initView builds the list, its header and listeners, and initData loads the first page once the
 * fragment is prepared and visible. loadData replaces the list from the current page, and upData
 * appends later pages, sharing page, all_page, list_Data and the last parsed response. Bus events
 * can scroll the list to the top or reload it after a login.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentCategoryActivity;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.AttentionActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.ReleaseActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.ArtCirCleContentAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleContentBean;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.Tjysj;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.autobanner.ConvenientBanner;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.welcome.LoginActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态
 */
public class ArtContentChildFragment_3_0 extends BaseFragment {

    /**
     * Holds the most recent parsed response from either loadData or upData, so the tag click
     * handler reads tags from whichever response arrived last.
     */
    private ArtCircleContentBean artCircleContentBean;
    private Button btn_sure;
    /**
     * Total page count taken from the response field fy; get-more only asks for another page while
     * page is below it.
     */
    private int all_page;
    /**
     * Current page number, sent as the "page" parameter; pull-to-refresh resets it to 1 and
     * get-more increments it.
     */
    private int page = 1;
    /**
     * Backing list of the adapter; loadData swaps in a new list, and upData appends to it in
     * place.
     */
    private List<ArtCircleContentBean.ArtCircleContentBeans> list_Data;

    private TextView tv_name;
    private ArtCirCleContentAdapter mAdater;
    private PullListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TagFlowLayout mFlowLayout;
    private ConvenientBanner mConvenientBanner;
    private TagAdapter mTagAdapter;
    private LayoutInflater inflater;
    private LinearLayout ll_header, ll_content, ll_title;
    private RelativeLayout rl_not_login;
    private TextView tv_title;
    private LinearLayout ll_content_attention;
    private TextView tv_attention_number;
    private List<ArtCircleContentBean> list_content;
    private FloatingActionButton fab;
    /**
     * Feed selector read from the "id" argument; it picks both the request URL and which header
     * view the list gets.
     */
    private int title;
    /**
     * Stays true until the first successful load, so initData only triggers the initial request
     * and later visibility changes do not reload.
     */
    private boolean isLoading=true;

    private int mPreviousFirstVisibleItem;
    private int mPreviousVisibleItem;
    private int mLastScrollY;
    private int mScrollThreshold;

    /**
     * Packs the feed type into the arguments under "id" so onCreate can read it back, for example
     * after the system recreates the fragment.
     */
    public static ArtContentChildFragment_3_0 newInstance(int type) {
        ArtContentChildFragment_3_0 categoryFragment = new ArtContentChildFragment_3_0();
        Bundle bundle = new Bundle();
        bundle.putInt("id", type);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type falls back to 0, which takes the recommended-feed branches
        // everywhere.
        title = getArguments() != null ? getArguments().getInt("id") : 0;
        // Registration with the bus is paired with the unregister in onDestroy; BackTop only
        // receives events while registered.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initData() {
        // All three flags must hold, so the first request waits until views exist and the fragment
        // is shown, and runs only until a load succeeds.
        if(isPrepared&&isVisible&&isLoading   ) {
            loadData(title);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_artcontent_3_0);
        mListView = (PullListView) getViewById(R.id.mListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.mSwipeRefreshLayout);
        layout_proressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);
        rl_not_login = (RelativeLayout) getViewById(R.id.rl_not_login);
        tv_title = (TextView) getViewById(R.id.tv_title);
        tv_title.setText("您还没有登录,请登录后查看我关注的人");
        inflater = getActivity().getLayoutInflater();
        btn_sure = (Button) getViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        fab = (FloatingActionButton) getViewById(R.id.fab);
        // Initial visibility depends only on login state; the branches below undo this for every
        // feed except type 2, the only one that needs a login.
        if (!CommonUtils.isLoging()) {
            rl_not_login.setVisibility(View.VISIBLE);
            layout_proressbar.setVisibility(View.GONE);
        } else {
            rl_not_login.setVisibility(View.GONE);
            layout_proressbar.setVisibility(View.VISIBLE);
        }
        mListView.setLineVisible(View.GONE);
        // Posting requires a login: a logged-in user goes to ReleaseActivity, anyone else gets the
        // login prompt from showDialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isLoging()) {
                    AppManager.getAppManager().startNextActivity(getActivity(), ReleaseActivity.class);
                } else {
                    showDialog();
                }

            }
        });
        ll_content = (LinearLayout) inflater.inflate(R.layout.layout_content, null);
        ll_title = (LinearLayout) inflater.inflate(R.layout.layout_empty_header, null);
        ll_content_attention = (LinearLayout) ll_content.findViewById(R.id.ll_content_attention);
        tv_attention_number = (TextView) ll_content.findViewById(R.id.tv_attention_number);
        ll_header = (LinearLayout) inflater.inflate(R.layout.layout_artcircle_banner_3_0, null);
        mFlowLayout = (TagFlowLayout) ll_header.findViewById(R.id.mFlowLayout);
        mConvenientBanner = (ConvenientBanner) ll_header.findViewById(R.id.mFlashView);
        // Passes the refresh layout to the banner so horizontal banner swipes and vertical
        // pull-to-refresh can be told apart.
        mConvenientBanner.setMoveConflict(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // Refresh always restarts from page 1, so loadData replaces the list rather
                    // than appending.
                    page=1;
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadData(title);
            }
        });
        // Picks the list header by feed: type 2 gets the followed-artists summary, type 3 the tag
        // and banner header, and every other type an empty header.
        if (title == 2) {
            mListView.addHeaderView(ll_content);
        } else if (title == 3) {
            if(layout_proressbar.getVisibility()==View.GONE){
                layout_proressbar.setVisibility(View.VISIBLE);
            }
            mListView.addHeaderView(ll_header);
            rl_not_login.setVisibility(View.GONE);
        } else {
            if(layout_proressbar.getVisibility()==View.GONE){
                layout_proressbar.setVisibility(View.VISIBLE);
            }
            rl_not_login.setVisibility(View.GONE);
            mListView.addHeaderView(ll_title);
        }

        list_Data = new ArrayList<ArtCircleContentBean.ArtCircleContentBeans>();
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().startNextActivity(getActivity(), AttentionActivity.class);
            }
        });


        // A tag click opens the category screen with that tag's id and cname, looked up by index
        // in the latest response's tag list.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int index, FlowLayout parent) {
                Intent intent = new Intent();
                intent.putExtra("id", artCircleContentBean.tag.get(index).id);
                intent.putExtra("name", artCircleContentBean.tag.get(index).cname);
                intent.setClass(getActivity(), ArtContentCategoryActivity.class);
                startActivity(intent);
                return true;
            }
        });

        mListView.setHasMore();
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Example: with page 2 and all_page 3, the next page 3 is requested; once page
                // equals all_page the footer is just marked complete and no request is sent.
                if (page < all_page) {
                    page++;
                    L.d("page" + page   );
                    upData(title, page);
                } else {
                    mListView.getMoreComplete();
                }
            }
        });

        // The scroll callbacks go to PullListView first so its get-more logic keeps working, since
        // this listener replaces any it set itself.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mListView.doOnScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.doOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The button hides when the first visible row index grows, meaning the user
                // scrolls down, and reappears when it shrinks; an unchanged index leaves it as it
                // is.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    fab.hide(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    fab.show(true);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 opens the followed-users screen; other positions map to list_Data
                // entry i - 2, so position 5 opens entry 3.
                if (i == 0) {
                    AppManager.getAppManager().startNextActivity(getActivity(), AttentionActivity.class);
                } else {
                    // The entry's state chooses the target: "2" opens works details with id1, "3"
                    // opens a personal home page with id1, and any other state opens post details
                    // with id.
                    if(list_Data.get(i - 2).state.equals("2")){
                        Intent intent =new Intent();
                        intent.setClass(getActivity(),WorksDetailsActivity_2_0.class);
                        intent.putExtra("id",list_Data.get(i-2).id1);
                        startActivity(intent);
                        return;
                    } else if(list_Data.get(i-2).state.equals("3")){
                        Intent intent =new Intent();
                        intent.setClass(getActivity(),PersonalHomeActivity_3_0.class);
                        intent.putExtra("id",list_Data.get(i-2).id1);
                        startActivity(intent);
                        return;
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(getActivity(),ArtContentDetailsActivity.class);
                        intent.putExtra("id",list_Data.get(i-2).id);
                        startActivity(intent);
                        return;
                    }
                }
            }
        });
    }


    /**
     * True when the first visible row is the same one recorded in mPreviousFirstVisibleItem.
     */
    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    /**
     * Returns the top pixel offset of the first child view, or 0 when the list or its first child
     * is not there yet.
     */
    private int getTopItemScrollY() {
        if (mListView == null || mListView.getChildAt(0) == null) return 0;
        View topChild = mListView.getChildAt(0);
        return topChild.getTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching a destroyed fragment and its views.
        BusProvider.getInstance().unregister(this);
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {
        // The banner restarts turning, with 3000 as its interval, each time the fragment becomes
        // visible to the user; the null check covers calls made before initView has run.
        if (mConvenientBanner != null) {
            mConvenientBanner.startTurning(3000);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The not-logged-in panel's button opens LoginActivity with the THIS_FINISH extra.
            case R.id.btn_sure:
                Intent intent = new Intent();
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                intent.setClass(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches page `page` of the feed and rebuilds the adapter from it; callers pass title, and
     * the URL follows the same mapping as in upData.
     */
    private void loadData(final int type) {
        String url;
        if (type == 1) {
            url = "Forum/all_post";
        } else if (type == 2) {
            url = "Forum/post_for_attention";
        } else {
            url = "Forum/post_for_recommend";
        }
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", page);
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Refreshing stops before the body is checked, so an empty response still ends the
                // spinner but changes nothing else.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!StringUtils.isEmpty(s)) {
                    artCircleContentBean = new Gson().fromJson(s, ArtCircleContentBean.class);
                    // Only result "1" counts as success; any other result keeps the current list
                    // and just hides the progress bar.
                    if (artCircleContentBean.result.equals("1")) {
                        // The recommended feed also rebuilds the tag cloud from this response,
                        // inflating one item_art_tag text view per tag.
                        if (type == 3) {
                            all_page = artCircleContentBean.fy;
                            mTagAdapter = new TagAdapter<ArtCircleContentBean.Tag>(artCircleContentBean.tag) {
                                @Override
                                public View getView(FlowLayout parent, int position, ArtCircleContentBean.Tag tag) {
                                    TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.item_art_tag,
                                            mFlowLayout, false);
                                    tv.setText(tag.cname);
                                    return tv;
                                }
                            };
                            mFlowLayout.setAdapter(mTagAdapter);
                            list_Data = artCircleContentBean.list;
                            mAdater = new ArtCirCleContentAdapter(getActivity(), list_Data);
                            mListView.setAdapter(mAdater);
                            mListView.setVisibility(View.VISIBLE);
                        } else if (title == 2) {
                            // The followed-users feed fills its summary header only when logged
                            // in; otherwise the login panel is shown, yet the returned list is
                            // still displayed.
                            if (CommonUtils.isLoging()) {
                                all_page=artCircleContentBean.fy;
                                rl_not_login.setVisibility(View.GONE);
                                if (!CommonUtils.isNullOrEmpty(artCircleContentBean.guanzhu.tjysj)) {
                                    // drop null entries from the followed artists
                                    Collection<Tjysj> tjysjCollection = new Vector<Tjysj>();
                                    tjysjCollection.add(null);
                                    // removeAll drops every element equal to one in the given
                                    // collection, so all null entries go, not only the first,
                                    // before the first three are displayed.
                                    artCircleContentBean.guanzhu.tjysj.removeAll(tjysjCollection);
                                    loadGzArtist(artCircleContentBean.guanzhu.tjysj);
                                    // The header text combines the counts ysj and dr from the
                                    // response's guanzhu section.
                                    tv_attention_number.setText("我关注了" + artCircleContentBean.guanzhu.ysj +
                                            "位艺术家," + artCircleContentBean.guanzhu.dr + "位达人");
                                }
                            } else {
                                rl_not_login.setVisibility(View.VISIBLE);
                            }
                            list_Data = artCircleContentBean.list;
                            mAdater = new ArtCirCleContentAdapter(getActivity(), list_Data);
                            mListView.setAdapter(mAdater);
                            mListView.setVisibility(View.VISIBLE);
                            layout_proressbar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            all_page=artCircleContentBean.fy;
                            list_Data = artCircleContentBean.list;
                            mAdater = new ArtCirCleContentAdapter(getActivity(), list_Data);
                            mListView.setAdapter(mAdater);
                            mListView.setVisibility(View.VISIBLE);
                            layout_proressbar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        // These steps run for every successful type: they show the button, end the
                        // progress and refresh states, and clear isLoading so initData does not
                        // load again.
                        fab.setVisibility(View.VISIBLE);
                        layout_proressbar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading=false;
                    } else {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        layout_proressbar.setVisibility(View.GONE);
                    }
                  }

            }
        });
    }


    /**
     * Fills the followed-users header with up to three artist tiles; existing tiles are cleared
     * first, so a refresh does not add them twice.
     */
    private void loadGzArtist(List<Tjysj> list_tjysj) {
        if (ll_content_attention.getChildCount() > 0) {
            ll_content_attention.removeAllViews();
        }
        int sum;
        // Caps the tile count at three: a list of five gives 3, a list of two gives 2, and an
        // empty list gives no tiles.
        if (list_tjysj.size() > 2) {
            sum = 3;
        } else {
            sum = list_tjysj.size();
        }
        for (int i = 0; i < sum; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_artist_item, null);
            ImageView img = (ImageView) relativeLayout.findViewById(R.id.img);
            TextView tv = (TextView) relativeLayout.findViewById(R.id.tv_name);
            ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list_tjysj.get(i).head_photo), img, ImageLoaderOptions.getOptions());
            tv.setText(list_tjysj.get(i).uname);
            // Each tile is a square one third of the screen width less 40, so a 1080-wide screen
            // gives (1080 - 40) / 3 = 346 px tiles, each with a 10 px left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((MyApplication.getInstance().getScreenWidth() - 40) / 3, (MyApplication.getInstance().getScreenWidth() - 40) / 3);
            // The values are copied into final locals because the click listener created in this
            // loop needs them after the loop has moved on.
            final String pid = list_tjysj.get(i).user_id;
            final String name = list_tjysj.get(i).uname;
            final String type = list_tjysj.get(i).type;
            params.setMargins(10, 0, 0, 0);
            relativeLayout.setLayoutParams(params);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An artist of type "3" opens PersonalHomeActivity_3_0, any other type opens
                    // MyHomePageActivity; both get the user id and name.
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
            ll_content_attention.addView(relativeLayout);
        }
    }

    /**
     * Receives CommonEventBus posts: BACK_TOP jumps the list to its first row, and LOGIN_SUCCESS
     * shows the progress bar and reloads the current page once the user is logged in.
     */
    @Subscribe
    public void BackTop(CommonEventBus eventBus) {
        switch (eventBus.type) {
            case CommonEventBus.BACK_TOP:
                mListView.setSelection(0);
                break;
            case CommonEventBus.LOGIN_SUCCESS:
                if (CommonUtils.isLoging()) {
                    rl_not_login.setVisibility(View.GONE);
                    layout_proressbar.setVisibility(View.VISIBLE);
                    loadData(title);
                }
                break;
        }
    }

    /**
     * Requests one more page and appends it to list_Data; the page parameter shadows the field,
     * while the failure path adjusts the field.
     */
    private void upData(int type, int page) {
        String url;
        if (type == 1) {
            url = "Forum/all_post";
        } else if (type == 2) {
            url = "Forum/post_for_attention";
        } else {
            url = "Forum/post_for_recommend";
        }
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", page);
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    artCircleContentBean = new Gson().fromJson(s, ArtCircleContentBean.class);
                    if (artCircleContentBean.result.equals("1")) {
                        // Appending to the shared list and notifying the adapter keeps the rows
                        // already loaded and the scroll position.
                        list_Data.addAll(artCircleContentBean.list);
                        mAdater.notifyDataSetChanged();
                        mListView.refreshComplete();
                        mListView.getMoreComplete();
                        return;
                    }
                }
                // Any failure, whether an empty body or a result other than "1", steps the page
                // field back, so the next get-more asks for the same page again; for example a
                // failed page 3 leaves page at 2.
                ArtContentChildFragment_3_0.this.page--;
                mListView.getMoreComplete();
            }
        });
    }

    /**
     * Asks a user who is not logged in whether to log in; OK dismisses the dialog and opens
     * LoginActivity with the THIS_FINISH extra, and Cancel only dismisses it.
     */
    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
