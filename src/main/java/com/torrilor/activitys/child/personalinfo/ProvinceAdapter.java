/*
 * Binds a list of ProvinceModel to the shared region row, showing each province's getName() value
 * as the row text.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Context;

import com.torrilor.model.ProvinceModel;

/**
 * 省份列表
 */
public class ProvinceAdapter extends RegionNameAdapter<ProvinceModel> {

    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    String getName(ProvinceModel item) {
        return item.getName();
    }
}
