/*
 * Shows the fixed agreement text from a string resource in a TextView, with a back button that
 * finishes the activity.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.views.titlebar.BGATitlebar;

/**
 * 疯狂艺术使用协议（注册、绑定手机时点协议文字打开）
 */
public class UseAgreementActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_agreement);
        mTitleBar = getViewById(R.id.mTitleBar);
        tv_content = getViewById(R.id.tv_content);
        // The text comes from app resources; nothing is fetched.
        tv_content.setText(R.string.use_agreement_content);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
    }
}
