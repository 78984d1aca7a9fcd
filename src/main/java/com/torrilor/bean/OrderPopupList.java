/*
 * Wraps one name string that is set in the constructor and never changed afterwards.
 */
package com.torrilor.bean;

/**
 * 订单筛选菜单的一项
 */
public class OrderPopupList {
    private String name;

    public OrderPopupList(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
