/*
 * Shows two tabs, attention and fans, for the user whose id arrives in the intent. initView reads
 * the id and the start position, starts loadData, and then links the pager and tab bar so that
 * selecting either one moves the other. When Attention/fans_and_attention_num answers, loadData
 * titles the tabs with both counts. It then builds one list fragment per tab and attaches the
 * pager adapter, opening the requested tab.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.FansBean;
import com.torrilor.bean.TabEntity;
import com.torrilor.fragment.mine.AttentionListFragment;
import com.torrilor.fragment.mine.FansListFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 朋友界面
 */
public class FriendsListActivity extends BaseActivity {

    private ViewPager mViewPager;
    private CommonTabLayout mTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private BGATitlebar mTitleBar;
    private List<String> list_title;
    private String uid;
    /**
     * Tab to open first: 0 for attention, 1 for fans. It defaults to 0 when the extra is absent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("id");
            position = intent.getIntExtra("position", 0);
            loadData(uid, position);
        }
        mViewPager = (ViewPager) getViewById(R.id.mViewPager);
        mTabLayout = (CommonTabLayout) getViewById(R.id.mTablayout);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });


        // Swiping the pager selects the matching tab, and the tab listener below does the reverse.
        // Reselecting a tab also returns the pager to it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });


    }

    private void loadData(String id, final int position) {
        OkHttpUtils.post("Attention/fans_and_attention_num")
                .tag(this)
                .params("uid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            FansBean fansBean = new Gson().fromJson(s, FansBean.class);
                            list_title = new ArrayList<>();

                            // For counts 12 and 30, the tabs read 关注 12 and 粉丝 30, in that order,
                            // matching the fragment order below.
                            list_title.add("关注 " + fansBean.attention);
                            list_title.add("粉丝 " + fansBean.fans);


                            for (int i = 0; i < list_title.size(); i++) {
                                mTabEntities.add(new TabEntity(list_title.get(i)));
                            }
                            mTabLayout.setTabData(mTabEntities);
                            fragmets = new ArrayList<>();

                            // Fragment order must match the tab titles: index 0 is attention and
                            // index 1 is fans.
                            fragmets.add(new AttentionListFragment(uid));
                            fragmets.add(new FansListFragment(uid));
                            // The adapter is attached only after fragmets is filled, because
                            // getItem and getCount read that list.
                            mViewPager.setAdapter(fragmentPagerAdapter);
                            mViewPager.setCurrentItem(position);

                        }
                    }
                });
    }


    /**
     * Null until loadData's response arrives, which fills it with exactly two fragments.
     */
    private List<Fragment> fragmets;
    FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            return fragmets.get(position);
        }

        @Override
        public int getCount() {
            return fragmets.size();
        }
    };
}
