/*
 * Holds the activity detail data as public fields: a list of ActiveListBean entries in content,
 * one ActiveDetailsContent record in list, and a LoveUserBean list in fxl. The getters and setters
 * just return or replace the stored reference, with no checks or copies.
 */
package com.torrilor.bean;

import java.util.List;

/*
 * 活动详情列表
 * */
public class ActiveDetailsBean {
    public List<ActiveListBean> content;
    public ActiveDetailsContent list;

    public ActiveDetailsContent getList() {
        return list;
    }

    public void setList(ActiveDetailsContent list) {
        this.list = list;
    }

    public List<ActiveListBean> getContent() {
        return content;
    }

    public void setContent(List<ActiveListBean> content) {
        this.content = content;
    }

    public List<LoveUserBean> getFxl() {
        return fxl;
    }

    public void setFxl(List<LoveUserBean> fxl) {
        this.fxl = fxl;
    }

    /**
     * Declared after its accessors but still a normal field; it is separate from the fxl list
     * inside ActiveDetailsContent.
     */
    public List<LoveUserBean> fxl;


    /**
     * This is a non-static inner class, so every instance is tied to an enclosing
     * ActiveDetailsBean.
     */
    public class ActiveDetailsContent {
        public String grade;
        public String title;
        public String id;
        public String size;
        public String count;

        public String user_id;
        public String gz;

        public List<String> img;

        public String fx;
        public List<ActiveJoinUserBean> all;

        public String basenum;

        public List<LoveUserBean> fxl;

        public String status;
        public String nickname_zj;
        public String head_photo;
        public String nickname;

        public String years;
        public String winner;

        public String material;
        public String all_title;

        public String pic;
        public String name;
    }

}
