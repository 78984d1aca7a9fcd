/*
 * Static helpers for server timestamps in Unix seconds: a fifteen-day age test and text
 * formatting. Each formatter is created per call with the China locale and the device's default
 * time zone.
 */
package com.torrilor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器的时间是 Unix 时间（秒）。
 */
public class DateUtils {

    private static final long FIFTEEN_DAYS_SECONDS = 15L * 24 * 60 * 60;

    /**
     * 比较服务器给的两个时间（秒）：now 比 created 晚 15 天或更多返回 -1（购物车里的失效商品），否则返回 1。
     */
    public static int compareTimeBig15Net(long created, long now) {
        // Example: created 0 and now 1,296,000 (exactly 15 × 86,400) gives -1, and one second less
        // gives 1. A created later than now gives a negative difference, so the result is 1.
        return now - created >= FIFTEEN_DAYS_SECONDS ? -1 : 1;
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /** 秒 → MM月dd日 */
    public static String formatStringDateMonth(long seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** 秒 → yyyy年 */
    public static String formatStringDateYear(long seconds) {
        return new SimpleDateFormat("yyyy年", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
