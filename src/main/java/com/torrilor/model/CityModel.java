/*
 * A city with its name and the list of its districts, filled by the province XML parser.
 */
package com.torrilor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其区县
 */
public class CityModel {
    private String name;
    private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list is returned, so callers such as the parser add districts straight into it.
     */
    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
