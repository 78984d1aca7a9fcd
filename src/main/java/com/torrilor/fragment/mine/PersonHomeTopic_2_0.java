/*
 * Shows one user's posts in a paged pull-to-load list inside a header view pager, fetched from
 * "Forum/commus_gr". loadData resets to page 0, replaces list_data and builds a new adapter; the
 * get-more listener then calls upData to append later pages to that same list. The two share page,
 * all_page, list_data and mAdapter. all_page stays 0 until loadData succeeds, so upData cannot run
 * before the adapter exists. The floating button and the empty-view text depend on whether the
 * logged-in user id equals uid, and a FINISH event from the Otto bus closes the hosting activity.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.ReleaseActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.ArtCirCleContentAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleContentBean;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.welcome.LoginActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 个人主页 帖子
 */
public class PersonHomeTopic_2_0 extends HeaderViewPagerFragment {

    private PullListView mListView;
    private FloatingActionButton fab;
    private TextView tv_empty;
    private ArtCirCleContentAdapter mAdapter;
    /**
     * uid is the profile owner's id; it is sent as "uid" and compared with the logged-in user id
     * to decide the button and empty-text behavior.
     */
    private String uid, type;    //用户id,类型
    /**
     * page is the zero-based page last requested; all_page is the page count taken from the first
     * response's fy field, and it bounds how far get-more may go.
     */
    private int page = 0, all_page;
    /**
     * Replaced wholesale by loadData and grown by upData; item clicks index into it, so it must
     * mirror what the adapter shows.
     */
    private List<ArtCircleContentBean.ArtCircleContentBeans> list_data;
    private CircularProgressBar mProgressBar;
    private ArtCircleContentBean artCircleContentBean;


    /**
     * Stores both values in the arguments bundle rather than in fields, so onCreate can read them
     * back when the system recreates the fragment.
     */
    public static PersonHomeTopic_2_0 newInstance(String id, String typeName) {
        PersonHomeTopic_2_0 categoryFragment = new PersonHomeTopic_2_0();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", typeName);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments uid stays null and is still sent as the "uid" parameter.
        uid = getArguments() != null ? getArguments().getString("id") : null;
        type = getArguments() != null ? getArguments().getString("type") : null;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // The first load happens here; onUserVisible repeats it later.
        loadData();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person_home_topic_2_0);
        mListView = (PullListView) getViewById(R.id.mListView);
        mListView.setFocusable(false);
        tv_empty = (TextView) getViewById(R.id.tv_empty);
        fab = (FloatingActionButton) getViewById(R.id.fab);
        mListView.setLineVisible(View.GONE);
        mListView.setHasMore();
        mProgressBar = (CircularProgressBar) getViewById(R.id.mProgressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        // Starts empty so the field is non-null before the first response replaces it.
        list_data = new ArrayList<>();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go straight to ReleaseActivity; everyone else gets the login
                // prompt from showDialog.
                if (CommonUtils.isLoging()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReleaseActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    showDialog();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is offset by one, so position 1 maps to list_data index 0. A
                // state of "2" opens WorksDetailsActivity_2_0 and "3" opens
                // PersonalHomeActivity_3_0, both with id1; any other state opens
                // ArtContentDetailsActivity with id.
                if (list_data.get(position - 1).state.equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                    intent.putExtra("id", list_data.get(position - 1).id1);
                    startActivity(intent);
                } else if (list_data.get(position - 1).state.equals("3")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                    intent.putExtra("id", list_data.get(position - 1).id1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ArtContentDetailsActivity.class);
                    intent.putExtra("id", list_data.get(position - 1).id);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Loads the next page only while one remains. With all_page 3, pages 1 and 2 are
                // fetched; at page 2 the check 3 < 3 fails, so no request is made.
                if (page + 1 < all_page) {
                    page++;
                    upData(page);
                } else {
                    // Still ends the get-more state so the list stops waiting for data.
                    mListView.getMoreComplete();
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll event is passed to PullListView before the button logic runs.
                mListView.doOnScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.doOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Only the profile owner gets the auto-hiding button: it hides when the first
                // visible row index grows and shows when it shrinks. An unchanged index leaves it
                // as it is. Other viewers and logged-out users never see it.
                if (!StringUtils.isEmpty(MyApplication.getInstance().getUser_Id())) {
                    if (MyApplication.getInstance().getUser_Id().equals(uid)) {
                        if (firstVisibleItem > mPreviousVisibleItem) {
                            fab.hide(true);
                        } else if (firstVisibleItem < mPreviousVisibleItem) {
                            fab.show(true);
                        }
                    } else {
                        fab.setVisibility(View.GONE);
                    }
                } else {
                    fab.setVisibility(View.GONE);
                }
                // Saved for the next comparison; the field starts at 0, so the first downward
                // scroll hides the button.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });

        // Registration lets finish receive bus events; onDestroy undoes it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {
        // Each time the fragment becomes visible it reloads from page 0, which drops any pages
        // appended by get-more.
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Sends page as the string "0" and rebuilds everything from the response. There is no error
     * handler, and an empty result leaves the progress bar showing and the list unchanged.
     */
    private void loadData() {
        page = 0;
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", "0");
        OkHttpUtils.post("Forum/commus_gr")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(result)) {
                            artCircleContentBean = new Gson().fromJson(result, ArtCircleContentBean.class);
                            list_data = artCircleContentBean.list;
                            all_page = artCircleContentBean.fy;
                            // A fresh adapter is built per reload; upData later notifies this
                            // instance after appending.
                            mAdapter = new ArtCirCleContentAdapter(getActivity());
                            mAdapter.setDatalist(list_data);
                            mListView.setAdapter(mAdapter);
                            mProgressBar.setVisibility(View.GONE);
                            // The owner gets a visible button and an empty view that opens
                            // ReleaseActivity when tapped. Other viewers, and logged-out users,
                            // get the passive empty message.
                            if (!StringUtils.isEmpty(MyApplication.getInstance().getUser_Id())) {
                                if (MyApplication.getInstance().getUser_Id().equals(uid)) {
                                    fab.setVisibility(View.VISIBLE);
                                    tv_empty.setText("您没有发表过日记,点击发表日记");
                                    mListView.setEmptyView(tv_empty);
                                    tv_empty.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppManager.getAppManager().startNextActivity(getActivity(), ReleaseActivity.class);
                                        }
                                    });
                                } else {
                                    tv_empty.setText("他(她)还没有发表过日记哦~");
                                    mListView.setEmptyView(tv_empty);
                                }
                            } else {
                                tv_empty.setText("他(她)还没有发表过日记哦~");
                                mListView.setEmptyView(tv_empty);
                            }
                        }
                    }
                });
    }

    /**
     * The parameter shadows the page field, which is why the error handler writes to the field
     * through the outer-class reference.
     */
    private void upData(int page) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("page", page);
        OkHttpUtils.post("Forum/commus_gr")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(result)) {
                            artCircleContentBean = new Gson().fromJson(result, ArtCircleContentBean.class);
                            // Appends in place so earlier pages stay and the click indexes stay
                            // aligned with the adapter.
                            list_data.addAll(artCircleContentBean.list);
                            mAdapter.notifyDataSetChanged();
                            mListView.refreshComplete();
                        }
                        // Runs for empty and non-empty results alike, so the loading footer always
                        // finishes.
                        mListView.getMoreComplete();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Rolls the page counter back so the next get-more asks for the same page
                        // again. For example, page 1 advances to 2, the request fails, page
                        // returns to 1, and the next attempt requests 2 again.
                        PersonHomeTopic_2_0.this.page--;
                        mListView.getMoreComplete();
                    }
                });
    }

    /**
     * Only a FINISH event acts, closing the whole hosting activity; other event types are ignored.
     */
    @Subscribe
    public void finish(CommonEventBus eventBus) {
        switch (eventBus.type) {
            case CommonEventBus.FINISH:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager to null after
     * detaching. If the field is missing or inaccessible, the checked exception is rethrown as a
     * RuntimeException, which crashes the detach.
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

    private void showDialog() { // 显示未登录提示对话框
        // Declared final so the button listeners can dismiss this same dialog.
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // Passes LoginActivity's THIS_FINISH flag under its own key; the login screen
                // reads that flag.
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
     * Previous first-visible row, used by the scroll listener to tell scroll direction.
     */
    private int mPreviousVisibleItem;

    /**
     * Gives the header view pager base the list whose scroll position it follows.
     */
    @Override
    public View getScrollableView() {
        return mListView;
    }
}
