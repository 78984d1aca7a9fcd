/*
 * Data holder with a single list of WorksPid entries, each of seven strings; WorksPid is a
 * non-static inner class.
 */
package com.torrilor.bean;

import java.util.List;

public class WorksPidBean {
    public List<WorksPid> list;

    public class WorksPid {
        public String id;
        public String name;
        public String author;
        public String nickname;
        public String material;
        public String pic;
        public String size;
    }
}
