/*
 * Holds one user entry with id, nickname, head_photo, grade, fansnum, type and identity, plus that
 * user's works as TaskPaintItemBean items under photo. grade and fansnum are strings, and type and
 * identity have no getters.
 */
package com.torrilor.bean;

import java.util.List;

public class TaskPaintBean {
    public String id;
    public String nickname;
    public String head_photo;
    public String grade;
    public String fansnum;
    public String type;
    public int identity;
    public List<TaskPaintItemBean> photo;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public String getGrade() {
        return grade;
    }

    public String getFansnum() {
        return fansnum;
    }

    public List<TaskPaintItemBean> getPhoto() {
        return photo;
    }
}
