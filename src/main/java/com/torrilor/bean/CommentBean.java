/*
 * Holds one comment's fields as public strings, with no getters.
 */
package com.torrilor.bean;

public class CommentBean {
    public String id;
    public String name;
    public String user_id;
    public String type;
    public String content;
    public String head_photo;
    public String create_time;
}
