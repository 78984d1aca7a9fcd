/*
 * Wraps a single ShoppingList list in user, which can be read directly or through getUser and
 * setUser.
 */
package com.torrilor.bean;

import java.util.List;

public class ShoppingCarList {

    public List<ShoppingList> user;

    public List<ShoppingList> getUser() {
        return user;
    }

    public void setUser(List<ShoppingList> user) {
        this.user = user;
    }
}
