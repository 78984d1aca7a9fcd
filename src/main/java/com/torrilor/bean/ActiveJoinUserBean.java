/*
 * Holds a joined user's num, nickname and head_photo as public string fields, with getters that
 * only return them.
 */
package com.torrilor.bean;

public class ActiveJoinUserBean {
    public String num;
    public String nickname;
    public String head_photo;

    public String getNum() {
        return num;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }
}
