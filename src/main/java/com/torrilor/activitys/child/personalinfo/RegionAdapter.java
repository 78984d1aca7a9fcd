/*
 * Binds a list of DistrictModel to the shared region row, showing each district's getName() value
 * as the row text.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Context;

import com.torrilor.model.DistrictModel;

/**
 * 区县列表
 */
public class RegionAdapter extends RegionNameAdapter<DistrictModel> {

    public RegionAdapter(Context context) {
        super(context);
    }

    @Override
    String getName(DistrictModel item) {
        return item.getName();
    }
}
