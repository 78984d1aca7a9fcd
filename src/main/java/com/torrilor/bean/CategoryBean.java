/*
 * Holds one entry as public string fields. Getters exist for only some fields, so pic and price
 * are read directly, as MCategoryAdapters does with pic.
 */
package com.torrilor.bean;

public class CategoryBean {
    public String id;
    public String name;
    public String pro_id;
    public String uid;
    public String nickname;
    public String head_photo;
    public String pic;
    public String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPro_id() {
        return pro_id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }
}
