/*
 * Holds one system message as eight strings: id, type, user_type, post_id, nickname, head_photo,
 * content and create_time. The last four have no getters.
 */
package com.torrilor.bean;

public class SystemMessageBean {
    public String id;
    public String type;
    public String user_type;
    public String post_id;
    public String nickname;
    public String head_photo;
    public String content;
    public String create_time;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getPost_id() {
        return post_id;
    }
}
