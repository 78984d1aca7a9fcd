/*
 * Builds banner pages where each item is a plain image path string. createView inflates a layout
 * holding only an image and stores it in a field, and UpdateUI loads the fixed host prefix plus
 * that path into it. UpdateUI therefore needs createView to have run first. There is no caption,
 * placeholder or click handling.
 */
package com.torrilor.views.autobanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;

public class WorkDetailsBanner implements CBPageAdapter.Holder<String>{
    private ImageView img;
    private LayoutInflater inflater;
    private LinearLayout layout;
    @Override
    public View createView(Context context) {
        inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.layout_img, null);
        img = (ImageView) layout.findViewById(R.id.img);
        return layout;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final String data) {
        // SOURCE disk-caches only the original downloaded data.
        Glide.with(context).load ( "http://images.example/"+ data).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }

}
