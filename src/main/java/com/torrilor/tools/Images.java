package com.torrilor.tools;

/**
 * 图片: the address of a picture and its size.
 */
public class Images {
    public String url;
    public int width;
    public int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
