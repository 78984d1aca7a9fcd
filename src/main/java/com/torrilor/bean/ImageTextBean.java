/*
 * Pairs a purl string with a name string as public fields.
 */
package com.torrilor.bean;

public class ImageTextBean {
    public String purl;
    public String name;
}
