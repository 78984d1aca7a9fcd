/*
 * Shows one image from a relative path in a zoomable PhotoView. Glide loads it with
 * DiskCacheStrategy.SOURCE, so the downloaded source data is what gets cached on disk.
 */
package com.torrilor.activitys.child;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.views.photoview.PhotoView;

public class ShowWallActivity extends BaseActivity {

    private PhotoView mPhotoView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_wall);
        mPhotoView = getViewById(R.id.mPhotoView);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            Glide.with(this)
                    .load("http://media.example/" + url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPhotoView);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation: no enter animation and es_snack_out for the
        // leaving screen, so every way of closing uses it.
        overridePendingTransition(0, R.anim.es_snack_out);
    }
}
