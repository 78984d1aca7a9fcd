/*
 * A district, holding only its name.
 */
package com.torrilor.model;

/**
 * 区县
 */
public class DistrictModel {
    private String name;

    public DistrictModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
