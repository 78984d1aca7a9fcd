/*
 * Completes registration for the phone number passed in the "phone" extra, which is also shown in
 * tv_phone. getCode requests an SMS code from User/hqyzms and starts the TimeButton countdown on
 * success. register posts the code, the MD5 of the password and a time-based signature to
 * User/registered. A successful registration saves a SQLUserInfoBean, writes the phone, plain-text
 * password, user id and login flags into MyApplication, then opens MainActivity and closes this
 * screen. Both requests share mProgressDialog, which each onAfter dismisses.
 */
package com.torrilor.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.SQLUserInfoBean;
import com.torrilor.bean.UserInfoBe;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.MD5Utils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CodeAndPwdActivity extends BaseActivity {
    
    /**
     * Set from the "phone" extra in initView. It is used for display, signing and both requests,
     * and stays null if the extra is missing.
     */
    private String phone;
    private EditText edit_code;
    private EditText edit_pwd;
    private TextView tv_phone;
    private BGATitlebar mTitleBar;
    private TimeButton btn_time;
    private Button btn_sure;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_and_pwd);
        // initView assigns btn_time, so it must run before btn_time.onCreate receives the saved
        // state.
        initView();
        btn_time.onCreate(savedInstanceState);
    }
    
    private void initView() {
        edit_code = (EditText) getViewById(R.id.edit_code);
        edit_pwd = (EditText) getViewById(R.id.edit_pwd);
        btn_time = (TimeButton) getViewById(R.id.btn_time);
        btn_time.setOnClickListener(this);
        btn_sure = (Button) getViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                // The left title button just finishes this activity, returning to the screen that
                // started it.
                finish();
            }
        });
        // The number is fixed by the Intent and cannot be edited on this screen.
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            tv_phone.setText(phone);
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                register();
                break;
            case R.id.btn_time:
                getCode();
                break;
        }
    }
    
    /**
     * The checks run in order (empty code, then a password shorter than six characters). For
     * example, "12345" is rejected and "123456" passes. No network check is made before posting
     * here.
     */
    private void register() {
        if (StringUtils.isEmpty(edit_code.getText()
                .toString())) {
            //验证码不能为空
            Toasts.show(R.string.code_not_null);
        } else if (edit_pwd.getText()
                .length() < 6) {
            Toasts.show("密码必须大于6位");
        } else {
            mProgressDialog.setMessage("注册中...");
            mProgressDialog.show();
            // Only the MD5 of the password is sent. The plain text is kept for storage in
            // MyApplication on success.
            String md5pwd = MD5Utils.string32MD5(edit_pwd.getText()
                    .toString());
            // 请求签名：两次 MD5 加上接口密钥
            String time = "" + DateUtils.getCurrentMillis();
            // Signature computation: time is the current milliseconds as a string, the inner MD5
            // covers phone + password hash + time, and the outer MD5 covers that hex digest
            // followed by a fixed key string. time is sent as its own parameter, so the signed
            // input can be rebuilt from the request's fields plus that key.
            String secret = MD5Utils.string32MD5(
                    MD5Utils.string32MD5(phone + md5pwd + time) + "YOUR_API_SECRET");
            HttpParams map = new HttpParams();
            map.put("phone", phone);
            map.put("password", md5pwd);
            map.put("code", edit_code.getText()
                    .toString());
            map.put("time", time);
            map.put("secret", secret);
            OkHttpUtils.post("User/registered")
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response
                                response) {
                            if (!StringUtils.isEmpty(t)) {
                                Gson gson = new Gson();
                                // The body is parsed as UserInfoBe, and only result "1" counts as
                                // success. An empty body is ignored without a toast.
                                UserInfoBe infoBe = gson.fromJson(t, UserInfoBe.class);
                                if (infoBe.result.equals("1")) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    //注册成功
                                    Toasts.show(infoBe.message);
                                    SQLUserInfoBean user = new SQLUserInfoBean();
                                    // The server's user_id must be a decimal integer. "42" gives
                                    // id 42 and uid "42", while a non-numeric value makes
                                    // Integer.parseInt throw NumberFormatException before anything
                                    // is saved.
                                    user.setId(Integer.parseInt(infoBe.user_id));
                                    user.setUid(infoBe.user_id);
                                    user.save();
                                    
                                    // The session fields are written before MainActivity is
                                    // started, so the next screen can read the stored user id and
                                    // login flag.
                                    MyApplication.getInstance()
                                            .setUser(phone);
                                    MyApplication.getInstance()
                                            .setPassword(edit_pwd.getText()
                                                    .toString());
                                    MyApplication.getInstance()
                                            .setUser_Id(infoBe.user_id);
                                    MyApplication.getInstance()
                                            .setLoginPlatform("0");
                                    MyApplication.getInstance()
                                            .setIsLogining("1");
                                    // The next screen is started first, then the current activity
                                    // is closed, so Back does not return to registration.
                                    AppManager.getAppManager()
                                            .startNextActivity(MainActivity.class);
                                    AppManager.getAppManager()
                                            .finishActivity();
                                } else {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toasts.show(infoBe.message);
                                }
                            }
                        }
                    });
            
        }
    }
    
    private void getCode() {
        // Without a network only a toast is shown and no request is made.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            Toasts.show(R.string.net_work_conn);
        } else {
            mProgressDialog.setMessage("获取中...");
            mProgressDialog.show();
            HttpParams params = new HttpParams();
            params.put("phone", phone);
            
            // Sends only the phone from the Intent.
            OkHttpUtils.post("User/hqyzms")
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response
                                response) {
                            if (!StringUtils.isEmpty(t)) {
                                Gson gson = new Gson();
                                ResultsBean infoBe = gson.fromJson(t, ResultsBean.class);
                                if (infoBe.result.equals("1")) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // The countdown starts only on result "1". On failure only the
                                    // message is shown, leaving the button available to retry.
                                    btn_time.StartTimer();
                                    Toasts.show(infoBe.message);
                                    
                                } else {
                                    Toasts.show(infoBe.message);
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    
                                }
                            }
                        }
                    });
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with btn_time.onCreate in onCreate.
        btn_time.onDestroy();
    }
    
}
