/*
 * Holds page, result and message with a list of HotelArt entries, each mixing string fields with
 * int grade and identity.
 */
package com.torrilor.bean;

import java.util.List;

public class HotelArtBean {
    public int page;
    public String result;
    public String message;
    public List<HotelArt> data;

    public class HotelArt{
        public String user_id;
        public String head_photo;
        public String author;
        public String profile;
        public int grade;
        public int identity;
    }
}
