package com.torrilor.bean;

import com.torrilor.tools.Images;

/**
 * 文章内容: one picture of an article (url, width, height from Images) with its caption.
 */
public class ArtContentBean extends Images {
    public String expl;
}
