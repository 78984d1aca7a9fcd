/*
 * Final step of the SMS password reset. It takes the phone number passed in as an intent extra,
 * checks the new password typed twice, and posts its MD5 hash with that number to
 * User/edit_password_two. onCreate wires the views before reading the extra. onClick runs
 * validation, the request and the progress dialog from BaseActivity. A result of "1" shows the
 * server message and closes the screen. Any other result, an empty body or a request error
 * dismisses the dialog and leaves the user on the page to try again.
 */
package com.torrilor.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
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
 * 修改密码
 */

public class ModifyPwdChild extends BaseActivity {
    private BGATitlebar mTitleBar;
    /**
     * edit_pwd holds the new password and edit_ok_pwd its confirmation. Only the confirmation is
     * hashed and sent, which gives the same value because onClick requires the two texts to match
     * first.
     */
    private EditText edit_pwd, edit_ok_pwd;
    private Button btn_sure;
    /**
     * Phone number from the "phone" intent extra, sent unchanged as the account key. It stays null
     * when the activity is started without that extra.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_child);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            System.out.println("-------------phone" + phone);
        }
    }

    private void initView() {
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_ok_pwd = (EditText) findViewById(R.id.edit_ok_pwd);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // The title bar's left control leaves the reset by closing this screen through AppManager.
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
                // Checks run in order and stop at the first failure: either field empty, then
                // mismatch, then length. A matching pair such as "abcde" passes the first two
                // checks and is rejected here, while six characters are accepted.
                if (StringUtils.isEmpty(edit_pwd.getText().toString()) ||
                        StringUtils.isEmpty(edit_ok_pwd.getText().toString())) {
                    Toasts.show("密码不能为空");
                } else if (!edit_pwd.getText().toString().equals(edit_ok_pwd.getText().toString())) {
                    Toasts.show("两次密码不一致");
                } else if (edit_pwd.getText().toString().length() < 6) {
                    Toasts.show("密码必须大于6位");
                } else {
                    // The dialog is shown before the request, and every callback branch dismisses
                    // it. The isShowing guard leaves alone a dialog that onStop has already
                    // closed.
                    mProgressDialog.setMessage("提交中...");
                    mProgressDialog.show();
                    String md5Pwd = MD5Utils.string32MD5(edit_ok_pwd.getText().toString());
                    HttpParams params = new HttpParams();
                    params.put("password", md5Pwd);
                    params.put("phone", phone);
                    PostRequest request = OkHttpUtils.post("User/edit_password_two").params(params);
                    request.execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable
                                Response response) {
                            // An empty body counts as failure. A non-empty one is parsed as
                            // ResultsBean, where result "1" means the change went through. Its
                            // message is shown to the user in both cases.
                            if (!StringUtils.isEmpty(s)) {
                                Gson gson = new Gson();
                                ResultsBean resultsBean = gson.fromJson(s, ResultsBean.class);
                                if (resultsBean.result.equals("1")) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toasts.show(resultsBean.message);
                                    AppManager.getAppManager().finishActivity();
                                } else {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toasts.show(resultsBean.message);
                                }
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show("提交失败");
                            }
                        }

                        // Transport failures end up here. The dialog is dismissed and a generic
                        // failure toast is shown, and the typed passwords stay in place for
                        // another try.
                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Toasts.show("提交失败");
                        }

                    });
                }
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity, for example after finishActivity on success, also closes a dialog
        // that is still open.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
