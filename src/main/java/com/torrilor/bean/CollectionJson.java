/*
 * Holds one entry's id, leixing, name, pic and price as strings; only the first three have
 * getters.
 */
package com.torrilor.bean;

public class CollectionJson {
    public String id;
    public String leixing;
    public String name;
    public String pic;
    public String price;

    public String getId() {
        return id;
    }

    public String getLeixing() {
        return leixing;
    }

    public String getName() {
        return name;
    }
}
