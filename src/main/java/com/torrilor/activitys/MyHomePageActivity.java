/*
 * Shows one user's home page: a header with cover, avatar, name, counts and signature above a
 * tabbed pager of content, with follow, share and navigation actions. Opening the page reads the
 * viewed user's id from the intent and starts a chain of two requests. The user-info response
 * fills the header and then asks for share data, and the share-data response builds the pager
 * pages according to the user's type before revealing the scrolling content. Follow state, the fan
 * count and the share fields live in activity fields that the follow and unfollow callbacks keep
 * updated. Share results arrive over the Otto bus, which is registered in initView and
 * unregistered in onDestroy.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.child.ArtistBrowserActivity;
import com.torrilor.activitys.child.ImageFaceSeeActivity;
import com.torrilor.activitys.child.ReplaceCoverAvtivity;
import com.torrilor.activitys.child.WorksBrowserActivity;
import com.torrilor.adapters.PersonHomeContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.MessageBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.ShareContentBean;
import com.torrilor.bean.TabEntity;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.bean.UserInfoJson;
import com.torrilor.bean.UserSpaceJson;
import com.torrilor.fragment.mine.HeaderViewPagerFragment;
import com.torrilor.fragment.mine.PersonHomeTopic_2_0;
import com.torrilor.fragment.mine.PersonHomeWorks_3_0;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StatusBarUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.views.richtext.ScrollableLayout;
import com.torrilor.views.statusbar.FitSystemWindowsRelativeLayout;
import com.torrilor.views.statusbar.Utils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.SharePlatformUtils;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 主页
 */
public class MyHomePageActivity extends AppCompatActivity implements View.OnClickListener {
    private ScrollableLayout mScrollView;
    private RelativeLayout rl_header;
    /**
     * Id of the user whose page is shown, taken from the "id" extra; it is sent as attention_id in
     * follow requests and passed to every child screen and fragment.
     */
    private String user_id;
    /**
     * Value of the "temp" extra, forwarded unchanged to the diary fragment when the two-tab layout
     * is built.
     */
    private String temp;
    private PersonHomeContentAdapter mAdapter;
    private BGATitlebar mTitleBar;
    private CircleImageView img_face;
    private TextView tv_name;
    private ImageView img_cover;
    private LinearLayout ll_back;
    private LinearLayout ll_share;
    private ImageView img_share;
    private ImageView img_back;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private TextView btn_attention;
    private TextView tv_signature;
    private int mHeadTopHeight;
    private TextView tv_grade;
    private TextView tv_fans_num;
    private TextView tv_works_num;
    private ImageView img_lv;
    private LinearLayout layout_info;
    private TextView tv_profile;
    private MyGridViewNoScroll mGridview;
    private List<TaskPaintItemBean> list;
    private Button btn_agent;
    private Button btn_live;
    private Button btn_player;
    private Button btn_works;
    /**
     * Follow state from the user-info response: "1" means already followed and "0" means not
     * followed. While it is still null or empty, the follow button does nothing.
     */
    private String state;
    /**
     * Local fan counter, parsed once from the response and then moved by ±1 after each successful
     * follow or unfollow, so the count updates without reloading the page.
     */
    private int fansNum = 0;
    private LinearLayout ll_attention;
    private LinearLayout ll_fans;
    private TextView tv_fans;
    private TextView tv_attention;
    private boolean is_visible = true;
    private CommonTabLayout mTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] TITILE = {"作品", "日记"};
    private List<String> list_title;
    private RelativeLayout layout_progressbar;
    /**
     * Pager pages. The list stays null until the share-data response arrives, and MyAdapter and
     * the page-change listener both index into it.
     */
    public List<HeaderViewPagerFragment> fragments;
    private UserSpaceJson mUserSpaceJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_page);
        StatusBarUtils.StatusBarLightMode(this);
        // All view setup and the first network request happen here, so the page is blank apart
        // from the progress overlay until the responses come back.
        initView();
    }

    private FragmentManager mFragmentManager;

    private void initView() {
        mTabLayout = findViewById(R.id.mTablayout);
        mFragmentManager = getSupportFragmentManager();
        layout_progressbar = findViewById(R.id.layout_progressBar);
        // The overlay stays visible until getShareContent succeeds. An empty user-info body
        // therefore leaves it showing.
        layout_progressbar.setVisibility(View.VISIBLE);
        rl_header = findViewById(R.id.rl_profile);
        mScrollView = findViewById(R.id.mScrollView);
        tv_name = findViewById(R.id.tv_name);
        tv_grade = findViewById(R.id.tv_grade);
        img_face = findViewById(R.id.img_face);
        tv_fans_num = findViewById(R.id.tv_fans);
        tv_attention = findViewById(R.id.tv_attention);
        tv_profile = findViewById(R.id.tv_profile);
        tv_profile.setOnClickListener(this);
        img_lv = findViewById(R.id.img_lv);
        img_cover = findViewById(R.id.img_cover);
        mAdapter = new PersonHomeContentAdapter(this);
        list = new ArrayList<>();
        img_face.setOnClickListener(this);
        rl_title = findViewById(R.id.rl_title);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        img_share = findViewById(R.id.img_share);
        ll_back = findViewById(R.id.ll_back);
        ll_share = findViewById(R.id.ll_share);
        btn_attention = findViewById(R.id.btn_attention);
        tv_signature = findViewById(R.id.tv_signature);
        layout_info = findViewById(R.id.layout_info);
        ll_attention = findViewById(R.id.ll_attention);
        ll_attention.setOnClickListener(this);
        ll_fans = findViewById(R.id.ll_fans);
        ll_fans.setOnClickListener(this);
        btn_agent = findViewById(R.id.btn_agent);
        btn_agent.setOnClickListener(this);
        btn_works = findViewById(R.id.btn_works);
        btn_works.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        Intent intent = getIntent();
        // The "tie" extra is read before the request starts because the user-info and share
        // callbacks both use it to choose the starting tab.
        if (intent != null) {
            user_id = intent.getStringExtra("id");
            temp = intent.getStringExtra("temp");
            tie = intent.getStringExtra("tie");
            initUserINfo();
        }
        // The listener only touches mViewPager when a tab is tapped. By then the assignment a few
        // lines below has already run, so the listener can be registered before it.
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
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout.setIndicatorBounceEnable(false);
        mViewPager.setCurrentItem(0);
        // Registration is needed for onShareResult to receive events; onDestroy undoes it.
        BusProvider.getInstance().register(this);
        if (CommonUtils.isLoging()) {
            // The page counts as the viewer's own only when someone is logged in and the logged-in
            // id equals the viewed id. Only then is the follow button hidden and the header made
            // to offer a cover change.
            if (MyApplication.getInstance().getUser_Id().equals(user_id)) {
                //自己的主页隐藏关注按钮
                btn_attention.setVisibility(View.GONE);
                //头部设置点击事件
                rl_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //修改封面
                        showDialogCover();

                    }
                });
            }
        }
        mScrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // When the scroll reaches its end, the title bar and status bar become fully
                // opaque white with dark icons and the nickname appears. The scroll view is only
                // made visible after both responses have arrived, so mUserInfoJson is already
                // filled by then. When maxY is 0, this branch is taken, which avoids the division
                // below.
                if (currentY >= maxY) {
                    StatusBarUtils.setColor(MyHomePageActivity.this, Color.argb(255, 255, 255, 255));
                    rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    img_back.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_3_0));
                    img_share.setImageDrawable(getResources().getDrawable(R.drawable.icon_shares_gray));
                    tv_title.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(mUserInfoJson.list.nickname)) {
                        tv_title.setText(mUserInfoJson.list.nickname);
                    }
                } else if (currentY < maxY) {
                    // The title bar fades in with the scroll. For example, currentY 100 and maxY
                    // 400 give scale 0.25, alpha 63.75, and an int alpha of 63, so the white is
                    // about a quarter opaque while the icons stay white.
                    float scale = (float) currentY / maxY;
                    float alpha = (255 * scale);
                    rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    StatusBarUtils.setColor(MyHomePageActivity.this, Color.argb((int) alpha, 255, 255, 255));
                    img_back.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_white));
                    img_share.setImageDrawable((getResources().getDrawable(R.drawable.icon_share_white)));
                    tv_title.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showDialogCover() {
        MaterialDialog dialog = new MaterialDialog(this);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_cover_dialog, null);
        // The whole inflated layout acts as the single option. A tap closes the dialog and opens
        // the cover replacement screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(MyHomePageActivity.this, ReplaceCoverAvtivity.class);
                startActivity(intent);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Last user-info response. The scroll listener, the profile dialog and the tab titles read it,
     * and it is null until the first response is parsed.
     */
    UserInfoJson mUserInfoJson;

    /**
     * 获取用户信息
     */
    private void initUserINfo() {
        // Sends both ids so the server can report whether the viewer follows this user, which
        // comes back as the state field.
        HttpParams params = new HttpParams();
        //被关注的id
        params.put("attention_id", user_id);
        //个人的id
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Userinfo/user_info").tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        // Only a non-empty body is handled. Nothing resets the loading state
                        // otherwise, and getShareContent is reached only from this branch.
                        if (!StringUtils.isEmpty(body)) {
                            mUserInfoJson = new Gson().fromJson(body, UserInfoJson.class);
                            tv_fans_num.setText(mUserInfoJson.list.fansnum);
                            tv_attention.setText(mUserInfoJson.list.attentionnum);
                            tv_name.setText(mUserInfoJson.list.nickname);
                            tv_grade.setText("LV" + mUserInfoJson.list.grade);
                            // A server cover loads from the site root. On Lollipop and above the
                            // image height becomes the status bar height plus 250dp, so the cover
                            // also fills the area behind a translucent status bar.
                            if (!StringUtils.isEmpty(mUserInfoJson.list.cover)) {
                                Glide.with(getApplicationContext()).load("http://art-platform.example/" + mUserInfoJson.list.cover).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_cover);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    FitSystemWindowsRelativeLayout.LayoutParams layout = new FitSystemWindowsRelativeLayout.LayoutParams(FitSystemWindowsRelativeLayout.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(MyHomePageActivity.this) + dip2px(250));
                                    img_cover.setLayoutParams(layout);
                                }
                            } else {
                                // Math.random() is below 1, so the index is 0 to 3 and always
                                // within arr_img's four entries. In this branch the height is set
                                // on every SDK level.
                                int index = (int) (Math.random() * 4);
                                img_cover.setImageDrawable(getResources().getDrawable(arr_img[index]));
                                FitSystemWindowsRelativeLayout.LayoutParams layout = new FitSystemWindowsRelativeLayout.LayoutParams(FitSystemWindowsRelativeLayout.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(MyHomePageActivity.this) + dip2px(250));
                                img_cover.setLayoutParams(layout);
                            }
                            if (StringUtils.isEmpty(mUserInfoJson.list.personality_signature)) {
                                tv_signature.setText("这个人很懒,什么都没有留下~");
                            } else {
                                tv_signature.setText(mUserInfoJson.list.personality_signature);
                            }
                            String head_url = mUserInfoJson.list.head_photo;
                            // The share title is built from the name text set a few lines above,
                            // so it reflects the nickname from this response.
                            TITLE = tv_name.getText().toString() + "|我和我的艺术品";
                            CONTENT = "艺术离你不远,只要轻松一点";
                            Glide.with(getApplicationContext()).load(CommonUtils.getHeadUrl(head_url)).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.app_logo).into(img_face);
                            // A non-numeric "tie" extra makes Integer.parseInt throw here. The
                            // pager has no adapter yet, so getShareContent applies the page again
                            // after the pages exist.
                            if (!StringUtils.isEmpty(tie)) {
                                mTabLayout.setCurrentTab(Integer.parseInt(tie));
                                mViewPager.setCurrentItem(Integer.parseInt(tie));
                            } else {
                                mViewPager.setCurrentItem(0);
                            }
                            // An empty fansnum counts as 0, so the ±1 updates in the follow
                            // callbacks start from a number.
                            if (TextUtils.isEmpty(mUserInfoJson.list.fansnum)) {
                                fansNum = 0;
                            } else {
                                fansNum = Integer.parseInt(mUserInfoJson.list.fansnum);
                            }
                            state = mUserInfoJson.getState();
                            if ("1".equals(state)) {
                                btn_attention.setText("已关注");
                            } else {
                                btn_attention.setText("+ 关注");
                            }
                            // The second request is started only after this response so that it
                            // can use the user's type, and because its callback reads zpnum and
                            // article from mUserInfoJson.
                            getShareContent(mUserInfoJson.list.utype);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_face:
                Intent intent = new Intent();
                intent.setClass(this, ImageFaceSeeActivity.class);
                // IMG is filled by the share-data response, so before that arrives the viewer
                // screen receives a null url.
                intent.putExtra("url", IMG);
                startActivity(intent);
                break;
            case R.id.btn_attention:
                // Following needs a login platform. Without one, the login screen opens with the
                // flag that tells it to close itself afterwards.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    //可以关注
                    if (!TextUtils.isEmpty(state)) {
                        if ("0".equals(state)) {
                            doDealingInsert();
                        } else if ("1".equals(state)) {
                            //取消关注
                            showDialogCancelAttention();
                        }
                    }
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_attention:
                //关注列表
                Intent intent4 = new Intent();
                intent4.setClass(this, FriendsListActivity.class);
                intent4.putExtra("id", user_id);
                intent4.putExtra("position", 0);
                startActivity(intent4);
                break;
            case R.id.ll_fans:
                //粉丝列表
                Intent intent5 = new Intent();
                intent5.setClass(this, FriendsListActivity.class);
                intent5.putExtra("id", user_id);
                intent5.putExtra("position", 1);
                startActivity(intent5);
                break;
            case R.id.tv_profile:
                // Reads mUserInfoJson directly, so the profile label relies on the user-info
                // response having been parsed.
                showDialogContent(mUserInfoJson.list.personality_signature, mUserInfoJson.list.head_photo, mUserInfoJson.list.nickname);
                break;
            case R.id.btn_agent:
                // This intent2 is a separate variable from the one in the attention case, because
                // that one is declared inside a brace block. The switch-level variables in the
                // other cases need distinct names.
                Intent intent2 = new Intent();
                intent2.putExtra("id", user_id);
                intent2.setClass(this, ArtistBrowserActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_works:
                Intent intent1 = new Intent();
                intent1.putExtra("id", user_id);
                intent1.putExtra("temp", "0");
                intent1.setClass(this, WorksBrowserActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_share:
                // Passes the four share fields collected by the two responses. Any field whose
                // response has not arrived yet is still null.
                new SharePlatformUtils(this, TITLE, CONTENT, IMG, URL);
                break;
            default:
                break;
        }
    }

    /**
     * 简介
     */
    private void showDialogContent(String content, String avatar, String name) {
        MaterialDialog dialog = new MaterialDialog(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_tv, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_content);
        tv.setText(content);
        ImageView img = (ImageView) layout.findViewById(R.id.img_face);
        Glide.with(getApplicationContext()).load(CommonUtils.getHeadUrl(avatar)).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.app_logo).into(img);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_name.setText(name);
        dialog.setContentView(layout);
        // The dialog only shows information, so a tap outside it is enough to close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call in initView and cancels every request tagged with this
        // activity, so no callback updates views after the activity is destroyed.
        BusProvider.getInstance().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Subscribe
    public void onShareResult(ShareBusEvent shareBusEvent) {
        // Types 0 to 2 only show a toast and return. Type 3 opens the release screen when logged
        // in, or posts type 4 and asks the user to log in. Only types 3 and 1001 fall through to
        // refresh the cover, and any other type, including 4 if it comes back here, returns.
        switch (shareBusEvent.getType()) {
            case 0:
                Toasts.show("分享成功~");
                return;
            case 1:
                Toasts.show("分享失败了~");
                return;
            case 2:
                Toasts.show("分享取消了~");
                return;
            case 3:
                if (CommonUtils.isLoging()) {
                    Intent intent = new Intent();
                    intent.putExtra("temp", "1");
                    intent.putExtra("user_id", user_id);
                    intent.setClass(this, ReleaseWorksActivity.class);
                    startActivity(intent);
                } else {
                    // Type 4 is broadcast to other subscribers before the login prompt is shown.
                    // Here it reaches the default case and does nothing.
                    BusProvider.getInstance().post(new ShareBusEvent(4));
                    showDialog();
                }
                break;
            case 1001:
                break;
            default:
                return;
        }
        getCoverData();
    }

    /**
     * Login prompt used when a share-triggered action needs an account. Confirming opens the login
     * screen, which closes itself afterwards.
     */
    private void showDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(MyHomePageActivity.this, LoginActivity.class);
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
     * Share fields. TITLE and CONTENT are set in the user-info callback, while IMG and URL are set
     * in the share-data callback.
     */
    String CONTENT, TITLE, IMG, URL;

    /**
     * 获取分享信息
     */
    private void getShareContent(String type) {
        HttpParams params = new HttpParams();
        // The request always sends type "4" with the viewed id. The method's type argument, the
        // user's utype, only chooses the page layout below.
        params.put("type", "4");
        params.put("user_id", user_id);
        OkHttpUtils.post("Share/shares").tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ShareContentBean shareContentBean = new Gson().fromJson(body, ShareContentBean.class);
                            // The progress overlay is hidden only here, after both requests have
                            // produced a non-empty body.
                            layout_progressbar.setVisibility(View.GONE);
                            URL = "http://art-platform.example/index.php/Personal/personal/user_id/" + user_id;
                            IMG = shareContentBean.data.img;
                            // utype "4" gets a single page from "Userinfo/mai" with the tabs,
                            // counts row, grade and follow button hidden and the profile label
                            // shown. Every other type gets two tabs: works from "Userinfo/all_buy"
                            // and the diary.
                            if (type.equals("4")) {
                                fragments = new ArrayList<>();
                                fragments.add(PersonHomeWorks_3_0.newInstance(user_id, "Userinfo/mai", 0));
                                // The adapter is created after the fragments list is filled,
                                // because getCount and getItem read that list.
                                mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
                                mTabLayout.setVisibility(View.GONE);
                                layout_info.setVisibility(View.GONE);
                                tv_grade.setVisibility(View.GONE);
                                tv_profile.setVisibility(View.VISIBLE);
                                btn_attention.setVisibility(View.GONE);
                            } else {
                                fragments = new ArrayList<>();
                                fragments.add(PersonHomeWorks_3_0.newInstance(user_id, "Userinfo/all_buy", 1));
                                fragments.add(PersonHomeTopic_2_0.newInstance(user_id, temp));
                                mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
                                list_title = new ArrayList<>();
                                // Tab titles append the counts from the user-info response, for
                                // example "作品 12" and "日记 3".
                                list_title.add("作品 " + mUserInfoJson.list.zpnum);
                                list_title.add("日记 " + mUserInfoJson.list.article);
                                for (int i = 0; i < list_title.size(); i++) {
                                    // Entries are appended to mTabEntities without clearing it.
                                    // This happens once per page because the share request runs
                                    // once from the user-info callback.
                                    mTabEntities.add(new TabEntity(list_title.get(i)));
                                }
                                mTabLayout.setTabData(mTabEntities);
                            }
                            // ScrollableLayout must know which page holds the inner scrolling
                            // content so that header collapse and inner scrolling hand off
                            // correctly. The first page is used at first, and the listener below
                            // switches it on every page change and keeps the tab strip in sync.
                            mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(0));
                            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(position));
                                    mTabLayout.setCurrentTab(position);
                                }
                            });
                            // The starting tab from the intent is applied again now that the pager
                            // has pages. The earlier call in the user-info callback ran while the
                            // pager had no adapter.
                            if (!StringUtils.isEmpty(tie)) {
                                mViewPager.setCurrentItem(Integer.parseInt(tie));
                            }
                            // The content, title bar and cover appear only once the pages exist,
                            // which also means mUserInfoJson is set before any scroll callback can
                            // read it.
                            mScrollView.setVisibility(View.VISIBLE);
                            rl_title.setVisibility(View.VISIBLE);
                            img_cover.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private ViewPager mViewPager;

    /**
     * 查询封面
     */
    private void getCoverData() {
        // Reloads only the cover after a share event, using a different endpoint and fitCenter
        // scaling and without resizing the view.
        OkHttpUtils.post("Userinfo/geren").tag(this).params("user_id", user_id)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            // This local variable hides the field, so the field keeps the data
                            // from the first user-info response.
                            UserInfoJson mUserInfoJson = new Gson().fromJson(body, UserInfoJson.class);
                            if (!StringUtils.isEmpty(mUserInfoJson.list.cover)) {
                                Glide.with(getApplicationContext()).load("http://art-platform.example/" + mUserInfoJson.list.cover).fitCenter().into(img_cover);
                            } else {
                                int index = (int) (Math.random() * 4);
                                img_cover.setImageDrawable(getResources().getDrawable(arr_img[index]));
                            }

                        }
                    }
                });
    }

    /**
     * Four fallback covers. The random index in both callbacks is 0 to 3 and must match this
     * length.
     */
    private int[] arr_img = new int[]{R.drawable.catalog_head_bg1, R.drawable.catalog_head_bg2, R.drawable.catalog_head_bg3, R.drawable.mine_portfolio_bg};

    /**
     * 取消关注对话框
     */
    private void showDialogCancelAttention() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage("取消关注?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The unfollow request is sent only after confirmation, and the dialog is closed
                // first.
                cancelAttention();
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
     * 取消关注
     */
    private void cancelAttention() {
        // Uses the same two ids as the follow request; the server removes the relation between
        // them.
        HttpParams params = new HttpParams();
        //被关注的id
        params.put("attention_id", user_id);
        //个人的id
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Dealing/delete").tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(body)) {
                            MessageBean mMessageBean = new Gson().fromJson(body, MessageBean.class);
                            // Result "1" means success. The button, the fan count and state go
                            // back to not-followed, so the next tap follows again; fansNum 13
                            // becomes 12. On any other result, the server message is shown and
                            // nothing changes.
                            if (mMessageBean.getResult().equals("1")) {
                                btn_attention.setText("+ 关注");
                                Toasts.show(R.string.attention_cancel);
                                fansNum = fansNum - 1;
                                tv_fans_num.setText(fansNum + "");
                                state = "0";
                            } else {
                                Toasts.show(mMessageBean.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Starting tab index as a string from the "tie" extra. It is parsed with Integer.parseInt
     * wherever it is used, so it must hold a number.
     */
    private String tie;

    /**
     * 关注
     */
    public void doDealingInsert() {
        HttpParams params = new HttpParams();
        //个人的id
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        //被关注的id
        params.put("attention_id", user_id);
        OkHttpUtils.post("Dealing/insert").tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            // On result "1", state becomes "1" and fansNum goes up by one, for
                            // example from 12 to 13, and the label is updated. The server message
                            // is shown either way.
                            if (resultsBean.result.equals("1")) {
                                btn_attention.setText("已关注");
                                state = "1";
                                fansNum = fansNum + 1;
                                tv_fans_num.setText(fansNum + "");
                                Toasts.show((resultsBean.message));
                            } else {
                                Toasts.show((resultsBean.message));
                            }
                        }
                    }
                });
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel for positive values. With density 3.0,
     * 250dp gives 750.5, which truncates to 750; with density 1.5 it gives 375.5, which becomes
     * 375.
     */
    public int dip2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Serves pages straight from the activity's fragments list. It is only constructed after that
     * list is filled, and getCount equals the list size: one or two pages.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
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
}
