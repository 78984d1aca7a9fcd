/*
 * Data holder that wraps one welcomepic entry, whose time and updated fields are longs and the
 * rest strings.
 */
package com.torrilor.bean;

public class WelComePicBean {
    public String result;
    public welcomepic list;
    public String message;

    public class welcomepic {
        public long time;
        public String id;
        public String pid;
        public String url;
        public String content;
        public long updated;
    }
}
