/*
 * Holds the home index response: result and message strings, an lbt record with id and image
 * lists, and a tj list that is private and reached through getTj and setTj. It also holds an fktt
 * record with an image and NoticeContentBean titles, a CategoryBean list in type, and an
 * MAcContentBean list in fks.
 */
package com.torrilor.bean;

import java.util.List;

public class MainIndexBean {
    //返回结果
    public String result;
    //返回状态信息
    public String message;
    //轮播图id
    public lbt lbt;
    //推荐
    private List<TaskPaintBean> tj;
    //滚动信息
    public fktt fktt;
    //类型
    public List<CategoryBean> type;
    /**
     * The elements are MAcContentBean, not the nested fks class declared below.
     */
    public List<MAcContentBean> fks;


    //轮播图id
    public class lbt {
        public List<String> attention_id;
        public List<String> img;

    }

    /**
     * Separate from the fks field above; nothing in this class stores an instance of it.
     */
    public class fks {
        public String name;
        public String pic;
        public String status;

    }

    //滚动信息
    public class fktt {
        public String img;
        public List<NoticeContentBean> title;
    }

    //类型
    public class type {
        public List<String> id;
        public List<String> name;
        public List<String> img;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MainIndexBean.lbt getLbt() {
        return lbt;
    }

    public void setLbt(MainIndexBean.lbt lbt) {
        this.lbt = lbt;
    }

    public List<TaskPaintBean> getTj() {
        return tj;
    }

    public void setTj(List<TaskPaintBean> tj) {
        this.tj = tj;
    }

}
