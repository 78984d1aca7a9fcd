/*
 * Flat holder of one entry's user, image, product and type strings plus int identity and grade.
 */
package com.torrilor.bean;

public class LikeListBean {

    public String user_id;
    public String head_photo;
    public int identity;
    public int grade;
    public String gz;
    public String create_time;
    public String img;
    public String pro_id;
    public String type;
    public String name;

}
