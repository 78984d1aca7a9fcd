/*
 * Builds a discover screen with two tabs that swap a works child fragment and an artist child
 * fragment inside one frame, plus a right-side drawer of filter groups. initView selects the works
 * tab, builds the drawer from a server menu through loadRightMenu, and registers with EventBus
 * until onDestroy. Each menu group becomes a MultiLineRadioGroup held in list_radioroup, in the
 * same order as discoverMenu.list. The confirm button relies on that shared index to map checked
 * positions back to item ids. It then posts the joined ids as an EventUpdataBean and closes the
 * drawer, which stays usable only while the works tab is shown.
 */
package com.torrilor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.bean.DiscoverMenuBean_2_0;
import com.torrilor.bean.EventUpdataBean;
import com.torrilor.fragment.mine.DiscoverArtWorkFragment_2_0;
import com.torrilor.fragment.mine.DiscoverArtistFragment_2_0;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.MultiLineRadioGroup;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class DiscoverFragment_2_0 extends BaseFragment {
    private DrawerLayout mDrawerLayout;
    private TextView tv_works, tv_artist, tv_cancel;
    private ImageView img_right;
    private FrameLayout mFrameLayout;
    private DiscoverArtistFragment_2_0 mArtistFragment;//发现艺术家
    private DiscoverArtWorkFragment_2_0 mWorksFragment;//发现作品
    private FragmentManager mFragmentManager;
    private LinearLayout ll_group;
    private LayoutInflater inflater;
    private MultiLineRadioGroup multiLineRadioGroup;
    /**
     * Index j here matches index j of discoverMenu.list. The confirm handler depends on that
     * pairing to look up ids.
     */
    private List<MultiLineRadioGroup> list_radioroup = new ArrayList<>();
    /**
     * A scratch list of labels that is cleared and refilled for each group before being handed to
     * addAll.
     */
    private List<String> list_str = new ArrayList<>();
    /**
     * Stays null until the menu response is parsed, and btn_sure reads its groups from it.
     */
    private DiscoverMenuBean_2_0 discoverMenu;
    private List<DiscoverMenuBean_2_0.DiscoverMenuBean_2_0s> list_menu = new ArrayList<>();
    /**
     * loadRightMenu adds the items of every group here, while the confirm handler reassigns it to
     * the one group it is currently reading.
     */
    private List<DiscoverMenuBean_2_0.DiscoverMenuBean_2_0Child> list_data = new ArrayList<>();
    private Button btn_sure;
    private List<DiscoverMenuBean_2_0.DiscoverMenuBean_2_0Child> list_items = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_discover_2_0);
        mDrawerLayout = getViewById(R.id.mDrawerLayout);
        tv_artist = getViewById(R.id.tv_art);
        tv_works = getViewById(R.id.tv_works);
        tv_cancel = getViewById(R.id.tv_cancel);
        img_right = getViewById(R.id.img_right);
        mFrameLayout = getViewById(R.id.mframeLayout);
        ll_group = getViewById(R.id.ll_group);
        btn_sure = getViewById(R.id.btn_sure);

        // A child manager is used because both tab fragments live inside this fragment's own
        // layout.
        mFragmentManager = getChildFragmentManager();

        setSelectFragment(0);

        inflater = getActivity().getLayoutInflater();
        loadRightMenu();

        // Registered in initView and unregistered in onDestroy, so events reach this fragment for
        // as long as it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventUpdataBean eventUpdataBean) {

    }

    /**
     * Hides any existing child, then adds the chosen one on first use or shows it again
     * afterwards. Each child is therefore created at most once and keeps its state across tab
     * switches. Switching from works to artist the first time, for example, hides works and adds
     * artist. Any index other than 0 or 1 only hides both.
     */
    private void setSelectFragment(int index) {
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        hideFragments(mTransaction);
        switch (index) {
            case 0:
                if (mWorksFragment == null) {
                    mWorksFragment = new DiscoverArtWorkFragment_2_0();
                    mTransaction.add(R.id.mframeLayout, mWorksFragment);
                } else {
                    mTransaction.show(mWorksFragment);
                }
                break;
            case 1:

                if (mArtistFragment == null) {
                    mArtistFragment = new DiscoverArtistFragment_2_0();
                    mTransaction.add(R.id.mframeLayout, mArtistFragment);
                } else {
                    mTransaction.show(mArtistFragment);
                }
                break;
        }
        mTransaction.commit();
    }


    @Override
    protected void setListener() {
        tv_artist.setOnClickListener(this);
        tv_works.setOnClickListener(this);
        img_right.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:

                // Builds one comma-terminated segment per group: the id of each checked item, or
                // "0" when the group has nothing checked. For example, if group 0 checks items
                // with ids 5 and 9, group 1 checks nothing and group 2 checks id 2, the result is
                // "5,9,0,2,". That string is posted over EventBus.
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < list_radioroup.size(); j++) {
                    int[] sx = list_radioroup.get(j).getCheckedItems();
                    if (sx != null && sx.length != 0) {
                        String str = "";
                        list_data = discoverMenu.list.get(j).list;
                        for (int i : sx) {
                            str += i + ",";
                            // Checked positions index into that group's own item list, so they
                            // must come from the radio group built from the same menu group.
                            String id = list_data.get(i).id;
                            sb.append(id);
                            sb.append(",");
                        }

                    } else {
                        sb.append("0");
                        sb.append(",");
                    }
                }
                //发送数据给fragment
                EventBus.getDefault().post(new EventUpdataBean(sb.toString()));
                mDrawerLayout.closeDrawers();

                break;
            case R.id.tv_works:

                // Both tabs are reset to the unselected colors first, and then only the chosen tab
                // gets the inverted colors.
                resetTitleColor();
                setSelectFragment(0);
                tv_works.setTextColor(getResources().getColor(R.color.top_bar_color));
                tv_works.setBackgroundColor(getResources().getColor(R.color.white));
                img_right.setVisibility(View.VISIBLE);
                // The filter drawer applies only to works. The artist tab hides its icon and locks
                // the drawer closed, and this call reopens it.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case R.id.img_right:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_art:
                resetTitleColor();
                setSelectFragment(1);
                tv_artist.setTextColor(getResources().getColor(R.color.top_bar_color));
                tv_artist.setBackgroundColor(getResources().getColor(R.color.white));
                img_right.setVisibility(View.GONE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                break;
            case R.id.tv_cancel:
                mDrawerLayout.closeDrawers();
                break;
        }
    }

    /**
     * Only fragments that have already been created are hidden. Null ones are skipped before their
     * first use.
     */
    private void hideFragments(FragmentTransaction mTransaction) {
        if (mArtistFragment != null) {
            mTransaction.hide(mArtistFragment);
        }
        if (mWorksFragment != null) {
            mTransaction.hide(mWorksFragment);
        }
    }

    private void resetTitleColor() {
        tv_works.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
        tv_artist.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
        tv_works.setTextColor(getResources().getColor(R.color.white));
        tv_artist.setTextColor(getResources().getColor(R.color.white));
    }

    //加载右侧分类数据

    private void loadRightMenu() {

        // A GET with no parameters. A failure shows a network toast and leaves the drawer empty.
        mAsyncHttpClient.get(getActivity(), "http://gallery-app.example/app.php/Found/found_ysp", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toasts.show(R.string.net_work_conn);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty body leaves discoverMenu null and adds no groups.
                if (!StringUtils.isEmpty(responseString)) {
                    discoverMenu = new Gson().fromJson(responseString, DiscoverMenuBean_2_0.class);
                    for (int i = 0; i < discoverMenu.list.size(); i++) {
                        LinearLayout ll_discover  = (LinearLayout) inflater.inflate(R.layout.item_discover_menu, null);
                        TextView tv = (TextView) ll_discover.findViewById(R.id.tv_title);
                        tv.setText(discoverMenu.list.get(i).name);
                        // This field ends up pointing at the last group built. Every group stays
                        // reachable through list_radioroup.
                        multiLineRadioGroup = (MultiLineRadioGroup) ll_discover.findViewById(R.id.mRadiogroup);
                        list_items = discoverMenu.list.get(i).list;
                        if (list_str != null) {
                            list_str.clear();
                        }
                        for (int j = 0; j < discoverMenu.list.get(i).list.size(); j++) {
                            list_str.add(list_items.get(j).name);
                        }
                        multiLineRadioGroup.addAll(list_str);
                        // The radio group and its row view are appended in the same order as
                        // discoverMenu.list, which keeps index j aligned for the confirm handler.
                        list_radioroup.add(multiLineRadioGroup);
                        list_data.addAll(list_items);
                        ll_group.addView(ll_discover);
                    }
                }
            }
        });

    }
    private void sendArgs(String str) {//请求服务器数据
        L.d("首页参数"+str);
        RequestParams params = new RequestParams();
        params.put("data", str);
        mAsyncHttpClient.post(getActivity(), "http://gallery-app.example/app.php/Found/found_select", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                L.d("筛选出来的数据是" + responseString);
            }
        });
    }
}
