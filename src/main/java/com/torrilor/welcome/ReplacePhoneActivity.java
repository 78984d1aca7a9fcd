/*
 * Lets the signed-in user move the account to a new phone number in two server round trips.
 * Tapping the timer button validates the typed number and posts it to User/replace_phone_code; the
 * button's countdown starts only when the server answers with result "1". Tapping confirm checks
 * the number format and that a code was entered, then posts the user id, new phone, code and login
 * field to User/replace_phone, and success closes the screen. Each request reads the EditText
 * values at send time, so the number that received the code can differ from the one submitted if
 * the user edits it between taps.
 */
package com.torrilor.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更换绑定手机号
 */
public class ReplacePhoneActivity extends BaseActivity {

    private BGATitlebar mTitleBar;
    private EditText edit_phone, edit_code;
    private TextView tv_phone;
    /**
     * Countdown button that requests a code; getCode starts its timer only after a successful
     * reply, so a rejected request leaves it ready to tap again.
     */
    private TimeButton btn_time;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        initView();
    }

    private void initView() {
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        edit_phone = (EditText) getViewById(R.id.edit_phone);
        edit_code = (EditText) getViewById(R.id.edit_code);
        btn_time = (TimeButton) getViewById(R.id.btn_time);
        // The activity itself listens for clicks on both buttons and both text fields, and onClick
        // dispatches on the view id.
        btn_time.setOnClickListener(this);
        btn_sure = (Button) getViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                ReplacePhoneActivity.this.finish();
            }
        });
        // The current number is read from MyApplication once, at creation, so the user can compare
        // it with the new one.
        tv_phone.setText("更换手机后,下次登录可使用新手机号登录。当前手机号:" + MyApplication.getInstance().getPhone());
        edit_phone.setOnClickListener(this);
        edit_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the switch, so any handling BaseActivity does for the same
        // view happens first.
        super.onClick(v);
        switch (v.getId()) {
            // Checks run in order, phone format first and then code presence, so an invalid number
            // is reported even when the code is also empty; the request is sent only when both
            // pass.
            case R.id.btn_sure:
                //确定
                if (!RegexUtils.isMobileNO(edit_phone.getText().toString())) {
                    Toasts.show("手机号格式不正确");
                } else if (StringUtils.isEmpty(edit_code.getText().toString())) {
                    Toasts.show("验证码不能为空");
                } else {
                    //加载数据
                    loadData();
                }
                break;
            case R.id.edit_phone:
                // Tapping a field makes it focusable in touch mode and gives it focus, so it
                // becomes editable by touch.
                edit_phone.setFocusable(true);
                edit_phone.setFocusableInTouchMode(true);
                edit_phone.requestFocus();
                break;
            case R.id.edit_code:
                edit_code.setFocusable(true);
                edit_code.setFocusableInTouchMode(true);
                edit_code.requestFocus();
                break;
            case R.id.btn_time:
                //获取验证码
                if (!RegexUtils.isMobileNO(edit_phone.getText().toString())) {
                    Toasts.show("手机号格式不正确");
                } else {
                    // The dialog is shown before the request, and getCode's onAfter dismisses it
                    // whatever the outcome.
                    mProgressDialog.setMessage("获取中...");
                    mProgressDialog.show();
                    getCode();
                }
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void getCode() {
        HttpParams params = new HttpParams();
        params.put("phone", edit_phone.getText().toString());
        OkHttpUtils.post("User/replace_phone_code")//
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        //结果处理
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            // The server signals success with result "1"; any other value shows
                            // the server's message as the error text.
                            if (resultsBean.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // The countdown starts only on success, so a failed request can be
                                // retried at once.
                                btn_time.StartTimer();
                                Toasts.show(resultsBean.message);
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Runs after every outcome, which covers an empty body, where onResponse
                        // does nothing, and failed calls.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    //加载数据
    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("phone", edit_phone.getText().toString());
        params.put("code", edit_code.getText().toString());
        // user_id and field come from the session in MyApplication, while phone and code are the
        // current text of the inputs checked in onClick.
        params.put("field", MyApplication.getInstance().getLoginField());

        OkHttpUtils.post("User/replace_phone")//
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        //结果处理
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(resultsBean.message);
                                // On success the message is shown and the screen closes; on
                                // failure it stays open so the user can correct the code.
                                finish();
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }
                });
    }
}
