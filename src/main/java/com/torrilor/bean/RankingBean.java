/*
 * Holds the ranking lists: RankUserBean entries in user and RankingPhotoBean entries in photo.
 */
package com.torrilor.bean;

import java.util.List;

/**
 * Description 排行列表
 */
public class RankingBean {
    public List<RankUserBean> user;

    public List<RankingPhotoBean> photo;

}
