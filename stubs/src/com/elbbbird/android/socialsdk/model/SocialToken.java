/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * the token a sign-in gives (the account's openid and, for WeChat, its unionid).
 */
package com.elbbbird.android.socialsdk.model;

public class SocialToken {

    private final String openId;
    private final String unionid;

    public SocialToken(String openId, String unionid) {
        this.openId = openId;
        this.unionid = unionid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionid() {
        return unionid;
    }
}
