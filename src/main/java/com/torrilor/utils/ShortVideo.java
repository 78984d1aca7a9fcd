/*
 * A serializable holder of public string fields that describe a video item: its duration,
 * thumbnails, tag, publication, player, author, title, description, link and ids.
 */
package com.torrilor.utils;

import java.io.Serializable;

public class ShortVideo implements Serializable{
    private static final long serialVersionUID = -2794814782222293512L;
    public String duration;
    public String thumbnail;
    public String tag;
    public String published;
    public String player;
    public String author;
    public String title;
    public String description;
    public String link;
    public String rsId;
    public String thumbnailV2;

}
