/*
 * Holds a fan-list response: result, message and several counts as private strings with accessors,
 * and a data list of FansDataBean. Together with FansDataBean's list of FansJson, the two types
 * form a mutually nested structure. It also has public gz, identity and grade fields that have no
 * accessors.
 */
package com.torrilor.bean;

import java.util.List;

public class FansJson {
    private String count;
    private String result;
    private String type;
    private String photo_num;
    private String zpnum;
    private String nickname;
    private String head_photo;
    private String fansnum;
    private String bnum;
    private String message;
    private List<FansDataBean> data;
    /**
     * Unlike the private fields above, these three are public and read or written directly.
     * identity and grade are ints, so they read 0 when never set.
     */
    public String gz;
    public int identity;
    public int grade;
    private String id;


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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object's data.
     */
    public List<FansDataBean> getData() {
        return data;
    }

    public void setData(List<FansDataBean> data) {
        this.data = data;
    }

    public String getBnum() {
        return bnum;
    }

    public void setBnum(String bnum) {
        this.bnum = bnum;
    }

    /**
     * count, like the other counters here, is text rather than a number.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
