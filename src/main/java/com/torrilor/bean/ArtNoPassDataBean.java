/*
 * Wraps one ArtNoPassDataBeans record in its data field. The record holds only public string
 * fields, among them personal and contact details, location, schooling, a state, images and an
 * opinion. Every field is kept as text, dates and ids included, so callers convert values as
 * needed.
 */
package com.torrilor.bean;

public class ArtNoPassDataBean {


    public ArtNoPassDataBeans data;

    public class ArtNoPassDataBeans {
        public String user_id;
        public String uname;
        public String phone;
        public String weixin;
        public String email;
        public String province;
        public String city;
        public String area;
        public String birthday;
        public String gender;
        public String education;
        public String school;
        public String experience;
        public String winning;
        public String carticle;
        public String state;
        public String id;

        public String date;
        public String images;
        public String before_id;
        public String after_id;
        public String opinion;

    }

}
