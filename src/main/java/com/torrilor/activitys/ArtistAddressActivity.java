/*
 * Lets an artist write profile text. The right title button hides the keyboard, returns the text
 * under "content" with RESULT_OK and closes, and ArtistActivity reads it as its PERSONAL_PROFIEL
 * result.
 */
package com.torrilor.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.views.titlebar.BGATitlebar;

/**
 * @PackageName: Activity
 * @Description: 艺术家填写个人简介
 */
public class ArtistAddressActivity extends BaseActivity {

    /** 自定义头部*/
    private BGATitlebar mTitleBar;

    /** 编辑框*/
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_artists_address, null);
        setContentView(view);
        initView();
    }

    private void initView() {
        mTitleBar = (BGATitlebar)findViewById(R.id.mTitleBar);
        et_content = (EditText) findViewById(R.id.et_content);
        // The left button closes through AppManager without setting a result.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // The keyboard is hidden before finish, using the edit field's window token.
                hideKeyBord();
                Intent intent  = new Intent();
                // The text is returned as typed, even if it is empty.
                intent.putExtra("content",et_content.getText().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBord() {
        //获取InputMethodManager系统服务
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软件盘
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }
}
