/*
 * Reuses PersonHomeContentAdapter's grid unchanged, adding only a constructor that passes the
 * context through.
 */
package com.torrilor.adapters;

import android.content.Context;

/**
 * 首页专题里的作品格子, 与个人主页的作品格子相同
 */
public class PersonHomeContentAdapter_2_0 extends PersonHomeContentAdapter {

    public PersonHomeContentAdapter_2_0(Context context) {
        super(context);
    }
}
