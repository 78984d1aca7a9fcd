package com.torrilor.bean;

public class LoveBean {
    public String user_id;
    public String head_photo;
}
