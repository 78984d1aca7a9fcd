/*
 * Holds a single public name string, read back through a plain getter.
 */
package com.torrilor.bean;

public class NoticeContentBean {
    public String name;

    public String getName() {
        return name;
    }
}
