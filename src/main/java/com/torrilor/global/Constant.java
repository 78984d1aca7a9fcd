package com.torrilor.global;

/**
 * 全局常量
 */
public class Constant {
    /** 是否第一次启动 (kept by MyApplication.setIsFirst) */
    public static boolean IS_FIRST_BOL;
}
