/*
 * Gives every screen a common lifecycle. onCreate registers the activity with AppManager and
 * creates its own ProgressDialog and AsyncHttpClient; onDestroy unregisters it and closes the
 * dialog if it is showing. Helpers cover typed view lookup, a back button on the title bar, dp
 * conversion and showing the soft keyboard.
 */
package com.torrilor.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torrilor.R;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.views.titlebar.BGATitlebar;

/**
 * 所有页面的基类：登记到 AppManager，准备好 mContext、mProgressDialog、mAsyncHttpClient。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected ProgressDialog mProgressDialog;
    protected AsyncHttpClient mAsyncHttpClient;
    /** 子类自己从布局里取 */
    protected RelativeLayout layout_progressbar;
    protected Button btn_sure;
    protected BGATitlebar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mAsyncHttpClient = new AsyncHttpClient();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps AppManager from handing out a destroyed activity.
        AppManager.getAppManager().removeActivity(this);
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Empty by default, so subclasses can pass this as a click listener and override it only when
     * needed.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * The cast is unchecked: a wrong T compiles but fails with ClassCastException where the result
     * is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /** 布局里的标题栏（R.id.mTitleBar）左边按钮关闭本页 */
    protected void initBackListener(View root) {
        View titleBar = root.findViewById(R.id.mTitleBar);
        // The instanceof check skips layouts whose mTitleBar is missing or of another type, which
        // then get no back action.
        if (titleBar instanceof BGATitlebar) {
            ((BGATitlebar) titleBar).setDelegate(new BGATitlebar.BGATitlebarDelegate() {
                @Override
                public void onClickLeftCtv() {
                    finish();
                }
            });
        }
    }

    public int dip2px(int dp) {
        return MyApplication.getInstance().dip2px(dp);
    }

    /** 给当前获得焦点的输入框弹出软键盘 */
    protected void showSoftInput() {
        View focus = getCurrentFocus();
        // Without a focused view there is nothing to attach the keyboard to, so the call does
        // nothing.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
