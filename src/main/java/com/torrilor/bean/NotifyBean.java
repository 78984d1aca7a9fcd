/*
 * Holds a notice title and content, both public strings with no accessors.
 */
package com.torrilor.bean;

public class NotifyBean {
    public String title;
    public String content;
}
