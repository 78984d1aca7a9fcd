/*
 * Holds message, result and one Share record of image, title, content, id, url, type and purl
 * strings.
 */
package com.torrilor.bean;

public class ShareContentBean {
    public String message;
    public String result;
    public Share data;

    public class Share{
        public String img;
        public String title;
        public String content;
        public String id;
        public String url;
        public String type;
        public String purl;
    }
}
