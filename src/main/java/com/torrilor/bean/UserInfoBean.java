/*
 * Models the profile response as a status string, an int unread count and one UserInfo object
 * under list. UserInfo keeps every profile value as a string, including grade, experience, gender
 * and the province, city and area parts of the address.
 */
package com.torrilor.bean;

/**
 * 个人信息: status (phone bound), the unread message count and the user's profile in list.
 */
public class UserInfoBean {
    /**
     * status has no getter, so callers read the public field directly.
     */
    public String status;
    /**
     * An int, so a missing key parses as 0, which is the same value as having no unread messages.
     */
    public int msg_count;
    public UserInfo list;

    /**
     * Every field is a string with a getter; numeric-looking values such as grade and experience
     * must be parsed before they are compared.
     */
    public static class UserInfo {
        public String nickname;
        public String grade;
        public String phone;
        public String head_photo;
        public String gender;
        public String province;
        public String city;
        public String area;
        public String personality_signature;
        public String type;
        public String experience;
        public String state;

        public String getNickname() {
            return nickname;
        }

        public String getGrade() {
            return grade;
        }

        public String getPhone() {
            return phone;
        }

        public String getHead_photo() {
            return head_photo;
        }

        public String getGender() {
            return gender;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getPersonality_signature() {
            return personality_signature;
        }

        public String getType() {
            return type;
        }

        public String getExperience() {
            return experience;
        }

        public String getState() {
            return state;
        }
    }
}
