/*
 * Flat holder of time stamps, result, message, state and counts, all strings except the int nums.
 */
package com.torrilor.bean;

public class ResultsBean {
    public String now_time;
    public String create_time;
    public String lock_time;
    public String updated_time;
    public String result;
    public String message;
    public String msg;
    public String state;
    public String count;
    public String msg_count;
    public int nums;
}
