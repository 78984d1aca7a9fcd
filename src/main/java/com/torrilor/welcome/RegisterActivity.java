/*
 * Sign-up entry screen. It collects a mobile number, checks its format and that the network is up,
 * then passes it as the "phone" extra to CodeAndPwdActivity and finishes. onCreate fills the field
 * in from the number in MyApplication. A text watcher shows the clear control only while the field
 * has text. register builds a signed request to User/registered. On result "1" it stores the new
 * user both as a SQLUserInfoBean row and in MyApplication, then opens MainActivity.
 */
package com.torrilor.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.UseAgreementActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SQLUserInfoBean;
import com.torrilor.bean.UserInfoBe;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.MD5Utils;
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {
    private BGATitlebar mTitleBar;
    private EditText edit_name, edit_ok_pwd, edit_pwd, edit_code;
    private TimeButton btn_time;
    private TextView tv_xieyi;
    private LinearLayout ll_clear;
    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so that the same root view can be passed to
        // initBackListener before setContentView's views are looked up.
        View view = getLayoutInflater().inflate(R.layout.activity_register, null);
        setContentView(view);
        initBackListener(view);
        initView();
        // A stored number containing "+86" has its first three characters removed, so
        // "+8613812345678" becomes "13812345678". Any other stored value is shown as it is. In
        // both cases the cursor is moved to the end of the text.
        if (MyApplication.getInstance().getPhoneNumber() != null) {
            String phone = MyApplication.getInstance().getPhoneNumber();
            StringBuffer buffer = new StringBuffer(phone);
            if (phone.contains("+86")) {
                buffer.delete(0, 3);
                edit_name.setText(buffer);
                edit_name.setSelection(edit_name.getText().length());
            }
            edit_name.setText(buffer);
            edit_name.setSelection(edit_name.getText().length());
        }
        // Shown here whether or not the field was filled in. From the first edit on, the text
        // watcher hides it while the field is empty.
        ll_clear.setVisibility(View.VISIBLE);
        mProgressDialog.setMessage("注册中...");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        edit_name = (EditText) findViewById(R.id.edit_name);
        ll_clear = (LinearLayout) getViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
            }

        });

        // Passes each change on to the private onTextChanged below. The other two watcher
        // callbacks do nothing.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RegisterActivity.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The clear control is visible exactly while edit_name has text. Tapping it empties the field,
     * and this watcher then hides it again.
     */
    private void onTextChanged(CharSequence s) {
        boolean hasText = !TextUtils.isEmpty(s);
        //设置删除按钮显示或影藏
        if (hasText) {
            ll_clear.setVisibility(View.VISIBLE);
        } else {
            ll_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // The format is checked before connectivity, so a badly formed number gets its own
                // message even when offline. The number is passed on exactly as typed, with no
                // country prefix added back.
                if (!RegexUtils.isMobileNO(edit_name.getText().toString())) {
                    Toasts.show(R.string.phone_not_correct);
                } else if (!CommonUtils.isNetWorkConnected(mContext)) {
                    Toasts.show(R.string.net_work_conn);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, CodeAndPwdActivity.class);
                    intent.putExtra("phone", edit_name.getText().toString());
                    startActivity(intent);
                    // Finishing here means going back from CodeAndPwdActivity does not return to
                    // this screen.
                    finish();
                }
                break;
            case R.id.tv_xieyi:
                AppManager.getAppManager().startNextActivity(UseAgreementActivity.class);
                break;
            case R.id.ll_clear:
                edit_name.setText(""); //直接点击清空输入框
                break;
        }
    }

    /**
     * Validation order is: number, code, password, then edit_pwd matching edit_ok_pwd, then length
     * of at least six, then the agreement checkbox. The first failure shows a toast and nothing is
     * sent.
     */
    private void register() {
        if (StringUtils.isEmpty(edit_name.getText().toString())) {
            Toasts.show(R.string.phone_not_null);
        } else if (StringUtils.isEmpty(edit_code.getText().toString())) {
            Toasts.show(R.string.code_not_null);
        } else if (StringUtils.isEmpty(edit_ok_pwd.getText().toString()) ||
                StringUtils.isEmpty(edit_ok_pwd.getText().toString())) {
            Toasts.show(R.string.pwd_not_null);
        } else if (!edit_pwd.getText().toString().equals(edit_ok_pwd.getText().toString())) {
            Toasts.show(R.string.pwd_two_not_ok);
        } else if (edit_ok_pwd.getText().length() < 6) {
            Toasts.show("密码必须大于6位");
        } else if (!mCheckBox.isChecked()) {
            Toasts.show("请先同意疯狂艺术使用协议");
        } else {
            mProgressDialog.setMessage("注册中...");
            mProgressDialog.show();
            String Pwd = edit_ok_pwd.getText().toString();
            String md5pwd = MD5Utils.string32MD5(Pwd);
            // Request signature: the number, the MD5 of the password and the current time in
            // milliseconds are joined and hashed, a fixed salt string is appended, and the result
            // is hashed again. For 13812345678 at time 1700000000000, the first input is
            // "13812345678" plus the 32-character password hash plus "1700000000000". The same
            // time string must go in the "time" field so the server can rebuild secret.
            String time = DateUtils.getCurrentMillis() + "";
            String code = edit_name.getText().toString() + md5pwd + time;
            String secret = MD5Utils.string32MD5(MD5Utils.string32MD5(code) + "YOUR_SIGN_SALT");
            HttpParams map = new HttpParams();
            map.put("phone", edit_name.getText().toString());
            // Only the hash of the password goes into the request.
            map.put("password", md5pwd);
            map.put("code", edit_code.getText().toString());
            map.put("time", time);
            map.put("secret", secret);
            PostRequest request = OkHttpUtils.post("User/registered").params(map);
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable
                        Response response) {
                    if (!StringUtils.isEmpty(s)) {
                        Gson gson = new Gson();
                        UserInfoBe userInfoBe = gson.fromJson(s, UserInfoBe.class);
                        if (userInfoBe.result.equals("1")) {
                            Toasts.show(userInfoBe.result);
                            // user_id is stored twice: parsed with Integer.parseInt as the local
                            // row id, and kept as text in uid. It must therefore be a decimal
                            // integer string, or parseInt throws NumberFormatException.
                            SQLUserInfoBean sqlUserInfoBean = new SQLUserInfoBean();
                            sqlUserInfoBean.setId(Integer.parseInt(userInfoBe.user_id));
                            sqlUserInfoBean.setUid(userInfoBe.user_id);
                            sqlUserInfoBean.save();
                            MyApplication.getInstance().setUser(edit_name.getText().toString());
                            // MyApplication keeps the plain text from edit_pwd, not md5pwd. Login
                            // platform "0" and logging-in flag "1" are fixed values written on
                            // this path.
                            MyApplication.getInstance().setPassword(edit_pwd.getText().toString());
                            MyApplication.getInstance().setUser_Id(userInfoBe.user_id);
                            MyApplication.getInstance().setLoginPlatform("0");
                            MyApplication.getInstance().setIsLogining("1");
                            // Opens MainActivity first and then closes this screen through
                            // AppManager, so the user lands in the main app after signing up.
                            AppManager.getAppManager().startNextActivity(MainActivity.class);
                            AppManager.getAppManager().finishActivity();
                        } else {
                            // On a refused registration the server message is shown and the dialog
                            // closed, keeping all the entered values for another attempt.
                            Toasts.show(userInfoBe.message);
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    }
                }

                // Closes the dialog if it is still open when the request completes. This covers
                // the success branch, which does not dismiss it, and an empty body.
                @Override
                public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
