/*
 * First step of the SMS password reset. On opening, it asks the server to text a verification code
 * to the phone number stored in MyApplication, and shows that number masked. loadData requests the
 * code from User/hqyzm2 and starts the TimeButton countdown when the server accepts; tapping that
 * button calls loadData again. sendData posts the number and the entered code to
 * User/edit_password_one. On result "1" it passes the number as the "phone" extra to
 * ModifyPwdChild, where the new password is set, and finishes this screen.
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
import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改密码界面
 */

public class PhoneVerificationPwdActivity extends BaseActivity {
    private BGATitlebar mTitleBar;
    private EditText edit_code, edit_ok_pwd;
    private TextView tv_phone;
    private TimeButton btn_time;
    /**
     * Read once in onCreate and reused by both requests and by the hand-off to ModifyPwdChild.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verfication);
        initView();
        phone = MyApplication.getInstance().getPhone();
        // Keeps the first three characters and everything from the eighth on, masking characters
        // four to seven, so 13812345678 is shown as 138****5678.
        String phone_end = phone.substring(0,3)+"****"+phone.substring(7,phone.length());
        tv_phone.setText("验证码已发送至手机"+phone_end);
        // The code is requested as soon as the screen opens, so the user does not have to tap
        // anything to receive the first SMS.
        loadData(phone);
    }

    private void initView() {
        tv_phone = (TextView) getViewById(R.id.tv_dialogs_message);
        btn_time = (TimeButton) getViewById(R.id.btn_time);
        btn_time.setOnClickListener(this);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        edit_ok_pwd = (EditText) getViewById(R.id.edit_ok_pwd);
        edit_code = (EditText) getViewById(R.id.edit_code);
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

    /**
     * Runs without the progress dialog. A non-empty reply is parsed as ResultsBean and its message
     * is shown, while an empty reply is ignored without feedback.
     */
    private void loadData(String phone) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        PostRequest request = OkHttpUtils.post("User/hqyzm2").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable
                    Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean resultsBean = gson.fromJson(s, ResultsBean.class);
                    if (resultsBean.result.equals("1")) {
                        Toasts.show(resultsBean.message);
                        // The countdown starts only on result "1", so a rejected request leaves
                        // the button free for an immediate retry.
                        btn_time.StartTimer();
                    } else {
                        Toasts.show(resultsBean.message);
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // Locally only an empty code is rejected. Whether the code is correct is decided
                // by the server in sendData.
                if (StringUtils.isEmpty(edit_code.getText().toString())) {
                    Toasts.show("验证码不能为空");
                } else {
                    sendData();
                }
                break;
            case R.id.btn_time:
                // Resend uses the same phone field as the first request, so the number cannot
                // change while this screen is open.
                loadData(phone);
                break;
        }
    }

    private void sendData() {
        mProgressDialog.setMessage("提交中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("code", edit_code.getText().toString());
        PostRequest request = OkHttpUtils.post("User/edit_password_one").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable
                    Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean resultsBean = gson.fromJson(s, ResultsBean.class);
                    if (resultsBean.result.equals("1")) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // ModifyPwdChild reads the number from the "phone" extra and sends it with
                        // the new password. Finishing here means going back from that screen does
                        // not return to this step.
                        Intent intent = new Intent();
                        intent.putExtra("phone",phone);
                        AppManager.getAppManager().startNextActivity(ModifyPwdChild.class,intent);
                        finish();
                    } else {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // On a rejected code the message from the server is shown, and the user
                        // can edit the code and submit again.
                        Toasts.show(resultsBean.message);
                    }
                }
            }

            // Closes the dialog if it is still open when the request completes. It also covers an
            // empty body, which onResponse does not handle.
            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        });
    }

}
