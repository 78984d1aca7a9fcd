/*
 * Nested data holder: a page number plus a TimeLines wrapper, which holds a string and a list of
 * TimeLineBean entries. Both nested types are non-static inner classes, so each instance belongs
 * to an enclosing outer instance.
 */
package com.torrilor.bean;

import java.util.List;

public class TimeLine {
    public int page;
    public TimeLines list;

    public class TimeLines{
        public String art_in;
        public List<TimeLineBean> order;
    }

    public class TimeLineBean {
        public String id;
        public String user_id;
        public String head_photo;
        public String name;
        public String nickname;
        public String pic_s;
        public String price;
        public String type;
        public long created;
        public String province;
    }
}
