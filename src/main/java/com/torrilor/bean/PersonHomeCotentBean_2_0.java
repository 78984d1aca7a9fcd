/*
 * Holds a page number, a list of work items and a list of categories; page has no getter.
 */
package com.torrilor.bean;

import java.util.List;

public class PersonHomeCotentBean_2_0 {
    public int page;
    public List<TaskPaintItemBean> list;
    public List<CategoryBean> data;

    public List<TaskPaintItemBean> getList() {
        return list;
    }

    public List<CategoryBean> getData() {
        return data;
    }
}
