/*
 * Holds one ranking entry: private name and rank_number, public see, id, love, num, head_photo and
 * nickname strings, and two floats, bfb and mProgress. Every field has its own getter and setter
 * that only read or replace it; none derives one value from another.
 */
package com.torrilor.bean;

public   class RankUserBean {
    private String name;

    public String getSee() {
        return see;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public String see;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String id;
    public float getBfb() {
        return bfb;
    }

    public void setBfb(float bfb) {
        this.bfb = bfb;
    }

    /**
     * A float defaulting to 0.0f, unlike the bfb string in Person; it is independent of mProgress.
     */
    public float bfb;
    public String love;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String num;

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String head_photo;

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String nickname;


    /**
     * Private, so it is reached only through getmProgress and setmProgress; its default is 0.0f.
     */
    private float mProgress;
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public float getmProgress() {
        return mProgress;
    }

    public void setmProgress(float mProgress) {
        this.mProgress = mProgress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank_number() {
        return rank_number;
    }

    public void setRank_number(String rank_number) {
        this.rank_number = rank_number;
    }

    /**
     * Private, and set only by the two-argument constructor or setRank_number.
     */
    private String rank_number;
    public RankUserBean(){}

    /**
     * Sets only name and rank_number; the other strings stay null, and both floats stay 0.0f.
     */
    public RankUserBean(String name, String rank_number) {
        this.name = name;
        this.rank_number = rank_number;

    }
}
