/*
 * Sets a password for the phone number passed in the "phone" extra. Tapping confirm checks that
 * both fields are filled, that the first has at least six characters and that the two match. It
 * then posts the phone, the MD5 of the password and the user id to Login/setting_pwd. On any
 * result other than "0" it writes the login state into MyApplication, including the nickname and
 * head photo from getYhxx(), and closes itself through AppManager. The shared progress dialog is
 * dismissed in onAfter and again in onDestroy.
 */
package com.torrilor.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.UseAgreementActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.MD5Utils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p/>
 * 设置密码
 */

public class BindingPasswordActivity extends BaseActivity {
    
    private BGATitlebar mTitleBar;
    private Button btn_sure;
    
    /**
     * 获取验证码
     */
    private TimeButton btn_time;
    /**
     * 密码
     */
    private EditText edit_pwd;
    private EditText edit_ok_pwd;
    /**
     * 同意用户协议按钮
     */
    private CheckBox mCheckBox;
    /**
     * 同意用户协议
     */
    private TextView tv_xieyi;
    
    
    /**
     * type is later stored as the login platform, and phone is both sent and stored. Each is null
     * when its extra was not supplied.
     */
    private String type;
    private String phone;
    private String id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_bindingpassword, null);
        setContentView(view);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        initView();
        // The local phone shadows the field, so the field keeps the value taken from the Intent.
        if (MyApplication.getInstance().getPhoneNumber() != null) {
            String phone = MyApplication.getInstance().getPhoneNumber();
            StringBuffer stringBuffer = new StringBuffer(phone);
        }
    }
    
    /**
     * Only the confirm button gets a click listener here, and the title bar's right button only
     * runs the delegate's default handling.
     */
    private void initView() {
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        edit_pwd = (EditText) findViewById(R.id.bindingpassword_edit_pwd);
        edit_ok_pwd = (EditText) findViewById(R.id.edit_ok_pwd);
        btn_sure = (Button) findViewById(R.id.bindingpassword_btn_sure);
        btn_sure.setOnClickListener(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            public void onClickRightCtv() {
                super.onClickRightCtv();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the user agreement screen through AppManager.
            case R.id.tv_xieyi:
                AppManager.getAppManager()
                        .startNextActivity(UseAgreementActivity.class);
                break;
            
            // The checks run in order (either field empty, first field shorter than six
            // characters, fields not equal). The first one that fails shows its toast. For
            // example, a five-character password is rejected and a six-character one passes. The
            // length is counted in characters of the first field.
            case R.id.bindingpassword_btn_sure:
                if (StringUtils.isEmpty(edit_pwd.getText()
                        .toString()) || StringUtils.isEmpty(edit_ok_pwd.getText()
                        .toString())) {
                    Toasts.show(R.string.pwd_not_null);
                } else if (edit_pwd.getText()
                        .length() < 6) {
                    Toasts.show("密码必须大于6位");
                } else if (!edit_pwd.getText().toString().equals(edit_ok_pwd.getText().toString())) {
                    Toasts.show(R.string.pwd_two_not_ok);
                } else {
                    mProgressDialog.setMessage("提交中...");
                    mProgressDialog.show();
                    // Only the first field is hashed, since by this point both fields hold the
                    // same text.
                    String md5pwd = MD5Utils.string32MD5(edit_pwd.getText()
                            .toString());
                    HttpParams map = new HttpParams();
                    // String concatenation turns a null phone into the text "null" rather than
                    // leaving it null.
                    map.put("phone", "" + phone);
                    map.put("pwd", md5pwd);
                    map.put("user_id", MyApplication.getInstance()
                            .getUser_Id());
                    OkHttpUtils.post("Login/setting_pwd")
                            .params(map)
                            .execute(new StringCallback() {
                                @Override
                                public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                                    if (!StringUtils.isEmpty(t)) {
                                        Gson gson = new Gson();
                                        ResultBean bangdingBean = gson.fromJson(t, ResultBean.class);
                                        // The branch is inverted compared with the binding screen:
                                        // "0" means failure, and every other value is treated as
                                        // success. This response uses the message field rather
                                        // than msg.
                                        if (bangdingBean.result.equals("0")) {
                                            if (mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                            Toasts.show(bangdingBean.message);
                                        } else {
                                            // On success the phone, the plain-text password and
                                            // the login flags are stored in MyApplication before
                                            // the screen closes.
                                            Toasts.show(bangdingBean.message);
                                            MyApplication.getInstance()
                                                    .setUser(phone);
                                            MyApplication.getInstance()
                                                    .setPassword(edit_pwd.getText()
                                                            .toString());
                                            // The platform is set twice. The later call with type
                                            // overwrites "0", so the stored value is the "type"
                                            // extra, which may be null.
                                            MyApplication.getInstance()
                                                    .setLoginPlatform("0");
                                            MyApplication.getInstance()
                                                    .setIsLogining("1");
                                            MyApplication.getInstance()
                                                    .setLoginPlatform(type);
                                            MyApplication.getInstance()
                                                    .setIsBinDingPhone("1");
                                            
                                            // The nickname and head photo come from the nested
                                            // object returned by getYhxx() on the parsed response.
                                            MyApplication.getInstance()
                                                    .setUserNickName(bangdingBean.getYhxx()
                                                            .getNickname());
                                            MyApplication.getInstance()
                                                    .setUser_Head(bangdingBean.getYhxx()
                                                            .getHead_photo());
                                            AppManager.getAppManager()
                                                    .finishActivity();
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                            });
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity is destroyed during a pending
        // request.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    
    
    
    
}
