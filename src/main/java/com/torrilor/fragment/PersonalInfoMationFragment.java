/*
 * Shows the signed-in user's profile page and sends each tapped row to the matching screen.
 * getPersonInfomation posts the user id and parses the reply into a UserInfoBean, and loadData
 * then copies the profile into the shared MyApplication state and updates the views. The type and
 * state strings that loadData stores are read back by onClick to pick the home page and the
 * artist-application flow, so those clicks depend on a loaded response. The data is fetched once
 * in initView if the network is up, again on pull-to-refresh, and again when an event bus message
 * of type 10 arrives. onDestroy cancels pending requests and leaves the bus.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.ArtistActivity;
import com.torrilor.activitys.CollectionsActivity;
import com.torrilor.activitys.FriendsListActivity;
import com.torrilor.activitys.IntegralDetailsActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.PersonalInfomationActivity;
import com.torrilor.activitys.ReceivingAddressActivity;
import com.torrilor.activitys.SettingActivity;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.activitys.SystemMessageActivity;
import com.torrilor.activitys.WorksAdministrationActivity;
import com.torrilor.activitys.child.ApplyAgentActivity;
import com.torrilor.activitys.child.TimeLineActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.UserInfoBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.BindingActivity;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the views found in initView and the values kept from the last server response, so that
 * click handling can act on them without another request.
 */
public class PersonalInfoMationFragment extends BaseFragment {


    private RelativeLayout rl_info, rl_main, rl_order, rl_address, rl_attention, rl_fans, rl_integral, rl_message, rl_artist, rl_agent;
    private BGATitlebar mTitleBar;
    private ImageView img_face,img_point;
    private TextView tv_phone;
    /**
     * The profile type from the last response; it stays null until a response has been loaded, and
     * onClick then treats the user as type other than "3".
     */
    private String is_art;
    private TextView tv_grade;
    private LinearLayout ll_event;
    private RelativeLayout rl_event;
    private RelativeLayout rl_messsages;
    private LinearLayout ll_agent;
    private LinearLayout ll_setting;
    private TextView tv_is_art_state;
    /**
     * The review state from the last response, checked by the rl_artist click and shown as a label
     * by loadData.
     */
    private String is_art_state;
    private RelativeLayout rl_works_administrator;
    private RelativeLayout rl_title;
    private LinearLayout ll_bingding;
    private ImageView img_close;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The last parsed response, or null before the first successful one; the message rows read its
     * msg_count when they are tapped.
     */
    UserInfoBean userInfoBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person_info);

        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.main_swipe_refresh_layout);

        rl_info = (RelativeLayout) getViewById(R.id.rl_info);
        rl_main = (RelativeLayout) getViewById(R.id.rl_main);
        rl_order = (RelativeLayout) getViewById(R.id.rl_order);
        rl_address = (RelativeLayout) getViewById(R.id.rl_address);
        rl_attention = (RelativeLayout) getViewById(R.id.rl_attention);
        rl_fans = (RelativeLayout) getViewById(R.id.rl_fans);
        rl_integral = (RelativeLayout) getViewById(R.id.rl_integral);
        rl_message = (RelativeLayout) getViewById(R.id.rl_message);
        rl_artist = (RelativeLayout) getViewById(R.id.rl_artist);
        rl_agent = (RelativeLayout) getViewById(R.id.rl_agent);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        img_face = (ImageView) getViewById(R.id.img_face);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        img_point = (ImageView) getViewById(R.id.img_point);
        rl_messsages = (RelativeLayout) getViewById(R.id.ll_message);
        ll_agent = (LinearLayout) getViewById(R.id.ll_agent);
        ll_setting = (LinearLayout) getViewById(R.id.ll_setting);
        tv_is_art_state = (TextView) getViewById(R.id.tv_is_art_state);
        rl_works_administrator = (RelativeLayout) getViewById(R.id.rl_works_admintrator);
        rl_title = (RelativeLayout) getViewById(R.id.rl_title);
        ll_bingding = (LinearLayout) getViewById(R.id.ll_bingding);
        img_close = (ImageView) getViewById(R.id.img_close);
        tv_grade = (TextView) getViewById(R.id.tv_grade);
        rl_event = (RelativeLayout) getViewById(R.id.rl_event);
        ll_event = (LinearLayout) getViewById(R.id.ll_event);

        // Pull-to-refresh: when offline no request is made, so the spinner has to be stopped here
        // or it would keep spinning.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetWorkConnected(getActivity())) {
                    getPersonInfomation();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The first load runs only when online; otherwise the page keeps its layout defaults until
        // a refresh or a bus event loads it.
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            getPersonInfomation();
        }

        // Registering lets onOauthResult receive bus events; onDestroy undoes it, so each
        // registration is paired with one unregister.
        BusProvider.getInstance().register(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rl_info.setOnClickListener(this);
        rl_main.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_attention.setOnClickListener(this);
        rl_fans.setOnClickListener(this);
        rl_integral.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        rl_artist.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        rl_event.setOnClickListener(this);
        rl_agent.setOnClickListener(this);
        rl_works_administrator.setOnClickListener(this);
        // The title bar's right button opens the same settings screen as ll_setting.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                AppManager.getAppManager().startNextActivity(getActivity(), SettingActivity.class);
            }
        });
        img_close.setOnClickListener(this);
        ll_bingding.setOnClickListener(this);
        rl_messsages.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops requests tagged with this fragment, so a late reply is not handled after the
        // fragment is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // All row clicks come through here; the views were bound to this listener in setListener.
        switch (v.getId()) {
            case R.id.rl_info://个人信息
                AppManager.getAppManager().startNextActivity(getActivity(), PersonalInfomationActivity.class);
                break;
            case R.id.rl_main://个人主页
                // Type "3" opens PersonalHomeActivity_3_0; any other value, including empty or
                // null before the data loads, opens MyHomePageActivity. Both get the current user
                // id and temp "1".
                if (!StringUtils.isEmpty(is_art)) {
                    if (is_art.equals("3")) {
                        Intent intent = new Intent();
                        intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                        intent.putExtra("temp", "1");
                        intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                        intent.putExtra("temp", "1");
                        intent.setClass(getActivity(), MyHomePageActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                    intent.putExtra("temp", "1");
                    intent.setClass(getActivity(), MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_artist://艺术家申请
                // The phone-bound flag is set to "1" by loadData only when the response status is
                // "1", so without a loaded, bound profile the binding screen opens instead. A
                // failed review (state "3") reopens the form with temp "0", a review in progress
                // only shows a toast, and every other state opens it with temp "1".
                if (MyApplication.getInstance().getIsBingdingPhone() != null) {
                    if ("3".equals(is_art_state)) {//审核未通过,重新填写
                        Intent intent1 = new Intent();
                        intent1.putExtra("temp", "0");
                        intent1.setClass(getActivity(), ArtistActivity.class);
                        getActivity().startActivity(intent1);
                    } else if ("1".equals(is_art_state)) {//审核中
                        Toasts.show("审核中,请耐心等候");
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("temp", "1");
                        intent1.setClass(getActivity(), ArtistActivity.class);
                        getActivity().startActivity(intent1);
                    }
                } else {
                    AppManager.getAppManager().startNextActivity(getActivity(), BindingActivity.class);
                }
                break;
            case R.id.rl_works_admintrator:
                AppManager.getAppManager().startNextActivity(getActivity(), WorksAdministrationActivity.class);
                break;
            case R.id.rl_event:
                AppManager.getAppManager().startNextActivity(getActivity(), TimeLineActivity.class);
                break;
            case R.id.rl_order://订单
                AppManager.getAppManager().startNextActivity(getActivity(), SubmitOrderActivity.class);
                break;
            case R.id.ll_message://系统消息
                // Hides the unread dot and stores the current msg_count as the seen count that
                // loadData subtracts later; if no response has loaded yet, the stored count stays
                // as it was.
                img_point.setVisibility(View.GONE);
                if (userInfoBean != null) {
                    MyApplication.getInstance().setMessageCount(userInfoBean.msg_count+"");
                }
                AppManager.getAppManager().startNextActivity(getActivity(), SystemMessageActivity.class);
                break;
            case R.id.rl_address://收货地址
                AppManager.getAppManager().startNextActivity(getActivity(), ReceivingAddressActivity.class);
                break;
            case R.id.rl_attention://关注用户
                Intent intent = new Intent();
                intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                intent.setClass(getActivity(), FriendsListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_agent://申请入驻
                AppManager.getAppManager().startNextActivity(getActivity(), ApplyAgentActivity.class);
                break;
            case R.id.rl_fans://我的收藏
                AppManager.getAppManager().startNextActivity(getActivity(), CollectionsActivity.class);
                break;
            // Behaves the same as the ll_message row: it hides the dot, saves the seen count and
            // opens the message list.
            case R.id.rl_message:
                img_point.setVisibility(View.GONE);
                if (userInfoBean != null) {
                    MyApplication.getInstance().setMessageCount( userInfoBean.msg_count+"");
                }
                AppManager.getAppManager().startNextActivity(getActivity(), SystemMessageActivity.class);
                break;
            case R.id.rl_integral:
                AppManager.getAppManager().startNextActivity(getActivity(), IntegralDetailsActivity.class);
                break;
            case R.id.ll_setting:
                AppManager.getAppManager().startNextActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.img_close:
                // Hides the binding banner only for now; the next loadData with a status other
                // than "1" shows it again.
                rl_title.setVisibility(View.GONE);
                break;
            case R.id.ll_bingding:
                AppManager.getAppManager().startNextActivity(getActivity(), BindingActivity.class);
                break;
        }
    }

    /**
     * Posts the stored user id; the request is tagged with this fragment so onDestroy can cancel
     * it. A non-empty body is parsed and passed to loadData, which stops the spinner. An empty
     * body or an error stops the spinner and leaves the views and shared state unchanged.
     */
    public void getPersonInfomation() {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Information/information")//
                .tag(this)//
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            // Kept in the field so that later clicks on the message rows can read
                            // msg_count.
                            userInfoBean = new Gson().fromJson(s, UserInfoBean.class);
                            loadData(userInfoBean);
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Pushes the profile fields into MyApplication first, so other screens see the latest values,
     * then updates this page's views.
     */
    private void loadData(UserInfoBean userInfoBean) {
        tv_phone.setText(userInfoBean.list.getNickname());
        tv_grade.setText("LV" + userInfoBean.list.getGrade());
        MyApplication.getInstance().setPhone(userInfoBean.list.getPhone());
        MyApplication.getInstance().setUser_Head(userInfoBean.list.getHead_photo());
        MyApplication.getInstance().setUserNickName(userInfoBean.list.getNickname());
        MyApplication.getInstance().setSex(userInfoBean.list.getGender());
        // Province, city and area are joined with no separator between them.
        MyApplication.getInstance().setUserAddress(userInfoBean.list.getProvince() + userInfoBean.list.getCity() + userInfoBean.list.getArea());
        MyApplication.getInstance().setSignature(userInfoBean.list.getPersonality_signature());
        MyApplication.getInstance().setIsArt(userInfoBean.list.getType());
        MyApplication.getInstance().setExperience(userInfoBean.list.getExperience());
        // Status "1" marks the phone as bound and hides the binding banner; any other status
        // clears the flag to null and shows the banner, which then sends rl_artist clicks to the
        // binding screen.
        if (userInfoBean.status.equals("1")) {
            MyApplication.getInstance().setIsBinDingPhone("1");
            rl_title.setVisibility(View.GONE);
        } else {
            rl_title.setVisibility(View.VISIBLE);
            MyApplication.getInstance().setIsBinDingPhone(null);
        }

        // A null or empty photo leaves the current avatar in place. A value starting with "http"
        // is loaded as it is; any other value is treated as a path and appended to the image host
        // prefix.
        if (userInfoBean.list.getHead_photo() != null && !userInfoBean.list.getHead_photo().equals("")) {
            if (userInfoBean.list.getHead_photo().startsWith("http")) {
                ImageLoader.getInstance().displayImage(userInfoBean.list.getHead_photo(), img_face, ImageLoaderOptions.get_face_Options());
            } else {
                ImageLoader.getInstance().displayImage("http://images.example/" + userInfoBean.list.getHead_photo(), img_face, ImageLoaderOptions.get_face_Options());
            }
        }

        // Saved in fields for onClick, and the type is stored again in MyApplication.
        is_art = userInfoBean.list.getType();
        is_art_state = userInfoBean.list.getState();
        MyApplication.getInstance().setIsArt(is_art);
        // The isAdded check guards getActivity(), since a reply can arrive after the fragment has
        // been detached. An empty type leaves the tag and rows as they were.
        if (!StringUtils.isEmpty(is_art)) {
            if (is_art.equals("3")) {
                if (isAdded()) {
                    tv_grade.setBackground(getActivity().getResources().getDrawable(R.drawable.artist_tag_bg));
                    rl_artist.setVisibility(View.GONE);
                    rl_works_administrator.setVisibility(View.VISIBLE);
                    ll_event.setVisibility(View.VISIBLE);
                }
            } else {
                if (isAdded()) {
                    tv_grade.setBackground(getActivity().getResources().getDrawable(R.drawable.normal_tag_bg));
                    rl_artist.setVisibility(View.VISIBLE);
                    rl_works_administrator.setVisibility(View.GONE);
                    ll_event.setVisibility(View.GONE);
                }
            }
        }
        // An empty state leaves the label in its previous visibility; states other than "3" and
        // "1" hide it.
        if (!StringUtils.isEmpty(is_art_state)) {
            if (is_art_state.equals("3")) {
                tv_is_art_state.setVisibility(View.VISIBLE);
                tv_is_art_state.setText("(审核未通过,请重新填写)");
            } else if (is_art_state.equals("1")) {
                tv_is_art_state.setVisibility(View.VISIBLE);
                tv_is_art_state.setText("(审核中)");
            } else {
                tv_is_art_state.setVisibility(View.GONE);
            }
        }

        // The spinner is stopped once the profile views are updated, before the unread-dot logic
        // runs.
        mSwipeRefreshLayout.setRefreshing(false);

        // The dot is shown when msg_count exceeds the seen count stored by a message click. For
        // example, 15 from the server against a stored 12 gives 3, so the dot shows; 12 against 12
        // gives 0, so it hides. It also shows when no count has been stored yet, and it hides when
        // msg_count is 0.
        if (!StringUtils.isEmpty(userInfoBean.msg_count+"")) {
            if(userInfoBean.msg_count!=0){
                if(MyApplication.getInstance().getMessageCount()!=null){
                    int msgCount=userInfoBean.msg_count-Integer.parseInt(MyApplication.getInstance().getMessageCount());
                    if(msgCount>0){
                        img_point.setVisibility(View.VISIBLE);
                    }else{
                        img_point.setVisibility(View.GONE);
                    }

                }else{
                    img_point.setVisibility(View.VISIBLE);
                }
            }else{
                img_point.setVisibility(View.GONE);
            }
        } else {
            img_point.setVisibility(View.GONE);
        }

    }

    /**
     * 第三方登录的消息
     */
    @Subscribe
    public void onOauthResult(SSOBusEvent event) {
        // Only event type 10 reloads the profile, so the page reflects the result of the login;
        // every other type is ignored.
        switch (event.getType()) {
            case 10:
                getPersonInfomation();
                break;
            default:
                break;
        }
    }

}
