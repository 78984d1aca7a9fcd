/*
 * Holds one url string, read back through a plain getter.
 */
package com.torrilor.bean;

public class ReleaseContentBean {
    public String url;

    public String getUrl() {
        return url;
    }
}
