/*
 * Edits one text field of the user's profile and saves it to the server; the field is nickname,
 * self-introduction or signature, chosen by the "type" extra. initView fills the box with the
 * passed "content" and picks the endpoint path, result code and input limit from the type. The
 * title bar's right button then sends the text through mdify_content. On success the new text goes
 * back to the caller as the "content" extra with that type's result code, and the screen closes;
 * otherwise the server message is shown and the user can try again.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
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

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ProfileActivity extends BaseActivity {

    private EditText edit_content;
    private BGATitlebar mTitleBar;
    private String url;
    private int type;
    /**
     * Result code passed to setResult after a successful save: 100 for type 1, 101 for type 2, 102
     * for every other type.
     */
    private int RESUEST_DATA;
    public static final String EXTRA_TYPE = "type";
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_2_0);
        initView();
    }

    private void initView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        edit_content = getViewById(R.id.edit_content);
        tv = getViewById(R.id.tv);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                ProfileActivity.this.finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // The dialog stays up until the success branch or the request's onAfter callback
                // dismisses it.
                mProgressDialog.setMessage("保存中...");
                mProgressDialog.show();
                mdify_content(type, url);
            }
        });
        edit_content.requestFocus();
        Intent intent = getIntent();
        if (intent != null) {
            edit_content.setText(intent.getStringExtra("content"));
            type = intent.getIntExtra(EXTRA_TYPE, 0);
            // Type 1 caps the nickname at 10 characters and keeps the default title and the tv
            // view; the other branches hide tv and set their own title.
            if (type == 1) {
                url = "UserInfoModify/modify_nickname";//修改昵称
                RESUEST_DATA = 100;
                InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                edit_content.setFilters(filters);
            } else if (type == 2) {
                url = "UserInfoModify/modify_profile";//修改个人介绍
                RESUEST_DATA = 101;
                tv.setVisibility(View.GONE);
                mTitleBar.setTitleText("个人简介");
            } else {
                url = "UserInfoModify/modify_signature";//修改个人签名
                RESUEST_DATA = 102;
                InputFilter[] filters = {new InputFilter.LengthFilter(30)};
                edit_content.setFilters(filters);
                tv.setVisibility(View.GONE);
                mTitleBar.setTitleText("个性签名");
            }
            // Puts the cursor after the prefilled text, for example at index 5 for a
            // five-character nickname.
            edit_content.setSelection(edit_content.length());
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Builds the form from the current user id plus one field named after the type. The parameters
     * shadow the fields of the same names, and the only caller passes those fields' values.
     */
    private void mdify_content(final int type, String url) {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        if (type == 1) {
            params.put("nickname", edit_content.getText().toString());
        } else if (type == 2) {
            params.put("profile", edit_content.getText().toString());
        } else if (type == 3) {
            params.put("signature", edit_content.getText().toString());
        }
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body shows no toast and leaves the screen open.
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    // The server signals success with result "1"; only then is the edited text
                    // returned to the caller and the screen closed.
                    if (resultsBean.result.equals("1")) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toasts.show(resultsBean.message);
                        Intent intent = new Intent();
                        intent.putExtra("content", edit_content.getText().toString());
                        setResult(RESUEST_DATA, intent);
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
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                Toasts.show(R.string.net_work_conn);
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
