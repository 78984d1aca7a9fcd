/*
 * Holds painter, title and purl strings; it does not extend DataSupport, so it lacks LitePal's
 * save and query methods.
 */
package com.torrilor.bean;

public class SQLCollection {
    public String painter;
    public String title;
    public String purl;

    public String getPainter() {
        return painter;
    }

    public String getTitle() {
        return title;
    }

    public String getPurl() {
        return purl;
    }
}
