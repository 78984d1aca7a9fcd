/*
 * Bottom share panel shown as a plain Activity. onCreate stretches the window to full width with
 * no padding, then reads "temp" to decide whether the panel is about a product ("0") or a user
 * ("1"). It then posts to the share endpoint to fill the SHARE_* fields from the reply. Tapping
 * the art entry opens the matching release screen for that id and closes the panel. Any touch that
 * no child view takes also closes it.
 */
package com.torrilor.activitys.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.ReleaseWorksActivity;
import com.torrilor.activitys.ReleaseWorksAndArtistActivity;
import com.torrilor.bean.ShareContentBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 分享
 */
public class ShareActivity extends Activity implements View.OnClickListener {


    private String pro_id;
    private LinearLayout ll_popup;
    private TextView tv_cancel;
    private LinearLayout ll_art;
    private String SHARE_IMG;
    private String SHARE_URL;
    private String SHARE_CONTENT;
    private String SHARE_TITLE;
    /**
     * "0" means a product share and "1" a user share. Any other value leaves both ids unset, and a
     * tap on the art entry then does nothing.
     */
    private String temp;
    private String user_id;
    /**
     * Set to pro_id or user_id, depending on temp.
     */
    private String SHARE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Activity去边框
        Window win = this.getWindow();
        // Removing the decor padding and setting MATCH_PARENT width makes the panel span the full
        // screen width, with its height set by its content.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        setContentView(R.layout.layout_share_bottom_content);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            temp = intent.getStringExtra("temp");
            if(temp.equals("0")){
                pro_id = intent.getStringExtra("pro_id");
                getShareContent(pro_id);
                SHARE_ID = pro_id;
            }else if(temp.equals("1")){
                user_id = intent.getStringExtra("user_id");
                getShareContentp(user_id);
                SHARE_ID = user_id;
            }
        }
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
    }

    private void initView() {
        ll_art = (LinearLayout) findViewById(R.id.ll_art);
        ll_popup = (LinearLayout) findViewById(R.id.ll_popup);
        // Giving ll_popup a click listener makes it clickable, so touches inside the panel are
        // taken by it and do not reach onTouchEvent, which would close the activity.
        ll_popup.setOnClickListener(this);
        ll_art.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only ll_art has a case; a click on ll_popup matches none and is simply swallowed.
        switch (v.getId()) {
            case R.id.ll_art:
                if (temp.equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("pro_id", pro_id);
                    intent.setClass(this, ReleaseWorksActivity.class);
                    startActivity(intent);
                    finish();
                }else if(temp.equals("1")){
                    Intent intent = new Intent();
                    intent.putExtra("user_id", user_id);
                    intent.setClass(this, ReleaseWorksAndArtistActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 获取分享内容
     */
    private void getShareContent(String pid) {
        // Posts type "6" with the product id. The SHARE_* fields are filled only when the reply
        // arrives and stay null until then or when the body is empty.
        HttpParams params = new HttpParams();
        params.put("type", "6");
        params.put("pro_id", pid);
        OkHttpUtils.post("Share/shares")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ShareContentBean shareContentBean = new Gson().fromJson(s, ShareContentBean.class);
                            SHARE_IMG = shareContentBean.data.img;
                            SHARE_URL = shareContentBean.data.url;
                            SHARE_CONTENT = shareContentBean.data.content;
                            SHARE_TITLE = shareContentBean.data.title;
                        }
                    }
                });
    }
    /**
     * 获取分享内容
     */
    private void getShareContentp(String pid) {
        // Same as getShareContent, but posts type "4" with the user id instead of a product id.
        HttpParams params = new HttpParams();
        params.put("type", "4");
        params.put("user_id", pid);
        OkHttpUtils.post("Share/shares")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ShareContentBean shareContentBean = new Gson().fromJson(s, ShareContentBean.class);
                            SHARE_IMG = shareContentBean.data.img;
                            SHARE_URL = shareContentBean.data.url;
                            SHARE_CONTENT = shareContentBean.data.content;
                            SHARE_TITLE = shareContentBean.data.title;
                        }
                    }
                });
    }
}
