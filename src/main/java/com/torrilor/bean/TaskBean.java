/*
 * Holds an int type, which defaults to 0, and two TaskListBean lists; only type and banner_in have
 * accessors.
 */
package com.torrilor.bean;

import java.util.List;

public class TaskBean {
    public int type;

    public List<TaskListBean> getBanner_in() {
        return banner_in;
    }

    public void setBanner_in(List<TaskListBean> banner_in) {
        this.banner_in = banner_in;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TaskListBean> banner_in;

    /**
     * Has no getter or setter, so it is read and written as a public field.
     */
    public List<TaskListBean> banner_end;
}
