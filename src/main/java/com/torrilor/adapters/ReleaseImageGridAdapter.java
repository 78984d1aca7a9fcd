/*
 * Same grid as ImageGridAdapter; the constructor only forwards the context.
 */
package com.torrilor.adapters;

import android.content.Context;

/**
 * 发表时所选图片的格子, 与上传作品图片的格子相同
 */
public class ReleaseImageGridAdapter extends ImageGridAdapter {

    public ReleaseImageGridAdapter(Context context) {
        super(context);
    }
}
