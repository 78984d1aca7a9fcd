package com.torrilor.bean;

import org.litepal.crud.DataSupport;

/**
 * 登录用户: a row of the local SQLUserInfoBean table, present while a user is signed in.
 */
public class SQLUserInfoBean extends DataSupport {
    private int id;
    private String uid;
    private String loginPlatform;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }
}
