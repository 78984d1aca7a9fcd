/*
 * Wraps one int type; JUMP_TJ_ARTIST is 2, JUMP_ZP_CATEGORY is 3, and other values are not
 * rejected.
 */
package com.torrilor.bean;

/**
 * Description 通用事件
 */
public class CommnEvents {
    public static final int JUMP_TJ_ARTIST = 2;
    public static final int JUMP_ZP_CATEGORY = 3;
    public int type;

    public CommnEvents(int type) {
        this.type = type;
    }
}
