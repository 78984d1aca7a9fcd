/*
 * Composes a comment or a reply and posts it. onCreate reads the target from the intent extras:
 * com_id, temp, name, parent_id, user_id and user_type. temp "1" titles the screen as a reply, and
 * a non-empty name fills the input hint. Tapping send with non-empty text calls sendData when temp
 * is "0" and sendDatas otherwise. Each of those shows a progress dialog, posts, and finishes the
 * activity when result is "1". onDestroy cancels the tagged requests.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发布评论
 */

public class CommentSendActivity extends BaseActivity {


    private Button btn_send;
    private EditText edit_content;
    /**
     * Id of the item the comment belongs to. Both posting methods send it as com_id.
     */
    private String com_id;
    /**
     * Mode flag from the intent. "0" posts a new comment; other values post a reply.
     */
    private String temp;
    private String name;
    private String user_id;
    /**
     * Id of the comment being replied to. Only sendDatas sends it, as comment_id.
     */
    private String parent_id;
    private String user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts with the keyboard hidden and resizes the window when the keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = getLayoutInflater().inflate(R.layout.activity_comment_send, null);
        setContentView(view);
        initBackListener(view);
        iniView();
        Intent intent = getIntent();
        if (intent != null) {
            com_id = intent.getStringExtra("com_id");
            temp = intent.getStringExtra("temp");
            name = intent.getStringExtra("name");

            parent_id = intent.getStringExtra("parent_id");
            L.d("parent_id----" + parent_id);
            user_id = intent.getStringExtra("user_id");
            user_type = intent.getStringExtra("user_type");
            // The title reads as a reply only for temp "1". Null or any other value gives the
            // plain comment title.
            if (!StringUtils.isEmpty(temp) && temp.equals("1")) {
                mTitleBar.setTitleText("回复评论");
            } else {
                mTitleBar.setTitleText("发表评论");
            }

            if (!StringUtils.isEmpty(name)) {
                // For name X, the hint becomes 回复X评论.
                edit_content.setHint("回复" + name + "评论");
            }
        }
        edit_content.setOnClickListener(this);
    }

    private void iniView() {
        edit_content = (EditText) findViewById(R.id.edit_content);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_content:
                // Tapping the field makes it focusable in touch mode and requests focus on it.
                edit_content.setFocusable(true);
                edit_content.setFocusableInTouchMode(true);
                edit_content.requestFocus();
                break;
            case R.id.btn_send:
                if (!StringUtils.isEmpty(edit_content.getText().toString())) {
                    // Only an exact "0" posts a new comment; every other temp value takes the
                    // reply path.
                    if (temp.equals("0")) {
                        //发布评论
                        sendData(com_id);
                    } else {
                        //回复评论
                        sendDatas(com_id);
                    }
                } else {
                    // Empty text is never sent; a toast asks for content instead.
                    Toasts.show("请输入评论内容");
                }
                break;
        }
    }


    /**
     * 发布评论
     */

    private void sendData(String com_id) {
        mProgressDialog.setMessage("发送中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("com_id", com_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("content", edit_content.getText().toString());
        OkHttpUtils.post("Artist/judg")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {

                            ResultsBean result = new Gson().fromJson(s, ResultsBean.class);
                            // On success, the server message is toasted and the screen closes. On
                            // failure, the message is shown and the screen stays open for another
                            // try.
                            if (result.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(result.msg);
                                finish();
                            } else {
                                Toasts.show(result.msg);
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        // onAfter dismisses the dialog as well. The isShowing checks keep a dialog
                        // already dismissed in onResponse from being dismissed twice.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 回复评论
     */

    private void sendDatas(String com_id) {
        mProgressDialog.setMessage("发送中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("com_id", com_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        // The reply text is prefixed with the target's name. For name X and text hi, the content
        // becomes 回复@X hi.
        params.put("content", "回复@" + name + " " + edit_content.getText().toString());

        params.put("comment_id", parent_id);
        // user_id from the intent is the person being replied to, not the sender. The sender's id
        // comes from MyApplication.
        params.put("comment_person_id", user_id);
        params.put("user_type", user_type);


        OkHttpUtils.post("Comment/reply_post_comment")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {

                            ResultsBean result = new Gson().fromJson(s, ResultsBean.class);
                            if (result.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // Unlike sendData, a successful reply closes without showing the
                                // server message.
                                finish();
                            } else {
                                Toasts.show(result.msg);
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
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

}
