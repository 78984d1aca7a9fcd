/*
 * Wraps a list of ShoppingTreeBean items held under the pro key.
 */
package com.torrilor.bean;

import java.util.List;

public class ShoppingList {
    public List<ShoppingTreeBean> pro;

    public List<ShoppingTreeBean> getPro() {
        return pro;
    }
}
