/*
 * First step of a password reset: the user enters a phone number, requests a verification code and
 * then submits the phone and code for checking. A code request posts the phone to User/hqyzm2 and,
 * on result "1", starts the TimeButton countdown. Confirming posts the phone and code to
 * User/edit_password_one and, on result "1", opens ModifyPwdChild with the phone as an extra and
 * closes this screen. The TimeButton follows the activity lifecycle through its onCreate and
 * onDestroy calls.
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
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ModifyPwd extends BaseActivity {
    private TimeButton mTimeButton;
    private Button btn_time,btn_sure;
    private BGATitlebar mTitlebar;
    private EditText edit_name,edit_code;
    /**
     * The saved state is passed to the TimeButton only after initView, because mTimeButton is
     * assigned there and would still be null before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initView();
        mTimeButton.onCreate(savedInstanceState);
    }

    /**
     * The view with id btn_time is bound as the TimeButton, so its taps reach onClick under case
     * R.id.btn_time. The confirm button and the TimeButton are the two click sources.
     */
    private void initView() {
        mTitlebar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mTimeButton = (TimeButton) findViewById(R.id.btn_time);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_code = (EditText) findViewById(R.id.edit_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        mTimeButton.setOnClickListener(this);
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * Confirm checks the phone field and then the code field, each for emptiness only, and stops
     * at the first empty one with a toast. When both hold text, the phone and code are posted
     * together.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_sure:
                if (StringUtils.isEmpty(edit_name.getText().toString())){
                    Toasts.show("手机号不能为空");
                }else if (StringUtils.isEmpty(edit_code.getText().toString())){
                    Toasts.show("验证码不能为空");
                }else {
                    mProgressDialog.setMessage("验证中...");
                    mProgressDialog.show();
                    HttpParams params = new HttpParams();
                    params.put("phone",edit_name.getText().toString());
                    params.put("code",edit_code.getText().toString());
                    PostRequest request = OkHttpUtils.post("User/edit_password_one");
                    request.params(params).execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // An empty body skips this branch, and onAfter below then closes the
                            // dialog. On success the phone is read again from the field and passed
                            // as the "phone" extra before this screen is finished.
                            if (!StringUtils.isEmpty(s)){
                                Gson gson = new Gson();
                                ResultsBean resultsBean = gson.fromJson(s,ResultsBean.class);
                                if (resultsBean.result.equals("1")){
                                    if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("phone",edit_name.getText().toString());
                                    AppManager.getAppManager().startNextActivity(ModifyPwdChild.class,intent);
                                    AppManager.getAppManager().finishActivity();
                                }else {
                                    if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }
                                    Toasts.show(resultsBean.message);
                                }
                            }
                        }

                        // Dismisses the dialog once more in onAfter, which also covers an empty
                        // body where onResponse did nothing. The isShowing check makes this a
                        // no-op when onResponse has already dismissed it.
                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            if (mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
                break;

            case R.id.btn_time:
                // A code is requested only for a number that passes RegexUtils.isMobileNO;
                // otherwise a toast appears and no request is sent.
                if (!RegexUtils.isMobileNO(edit_name.getText().toString())){
                    Toasts.show(R.string.phone_not_correct);
                }else {
                    mProgressDialog.setMessage("获取中...");
                    mProgressDialog.show();
                    HttpParams params = new HttpParams();
                    params.put("phone",edit_name.getText().toString());
                    PostRequest request = OkHttpUtils.post("User/hqyzm2");
                    request.params(params).execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!StringUtils.isEmpty(s)){
                                Gson gson = new Gson();
                                ResultsBean resultsBean = gson.fromJson(s,ResultsBean.class);
                                if (resultsBean.result.equals("1")){
                                    if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }
                                    // The countdown starts only after the server returns result
                                    // "1", so a rejected request does not start it. The server
                                    // message is shown in both outcomes.
                                    mTimeButton.StartTimer();
                                    Toasts.show(resultsBean.message);
                                }else {
                                    if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                    }
                                    Toasts.show(resultsBean.message);
                                }
                            }
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            if (mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
                break;
        }
    }


    /**
     * Closes any dialog still showing when the screen stops, for example after onStartNextActivity
     * opens ModifyPwdChild.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Forwards destruction to the TimeButton, pairing the onCreate call that received the saved
     * state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimeButton.onDestroy();
    }
}
