/*
 * Gathers a feed page: a list of ArtCircleContentBeans posts, a tag list, one guanzhu, one
 * ArtCircle, one lbt, a result string and an int fy. The nested classes hold only public fields.
 * lbt is also reached through getLbt and setLbt, which read and write that same public field.
 * ArtCircle is reused by ArtCircleCategoryBean_2_0 as its ctype2.
 */
package com.torrilor.bean;

import com.torrilor.tools.Images;

import java.util.List;

public class ArtCircleContentBean {

    public List<ArtCircleContentBeans> list;
    public List<Tag> tag;
    public guanzhu guanzhu;
    public ArtCircle ctype2;
    public lbt lbt;
    public String result;
    public int fy;
    private String msg;

    public lbt getLbt() {
        return lbt;
    }

    public void setLbt(lbt lbt) {
        this.lbt = lbt;
    }

    /**
     * Four parallel string lists. Nothing here keeps their lengths equal, so code that walks them
     * by a shared index must check each size.
     */
    public class lbt {
        public List<String> img;
        public List<String> content;
        public List<String> url;
        public List<String> attention_id;
    }

    public class ArtCircleContentBeans {
        public String id;
        public String user_id;
        public int identity;
        public String head_photo;
        public String uname;
        public String grade;
        public String gz;
        public String create_time;
        public String type;
        public String content;
        public String title;
        public String ctype;
        public String dz;
        public String count1;
        public String count2;
        public String name;
        public String state;
        public String nickname;
        public String id1;
        public List<Images> purl;
        public boolean isChecked;//是否选中

        /**
         * Reads the same public field that callers may also set directly; it defaults to false
         * until setIsChecked or a direct write changes it.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

    }

    public class Tag {
        public String id;
        public String cname;
    }

    public class guanzhu {
        public List<Tjysj> tjysj;
        public String dr;
        public String ysj;
    }

    public class ArtCircle {
        public List<ArtCircles> fl;
    }

    public class ArtCircles {
        public String cname;
        public String id;
    }
}
