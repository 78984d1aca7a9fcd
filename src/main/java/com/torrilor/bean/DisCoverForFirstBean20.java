/*
 * Holds a discover page: result, message, a page number, a list of FirstContent entries and one
 * lbt value. FirstContent is reused by HomeBean for its data list, so changing it affects both.
 * result, message and lbt are public and also reachable through getters and setters that touch
 * those same fields.
 */
package com.torrilor.bean;

import com.torrilor.views.ninegridview.ImageInfo;

import java.util.List;

public class DisCoverForFirstBean20 {


    public String result;
    public String message;
    public int page;
    public List<FirstContent> data;

    public lbt lbt;

    public class FirstContent {

        public int identity;
        public int grade;
        public String uid;
        public String head_photo;
        public String nickname;
        public String article;
        public String zpnum;
        public String gz;
        public String fansnum;
        public String selling;
        public String wznum;
        /**
         * photo is a list of ImageInfo objects from the nine-grid view package, not plain strings.
         */
        public List<ImageInfo> photo;
        public String name;

    }

    public class ZuoPin {
        public String name;
        public String url;
        public String pid;
        public String img;
        public String price;
        public String purl;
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

    public lbt getLbt() {
        return lbt;
    }

    public void setLbt(lbt lbt) {
        this.lbt = lbt;
    }
}
