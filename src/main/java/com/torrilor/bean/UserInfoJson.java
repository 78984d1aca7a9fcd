package com.torrilor.bean;

/**
 * 个人主页: state (followed or not) and the user in list.
 */
public class UserInfoJson {
    /**
     * state has a getter, but the UserInfo under list has none.
     */
    public String state;
    public UserInfo list;

    public String getState() {
        return state;
    }

    /**
     * All ten fields are strings with no getters, counts included, so callers read and parse them
     * directly.
     */
    public static class UserInfo {
        public String nickname;
        public String fansnum;
        public String attentionnum;
        public String grade;
        public String cover;
        public String personality_signature;
        public String head_photo;
        public String utype;
        public String zpnum;
        public String article;
    }
}
