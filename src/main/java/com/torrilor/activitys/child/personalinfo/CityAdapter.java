/*
 * Binds a list of CityModel to the shared region row, showing each city's getName() value as the
 * row text.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Context;

import com.torrilor.model.CityModel;

/**
 * 城市列表
 */
public class CityAdapter extends RegionNameAdapter<CityModel> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    String getName(CityModel item) {
        return item.getName();
    }
}
