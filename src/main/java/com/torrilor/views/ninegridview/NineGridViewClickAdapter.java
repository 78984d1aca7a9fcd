/*
 * Holds the images of one grid. On a tap it opens the image browser with the full-size address of
 * every image and the index of the tapped one.
 */
package com.torrilor.views.ninegridview;

import android.content.Context;
import android.content.Intent;

import com.torrilor.activitys.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * NineGridView 的数据：点击其中一张图片时打开图片浏览，从这一张开始看大图
 */
public class NineGridViewClickAdapter {

    private final Context context;
    private final List<ImageInfo> imageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    void onImageItemClick(int index) {
        ArrayList<String> urls = new ArrayList<>();
        for (ImageInfo info : imageInfo) {
            // Falls back to the thumbnail when an image has no large address, so the list keeps
            // one entry per grid position.
            urls.add(info.bigImageUrl != null ? info.bigImageUrl : info.thumbnailUrl);
        }
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(ImageBrowserActivity.EXTRA_IMAGE_INDEX, index);
        intent.putStringArrayListExtra(ImageBrowserActivity.EXTRA_IMAGE_URLS, urls);
        // This flag lets the activity start even when the stored context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
