/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * the signed-in account's profile. Type as the app reads it: 1 Weibo, 2 WeChat, 3 QQ.
 */
package com.elbbbird.android.socialsdk.model;

public class SocialUser {

    private final int type;
    private final String name;
    private final String avatar;
    private final int gender;

    public SocialUser(int type, String name, String avatar, int gender) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }
}
