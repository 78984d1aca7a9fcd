/*
 * Holds a name, an id and a list of TaskPaintItemBean under xq. The nested MainContentBeans has no
 * access modifier, so it is package-private.
 */
package com.torrilor.bean;

import java.util.List;

public class MainContentBean {
    public String name;
    public String id;
    public List<TaskPaintItemBean> xq;

    class MainContentBeans {
        public String pro_id;
        public String purl;
    }
}
