/*
 * Holds a name, a works string, a fan count and a face image as private fields with accessors,
 * plus public attention and fans strings that have none.
 */
package com.torrilor.bean;

public class FansBean {

    private String name;
    private String wokrs;
    private String fansnumber;
    private String img_face;
    public String attention;
    public String fans;
    /**
     * The no-argument constructor leaves every field null. The four-argument one fills the private
     * fields but leaves attention and fans null.
     */
    public FansBean() {
    }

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

    public FansBean(String name, String wokrs, String fansnumber, String img_face) {
        this.name = name;
        this.wokrs = wokrs;
        this.fansnumber = fansnumber;
        this.img_face = img_face;
    }
}
