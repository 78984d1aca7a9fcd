/*
 * Holds result and message strings, an int fy and a list of artist entries. Every entry field is a
 * String, counts included, so numeric use needs parsing.
 */
package com.torrilor.bean;

import java.util.List;

public class DiscoverArtistBean_2_0 {
    public String result;
    public String message;

    public int fy;
    public List<DiscoverArtistBean_2_0s> list;

    public class DiscoverArtistBean_2_0s {

        public String user_id;
        public String head_photo;
        public String uname;
        public String wz;
        public String update;
        public String zszp;
        public String yszp;
        public String fansnum;
        public String gz;
    }
}
