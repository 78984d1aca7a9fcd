/*
 * Collects feedback text and three optional contact fields (phone, qq, wechat). When the title
 * bar's right button is pressed, it posts them with the current user id to the
 * Feedback/get_content endpoint. An empty feedback field stops the request with a prompt, but
 * contact fields are sent even when empty. The progress dialog is shown before posting and
 * dismissed in every branch of the response. A result of "1" shows the server message and closes
 * the screen, any other result shows it and stays, and an empty response shows a generic retry
 * message.
 */
package com.torrilor.activitys.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import okhttp3.Request;
import okhttp3.Response;

public class FeedBackActivity extends BaseActivity {

    private BGATitlebar mTitleBar;
    private EditText edit_content, edit_phone, edit_qq, edit_wechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mTitleBar = getViewById(R.id.mTitleBar);
        edit_content = getViewById(R.id.edit_content);
        edit_phone = getViewById(R.id.edit_phone);
        edit_qq = getViewById(R.id.edit_qq);
        edit_wechat = getViewById(R.id.edit_wechat);
        // The left button only finishes; the right button is the submit action and first checks
        // that the content is not empty.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                if (StringUtils.isEmpty(edit_content.getText().toString())) {
                    Toasts.show("请您填写反馈意见");
                } else {
                    sendContent();
                }
            }
        });
    }

    private void sendContent() {
        mProgressDialog.setMessage("提交中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        // The user id is read from the application instance at send time, not when the screen
        // opened.
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("content", edit_content.getText().toString());
        params.put("phone", edit_phone.getText().toString());
        params.put("qq", edit_qq.getText().toString());
        params.put("wechat", edit_wechat.getText().toString());
        OkHttpUtils.post("Feedback/get_content").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String json, Request request, @Nullable Response response) {
                if (!(StringUtils.isEmpty(json))) {
                    ResultsBean resultsBean = new Gson().fromJson(json, ResultsBean.class);
                    // Only "1" counts as success, and the screen then finishes so it is not left
                    // open after submitting.
                    if (resultsBean.result.equals("1")) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toasts.show(resultsBean.message);
                        finish();
                    } else {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toasts.show(resultsBean.message);
                    }
                } else {
                    // An empty body gets a local fallback message because there is no server
                    // message to show.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toasts.show("提交失败，请稍后重试");
                }
            }
        });
    }
}
