/*
 * Holds one fan entry's details and paging info as private strings behind getters and setters,
 * plus a data list of FansJson. FansJson in turn holds a list of FansDataBean, so the two types
 * can nest inside each other to any depth.
 */
package com.torrilor.bean;

import java.util.List;

public class FansDataBean {
    /**
     * The field is spelled coutnt, and its accessors getCoutnt and setCoutnt follow that spelling,
     * so callers must use it too.
     */
    private String coutnt;
    private String id;
    private String nickname;
    private String head_photo;
    private String fansnum;
    private String photo_num;
    private String type;
    private List<FansJson> data;
    private String zpnum;
    /**
     * pages is a String, not an int, so paging code must parse it before doing arithmetic.
     */
    private String pages;

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getCoutnt() {
        return coutnt;
    }

    public void setCoutnt(String coutnt) {
        this.coutnt = coutnt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZpnum() {
        return zpnum;
    }

    public void setZpnum(String zpnum) {
        this.zpnum = zpnum;
    }

    public List<FansJson> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show up
     * here.
     */
    public void setData(List<FansJson> data) {
        this.data = data;
    }
}
