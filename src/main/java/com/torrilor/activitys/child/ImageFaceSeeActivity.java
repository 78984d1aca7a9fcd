/*
 * Shows one head photo full screen in a zoomable PhotoView and closes on a single tap. onCreate
 * reads the "url" extra, passes it through CommonUtils.getHeadUrl and hands the result to the
 * shared ImageLoader. The loading listener drives the progress bar, and onClick finishes the
 * activity when either the photo or the root layout is tapped.
 */
package com.torrilor.activitys.child;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.photoview.PhotoView;
import com.torrilor.widget.Toasts;

/**
 * 全屏查看头像（extra "url"：头像地址，相对路径或 http 地址），可缩放，点一下关闭
 */
public class ImageFaceSeeActivity extends BaseActivity {

    private PhotoView mPhotoView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window; the flag is set before setContentView
        // attaches the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_face_see);
        mPhotoView = getViewById(R.id.mPhotoView);
        mProgressBar = getViewById(R.id.mProgressBar);
        // Both the photo and the surrounding root listen, so a tap anywhere on screen reaches
        // onClick and closes the page.
        mPhotoView.setOnClickListener(this);
        getViewById(R.id.rl_root).setOnClickListener(this);

        // A missing extra yields null, which is passed on to getHeadUrl as it is.
        String url = getIntent().getStringExtra("url");
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(url), mPhotoView, ImageLoaderOptions.getOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The spinner shows only while a load is in flight; the success and
                        // failure callbacks both hide it again.
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mProgressBar.setVisibility(View.GONE);
                        // On failure the page stays open with an empty view, and only a toast
                        // tells the user.
                        Toasts.show(R.string.image_load_failed);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first; after it, only the ids of the two tap targets close
        // the page.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mPhotoView:
            case R.id.rl_root:
                finish();
                break;
            default:
                break;
        }
    }
}
