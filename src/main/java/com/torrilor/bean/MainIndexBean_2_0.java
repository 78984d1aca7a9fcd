/*
 * Holds the main index data: result and message, an lbt of parallel string lists, several
 * CategoryBean lists, MainContentBean, MAcContentBean and Recommend lists, the int counts
 * msg_count and cart_nums, and one fktt and one guanzhu. result, message and lbt also have getters
 * and setters over the same public fields.
 */
package com.torrilor.bean;

import java.util.List;

public class MainIndexBean_2_0 {

    public String result;
    public String message;
    public lbt lbt;
    public List<CategoryBean> category;
    public List<MainContentBean> ysp;
    public List<CategoryBean> cnxh;
    public List<CategoryBean> tj;
    public List<MAcContentBean> fks;
    public List<Recommend> recommend;
    /**
     * Both counts are ints, so they read 0 when never set.
     */
    public int msg_count;
    public fktt fktt;
    public int cart_nums;
    public guanzhu guanzhu;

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

    public class type {
        public List<String> id;
        public List<String> name;
        public List<String> img;
    }

    public lbt getLbt() {
        return lbt;
    }

    public void setLbt(lbt lbt) {
        this.lbt = lbt;
    }

    /**
     * Has the same four parallel lists as ArtCircleContentBean.lbt, and the nested guanzhu below
     * mirrors ArtCircleContentBean.guanzhu. Each is still a separate type, so values pass between
     * the two classes only by copying fields.
     */
    public class lbt {
        public List<String> img;
        public List<String> content;
        public List<String> url;
        public List<String> attention_id;
    }

    public class Recommend {

        public String uname;
        public String head_photo;
        public String user_id;
    }

    public class fks {
        public String name;
        public String status;
        public String pic;
    }

    public class fktt {
        public String img;
        public List<NoticeContentBean> title;
        public String url;
    }

    public class guanzhu {
        public List<Tjysj> tjysj;
        public String dr;
        public String ysj;
    }
}
