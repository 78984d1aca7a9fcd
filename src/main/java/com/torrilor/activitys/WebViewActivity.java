/*
 * Loads the address from the "url" extra in a WebView with JavaScript and DOM storage turned on. A
 * progress bar shows while a page loads, and the title bar takes the page's title once one
 * arrives. The back key steps back through the WebView's history before it leaves the activity.
 * onDestroy stops and destroys the WebView before the base teardown runs.
 */
package com.torrilor.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;

/**
 * 网页：打开 extra "url" 给的地址（广告图链接、扫到的二维码、积分说明、入驻协议等），标题取网页的标题
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        url = getIntent().getStringExtra("url");
        // initView runs first so that both clients are attached before loading begins.
        mWebView.loadUrl(url);
    }

    private void initView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mProgressBar = getViewById(R.id.mProgressBar);
        mWebView = getViewById(R.id.mWebView);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode makes pages laid out for wider screens fit the
        // screen width when first shown.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                // The bar reappears at each page start, including links followed inside the view.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Hidden here at 100 as well as in onPageFinished, whichever comes first.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the title bar keeps its previous text.
                if (!StringUtils.isEmpty(title)) {
                    mTitleBar.setTitleText(title);
                }
            }
        });
    }

    /** 返回键先在网页里后退 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is history; otherwise the default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // The WebView is stopped and destroyed before super.onDestroy runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
