/*
 * Holds one ranking entry as nine strings: id, purl, see and love counts, location, parameter,
 * painter, nickname and head_photo. Because see and love are strings, callers must parse them
 * before comparing or adding them.
 */
package com.torrilor.bean;

public class SendPaintRankingDateBean {
    public String id;
    public String purl;
    public String see;
    public String love;
    public String location;
    public String parameter;
    public String painter;
    public String nickname;
    public String head_photo;

    public String getId() {
        return id;
    }

    public String getPurl() {
        return purl;
    }

    public String getSee() {
        return see;
    }

    public String getLove() {
        return love;
    }

    public String getLocation() {
        return location;
    }

    public String getParameter() {
        return parameter;
    }

    public String getPainter() {
        return painter;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }
}
