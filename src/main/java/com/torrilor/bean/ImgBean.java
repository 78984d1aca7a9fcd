/*
 * Holds a public list of image strings in the images field.
 */
package com.torrilor.bean;

import java.util.List;

public class ImgBean {
    public List<String> images;
}
