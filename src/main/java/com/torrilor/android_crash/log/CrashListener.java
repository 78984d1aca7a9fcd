package com.torrilor.android_crash.log;

import java.io.File;

/**
 * Description Crash发送报告监听
 */
public interface CrashListener {
    /**
     * 发送崩溃日志文件
     */
    void sendFile(File file);

    /**
     * 程序退出
     */
    void closeApp(Thread thread, Throwable ex);
}
