/*
 * Carries a result string plus a list of ArtUser entries, each a flat set of public string fields.
 */
package com.torrilor.bean;

import java.util.List;

public class AgentArtBean {
    public String result;
    public List<ArtUser> list;

    public class ArtUser{
        public String user_id;
        public String uname;
        public String head_photo;
        public String state;
    }
}
