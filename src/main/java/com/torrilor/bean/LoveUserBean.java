package com.torrilor.bean;

public class LoveUserBean {
    public String head_photo;

    public String getHead_photo() {
        return head_photo;
    }
}
