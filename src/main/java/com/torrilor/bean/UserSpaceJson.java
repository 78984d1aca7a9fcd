/*
 * Models a user-space response as a state string and one User object, both reachable through
 * getters. User carries profile strings, four numbered counts and a works list of Snap items;
 * identity is its only int field.
 */
package com.torrilor.bean;

import java.util.List;

/**
 * 个人空间: state (followed or not) and the user with counts and works.
 */
public class UserSpaceJson {
    public String state;
    public User user;

    public String getState() {
        return state;
    }

    public User getUser() {
        return user;
    }

    /**
     * fansnum, zpnum, attentionnum and count1 to count4 are all strings and need parsing before
     * any arithmetic.
     */
    public static class User {
        public String nickname;
        public String cover;
        public String attentionnum;
        public String count1;
        public String count2;
        public String count3;
        public String count4;
        public String experience;
        public String head_photo;
        public String grade;
        public String personality_signature;
        public String fansnum;
        public String zpnum;
        /**
         * An int, so a missing key reads as 0; identity, cover, attentionnum and works have no
         * getters and are read as public fields.
         */
        public int identity;
        public List<Snap> works;

        public String getCount1() {
            return count1;
        }

        public String getCount2() {
            return count2;
        }

        public String getCount3() {
            return count3;
        }

        public String getCount4() {
            return count4;
        }

        public String getHead_photo() {
            return head_photo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGrade() {
            return grade;
        }

        public String getPersonality_signature() {
            return personality_signature;
        }

        public String getExperience() {
            return experience;
        }

        public String getFansnum() {
            return fansnum;
        }

        public String getZpnum() {
            return zpnum;
        }
    }
}
