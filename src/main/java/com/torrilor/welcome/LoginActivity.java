/*
 * Phone-and-password and social-account sign-in screen. A password login checks the fields, hashes
 * the password and posts it with a signed secret to User/login. On a "1" result it saves the uid
 * locally and into MyApplication, posts LOGIN_SUCCESS on the Otto bus and leaves the screen. A
 * social login runs through SocialSDK OAuth, and its results arrive at onOauthResult as
 * SSOBusEvent: first a token, whose ids are kept in fields, then the user profile, which
 * otherPlatformLogin sends to User/threelogin and stores the same way. The this_finish extra read
 * at launch decides whether success only closes this screen or opens MainActivity first.
 */
package com.torrilor.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialInfo;
import com.elbbbird.android.socialsdk.model.SocialToken;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.SQLUserInfoBean;
import com.torrilor.bean.UserInfoBe;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.MD5Utils;
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {
    private LinearLayout layout_weibo;
    private LinearLayout layout_login_qq;
    private LinearLayout layout_login_weixin;
    private BGATitlebar mTitleBar;
    private EditText edit_name;
    private EditText edit_pwd;
    private TextView tv_find_pwd;
    private ImageView img_phone;
    private ImageView img_pwd;
    private LinearLayout ll_clean;
    private LinearLayout ll_clear;
    private Button btn_login;
    private SocialInfo socialInfo;
    private LinearLayout ll_find_pwd;
    private TextView tv_login_register;
    private View view_phone;
    private View view_pwd;
    /**
     * Set from the token event (type 0) in onOauthResult and read by the later profile event (type
     * 1); if the profile event arrived first they would still be null, and null would be sent as
     * the openid.
     */
    String openId;
    String unionid;
    /**
     * Intent extra key read in onCreate. When its value equals THIS_FINISH (1), a successful login
     * only finishes this screen so the caller resumes; any other value, including the default 0
     * when the extra is absent, sends the user on to MainActivity.
     */
    public static final String THIS_FINISH_STR="this_finish";
    public int this_finish;
    public static final int THIS_FINISH = 1;
    /**
     * Binds the views, then reads the launch intent and sets the progress dialog's default text,
     * keeping the dialog open on outside touches. It then registers with the Otto bus so
     * onOauthResult receives SSOBusEvent; onDestroy undoes this. The three revoke calls clear any
     * earlier Weibo, QQ and WeChat authorisation each time the screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        Intent intent = getIntent();
        if (intent!=null){
            this_finish = intent.getIntExtra(THIS_FINISH_STR,0);
        }

        mProgressDialog.setMessage("跳转中...");
        mProgressDialog.setCanceledOnTouchOutside(false);

        BusProvider.getInstance().register(this);

        logoutWEIBO();
        logoutQQ();
        logoutWeixin();
    }


    /**
     * Finds the views, routes every tappable view to onClick and attaches the text and focus
     * listeners. The title bar's left button closes this screen through AppManager, and its right
     * button opens RegisterActivity.
     */
    private void initView() {
        btn_login = (Button) findViewById(R.id.btn_login);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        btn_login.setOnClickListener(this);
        layout_login_weixin = (LinearLayout) findViewById(R.id.layout_login_weixin);
        layout_login_weixin.setOnClickListener(this);
        layout_login_qq = (LinearLayout) findViewById(R.id.layout_login_qq);
        layout_login_qq.setOnClickListener(this);
        layout_weibo = (LinearLayout) findViewById(R.id.layout_weibo);
        layout_weibo.setOnClickListener(this);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        img_phone = getViewById(R.id.img_phone);
        img_pwd = getViewById(R.id.img_pwd);
        ll_clean = getViewById(R.id.ll_clean);
        ll_clear = getViewById(R.id.ll_clear);
        ll_find_pwd = getViewById(R.id.ll_find_pwd);
        ll_find_pwd.setOnClickListener(this);
        view_phone = getViewById(R.id.view_phone);
        view_pwd = getViewById(R.id.view_pwd);
        ll_clean.setOnClickListener(this);
        ll_clear.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                AppManager.getAppManager().startNextActivity(RegisterActivity.class);
            }

        });

        // Prefills the phone field with getUser_2 and shows the phone icon by hand, because the
        // text watcher that would show it is attached only further down.
        if (MyApplication.getInstance().getUser_2()!=null){
            edit_name.setText(MyApplication.getInstance().getUser_2());
            img_phone.setVisibility(View.VISIBLE);
        }

        // Moves the cursor to the end of any prefilled text; on an empty field the position is 0.
        edit_name.setSelection(edit_name.getText().length());
        edit_pwd.setSelection(edit_pwd.getText().length());

        // Only onTextChanged is used; it hands the field's full current text to the activity's
        // helper methods below.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                LoginActivity.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                onTextChanged2(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus tints view_phone and view_pwd with btn_bg_color while their field has focus and
        // restores line_corlor when focus leaves.
        edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    view_phone.setBackgroundColor(getResources().getColor(R.color.btn_bg_color));
                }else {
                    view_phone.setBackgroundColor(getResources().getColor(R.color.line_corlor));
                }

            }
        });
        edit_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    view_pwd.setBackgroundColor(getResources().getColor(R.color.btn_bg_color));
                }else {
                    view_pwd.setBackgroundColor(getResources().getColor(R.color.line_corlor));
                }
            }
        });

    }

    /**
     * Driven by the password field. Any text shows the clear-password control ll_clean and hides
     * the find-password link; an empty field, for example after ll_clean is tapped, swaps them
     * back. Exactly one of the two is visible at a time.
     */
    private void onTextChanged2(CharSequence s) {
        boolean flag = !TextUtils.isEmpty(s);
        if (flag){
            ll_clean.setVisibility(View.VISIBLE);
            ll_find_pwd.setVisibility(View.GONE);
        }else {
            ll_find_pwd.setVisibility(View.VISIBLE);
            ll_clean.setVisibility(View.GONE);
        }
    }

    /**
     * Driven by the phone field: the phone icon is shown while the field holds text and hidden
     * when it is empty, for instance after ll_clear empties it.
     */
    private void onTextChanged(CharSequence s) {
        boolean flag = !TextUtils.isEmpty(s);
        if (flag){
            img_phone.setVisibility(View.VISIBLE);
        }else {
            img_phone.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches taps by view id. ll_clean empties the password field and ll_clear empties the
     * phone field, and the text watchers turn each change into the visibility updates above.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_clean:
                edit_pwd.setText("");
                break;
            case R.id.ll_clear:
                edit_name.setText("");
                break;
            case R.id.btn_login:

                // Checks run in order and stop at the first failure: phone format through
                // RegexUtils, then a non-empty password, then connectivity. Only when all three
                // pass is the request sent.
                if (!RegexUtils.isMobileNO(edit_name.getText().toString())){
                    Toasts.show("手机号格式不正确");
                }else if (TextUtils.isEmpty(edit_pwd.getText().toString())){
                    Toasts.show(R.string.pwd_not_null);
                }else if (!CommonUtils.isNetWorkConnected(mContext)){
                    Toasts.show(R.string.net_work_conn);
                }else {
                    mProgressDialog.setMessage("登录中...");
                    mProgressDialog.show();
                    HttpParams params = new HttpParams();
                    // The password is sent only as its string32MD5 hash, and the secret hashes the
                    // phone, that hash and a fixed key together. For phone P and password W:
                    // md5Pwd = MD5(W) and secret = MD5(MD5(P + md5Pwd) + key), so a change to
                    // either field changes the secret.
                    String md5Pwd = MD5Utils.string32MD5(edit_pwd.getText().toString());
                    String sceret = MD5Utils.string32MD5(MD5Utils.string32MD5(edit_name.getText().toString() + md5Pwd) + "YOUR_LOGIN_SECRET");
                    params.put("phone",edit_name.getText().toString());
                    params.put("password",md5Pwd);
                    params.put("secret",sceret);
                    PostRequest request = OkHttpUtils.post("User/login");
                    request.params(params).execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // An empty body is ignored, and the dialog stays up until onStop
                            // dismisses it. A result other than "1" shows the server message and
                            // dismisses the dialog.
                            if (!StringUtils.isEmpty(s)){
                                Gson gson = new Gson();
                                UserInfoBe userInfo = gson.fromJson(s,UserInfoBe.class);
                                if (userInfo.result.equals("1")){
                                    if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }
                                    // Password logins are saved with platform "0" and always
                                    // marked phone-bound ("1"). Social logins instead take the
                                    // bound state from the server's status.
                                    SQLUserInfoBean sqlUserInfoBean = new SQLUserInfoBean();
                                    sqlUserInfoBean.setUid(userInfo.id);
                                    sqlUserInfoBean.setLoginPlatform("0");
                                    sqlUserInfoBean.save();
                                    // These values are stored before LOGIN_SUCCESS is posted. Otto
                                    // delivers events synchronously, so a subscriber that reads
                                    // MyApplication while handling the event already sees the new
                                    // user id, phone and password text.
                                    MyApplication.getInstance().setUser(edit_name.getText().toString());
                                    MyApplication.getInstance().setPassword(edit_pwd.getText().toString());
                                    MyApplication.getInstance().setUser_Id(userInfo.id);
                                    MyApplication.getInstance().setLoginPlatform("0");
                                    MyApplication.getInstance().setIsBinDingPhone("1");
                                    BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.LOGIN_SUCCESS));
                                    if (LoginActivity.this.this_finish==THIS_FINISH){
                                        finish();
                                    }else {
                                        startActivity(new Intent(LoginActivity.this,MainActivity.class));
                                        finish();
                                    }

                                }else {
                                    Toasts.show(userInfo.message);
                                    if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }

                                }

                            }
                        }
                    });

                }
                break;
            case R.id.ll_find_pwd:
                AppManager.getAppManager().startNextActivity(ModifyPwd.class);
                break;
            // Each social button shows the dialog, initialises the matching SocialSDK client with
            // its credentials and starts OAuth. The outcome reaches onOauthResult as SSOBusEvent.
            case R.id.layout_login_weixin:
                //具体错误信息可以执行 adb logcat &
                // 或者 使用 SocialSDK中提供的singleton instance EventLogger
                SocialSDK.setDebugMode(true);
                mProgressDialog.show();
                SocialSDK.initWeChat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
                SocialSDK.oauthWeChat(LoginActivity.this);
                break;
            case R.id.layout_weibo:
                mProgressDialog.show();
                SocialSDK.initWeibo("YOUR_WEIBO_APP_KEY");
                SocialSDK.oauthWeibo(LoginActivity.this);
                break;
            case R.id.layout_login_qq:
                mProgressDialog.show();
                SocialSDK.initQQ("YOUR_QQ_APP_ID");
                SocialSDK.oauthQQ(LoginActivity.this);
                break;
        }

    }


    /**
     * 第三方信息记录
     */
    private  void otherPlatformLogin( final String openid,final String head_photo,String nickname,
                                      final String sex, final String province, final String city, final String type){
        // Sends the social profile to User/threelogin, with the platform code in type. All three
        // callers in onOauthResult pass empty province and city, so the stored user address ends
        // up empty.
        System.out.println("-----------------第三方登录的openid----"+openid);
        HttpParams params = new HttpParams();
        params.put("openid",openid);
        params.put("head_photo",head_photo);
        params.put("nickname",nickname);
        params.put("gender",sex);
        params.put("province",province);
        params.put("city",city);
        params.put("type",type);
        PostRequest request = OkHttpUtils.post("/User/threelogin");
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)){
                            Gson gson = new Gson();
                            UserInfoBe userinfo = gson.fromJson(s,UserInfoBe.class);
                            if (userinfo.result.equals("1")){
                                if (mProgressDialog.isShowing()){
                                    mProgressDialog.dismiss();
                                }
                                // The server id is stored both as the local row id and as the uid.
                                // It must therefore be a decimal integer string; otherwise
                                // Integer.parseInt throws NumberFormatException before the row is
                                // saved.
                                SQLUserInfoBean sqlUserInfoBean = new SQLUserInfoBean();
                                sqlUserInfoBean.setId(Integer.parseInt(userinfo.id));
                                sqlUserInfoBean.setUid(userinfo.id);
                                sqlUserInfoBean.setLoginPlatform(type);
                                sqlUserInfoBean.save();
                                MyApplication.getInstance().setUser_Id(userinfo.id);
                                MyApplication.getInstance().setIsLogining("1");
                                MyApplication.getInstance().setSex(sex);
                                MyApplication.getInstance().setUser_Head(head_photo);
                                // province and city are joined without a separator; with the ""
                                // and "" passed by the callers the address is "".
                                MyApplication.getInstance().setUserAddress(province+city);
                                MyApplication.getInstance().setLoginField(userinfo.field);
                                MyApplication.getInstance().setLoginPlatform(type);

                                System.out.println("-----------------服务器存储的省市是------"+MyApplication.getInstance().getUserAddress());
                                // LOGIN_SUCCESS is posted before the phone-bound flag below is
                                // updated. Status "1" sets the flag to "1", and any other status
                                // clears it to null.
                                BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.LOGIN_SUCCESS));
                                //判读用户是否绑定电话号码
                                if (userinfo.status.equals("1")){
                                    MyApplication.getInstance().setIsBinDingPhone("1");
                                }else {
                                    MyApplication.getInstance().setIsBinDingPhone(null);

                                }
                                // Same exit rule as the password path, except that MainActivity is
                                // opened through AppManager rather than startActivity.
                                if (LoginActivity.this.this_finish==THIS_FINISH){
                                    finish();
                                }else {
                                    AppManager.getAppManager().startNextActivity(MainActivity.class);
                                    finish();
                                }

                            }else {
                                Toasts.show(userinfo.message);
                                if (mProgressDialog.isShowing()){
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Every result is forwarded to the Weibo callback, while the QQ callback receives only request
     * codes 11101 and 10102.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SocialSDK.oauthWeiboCallback(LoginActivity.this, requestCode, resultCode, data);
        if (requestCode==11101||requestCode==10102) {
            SocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Unregisters from the Otto bus; otherwise the bus would keep a reference to the destroyed
     * activity and could still call onOauthResult on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(LoginActivity.this);
    }

    /**
     * Dismisses the progress dialog whenever the screen stops, so a dialog shown for login or
     * OAuth is not left up while another activity is in front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * 第三方回调
     * @param event
     */
    @Subscribe
    public void onOauthResult(SSOBusEvent event) {

        // Event type 0 carries the token; its openId and unionid are kept for the profile event.
        // Type 1 carries the profile, and the user type picks the id and platform code for
        // otherPlatformLogin: 1 sends openId with "3", 2 sends unionid with "1", 3 sends openId
        // with "2", and other types are dropped. Types 2 and 3 show a toast and close the dialog.
        switch (event.getType()) {
            case 0:
                SocialToken token = event.getToken();
                mProgressDialog.setMessage("授权中...");
                mProgressDialog.show();
                openId = token.getOpenId();
                unionid= token.getUnionid();
                break;
            // 获取用户信息成功
            case 1:
                final SocialUser user = event.getUser();

                switch (user.getType()) {
                    case 1:
                        // Gender becomes a string by appending "", so a numeric gender of 1 is
                        // sent as "1".
                        otherPlatformLogin(openId,user.getAvatar(),user.getName(),user.getGender()+"","","","3");

                        break;
                    case 2:
                        otherPlatformLogin(unionid,user.getAvatar(),user.getName(),user.getGender()+"","","","1");

                        break;
                    case 3:
                        otherPlatformLogin(openId,user.getAvatar(),user.getName(),user.getGender()+"","","","2");

                        break;
                    default:
                        break;
                }

                break;
            // 授权取消
            case 3:
                Toasts.show("授权取消了~");

                if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                break;
            // 授权及获取用户信息失败都属于异常，这里统一处理
            case 2:
                event.getException();
                Toasts.show("授权失败了~");
                if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
    /**
     * 退出微信\ 微博登录
     */
    private void logoutWeixin(){

        // Revokes the WeChat authorisation held by SocialSDK. It is called from onCreate together
        // with the QQ and Weibo methods below, each of which wraps one SocialSDK revoke call.
        SocialSDK.revokeWeChat(LoginActivity.this);
    }
    private void logoutQQ(){

        SocialSDK.revokeQQ(LoginActivity.this);
    }
    private void logoutWEIBO(){

        SocialSDK.revokeWeibo(LoginActivity.this);
    }
}
