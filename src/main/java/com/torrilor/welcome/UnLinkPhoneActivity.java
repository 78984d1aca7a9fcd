/*
 * Confirms removing the account's bound phone number with an SMS code. On creation it reads the
 * stored number, shows it masked and immediately posts it to User/unlink_phone_code; the timer
 * button repeats that request. The confirm button needs a non-empty code, then opens a warning
 * dialog, and only that dialog's OK button calls sendData, which posts the user id, number and
 * code to User/unlink_phone and closes the screen when the server returns result "1". The number
 * is captured once in onCreate and reused for every request.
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
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 解绑手机号
 */
public class UnLinkPhoneActivity extends BaseActivity {

    private BGATitlebar mTitleBar;
    private TextView tv_phone;
    private EditText edit_ok_pwd, edit_code;
    private Button btn_sure;
    /**
     * A new dialog is built each time showPwd runs; its button listeners dismiss whichever
     * instance this field holds at that moment.
     */
    MaterialDialog mMaterialDialog;
    /**
     * Bound number read from MyApplication in onCreate; both code requests and the final unlink
     * use this copy, not a text field.
     */
    String phone;
    private TimeButton btn_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verfication);
        initView();
        phone = MyApplication.getInstance().getPhone();
        // Keeps the first three and last four characters, so 12345678901 becomes 123****8901; the
        // stored number needs at least seven characters for substring(7).
        String phone_end = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        // tv_phone has to be bound by initView before this text can be set, which is why initView
        // runs first.
        tv_phone.setText("验证码已发送至手机" + phone_end);
        //加载数据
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

    //加载数据
    private void loadData(String phone) {
        HttpParams params = new HttpParams();
        // Sends the stored number rather than user input, so the code goes to the currently bound
        // phone.
        params.put("phone", phone);
        OkHttpUtils.post("User/unlink_phone_code")//
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        //结果处理
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            // No progress dialog is shown for this request, so unlike the others
                            // it needs no onAfter to dismiss one.
                            if (resultsBean.result.equals("1")) {
                                Toasts.show(resultsBean.message);
                                // The countdown starts after each successful send, both the
                                // automatic one from onCreate and a resend from the button.
                                btn_time.StartTimer();//倒计时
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
                //判断验证码不能为空
                if (StringUtils.isEmpty(edit_code.getText().toString())) {
                    Toasts.show("验证码不能为空");
                } else {
                    // Only emptiness is checked here; whether the code is correct is decided by
                    // the server when sendData posts it.
                    showPwd("您是手机注册用户,解绑手机将丢失您的所有信息,请谨慎操作!");
                }
                break;
            // Resends to the same stored number; the countdown restarts only if the server
            // accepts.
            case R.id.btn_time:
                //重新获取验证码
                loadData(phone);
                break;
            default:
                break;
        }
    }

    //点击OK
    private void sendData() {
        // The dialog is dismissed in onResponse and again in onAfter, so it closes even when the
        // reply is empty or the call fails.
        mProgressDialog.setMessage("提交中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("phone", phone);
        params.put("code", edit_code.getText().toString());
        OkHttpUtils.post("User/unlink_phone")//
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
                                // Success closes the screen; a failure keeps it open so another
                                // code can be entered.
                                finish();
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
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });

    }

    //解绑确认对话框
    private void showPwd(String message) {
        // mContext is inherited from BaseActivity and is used as the dialog's context.
        mMaterialDialog = new MaterialDialog(mContext);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                // sendData runs only from this OK button, so cancelling the prompt leaves the
                // number bound.
                sendData();
            }
        });
        mMaterialDialog.show();
    }
}
