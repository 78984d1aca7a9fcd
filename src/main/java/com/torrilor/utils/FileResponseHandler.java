/*
 * Callback base whose download target is fixed at construction. A subclass must handle success and
 * failure with that file, and may override the empty progress hook.
 */
package com.torrilor.utils;

import java.io.File;

/**
 * HttpDownloader 的回调，下载到构造时给的文件。都在主线程调用；
 * 文件写完关闭后才报告最后一次进度（bytesWritten == totalSize），然后 onSuccess。
 */
public abstract class FileResponseHandler {

    private final File targetFile;

    public FileResponseHandler(File targetFile) {
        this.targetFile = targetFile;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void onProgress(long bytesWritten, long totalSize) {
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Throwable throwable, File file);
}
