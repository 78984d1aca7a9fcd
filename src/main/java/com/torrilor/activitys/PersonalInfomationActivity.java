/*
 * Shows the logged-in user's profile and lets them edit it and bind or unbind phone, WeChat, QQ
 * and Weibo accounts. Setup wires every row to onClick, registers on the Otto bus, fetches the
 * profile and the binding status from the server, and revokes each social SDK authorization. Taps
 * open field editors, the province picker, the image selector (after storage permission), the
 * gender or password dialogs, or start an OAuth flow. OAuth outcomes come back as bus events in
 * onOauthResult, where a token event must come before the user event because the openId and
 * unionid fields carry the id between them. mProgressDialog is shown when a flow starts and
 * dismissed when it fails, is cancelled or gets a binding response.
 */
package com.torrilor.activitys;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialToken;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.child.ImageCutActivity;
import com.torrilor.activitys.child.personalinfo.ProfileActivity;
import com.torrilor.activitys.child.personalinfo.ProvinceActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.UserInfoBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.CustomListView;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.BindingActivity;
import com.torrilor.welcome.OldPwdVerificationActivty;
import com.torrilor.welcome.PhoneVerificationPwdActivity;
import com.torrilor.welcome.ReplacePhoneActivity;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Describe:个人资料及三方账号
 */
public class PersonalInfomationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Clickable rows; each one is dispatched by view id in onClick.
     */
    private RelativeLayout rl_nickname, rl_profile, rl_sex, rl_address, rl_sign, rl_phone, rl_qq, rl_wechat,
            rl_weibo, rl_head;
    private LinearLayout layout_modify_pwd;
    /**
     * Value labels. The phone, WeChat, QQ and Weibo labels also hold the binding state: onClick
     * compares their text with "已绑定" to choose between unbinding and authorizing.
     */
    private TextView tv_nickname, tv_profile, tv_sex, tv_wechat, tv_qq, tv_wb, tv_address, tv_phone, tv_sign;
    private BGATitlebar mTitleBar;
    private CircleImageView img_face;

    /**
     * Request codes for ProfileActivity. onActivityResult also compares the result code against
     * these same three values to decide which label gets the returned content.
     */
    private int RESUEST_DATA_FOR_NICKNAME = 100;
    private int RESUEST_DATA_FOR_PROFILE = 101;
    private int RESUEST_DATA_FOR_SIGN = 102;
    private String[] str_sex = {"男", "女"};
    /**
     * Last profile parsed by getPersonInfomation; it is replaced on each successful fetch.
     */
    UserInfoBean userInfoBean;
    private static final int REQUECT_CODE_SDCARD = 100;
    /**
     * Request code for the image selector; it is accepted only together with RESULT_OK.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Paths returned by the selector, forwarded unchanged to ImageCutActivity.
     */
    private ArrayList<String> mSelectPath;
    private LinearLayout ll_profile;
    private CustomListView mlistView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_infomation);
        // initView does more than find views: it also registers on the bus, starts two server
        // requests and revokes the SDK sessions.
        initView();
    }

    private void initView() {
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        rl_head = (RelativeLayout) getViewById(R.id.rl_head);
        rl_head.setOnClickListener(this);
        img_face = (CircleImageView) getViewById(R.id.img_face);
        rl_nickname = (RelativeLayout) getViewById(R.id.rl_nickname);
        rl_nickname.setOnClickListener(this);
        rl_profile = (RelativeLayout) getViewById(R.id.rl_profile);
        rl_profile.setOnClickListener(this);
        rl_sex = (RelativeLayout) getViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        rl_address = (RelativeLayout) getViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rl_sign = (RelativeLayout) getViewById(R.id.rl_sign);
        rl_sign.setOnClickListener(this);
        tv_nickname = (TextView) getViewById(R.id.tv_nickname);
        tv_profile = (TextView) getViewById(R.id.tv_profile);
        tv_sex = (TextView) getViewById(R.id.tv_sex);
        tv_address = (TextView) getViewById(R.id.tv_address);
        tv_sex = (TextView) getViewById(R.id.tv_sex);
        tv_sign = (TextView) getViewById(R.id.tv_signature);
        rl_phone = (RelativeLayout) getViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        rl_qq = (RelativeLayout) getViewById(R.id.rl_qq);
        rl_qq.setOnClickListener(this);
        rl_wechat = (RelativeLayout) getViewById(R.id.rl_wechat);
        rl_wechat.setOnClickListener(this);
        rl_weibo = (RelativeLayout) getViewById(R.id.rl_weibo);
        rl_weibo.setOnClickListener(this);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        tv_wechat = (TextView) getViewById(R.id.tv_wechat);
        tv_qq = (TextView) getViewById(R.id.tv_qq);
        tv_wb = (TextView) getViewById(R.id.tv_wb);
        layout_modify_pwd = (LinearLayout) getViewById(R.id.layout_modify_pwd);
        layout_modify_pwd.setOnClickListener(this);

        ll_profile = (LinearLayout) getViewById(R.id.ll_profile);
        // Pairs with the unregister call in onDestroy; without this registration onOauthResult
        // would receive no events.
        BusProvider.getInstance().register(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

        });
        // Only the profile fetch is gated on connectivity; isBinding below is sent either way.
        if (CommonUtils.isNetWorkConnected(this)) {
            getPersonInfomation();
        } else {
            Toasts.show("网络异常");
        }
        // The profile row is visible only when getIsArt() is exactly "3"; a null value would throw
        // here.
        if (MyApplication.getInstance().getIsArt().equals("3")) {
            ll_profile.setVisibility(View.VISIBLE);
        } else {
            ll_profile.setVisibility(View.GONE);
        }

        // Initial visibility comes from the locally stored phone. The isBinding response later
        // overrides it with the server's phone flag.
        if (!StringUtils.isEmpty(MyApplication.getInstance().getPhone())) {
            layout_modify_pwd.setVisibility(View.VISIBLE);
        } else {
            layout_modify_pwd.setVisibility(View.GONE);
        }
        isBinding();
        // Each platform's SDK authorization is revoked at start. The bind and unbind responses
        // revoke all three again after every attempt.
        logoutQQ();
        logoutWeixin();
        logoutWEIBO();
    }

    /**
     * Nickname, profile and signature all open ProfileActivity with the current label text as
     * "content" and a type of 1, 2 or 3, each under its own request code.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_profile: {
                Intent intent = new Intent();
                intent.putExtra("content", tv_profile.getText().toString());
                intent.putExtra("type", 2);
                intent.setClass(this, ProfileActivity.class);
                startActivityForResult(intent, RESUEST_DATA_FOR_PROFILE);
                break;
            }
            case R.id.rl_address:
                AppManager.getAppManager().startNextActivity(ProvinceActivity.class);
                break;
            case R.id.rl_head:
                SDCardTask();
                break;
            case R.id.rl_nickname: {
                Intent intent = new Intent();
                intent.putExtra("content", tv_nickname.getText().toString());
                intent.putExtra("type", 1);
                intent.setClass(this, ProfileActivity.class);
                startActivityForResult(intent, RESUEST_DATA_FOR_NICKNAME);
                break;
            }
            case R.id.rl_sex:
                showDialogsex();
                break;
            case R.id.rl_sign: {
                Intent intent = new Intent();
                intent.putExtra("content", tv_sign.getText().toString());
                intent.putExtra("type", 3);
                intent.setClass(this, ProfileActivity.class);
                startActivityForResult(intent, RESUEST_DATA_FOR_SIGN);
                break;
            }
            case R.id.rl_phone:
                // A bound phone leads to the replacement screen and an unbound one to the binding
                // screen. Both are chosen purely from the label text.
                if (tv_phone.getText().equals("已绑定")) {
                    AppManager.getAppManager().startNextActivity(ReplacePhoneActivity.class);
                } else {
                    AppManager.getAppManager().startNextActivity(BindingActivity.class);
                }
                break;
            case R.id.rl_wechat:
                // When bound, a confirmation offers to unbind with platform code 1. Otherwise the
                // progress dialog is shown and WeChat OAuth starts; its outcome arrives as an
                // SSOBusEvent in onOauthResult.
                if (tv_wechat.getText().equals("已绑定")) {
                    showDialogCancel(1, "微信", tv_wechat);
                } else {
                    mProgressDialog.setMessage("跳转中...");
                    mProgressDialog.show();
                    SocialSDK.initWeChat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");//微信授权
                    SocialSDK.oauthWeChat(this);
                }
                break;
            case R.id.rl_qq:
                // Same pattern as WeChat, with unbind code 2 for QQ.
                if (tv_qq.getText().equals("已绑定")) {
                    showDialogCancel(2, "QQ", tv_qq);
                } else {
                    mProgressDialog.setMessage("跳转中...");
                    mProgressDialog.show();
                    SocialSDK.initQQ("YOUR_QQ_APP_ID");//QQ授权
                    SocialSDK.oauthQQ(this);
                }
                break;
            case R.id.rl_weibo:
                // Same pattern, with unbind code 3 for Weibo.
                if (tv_wb.getText().equals("已绑定")) {
                    showDialogCancel(3, "微博", tv_wb);
                } else {
                    mProgressDialog.setMessage("跳转中...");
                    mProgressDialog.show();
                    SocialSDK.initWeibo("YOUR_WEIBO_APP_KEY");//微博授权
                    SocialSDK.oauthWeibo(this);
                }
                break;
            case R.id.layout_modify_pwd:
                showPwd();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in initView so the bus no longer holds this activity.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 选择修改密码方式
     */
    private void showPwd() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
        mMaterialDialog.setTitle("选择修改方式");
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_modify, null);
        mMaterialDialog.setContentView(layout);
        TextView tv_pwd = (TextView) layout.findViewById(R.id.tv_find_pwd);
        tv_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                AppManager.getAppManager().startNextActivity(OldPwdVerificationActivty.class);
            }
        });
        TextView tv_phone = (TextView) layout.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                AppManager.getAppManager().startNextActivity(PhoneVerificationPwdActivity.class);
            }
        });
        mMaterialDialog.show();
    }

    /**
     * 取消绑定
     */
    private void showDialogCancel(final int index, final String message, final TextView tv) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("取消绑定" + message + "?");
        //设置对话框按钮的点击事件
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelBinding(index, tv);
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

    /**
     * 取消三方绑定
     */
    private void cancelBinding(int position, final TextView tv) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("type", position);//1-微信 2-qq 3-微博
        OkHttpUtils.post("Login/cancel_binding")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultBean resultBean = new Gson().fromJson(body, ResultBean.class);
                            if (resultBean.result.equals("1")) {
                                logoutWeixin();
                                logoutQQ();
                                logoutWEIBO();
                                Toasts.show(resultBean.msg);
                                // runOnUiThread applies the text change on the main thread,
                                // whatever thread delivers this callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setText("未绑定");
                                    }
                                });
                                tv.invalidate();
                            } else {
                                logoutWEIBO();
                                logoutWeixin();
                                logoutQQ();
                                Toasts.show(resultBean.msg);
                            }
                        }
                    }
                });
    }

    /**
     * State shared between bus events: the token event (type 0) stores openId and unionid, and the
     * later user event (type 1) reads them to build the bind request. url is overwritten on each
     * bind.
     */
    String url, openId, unionid;

    @Subscribe
    public void onOauthResult(SSOBusEvent event) {
        if (!StringUtils.isEmpty(event.address)) {
            tv_address.setText(event.address);
        } else {
            // Type 1 depends on an earlier type 0 having stored the ids. If it came first, the
            // bind would post whatever openId or unionid is left from a previous flow, or null.
            switch (event.getType()) {
                case 0: {//获取授权 token
                    SocialToken token = event.getToken();
                    mProgressDialog.setMessage("授权中...");
                    mProgressDialog.show();
                    openId = token.getOpenId();
                    unionid = token.getUnionid();
                    break;
                }
                case 1: {//获取三方用户信息成功
                    SocialUser user = event.getUser();
                    // The user type codes here (1 Weibo, 2 WeChat, 3 QQ) differ from the codes
                    // cancelBinding sends (1 WeChat, 2 QQ, 3 Weibo). For example, a WeChat user
                    // arrives as type 2 and posts unionid to the wechat endpoint, while QQ and
                    // Weibo post openId.
                    int type = user.getType();
                    switch (type) {
                        case 1://微博
                            url = "Login/bingding_three_plaform_for_weibo";
                            BindingThreePlaform(url, openId, tv_wb);
                            break;
                        case 2://微信
                            url = "Login/bingding_three_plaform_for_wechat";
                            BindingThreePlaform(url, unionid, tv_wechat);
                            break;
                        case 3://QQ
                            url = "Login/bingding_three_plaform_for_qq";
                            BindingThreePlaform(url, openId, tv_qq);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Failure and cancellation send no request; they only toast a message and close
                // the progress dialog if it is showing.
                case 2://授权失败
                    event.getException();
                    Toasts.show("授权失败了~");
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case 3://取消授权
                    Toasts.show("授权取消了~");
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                // Type 10 re-fetches the profile, so any poster of that event can refresh this
                // screen.
                case 10://更新个人信息
                    getPersonInfomation();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 查询绑定情况
     */
    private void isBinding() {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Login/is_binding")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultBean resultBean = new Gson().fromJson(body, ResultBean.class);
                            if (resultBean.result.equals("1")) {
                                if (resultBean.data.phone.equals("1")) {
                                    tv_phone.setText("已绑定");
                                    layout_modify_pwd.setVisibility(View.VISIBLE);
                                } else {
                                    tv_phone.setText("未绑定");
                                    layout_modify_pwd.setVisibility(View.GONE);
                                }
                                if (resultBean.data.wechat.equals("1")) {
                                    tv_wechat.setText("已绑定");
                                } else {
                                    tv_wechat.setText("未绑定");
                                }
                                if (resultBean.data.qq.equals("1")) {
                                    tv_qq.setText("已绑定");
                                } else {
                                    tv_qq.setText("未绑定");
                                }
                                if (resultBean.data.wb.equals("1")) {
                                    tv_wb.setText("已绑定");
                                } else {
                                    tv_wb.setText("未绑定");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The platform id is always sent under the "openid" key, even when it is WeChat's unionid. On
     * result "1" the label becomes "已绑定". Both outcomes dismiss the progress dialog, revoke all
     * three SDK sessions and toast the server msg.
     */
    private void BindingThreePlaform(String url,String openid, final TextView tv) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("openid", openid);
        OkHttpUtils.post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                logoutQQ();
                                logoutWEIBO();
                                logoutWeixin();
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setText("已绑定");
                                    }
                                });
                                Toasts.show(resultsBean.msg);
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                logoutWEIBO();
                                logoutWeixin();
                                logoutQQ();
                                Toasts.show(resultsBean.msg);
                            }
                        }
                    }
                });
    }

    /**
     * These three wrappers each revoke one platform's SDK authorization; the bind and unbind flows
     * call all three together.
     */
    private void logoutWeixin() {
        SocialSDK.revokeWeChat(this);
    }

    private void logoutQQ() {
        SocialSDK.revokeQQ(this);
    }

    private void logoutWEIBO() {
        SocialSDK.revokeWeibo(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialSDK.oauthWeiboCallback(this, requestCode, resultCode, data);
        // QQ 登录回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            SocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
        // Example: an editor that finishes with result code 101 and content "abc" sets tv_profile
        // to "abc". data is dereferenced without a null check, so these result codes must come
        // back with an Intent.
        if (resultCode == RESUEST_DATA_FOR_NICKNAME) {
            tv_nickname.setText(data.getStringExtra("content"));
        } else if (resultCode == RESUEST_DATA_FOR_PROFILE) {
            tv_profile.setText(data.getStringExtra("content"));
        } else if (resultCode == RESUEST_DATA_FOR_SIGN) {
            tv_sign.setText(data.getStringExtra("content"));
        }
        // Selected paths are passed on to ImageCutActivity under the "path" extra.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            Intent intent = new Intent();
            intent.putStringArrayListExtra("path", mSelectPath);
            AppManager.getAppManager().startNextActivity(ImageCutActivity.class, intent);
        }
    }

    /**
     * The user id is posted as "uid" here, where the other requests use "user_id". The parsed bean
     * is stored in the field and then rendered. An empty body leaves the screen unchanged.
     */
    public void getPersonInfomation() {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Information/information")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            userInfoBean = new Gson().fromJson(body, UserInfoBean.class);
                            loadData(userInfoBean);
                        }
                    }
                });

    }

    /**
     * A gender of "1" shows 男; anything else, including null or empty, shows 女. The address joins
     * province and city with a space, so a null city such as province "广东" renders as "广东 null".
     * The area value is read but not displayed.
     */
    private void loadData(UserInfoBean userInfoBean) {
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(userInfoBean.list.getHead_photo()), img_face, ImageLoaderOptions.getOptions());
        tv_nickname.setText(userInfoBean.list.getNickname());
        tv_profile.setText(userInfoBean.list.getExperience());
        tv_sign.setText(userInfoBean.list.getPersonality_signature());
        if (!StringUtils.isEmpty(userInfoBean.list.getGender()) && userInfoBean.list.getGender().equals("1")) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
        String province = userInfoBean.list.getProvince();
        String city = userInfoBean.list.getCity();
        String area = userInfoBean.list.getArea();
        tv_address.setText(province + " " + city);
    }

    /**
     * With write-storage permission, the method opens the selector with mode 0 and cover 0 under
     * REQUEST_IMAGE. Without it, the method requests permission with code 100. The annotation
     * makes the library call this method again after the grant, so onPermissionsGranted needs no
     * work of its own.
     */
    @AfterPermissionGranted(REQUECT_CODE_SDCARD)
    public void SDCardTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int selectedMode = 0;
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("select_count_mode", selectedMode);
            intent.putExtra("cover", 0);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, "主人,使用此功能需要读取相册的权限!",
                    REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permmsion_ask_storege), R.string.ok, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 设置权限申请结果回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 选择性别
     */
    private void showDialogsex() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("性别");
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_sex, null);
        RelativeLayout rl_boy = (RelativeLayout) layout.findViewById(R.id.rl_boy);
        RadioButton rb_boy = (RadioButton) layout.findViewById(R.id.rb_boy);
        RadioButton rb_girl = (RadioButton) layout.findViewById(R.id.rb_girl);
        if (tv_sex.getText().equals("男")) {
            rb_boy.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_rb_selected));
            rb_girl.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select));
        } else {
            rb_boy.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select));
            rb_girl.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_rb_selected));
        }
        rl_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modify_sex("1");
            }
        });
        RelativeLayout rl_girl = (RelativeLayout) layout.findViewById(R.id.rl_girl);
        rl_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modify_sex("0");
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Example: sex "0" with result "1" sets the label to 女 and toasts the server message. Any
     * other result only toasts the message and keeps the old label, and an empty body does
     * nothing.
     */
    private void modify_sex(final String sex) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("gender", sex);
        OkHttpUtils.post("UserInfoModify/modify_gender")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                Toasts.show(resultsBean.message);
                                if (sex.equals("1")) {
                                    tv_sex.setText("男");
                                } else {
                                    tv_sex.setText("女");
                                }
                            } else {
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }
                });

    }
}
