/*
 * Holds the data for a painting's detail page: status and message strings, share and follow flags,
 * the pro_list and share objects, two lists of users who liked it, and a list of head photos.
 * Every field is public and also has a plain getter and setter that only return or replace the
 * reference. Fields with no value stay null.
 */
package com.torrilor.bean;

import java.util.List;

public class PaintInfoJson {
    public String winner;
    public String message;

    public String getFx() {
        return fx;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public String share_state;
    public String fx;
    public String gz;
    public String pro_id;
    public String content;

    public List<String> getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(List<String> head_photo) {
        this.head_photo = head_photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String status;

    /**
     * These are plain strings, one per entry, unlike the single head_photo string in
     * PraiseUserBean.
     */
    public List<String> head_photo;

    public List<String> getLove_user() {
        return love_user;
    }

    public void setLove_user(List<String> love_user) {
        this.love_user = love_user;
    }

    /**
     * love_user holds strings, while love_arr below holds LoveUserBean objects. The two lists are
     * stored separately, and setting one never changes the other.
     */
    public List<String> love_user;

    public PaintProBean getPro_list() {
        return pro_list;
    }

    public void setPro_list(PaintProBean pro_list) {
        this.pro_list = pro_list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A nested PaintProBean that stays null until it is set, so callers must check it before
     * reading its fields.
     */
    public PaintProBean pro_list;


    public PaintShareBean getShare() {
        return share;
    }

    public void setShare(PaintShareBean share) {
        this.share = share;
    }

    public PaintShareBean share;

    /**
     * No default value is given, so result is null until it is assigned.
     */
    public String result;


    public List<LoveUserBean> love_arr;

    public String getShare_state() {
        return share_state;
    }

    public void setShare_state(String share_state) {
        this.share_state = share_state;
    }

    public String getGz() {
        return gz;
    }

    public void setGz(String gz) {
        this.gz = gz;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    /**
     * Declared near its own accessors, like the other fields here; it has no initializer.
     */
    public String zf;

    public String getZf() {
        return zf;
    }

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<LoveUserBean> getLove_arr() {
        return love_arr;
    }

    public void setLove_arr(List<LoveUserBean> love_arr) {
        this.love_arr = love_arr;
    }
}
