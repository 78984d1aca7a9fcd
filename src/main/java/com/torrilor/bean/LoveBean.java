package com.torrilor.bean;

/**
 * 文章点赞的用户: a liker of an article (id and head_photo), the same entry as PraiseUserBean.
 */
public class LoveBean extends PraiseUserBean {
}
