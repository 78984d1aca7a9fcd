/*
 * Wraps a result string and the cart items under list, each item a ShoppingTreeBean node.
 */
package com.torrilor.bean;

import java.util.List;

public class ShoppingCarJson {
    public String result;
    public List<ShoppingTreeBean> list;

    public String getResult() {
        return result;
    }

    public List<ShoppingTreeBean> getList() {
        return list;
    }
}
