/*
 * Holds an int fy and a data list of Toptj records, each carrying public strings plus a tag string
 * list.
 */
package com.torrilor.bean;

import java.util.List;

public class TopBean_3_0 {
    public int fy;
    public List<Toptj> data;
    /**
     * A non-static inner class, so each instance holds a reference to an enclosing TopBean_3_0.
     */
    public class Toptj{
        public String head_photo;
        public String nickname;
        public List<String> tag;
        public String article;
        public String level;
        public String gz;
        public String user_id;
        public String uid;
        public String fansnum;
        public String selling;
        public String selled;
    }
}
