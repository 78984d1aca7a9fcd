/*
 * Holds one points entry's content, num and create_time as strings, shown as is by
 * IntegralDetailsAdapters.
 */
package com.torrilor.bean;

public class IntegralDetailsBean {
    public String content;
    public String num;
    public String create_time;
}
