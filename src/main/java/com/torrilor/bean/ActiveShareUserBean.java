/*
 * Holds a LoveUserBean list in user, plus title and nickname; the nested ActiveShareUserBeans
 * groups id, photo, nickname and title.
 */
package com.torrilor.bean;

import java.util.List;

/*
 * 活动分享列表
 * */
public class ActiveShareUserBean {
    public List<LoveUserBean> user;

    public class ActiveShareUserBeans {
        public String id;
        public String head_photo;
        public String nickname;
        public String title;
    }

    public String title;
    public String nickname;

}
