/*
 * A serializable pair of addresses for one image: a small copy and the full-size copy.
 */
package com.torrilor.views.ninegridview;

import java.io.Serializable;

/**
 * 九宫格里的一张图片（服务器返回的 photo 数组元素）：缩略图和大图的完整地址
 */
public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
}
