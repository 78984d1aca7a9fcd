/*
 * Shows another user's profile page. initView wires the views, reads the "id", "name", "temp" and
 * "tie" extras, starts one request for the profile data and one for share content, and builds four
 * pager fragments that the tab layout and ViewPager keep in step. The profile response fills the
 * header, the tab titles with counts and the follow state, which the click handler and follow
 * request then read and change. The share response fills IMG, URL and CONTENT and reveals the
 * title bar's share button. Share results arrive as ShareBusEvent on an Otto bus that the activity
 * joins in initView and onRestart and leaves in onStop.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.child.ImageFaceSeeActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ShareContentBean;
import com.torrilor.bean.TabEntity;
import com.torrilor.bean.UserSpaceJson;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.fragment.mine.PersonHomeTopic_2_0;
import com.torrilor.fragment.mine.PersonHomeWorks_3_0;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.JsonHttpResponseHandler;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.ScrollableLayout;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.SharePlatformUtils;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 *
 */
public class ProfileHomeActivity extends AppCompatActivity implements View.OnClickListener {
    private CommonTabLayout mTabLayout;
    private BGATitlebar mTitleBar;
    private FragmentManager mFragmentManager;
    private RelativeLayout layout_progressbar;
    private TextView btn_attention;//关注按钮
    private LinearLayout btn_profile;
    private TextView 	tv_type;//类型 ,背景
    private TextView 	tv_grade;//等级
    private TextView	  tv_nickname;//昵称
    private TextView	  tv_works;//作品数
    private TextView	  tv_fans;//粉丝
    private ImageView img_lv;//等级
    private CircleImageView img_face;//头像
    private TextView  tv_profile;//简介
    private ImageView   img_down;//下来简介
    private LinearLayout ll_attention;

    private LinearLayout  ll_profile;
    /**
     * True while the profile section is collapsed; each click on btn_profile flips it together
     * with the section's visibility and the arrow icon.
     */
    private boolean		isShow=true;
    private TextView tv_signature;//签名


    private List<String> list_title;
    private String pid;
    private String pname;
    private String m;
    private String tie;
    private String count_csz;
    private String count_ysc;
    private String count_ygm;
    String IMG;
    String TITLE;
    String URL;
    String CONTENT;

    String	 SHARE_T;
    /**
     * Follow state from the server: "1" means already followed and "0" not followed. It stays null
     * until the profile loads, so a follow click before then does nothing.
     */
    private String state; //关注状态
    UserSpaceJson mUserSpaceJson;
    private String user_id;
    /**
     * Fan count kept as an int so a successful follow can show the count plus one without
     * reloading the profile.
     */
    private int fansNum=0;
    /**
     * Pager pages in tab order: 0 on sale, 1 sold, 2 bought, 3 diary, matching the titles that
     * loadData builds.
     */
    public List<HeaderViewPagerFragment> fragments;
    private PersonHomeWorks_3_0 personHomeWorks_3_0;
    private PersonHomeTopic_2_0 personHomeTopic_2_0;
    private ScrollableLayout mScrollView;
    private ViewPager mViewPager;
    private AsyncHttpClient mAsyncHttpClient;
    private String[] TITILE = {  "出售中,已售出,已购买" };

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String count_diary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initView();
    }

    private void initView() {
        mTabLayout = (CommonTabLayout) findViewById(R.id.mTablayout);
        mTitleBar=(BGATitlebar) findViewById(R.id.mTitleBar);
        layout_progressbar = (RelativeLayout) findViewById(R.id.layout_progressBar);
        mFragmentManager=getSupportFragmentManager();
        tv_type=(TextView) findViewById(R.id.tv_type);
        tv_signature=(TextView) findViewById(R.id.tv_signature);
        tv_attention=(TextView) findViewById(R.id.tv_attention);
        tv_nickname=(TextView) findViewById(R.id.tv_name);
        tv_grade=(TextView) findViewById(R.id.tv_grade);
        tv_fans=(TextView) findViewById(R.id.tv_fans);
        tv_works=(TextView) findViewById(R.id.tv_works);
        img_lv=(ImageView) findViewById(R.id.img_lv);
        img_face=(CircleImageView) findViewById(R.id.img_face);
        img_face.setOnClickListener(this);
        tv_profile=(TextView) findViewById(R.id.tv_profile);
        btn_attention=(TextView) findViewById(R.id.btn_attention);
        btn_profile=(LinearLayout) findViewById(R.id.btn_profile);
        btn_profile.setOnClickListener(this);
        ll_profile=(LinearLayout) findViewById(R.id.ll_profile);
        img_down=(ImageView) findViewById(R.id.img_down);
        mTitleBar=(BGATitlebar) findViewById(R.id.mTitleBar);
        mScrollView=(ScrollableLayout) findViewById(R.id.mScrollView);
        // The share button stays hidden until getShareContent succeeds and calls showRightCtv.
        mTitleBar.hiddenRightCtv();
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        ll_attention.setOnClickListener(this);
        // SHARE_TITLES is declared further down, but field initializers run before onCreate, so
        // the array is ready here. nextInt(5) gives 0 to 4, which picks one of the values 1 to 5,
        // and each of them has a case in selectTitle. For example, index 2 picks 3, giving TITLE
        // "|不仅靠脸,更要靠才华".
        TITLE="|"+selectTitle(SHARE_TITLES[random.nextInt(SHARE_TITLES.length)]);
        layout_progressbar.setVisibility(View.VISIBLE);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // Sharing needs the nickname from the profile response, so clicks that come before
                // it arrives are ignored.
                if (mUserSpaceJson == null) {
                    return;
                }
                // The share title is the nickname followed by TITLE, so it reads as the nickname,
                // a bar and then the slogan.
                new SharePlatformUtils(ProfileHomeActivity.this, mUserSpaceJson.getUser().getNickname()+TITLE, CONTENT,IMG , URL);
            }
        });
        mAsyncHttpClient = new AsyncHttpClient();

        Intent intent = getIntent();
        if(null!=intent)
        {
            pid=intent.getStringExtra("id");
            pname= intent.getStringExtra("name");

            m=intent.getStringExtra("temp");
            tie=intent.getStringExtra("tie");
            mTitleBar.setTitleText(pname);
            // The request is started before the fragments and pager exist. Its response handler
            // uses mTabLayout and mViewPager, which the rest of initView sets up.
            loadData(pid);
        }

        fragments = new ArrayList<HeaderViewPagerFragment>();
        // The first three pages are the same works fragment type and differ only by the endpoint
        // path. The fourth page is the topic list and receives the "temp" extra.
        fragments.add(PersonHomeWorks_3_0.newInstance(pid,"Userinfo/mai",0));
        fragments.add(PersonHomeWorks_3_0.newInstance(pid,"Userinfo/maichu",0));
        fragments.add(PersonHomeWorks_3_0.newInstance(pid,"Userinfo/yigoumai",0));
        fragments.add(PersonHomeTopic_2_0.newInstance(pid,m));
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
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // ScrollableLayout passes scrolling on to the current page's fragment, so the first page
        // is set here and the listener below updates it on every page change.
        mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(0));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(position));
                mTabLayout.setCurrentTab(position);
            }
        });
        mTabLayout.setIndicatorBounceEnable(false);
        mViewPager.setCurrentItem(0);
        getShareContent();
        // Registration is undone in onStop and repeated in onRestart, so events are received only
        // between those calls.
        BusProvider.getInstance().register(this);
    }
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from list_title, which loadData fills with each tab's name and count.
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
     * user_id		是用户ID
     * attention_id	是 被关注用户ID
     * 获取用户数据
     *
     * @param user_id
     */
    private void loadData(String user_id) {
        // Sends attention_id as the profile being viewed and user_id as the logged-in user, so the
        // reply can include whether the viewer already follows this profile.
        RequestParams param = new RequestParams();
        param.put("attention_id", user_id);
        param.put("user_id", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(this, "http://api.example/app.php/Userinfo/space", param, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable throwable) {
                layout_progressbar.setVisibility(View.GONE);
                Toasts.show("加载失败了~");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!StringUtils.isEmpty(responseString)) {
                    mUserSpaceJson = new Gson().fromJson(responseString, UserSpaceJson.class);
                    list_title = new ArrayList<String>();
                    count_csz = mUserSpaceJson.getUser().getCount1();
                    list_title.add("出售中 " + count_csz);
                    count_ysc = mUserSpaceJson.getUser().getCount2();
                    list_title.add("已售出 " + count_ysc);
                    count_ygm = mUserSpaceJson.getUser().getCount3();
                    list_title.add("已购买 " + count_ygm);
                    count_diary = mUserSpaceJson.getUser().getCount4();
                    list_title.add("日记 " + count_diary);
                    // Each of the four titles becomes a tab entity appended to mTabEntities, and
                    // that list is then handed to the tab layout.
                    for (int i = 0; i < list_title.size(); i++) {
                        mTabEntities.add(new TabEntity(list_title.get(i)));
                    }

                    mTabLayout.setTabData(mTabEntities);
                    String head_url = mUserSpaceJson.getUser().getHead_photo();
                    if (head_url != null && !"".equals(head_url)) {
                        // Head photo paths that already start with "http" are loaded as given; any
                        // other path is treated as relative and prefixed with the server base.
                        if (head_url.startsWith("http")) {
                            //不做处理
                            ImageLoader.getInstance().displayImage(mUserSpaceJson.getUser().getHead_photo(), img_face, ImageLoaderOptions.getOptions());
                        } else {
                            ImageLoader.getInstance().displayImage("http://api.example/" + mUserSpaceJson.getUser().getHead_photo(), img_face, ImageLoaderOptions.getOptions());
                        }
                    }
                    tv_nickname.setText(mUserSpaceJson.getUser().getNickname());
                    tv_grade.setText(mUserSpaceJson.getUser().getGrade());
                    if (!StringUtils.isEmpty(mUserSpaceJson.getUser().getGrade())) {
                        // The grade string is parsed as an int to choose the level icon, so a
                        // grade of "5" passes 5.
                        CommonUtils.user_lv(Integer.parseInt(mUserSpaceJson.getUser().getGrade()), img_lv);
                    }
                    tv_signature.setText(mUserSpaceJson.getUser().getPersonality_signature());
                    if (!StringUtils.isEmpty(mUserSpaceJson.getUser().getExperience())) {
                        tv_profile.setText(Html.fromHtml(mUserSpaceJson.getUser().getExperience()));
                    }
                    //粉丝
                    if (TextUtils.isEmpty(mUserSpaceJson.getUser().getFansnum())) {
                        fansNum = 0;
                    } else {
                        fansNum = Integer.parseInt(mUserSpaceJson.getUser().getFansnum());
                    }
                    tv_works.setText("作品｜" + mUserSpaceJson.getUser().getZpnum());
                    tv_fans.setText("粉丝｜" + fansNum);
                    state = mUserSpaceJson.getState();//关注状态
                    // Only state "1" changes the button text; for any other state the button keeps
                    // its layout text.
                    if ("1".equals(state)) {
                        btn_attention.setText("已关注");
                    }

                    // "tie" selects the starting tab on both the tab bar and the pager. For
                    // example, "3" opens the diary tab.
                    if (!StringUtils.isEmpty(tie)) {//特殊类型
                        mTabLayout.setCurrentTab(Integer.parseInt(tie));
                        mViewPager.setCurrentItem(Integer.parseInt(tie));

                    } else {
                        mViewPager.setCurrentItem(0);
                    }
                    // The progress overlay is hidden here only when the response body is
                    // non-empty.
                    layout_progressbar.setVisibility(View.GONE);
                }

            }
        });

    }

    private TextView tv_attention;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_face://查看头像
                Intent intent = new Intent();
                // Does nothing until the profile has loaded.
                if (mUserSpaceJson == null) {
                    break;
                }
                intent.setClass(this, ImageFaceSeeActivity.class);
                // Passes head_photo exactly as the server sent it, without the base prefix added
                // when the avatar is displayed.
                intent.putExtra("url", mUserSpaceJson.getUser().getHead_photo());
                startActivity(intent);
                break;
            //关注
            case R.id.ll_attention:
                // A non-null login platform counts as logged in. Otherwise the login screen opens
                // with the THIS_FINISH flag.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (!TextUtils.isEmpty(state)) {
                        // Only the "0" state sends a follow request; the "1" state currently takes
                        // no action.
                        if ("0".equals(state)) {
                            doDealingInsert();
                        } else if ("1".equals(state)) {
                        }
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    startActivity(intent);
                }
                break;

            case R.id.btn_profile://简介

                if (isShow) {
                    ll_profile.setVisibility(View.VISIBLE);
                    img_down.setImageResource(R.drawable.icon_up);
                    isShow = false;
                } else {
                    ll_profile.setVisibility(View.GONE);
                    //箭头朝下
                    img_down.setImageResource(R.drawable.icon_down);
                    isShow = true;
                }

                break;
        }
    }

    private int[] SHARE_TITLES = {1, 2, 3, 4, 5};
    private Random random = new Random();

    /**
     * Maps 1 to 5 to a slogan and records it in SHARE_T. Any other value returns the first slogan
     * without setting SHARE_T.
     */
    public String selectTitle(int postion) {
        switch (postion) {
            case 1:
                SHARE_T = "心有多大,舞台就有多大";
                return SHARE_T;
            case 2:
                SHARE_T = "有梦想,就会有未来";
                return SHARE_T;
            case 3:
                SHARE_T = "不仅靠脸,更要靠才华";
                return SHARE_T;
            case 4:
                SHARE_T = "梦想在,路就在,有梦有路有未来";
                return SHARE_T;
            case 5:
                SHARE_T = "若给我阳光,必美丽绽放";
                return SHARE_T;
        }
        return "心有多大,舞台就有多大";


    }

    /**
     * 关注 本人为A  关注人为B 进行关注操作
     * user_id	是 登录用户自己的id
     * attention_id	是 被关注的人ID
     * <p>
     */
    public void doDealingInsert() {
        // Sends the logged-in user's id as user_id and the viewed profile's pid as attention_id.
        RequestParams param = new RequestParams();
        param.put("user_id", MyApplication.getInstance().getUser_Id());
        param.put("attention_id", pid);
        mAsyncHttpClient.post(this, "http://api.example/app.php/Dealing/insert", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null != response) {
                    try {
                        String result = response.getString("result");
                        // Result "1" marks the follow locally without reloading; for example, a
                        // fan count of 10 shows as 11. The server message is shown as a toast
                        // whatever the result.
                        if ("1".equals(result)) {
                            btn_attention.setText("已关注");
                            state = "1";
                            fansNum = fansNum + 1;
                            tv_fans.setText("粉丝｜" + fansNum);
                        }
                        Toasts.show(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves the bus so share events are not handled while the activity is stopped.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart only follows onStop, so this re-joins the bus that onStop left. The first
        // registration happens in initView.
        BusProvider.getInstance().register(this);
    }
//    content	是 string  分享内容
//    title	是 string  分享标题
//    img	是 string  分享图标
//    url	是 string  跳转地址

    private void getShareContent( ) {
        RequestParams param = new RequestParams();
        // Asks for share content of type "4" for the profile owner pid, not for the logged-in
        // user.
        param.put("type", "4");
        param.put("user_id", pid);
        mAsyncHttpClient.post(this, "http://api.example/app.php/Share/shares", param,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        System.out.println("------------调取分享接口的数据---" + responseString);
                        if (!StringUtils.isEmpty(responseString)) {
                            ShareContentBean scb = new Gson().fromJson(responseString, ShareContentBean.class);
                            // The shared text is fixed locally. The server's title and content are
                            // stored in the application object below instead.
                            CONTENT = "我的作品和日记";
                            IMG = scb.data.img;
                            URL = scb.data.url;
                            // Reveals the share button and the profile content, and hides the
                            // progress overlay.
                            mTitleBar.showRightCtv();
                            layout_progressbar.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                            MyApplication.getInstance().setSharePERSONHOMETITLE(scb.data.title);
                            MyApplication.getInstance().setSharePERSONHOMECONTENT(scb.data.content);
                            MyApplication.getInstance().setSharePERSONHOMEIMGURL(scb.data.img);
                            MyApplication.getInstance().setSharePERSONHOMEURL(scb.data.url);
                        }
                    }


                });
    }

    @Subscribe
    public void onShareResult(ShareBusEvent event) {
        // Type codes 0, 1 and 2 report success, failure and cancel as toasts.
        switch (event.getType()) {
            case 0:
                Toasts.show("分享成功~");
                break;
            case 1:
                Toasts.show("分享失败了~");
                break;
            case 2:
                Toasts.show("分享取消了~");
                break;
            case 3:
                // Type 3 opens ReleaseWorksActivity with "temp" set to "1" and this profile's pid
                // when the user is logged in.
                if (CommonUtils.isLoging()) {
                    Intent intent = new Intent();
                    intent.putExtra("temp", "1");
                    intent.putExtra("user_id", pid);
                    intent.setClass(ProfileHomeActivity.this, ReleaseWorksActivity.class);
                    startActivity(intent);
                } else {
                    // Posts a type 4 event back on the bus. This subscriber has no case for 4, so
                    // it ignores that event here.
                    BusProvider.getInstance().post(new ShareBusEvent(4));
                    showDialog();
                }
                break;

        }
    }

    /**
     * 提示未登录
     */
    private void showDialog() {
        // Asks whether to log in: the OK button dismisses the dialog and opens the login screen
        // with the THIS_FINISH flag, and the cancel button only dismisses it.
        final MaterialDialog dialog = new MaterialDialog(ProfileHomeActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(ProfileHomeActivity.this, LoginActivity.class);//登录
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
