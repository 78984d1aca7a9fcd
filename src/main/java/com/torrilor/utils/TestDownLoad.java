/*
 * Starts a download from a URL to a file path through HttpDownloader, with a handler that logs
 * progress and failures and shows a toast naming the path on success.
 */
package com.torrilor.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * <pre>
 *   desc   : 下载测试类
 * </pre>
 */

public class TestDownLoad {
    public static void startDownLoad(final Context context, String url, final String filepath) {
        File file = new File(filepath);
        HttpDownloader downloader = new HttpDownloader();
        FileResponseHandler handler = new FileResponseHandler(file){
            @Override
            public void onProgress(long sendBytes, long totalBytes) {
                // An unknown total (0 or less) is logged as -1; otherwise the value is truncated,
                // so 512 of 2048 bytes gives 25 and 1 of 3 gives 33.
                int percent = (int)(totalBytes > 0 ? (sendBytes * 1.0 / totalBytes) * 100 : -1);
                Log.d("TestDownLoad", "下载进度 percent = " + percent);
            }
            @Override
            public void onSuccess(File file) {
                Log.d("TestDownLoad", "下载成功");
                // The message uses the filepath argument instead of the file passed to the
                // callback; context is final so the callback can use it.
                Toast.makeText(context, "图片已保存至" + filepath + "文件夹", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFailure(Throwable error, File file) {
                Log.d("TestDownLoad", "下载失败 throwable = " + error.getMessage());
            }
        };
        downloader.get(url, handler);

    }
}
