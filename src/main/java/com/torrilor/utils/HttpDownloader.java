/*
 * Downloads a URL with OkHttp into the file held by a FileResponseHandler. The body is streamed to
 * disk on OkHttp's background thread, and every progress, success and failure callback is posted
 * to the main looper. A non-2xx status or a missing body becomes an IOException and goes down the
 * same failure path as network and disk errors. Progress posted during copying stays below the
 * total, and the full count is posted together with onSuccess only after the file stream is
 * closed.
 */
package com.torrilor.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把一个地址下载到 FileResponseHandler 的文件里，回调送到主线程。
 */
public class HttpDownloader {

    /**
     * One client shared by all instances, so its connection pool and dispatcher are reused across
     * downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whatever thread
     * OkHttp answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(String url, final FileResponseHandler handler) {
        final File file = handler.getTargetFile();
        Request request = new Request.Builder().url(url).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(handler, e, file);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    // contentLength is -1 when the server sends no length. In that case written is
                    // never below total, so no intermediate progress is posted.
                    final long total = body.contentLength();
                    File dir = file.getParentFile();
                    // A target without a parent path skips this step, and a directory that already
                    // exists is left as it is.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long written = 0;
                    // try-with-resources closes the file before the success post, so the final
                    // callback always sees a complete file.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            // Keeps the last chunk from being reported here, so the full count
                            // arrives only once. Example: total 20,000 with 8192-byte reads posts
                            // 8192 and 16384, and 20,000 comes with success.
                            if (written < total) {
                                postProgress(handler, written, total);
                            }
                        }
                    }
                    final long done = written;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With an unknown length the reported total is the byte count, so the
                            // final progress always has written equal to total.
                            handler.onProgress(done, total > 0 ? total : done);
                            handler.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    postFailure(handler, e, file);
                }
            }
        });
    }

    private void postProgress(final FileResponseHandler handler, final long written, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(written, total);
            }
        });
    }

    private void postFailure(final FileResponseHandler handler, final Throwable e, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(e, file);
            }
        });
    }
}
