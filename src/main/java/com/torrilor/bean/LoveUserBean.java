package com.torrilor.bean;

/**
 * 点赞的用户: a liker (id and head_photo), the same entry as PraiseUserBean.
 */
public class LoveUserBean extends PraiseUserBean {
}
