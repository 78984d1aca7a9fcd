/*
 * Changes the password of the logged-in account by proving the current one: edit_pwd takes the old
 * password and edit_ok_pwd the new one. onClick validates locally and only then calls sendData.
 * sendData posts the phone number held by MyApplication, with MD5 hashes of both passwords, to
 * User/edit_password_three. The inherited progress dialog is shown for the request and dismissed
 * in onResponse and again in onAfter. The screen closes itself only when the server answers with
 * result "1".
 */
package com.torrilor.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.MD5Utils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 密码验证页面
 */

public class OldPwdVerificationActivty extends BaseActivity {
    private BGATitlebar mTitleBar;
    private EditText edit_pwd, edit_ok_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiy_old_pwd_verification);
        initView();
    }

    private void initView() {
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        edit_pwd = (EditText) getViewById(R.id.edit_pwd);
        edit_ok_pwd = (EditText) getViewById(R.id.edit_ok_pwd);
        // btn_sure has no declaration in this class, so this is the field inherited from
        // BaseActivity. Registering this activity as its listener sends taps to onClick below.
        btn_sure = (Button) getViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // The order of checks is: old empty, new empty, new equal to old, then new shorter
                // than six characters. The first failure shows its toast and no request is made.
                // The texts are compared raw, so "abc123" and "abc123 " count as different.
                if (StringUtils.isEmpty(edit_pwd.getText().toString())) {
                    Toasts.show("旧密码不能为空");
                } else if (StringUtils.isEmpty(edit_ok_pwd.getText().toString())) {
                    Toasts.show("新密码不能为空");
                } else if (edit_pwd.getText().toString().equals(edit_ok_pwd.getText().toString())) {
                    Toasts.show("新密码不能和旧密码相同");
                } else if (edit_ok_pwd.getText().toString().length() < 6) {
                    Toasts.show("密码不能少于6位");
                } else {
                    sendData();
                }
                break;
        }
    }

    private void sendData() {
        mProgressDialog.setMessage("提交中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        // Hashing happens after validation, so the length rule applies to the plain text while the
        // server only ever receives the two hashes.
        String old_pwd = MD5Utils.string32MD5(edit_pwd.getText().toString());
        String new_pwd = MD5Utils.string32MD5(edit_ok_pwd.getText().toString());
        params.put("phone", MyApplication.getInstance().getPhone());
        params.put("old_pwd", old_pwd);
        params.put("new_pwd", new_pwd);
        PostRequest request = OkHttpUtils.post("User/edit_password_three").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable
                    Response response) {
                // A non-empty body is parsed as ResultsBean, and its message is shown whether or
                // not result is "1". An empty body shows nothing and leaves closing the dialog to
                // onAfter.
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean resultsBean = gson.fromJson(s, ResultsBean.class);
                    if (resultsBean.result.equals("1")) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toasts.show(resultsBean.message);
                        // Success closes the screen with finish() directly, unlike the back
                        // control, which goes through AppManager.
                        finish();
                    } else {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toasts.show(resultsBean.message);
                    }
                }
            }

            // Closes the dialog if it is still open when the request completes. The isShowing
            // guard makes this do nothing when onResponse has already dismissed it.
            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        });
    }

}
