/*
 * Holds home page data: a CategoryBean list, three Snap lists, a list of
 * DisCoverForFirstBean20.FirstContent entries, page, result and message. It also holds an lbt that
 * is reached directly or through getLbt and setLbt.
 */
package com.torrilor.bean;

import java.util.List;

public class HomeBean {
    public String result;
    public List<CategoryBean> category;
    public List<Snap> life;
    public List<Snap> print;
    public List<Snap> word;
    public List<DisCoverForFirstBean20.FirstContent> data;
    public int page;

    public String message;

    public lbt lbt;

    public lbt getLbt() {
        return lbt;
    }

    public void setLbt(lbt lbt) {
        this.lbt = lbt;
    }
}
