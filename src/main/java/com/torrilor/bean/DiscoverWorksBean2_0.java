/*
 * Holds a result, page numbers, a list of Contents works and a list of WORD id-name pairs. Its
 * content field is a list of DiscoverWorksBean2_0 itself, so the same shape can nest inside
 * itself.
 */
package com.torrilor.bean;

import java.util.List;

public class DiscoverWorksBean2_0 {
    public String result;
    public List<DiscoverWorksBean2_0> content;
    public List<WORD> type;

    public int fy;
    public int page;
    public List<Contents> list;

    public class Contents {
        public String id;
        public String name;
        public String pid;
        public String pic;
        public String price;
        public String size;
    }

    public class WORD {
        public String id;
        public String name;
    }
}
