/*
 * Flat data holder that puts result and message strings beside user profile fields, all strings
 * except the integer msg_count.
 */
package com.torrilor.bean;

public class UserInfoBe {
    public String result;
    public String message;
    public String id;
    public String user_id;
    public String city;
    public String head_photo;
    public String nickname;
    public String gender;
    public String field;
    public String integral;
    public String attentionnum;
    public String fansnum;
    public String attention;
    public int msg_count;
    public String status;
}
