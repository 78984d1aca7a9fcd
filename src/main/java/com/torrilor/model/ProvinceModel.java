/*
 * A province with its name and the list of its cities, filled by the province XML parser.
 */
package com.torrilor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其城市
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList = new ArrayList<CityModel>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list is returned; the parser adds cities straight into it.
     */
    public List<CityModel> getCityList() {
        return cityList;
    }
}
