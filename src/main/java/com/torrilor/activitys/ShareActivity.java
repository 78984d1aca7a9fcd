/*
 * Shows a share screen whose rows, when tapped, build a SocialShareScene (title, description and
 * link) and hand it to SocialSDK for QQ or WeChat. onCreate inflates the layout, sets the back
 * handling and title, then calls initView, which makes this activity the click listener for four
 * rows. onClick then picks the share target by the tapped view's id.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialShareScene;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;

/**
 * 分享页面
 */

public class ShareActivity extends BaseActivity {


    private RelativeLayout layout_share_contact;
    private RelativeLayout layout_share_qq;
    private RelativeLayout layout_share_sina;
    private RelativeLayout layout_share_wechat;
    private String app_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_share, null);
        setContentView(view);
        initBackListener(getWindow().getDecorView().findViewById(android.R.id.content));

        setTitle("分享");
        app_name = getResources().getString(R.string.share_title_text);
        // initView must run after setContentView, because findViewById searches the inflated
        // hierarchy; called earlier it would return null and the setOnClickListener calls would
        // throw.
        initView();
    }

    private void initView() {
        layout_share_sina = (RelativeLayout) findViewById(R.id.layout_share_sina);
        layout_share_wechat = (RelativeLayout) findViewById(R.id.layout_share_wechat);
        layout_share_contact = (RelativeLayout) findViewById(R.id.layout_share_contact);
        layout_share_qq = (RelativeLayout) findViewById(R.id.layout_share_qq);

        // Passing this compiles only because the base class is a View.OnClickListener, so taps on
        // all four rows arrive in the onClick override below.
        layout_share_sina.setOnClickListener(this);
        layout_share_contact.setOnClickListener(this);
        layout_share_qq.setOnClickListener(this);
        layout_share_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base-class click handling runs first; an id that matches no case below gets only
        // that handling and starts no share.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_share_qq:
                // QQ and WeChat receive the same title, description and link; the two scenes
                // differ only in the leading integer argument and in which SDK method is called.
                SocialShareScene socialShareScene_qq = new SocialShareScene(
                        4,
                        "疯狂艺术","疯狂艺术",
                        "最接地气的原创艺术品电商", "",
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.torrilor#opened");
                SocialSDK.shareToQQ(ShareActivity.this,"YOUR_QQ_APP_ID", socialShareScene_qq);
                break;
            case R.id.layout_share_wechat:
                SocialShareScene socialShareScene_wechat = new SocialShareScene(
                        2,
                        "疯狂艺术","疯狂艺术",
                        "最接地气的原创艺术品电商", "",
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.torrilor#opened");
                SocialSDK.shareToWeChat(ShareActivity.this,"YOUR_WECHAT_APP_ID", socialShareScene_wechat);
                break;
        }
    }
}
