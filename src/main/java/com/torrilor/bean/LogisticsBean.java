/*
 * Holds message, result, status and state, a data list of LogisticsBeans, and a single Logist
 * record in the field named list.
 */
package com.torrilor.bean;

import java.util.List;

public class LogisticsBean {
    public String message;
    public String result;
    public int status;
    public String state;
    public Logist list;
    public List<LogisticsBeans> data;

    public class Logist {

        public String num;
        public String wlmc;
        public String phone;
        public String purl;
        public String wlid;
    }
}
