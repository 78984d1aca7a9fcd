/*
 * Shows a user's profile page: a header with avatar, cover, counts, signature and follow button
 * above a scrollable two-tab pager. initView binds the views and starts loadData with the "id"
 * extra. Its response fills the header and then calls getShareContent, whose response hides the
 * spinner, builds the tabs and fragments and sets the pager adapter. Follow and unfollow requests
 * update the shared state and fansNum fields in place. The activity also listens on the Otto bus
 * for share results and cover changes, and cancels all its tagged HTTP requests when it is
 * destroyed.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.child.ArtistBrowserActivity;
import com.torrilor.activitys.child.ImageFaceSeeActivity;
import com.torrilor.activitys.child.ReplaceCoverAvtivity;
import com.torrilor.activitys.child.WorksBrowserActivity;
import com.torrilor.adapters.SnapAdapter;
import com.torrilor.adapters.SnapWorksAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.MessageBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.ShareContentBean;
import com.torrilor.bean.TabEntity;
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
import com.torrilor.views.richtext.ScrollableLayout;
import com.torrilor.views.statusbar.FitSystemWindowsRelativeLayout;
import com.torrilor.views.statusbar.Utils;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.SharePlatformUtils;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 个人主页
 */
public class PersonalHomeActivity_3_0 extends BaseActivity {
    /**
     * works
     */

    private List<String> list_title;
    /**
     * Parsed profile from the Userinfo/art_info response; it stays null until that response
     * arrives, yet the scroll listener and most click handlers read it.
     */
    UserSpaceJson mUserSpaceJson;
    private RecyclerView mRecyclerView;
    private SnapAdapter mSnapAdapter;
    private SnapWorksAdapter mSnapWorksAdapter;
    private RecyclerView mRecyclerViewWorks;
    /**
     * private field
     */
    private CircleImageView img_face;
    private TextView tv_tag, tv_nickname, tv_title, tv_signature, tv_grade, btn_profile,
            tv_yszp, tv_profile;
    private RelativeLayout rl_profile,rl_title;
    private LinearLayout ll_middle,ll_back,ll_share;
    private TextView tv_works,tv_fans,tv_attention,tv_agent;
    private LinearLayout ll_works,ll_fans,ll_attention,ll_agent;
    private TextView btn_attention;
    private LinearLayout rl_works,rl_agent;
    private ImageView img_back,img_share;
    private Button btn_works,btn_agent,btn_user;
    /**
     * viewPager
     */
    private ViewPager mViewPager;

    private CommonTabLayout mTabLayout;
    private ScrollableLayout mScrollView;
    /**
     * Used only by MyAdapter.getPageTitle; the visible tab labels are built separately in
     * getShareContent and include the counts.
     */
    private String[] TITILE = {"作品", "日记"};
    /**
     * share data
     */
    private String TITLE, CONTENT, IMG, URL;
    /**
     * Tab entries for mTabLayout; getShareContent appends to this list and never clears it.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * 网络请求参数
     */
    private String uid, state, is_main;
    /**
     * Pager pages, created in getShareContent: index 0 is the works fragment and index 1 the diary
     * fragment. The index matches both the tab position and the pager position.
     */
    public List<HeaderViewPagerFragment> fragments;
    private ImageView img_cover;
    /**
     * Local follower count shown in tv_fans; it is seeded from the profile response and moved by
     * ±1 after a successful follow or unfollow, with no reload.
     */
    private int fansNum = 0;
    /**
     * Fallback cover images; index 0 to 3 is picked at random when the profile has no cover.
     */
    private int[] arr_img = {R.drawable.catalog_head_bg1, R.drawable.catalog_head_bg2, R.drawable.catalog_head_bg3, R.drawable.mine_portfolio_bg};
    private Random random = new Random();
    /**
     * 获取动态高度
     */
    private int middle_height, img_height;
    /**
     * 设置随机标题
     */
    private int[] SHARE_TITLES = {1, 2, 3, 4, 5};
    /**
     * Holds the last text selectTitle picked in cases 1 to 5; the default branch leaves it
     * unchanged.
     */
    String SHARE_T;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_3_0);
        StatusBarUtils.StatusBarLightMode(this);
        // All view binding, listeners and the first network request happen in initView, so the
        // page stays behind the progress spinner until the requests answer.
        initView();
    }

    /**
     * Binds views and wires their listeners, reads the intent extras and starts loadData. It
     * registers with the bus and, only when the logged-in id equals the viewed uid, lets a tap on
     * the profile header offer a cover change.
     */
    private void initView() {
        layout_progressbar = (RelativeLayout) findViewById(R.id.layout_progressBar);
        rl_profile = (RelativeLayout) findViewById(R.id.rl_profile);
        // A random entry of SHARE_TITLES yields 1 to 5, each a case of selectTitle. TITLE
        // is later appended to the nickname to form the share title.
        TITLE = "|"+selectTitle(SHARE_TITLES[random.nextInt(SHARE_TITLES.length)]);
        // The spinner stays visible until getShareContent's response hides it and shows the
        // content.
        layout_progressbar.setVisibility(View.VISIBLE);
        mTabLayout = getViewById(R.id.mTablayout);
        mScrollView = (ScrollableLayout) findViewById(R.id.mScrollView);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_share = (ImageView) findViewById(R.id.img_share);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        btn_attention = (TextView) findViewById(R.id.btn_attention);
        btn_attention.setOnClickListener(this);
        btn_profile = (TextView) findViewById(R.id.btn_profile);
        btn_profile.setOnClickListener(this);
        btn_user = getViewById(R.id.btn_user);
        btn_user.setOnClickListener(this);
        btn_works = getViewById(R.id.btn_works);
        btn_works.setOnClickListener(this);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_nickname = (TextView) findViewById(R.id.tv_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_works = (TextView) findViewById(R.id.tv_works);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_fans = getViewById(R.id.tv_fans);
        tv_agent = getViewById(R.id.tv_agent);
        img_face = (CircleImageView) findViewById(R.id.img_face);
        img_face.setOnClickListener(this);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        tv_yszp = getViewById(R.id.tv_yszp);
        ll_attention = getViewById(R.id.ll_attention);
        ll_attention.setOnClickListener(this);
        ll_fans = getViewById(R.id.ll_fans);
        ll_fans.setOnClickListener(this);
        ll_works = getViewById(R.id.ll_works);
        ll_works.setOnClickListener(this);
        rl_works = getViewById(R.id.rl_works);
        rl_agent = getViewById(R.id.rl_agent);
        ll_middle = getViewById(R.id.ll_middle);
        ll_agent = getViewById(R.id.ll_agent);
        btn_agent = getViewById(R.id.btn_agent);
        btn_agent.setOnClickListener(this);
        //viewPager
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        img_cover = getViewById(R.id.img_cover);
        // The first fallback cover is shown until the profile response sets the real cover or a
        // random fallback.
        img_cover.setImageResource(R.drawable.catalog_head_bg1);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        mRecyclerViewWorks = getViewById(R.id.mRecyclerViewworks);
        // Both strips scroll horizontally: the first is created here but gets no adapter anywhere
        // in this class, and the second gets SnapWorksAdapter in loadData.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewWorks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //监听tablayout
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps and reselects both move the pager; the pager listener below moves the
                // tab back, which keeps the two in step.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Tells the ScrollableLayout which fragment's list now takes nested scrolling, so
                // the header collapses against the visible page.
                mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(position));
                mTabLayout.setCurrentTab(position);
            }
        });
        mTabLayout.setIndicatorBounceEnable(false);
        // A limit of 2 covers both pages, so neither fragment is destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(2);//设置viewpager 缓存页数
        // These pre-draw listeners return true so drawing goes on, and they remain registered, so
        // middle_height and img_height are refreshed before every frame. ll_works uses them as its
        // scroll distance.
        ViewTreeObserver vto = ll_middle.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                middle_height = ll_middle.getMeasuredHeight();
                return true;
            }
        });
        ViewTreeObserver vto2 = img_cover.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                img_height = img_cover.getMeasuredHeight();
                return true;
            }
        });

        // Fades the title bar from transparent to white as the header scrolls away, then switches
        // to dark icons and shows the nickname once the middle block has nearly left the screen.
        mScrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Example: with maxY 1000 and middle_height 200, any currentY of 800 or more gives
                // an opaque white bar and status bar, gray icons and the visible title.
                if (currentY >= maxY - middle_height) {
                    StatusBarUtils.setColor(PersonalHomeActivity_3_0.this, Color.argb(255, 255, 255, 255));
                    rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    img_back.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_3_0));
                    img_share.setImageDrawable(getResources().getDrawable(R.drawable.icon_shares_gray));
                    tv_title.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(mUserSpaceJson.getUser().nickname)) {
                        tv_title.setText(mUserSpaceJson.getUser().nickname);
                    }
                } else if (currentY < maxY - middle_height) {
                    // Example: currentY 300 and maxY 1000 give scale 0.3 and alpha 76.5, cast to
                    // 76, so the bar is a mostly transparent white with white icons.
                    float scales = ((float) currentY / (float) maxY);
                    float alpha = 255 * scales;
                    rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    StatusBarUtils.setColor(PersonalHomeActivity_3_0.this, Color.argb((int) alpha, 255, 255, 255));
                    img_back.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_white));
                    img_share.setImageDrawable(getResources().getDrawable(R.drawable.icon_share_white));
                    tv_title.setVisibility(View.GONE);
                }
            }
        });
        // "id" is the viewed user's uid, used by every request; a non-empty "extra" means back
        // navigation returns to MainActivity instead of only finishing.
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("id");
            is_main = intent.getStringExtra("extra");
            loadData(uid);
        }
        // Registration must match the unregister in onDestroy; onShareResult receives events only
        // while registered.
        BusProvider.getInstance().register(this);
        // The header click is set only for the owner's own page; other viewers get no cover-change
        // dialog.
        if (!StringUtils.isEmpty(MyApplication.getInstance().getUser_Id())) {
            if (MyApplication.getInstance().getUser_Id().equals(uid)) {
                rl_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialogCover();
                    }
                });
            }
        }
    }

    /**
     * Posts the viewed uid and the current user id to Userinfo/art_info, fills the header from the
     * JSON and finally calls getShareContent, which finishes the page setup. An empty response
     * leaves the spinner up and the tabs unbuilt.
     */
    private void loadData(String uid) {
        HttpParams params = new HttpParams();
        params.put("attention_id", uid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Userinfo/art_info")
                .params(params)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body skips everything, so mUserSpaceJson stays null and
                        // getShareContent is never called.
                        if (!StringUtils.isEmpty(s)) {
                            mUserSpaceJson = new Gson().fromJson(s, UserSpaceJson.class);
                            //艺术家的作品展示
                            if (mUserSpaceJson.getUser().works != null) {
                                // With no works list, the whole works strip container is hidden
                                // rather than showing an empty list.
                                mSnapWorksAdapter = new SnapWorksAdapter(PersonalHomeActivity_3_0.this, mUserSpaceJson.getUser().works);
                                mRecyclerViewWorks.setAdapter(mSnapWorksAdapter);
                            } else {
                                rl_works.setVisibility(View.GONE);
                            }
                            String url_e = mUserSpaceJson.getUser().getHead_photo();
                            // The avatar path goes through CommonUtils.getHeadUrl; on failure
                            // Glide shows the app logo.
                            Glide.with(getApplicationContext()).load(CommonUtils.getHeadUrl(url_e)).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.app_logo).into(img_face);
                            // A non-empty cover path is loaded from a fixed base address with the
                            // path appended.
                            if (!StringUtils.isEmpty(mUserSpaceJson.getUser().cover)) {
                                Glide.with(getApplicationContext()).load("http://art.example/" + mUserSpaceJson.getUser().cover).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_cover);
                                // The explicit height of status bar plus 260 dp is applied with a
                                // custom cover only on API 21 and above, but always with a
                                // fallback cover.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    FitSystemWindowsRelativeLayout.LayoutParams layout = new FitSystemWindowsRelativeLayout.LayoutParams(FitSystemWindowsRelativeLayout.LayoutParams.MATCH_PARENT,
                                            Utils.getStatusBarHeight(PersonalHomeActivity_3_0.this) + dip2px(260));
                                    img_cover.setLayoutParams(layout);
                                }
                            } else {
                                // Math.random() is below 1, so a is 0 to 3, always a valid index
                                // into the four-entry arr_img.
                                int a = (int) (Math.random() * 4);
                                img_cover.setImageDrawable(getResources().getDrawable(arr_img[a]));
                                FitSystemWindowsRelativeLayout.LayoutParams layout = new FitSystemWindowsRelativeLayout.LayoutParams(FitSystemWindowsRelativeLayout.LayoutParams.MATCH_PARENT,
                                        Utils.getStatusBarHeight(PersonalHomeActivity_3_0.this) + dip2px(260));
                                img_cover.setLayoutParams(layout);
                            }
                            tv_nickname.setText(mUserSpaceJson.getUser().getNickname());
                            tv_grade.setText("LV" + mUserSpaceJson.getUser().getGrade());
                            // Identity 1 shows the tag label; every other value hides it.
                            if (mUserSpaceJson.getUser().identity == 1) {
                                tv_tag.setVisibility(View.VISIBLE);
                            } else {
                                tv_tag.setVisibility(View.GONE);
                            }
                            if (StringUtils.isEmpty(mUserSpaceJson.getUser().getPersonality_signature())) {
                                tv_signature.setText("这个人很懒,什么都没有留下~");
                            } else {
                                tv_signature.setText(mUserSpaceJson.getUser().getPersonality_signature());
                            }
                            // An empty count gives 0; otherwise Integer.parseInt is used, so the
                            // text must be a decimal integer.
                            if (TextUtils.isEmpty(mUserSpaceJson.getUser().getFansnum())) {
                                fansNum = 0;
                            } else {
                                fansNum = Integer.parseInt(mUserSpaceJson.getUser().getFansnum());
                            }
                            tv_fans.setText("" + fansNum);
                            
                            tv_attention.setText(mUserSpaceJson.getUser().attentionnum);
                            tv_yszp.setText("已售作品 ("+ mUserSpaceJson.getUser().count2+")");
                            // state "1" means the current user already follows this profile; any
                            // other value shows the follow label. onClick and the follow requests
                            // read and change this field.
                            state = mUserSpaceJson.getState();
                            if ("1".equals(state)) {
                                btn_attention.setText(getResources().getString(R.string.following));
                            } else {
                                btn_attention.setText(getResources().getString(R.string.add_follow));
                            }
                            // count1 and count4 become the number suffixes of the works and diary
                            // tab labels.
                            getShareContent(mUserSpaceJson.getUser().count1,mUserSpaceJson.getUser().count4);
                        }
                    }
                });
    }

    /**
     * Most branches start another activity and pass uid as "id". The avatar, share and profile
     * branches read mUserSpaceJson, so they depend on loadData having succeeded.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_face:
                Intent intent3 = new Intent();
                intent3.setClass(PersonalHomeActivity_3_0.this, ImageFaceSeeActivity.class);
                intent3.putExtra("url", mUserSpaceJson.getUser().getHead_photo());
                startActivity(intent3);
                break;
            case R.id.btn_attention:
                // Without a login platform the user is sent to LoginActivity. With an empty state,
                // before the profile has loaded, the tap does nothing; "0" follows directly, while
                // "1" asks before unfollowing.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (!TextUtils.isEmpty(state)) {
                        if ("0".equals(state)) {
                            doDealingInsert();
                        } else if ("1".equals(state)) {
                            showDialogCancelAttention();
                        }
                    }
                } else {
                    Intent intent2 = new Intent(PersonalHomeActivity_3_0.this, LoginActivity.class);
                    intent2.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_works:
                mTabLayout.setCurrentTab(0);
                mViewPager.setCurrentItem(0);
                // Selects the works page and scrolls by the measured middle block plus cover
                // height, enough to push the header off screen.
                mScrollView.scrollBy(0, middle_height + img_height);
                break;
            case R.id.ll_attention:
                Intent intent = new Intent();
                intent.setClass(PersonalHomeActivity_3_0.this, FriendsListActivity.class);
                intent.putExtra("id", uid);
                // FriendsListActivity gets the same uid; position 0 opens the following list and
                // position 1 the fans list.
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.ll_fans:
                Intent intent4 = new Intent();
                intent4.setClass(PersonalHomeActivity_3_0.this, FriendsListActivity.class);
                intent4.putExtra("id", uid);
                intent4.putExtra("position", 1);
                startActivity(intent4);
                break;
            case R.id.btn_agent:
                Intent intent1 = new Intent();
                intent1.putExtra("id", uid);
                // WorksBrowserActivity gets "temp" "1" here and "0" for btn_works; the same target
                // is used for both lists.
                intent1.putExtra("temp", "1");//代表代售
                intent1.setClass(PersonalHomeActivity_3_0.this, WorksBrowserActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_works:
                Intent intent5 = new Intent();
                intent5.putExtra("id", uid);
                intent5.putExtra("temp", "0");//代表作品
                intent5.setClass(PersonalHomeActivity_3_0.this, WorksBrowserActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_back:
                // Same rule as onKeyDown: when opened with the "extra" marker, back relaunches
                // MainActivity before finishing.
                if (!StringUtils.isEmpty(is_main)) {//来自main
                    intent4 = new Intent();
                    intent4.setClass(PersonalHomeActivity_3_0.this, MainActivity.class);
                    startActivity(intent4);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.ll_share:
                //分享
                new SharePlatformUtils(PersonalHomeActivity_3_0.this, mUserSpaceJson.getUser().getNickname()+TITLE, CONTENT, IMG, URL);
                break;
            case R.id.btn_profile:
                // Shows the user's experience text with avatar and nickname in a dialog.
                showDialogContent(mUserSpaceJson.getUser().experience, mUserSpaceJson.getUser().head_photo, mUserSpaceJson.getUser().nickname);
                break;
            case R.id.btn_user:
                Intent intent2 = new Intent();
                intent2.putExtra("id", uid);
                intent2.setClass(PersonalHomeActivity_3_0.this, ArtistBrowserActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * A confirmation step only; the request is sent only after the positive button.
     */
    private void showDialogCancelAttention() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage("取消关注?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, so the request runs with no dialog on screen.
                cancelAttention();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Posts the same uid pair to Dealing/delete. On result "1" it flips state to "0" and
     * decrements the local fan count; otherwise it shows the server message.
     */
    private void cancelAttention() {
        HttpParams params = new HttpParams();
        params.put("attention_id", uid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Dealing/delete").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    MessageBean mMessageBean = new Gson().fromJson(s, MessageBean.class);
                    // getResult() is compared by calling equals on it, so the parsed bean must
                    // contain a result value.
                    if (mMessageBean.getResult().equals("1")) {
                        btn_attention.setText(getResources().getString(R.string.add_follow));
                        Toasts.show(R.string.attention_cancel);
                        // Resetting state to "0" makes the next tap on btn_attention follow again
                        // without a dialog.
                        state = "0";
                        fansNum = fansNum - 1;
                        tv_fans.setText("" + fansNum);
                    } else {
                        Toasts.show(mMessageBean.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog whose whole layout acts as one button; tapping it closes the dialog and opens
     * ReplaceCoverAvtivity.
     */
    private void showDialogCover() {
        final MaterialDialog dialog = new MaterialDialog(this);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_cover_dialog, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(PersonalHomeActivity_3_0.this, ReplaceCoverAvtivity.class);
                startActivity(intent);
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Maps 1 to 5 to a fixed share slogan and stores it in SHARE_T. Any other number returns the
     * same text as case 1 without touching SHARE_T.
     */
    public String selectTitle(int num) {
        String title = "";
        switch (num) {
            case 1:
                SHARE_T = "心有多大,舞台就有多大";
                title = SHARE_T;
                break;
            case 2:
                SHARE_T = "有梦想,就会有未来";
                title = SHARE_T;
                break;
            case 3:
                SHARE_T = "不仅靠脸,更要靠才华";
                title = SHARE_T;
                break;
            case 4:
                SHARE_T = "梦想在,路就在,有梦有路有未来";
                title = SHARE_T;
                break;
            case 5:
                SHARE_T = "若给我阳光,必美丽绽放";
                title = SHARE_T;
                break;
            default:
                title = "心有多大,舞台就有多大";
                break;
        }
        return title;
    }

    /**
     * Posts the uid pair to Dealing/insert. On result "1" it sets state to "1", raises the fan
     * count by one and toasts the server message; otherwise it only toasts the message.
     */
    public void doDealingInsert() {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", uid);
        OkHttpUtils.post("Dealing/insert")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            // The result is compared by calling equals on the parsed field, so a
                            // response without it does not reach the toast.
                            if (resultsBean.result.equals("1")) {
                                btn_attention.setText(getResources().getString(R.string.following));
                                state = "1";
                                fansNum = fansNum + 1;
                                tv_fans.setText("" + fansNum);
                                Toasts.show(resultsBean.message);
                            } else {
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Cancels every request sent with tag(this), so no callback touches this activity's views
        // after it is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Fetches share data for uid with type "4", then reveals the page and builds the tabs and
     * pager. work and day are only used as text in the tab labels.
     */
    private void getShareContent(String work, String  day) {

        HttpParams params = new HttpParams();
        params.put("type", "4");
        params.put("user_id", uid);
        OkHttpUtils.post("Share/shares").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ShareContentBean shareContentBean = new Gson().fromJson(s, ShareContentBean.class);
                    // CONTENT is fixed text; only IMG and URL come from the response's data
                    // object.
                    CONTENT = "我的作品和日记";
                    IMG = shareContentBean.data.img;
                    URL = shareContentBean.data.url;

                    // The content views are revealed only here, so a failed share request leaves
                    // the spinner up even when the profile loaded.
                    layout_progressbar.setVisibility(View.GONE);
                    rl_profile.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.VISIBLE);
                    rl_title.setVisibility(View.VISIBLE);
                    img_cover.setVisibility(View.VISIBLE);
                    // The labels carry the counts, e.g. work "12" and day "3" give the tabs "作品
                    // 12" and "日记 3".
                    list_title = new ArrayList<>();
                    list_title.add("作品 " + work);
                    list_title.add("日记 " + day);
                    // Entries are appended to the field, so a second response here would add two
                    // more tabs.
                    for (int i = 0; i < list_title.size(); i++) {
                        mTabEntities.add(new TabEntity(list_title.get(i)));
                    }
                    //tab初始化
                    mTabLayout.setTabData(mTabEntities);
                    //注入ViewPager
                    fragments = new ArrayList<>();
                    // The list order sets the tab order: works at 0 with the "Userinfo/mai"
                    // endpoint, diaries at 1.
                    fragments.add(PersonHomeWorks_3_0.newInstance(uid, "Userinfo/mai", 0));
                    fragments.add(PersonHomeTopic_2_0.newInstance(uid, "1"));
                    // The adapter reads the fragments field, so the list must be filled before
                    // this line.
                    mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
                    // The first page needs its scroll container set here, because onPageSelected
                    // fires only on a later page change.
                    mScrollView.getHelper().setCurrentScrollableContainer(fragments.get(0));
                }
            }
        });
    }

    /**
     * Reacts to bus events by type: 0, 1 and 2 show share result toasts, 3 opens the work release
     * screen or asks for login, and 1001 reloads the cover. Other types are ignored.
     */
    @Subscribe//定义要接收的事件类型
    public void onShareResult(ShareBusEvent event) {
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
            // When logged in, ReleaseWorksActivity opens with "temp" "1" and the viewed uid as
            // "user_id".
            case 3:
                if (CommonUtils.isLoging()) {
                    Intent intent = new Intent();
                    intent.putExtra("temp", "1");
                    intent.putExtra("user_id", uid);
                    intent.setClass(PersonalHomeActivity_3_0.this, ReleaseWorksActivity.class);
                    startActivity(intent);
                } else {
                    // Posts type 4 on the shared bus before the login prompt; this class has no
                    // case for 4, so it ignores its own event.
                    BusProvider.getInstance().post(new ShareBusEvent(4));
                    showDialog();
                }
                break;
            // 1001 refetches only the cover, leaving the rest of the header as it was.
            case 1001:
                getCoverData();
                break;
        }
    }

    /**
     * Login prompt for the bus path; the positive button opens LoginActivity with "this_finish" 1,
     * the same extra that btn_attention uses.
     */
    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(PersonalHomeActivity_3_0.this);
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(PersonalHomeActivity_3_0.this, LoginActivity.class);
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
     * Builds a dialog from layout_tv with the given text, avatar and name; the avatar falls back
     * to the app logo on failure.
     */
    private void showDialogContent(String content, String face, String name) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(PersonalHomeActivity_3_0.this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_tv, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_content);
        tv.setText(content);
        ImageView img = (ImageView) layout.findViewById(R.id.img_face);
        Glide.with(getApplicationContext()).load(CommonUtils.getHeadUrl(face)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.app_logo)
                .into(img);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_name.setText(name);
        mMaterialDialog.setContentView(layout);
        // Unlike the other dialogs here, a tap outside also closes this one.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.show();
    }

    /**
     * 适配器
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from TITILE, so position must be 0 or 1; the tab strip shows its own
            // labels instead.
            return TITILE[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, so the pager shows the same objects that
            // onPageSelected hands to the scroll helper.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    /**
     * Handles only back-key presses: it finishes, relaunching MainActivity first when "extra" was
     * given, and returns true to consume the key. Every other key returns false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//按下的如果是BACK
            if (!StringUtils.isEmpty(is_main)) {
                Intent intent = new Intent();
                intent.setClass(PersonalHomeActivity_3_0.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            // Returning true stops the default back handling, so the activity is finished only by
            // the code above.
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Refetches the profile from Userinfo/space and updates only the cover image, using the same
     * base address or a random fallback as loadData.
     */
    private void getCoverData() {
        HttpParams params = new HttpParams();
        params.put("attention_id", uid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Userinfo/space").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    // This local shadows the field, so the new response never replaces
                    // mUserSpaceJson or the other header data.
                    UserSpaceJson mUserSpaceJson = new Gson().fromJson(s, UserSpaceJson.class);
                    if (!StringUtils.isEmpty(mUserSpaceJson.getUser().cover)) {
                        Glide.with(getApplicationContext()).load("http://art.example/" + mUserSpaceJson.getUser().cover).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_cover);
                    } else {
                        // Same fallback rule as loadData, but the cover height is not set again
                        // here.
                        int a = (int) (Math.random() * 4);
                        img_cover.setImageDrawable(getResources().getDrawable(arr_img[a]));
                    }
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density, rounded half up; e.g. density 2.0 and 260 dp
     * give 520.5, truncated to 520.
     */
    @Override
    public int dip2px(int dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
