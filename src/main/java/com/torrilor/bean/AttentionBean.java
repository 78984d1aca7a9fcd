/*
 * Holds the display data of one followed user as four strings: name, wokrs, fansnumber and
 * img_face. Each getter returns its field unchanged, and each setter assigns its argument as
 * given, including null.
 */
package com.torrilor.bean;

public class AttentionBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWokrs() {
        return wokrs;
    }

    public void setWokrs(String wokrs) {
        this.wokrs = wokrs;
    }

    public String getFansnumber() {
        return fansnumber;
    }

    public void setFansnumber(String fansnumber) {
        this.fansnumber = fansnumber;
    }

    public String getImg_face() {
        return img_face;
    }

    public void setImg_face(String img_face) {
        this.img_face = img_face;
    }

    private String wokrs;
    private String fansnumber;
    private String img_face;

    /**
     * Leaves all four fields null until setters are called.
     */
    public AttentionBean() {
    }

    /**
     * Fills all four fields in one step, in declaration order.
     */
    public AttentionBean(String name, String wokrs, String fansnumber, String img_face) {
        this.name = name;
        this.wokrs = wokrs;
        this.fansnumber = fansnumber;
        this.img_face = img_face;
    }
}
