/*
 * Builds and sends HTTP requests through one shared OkHttp client and delivers results on the
 * Android main thread. init must run first: it stores the application context and creates the
 * single instance with base_url, and getInstance throws until then. get and post only create
 * request objects; their execute later asks this instance to resolve the address, supplies the
 * current client, and posts callbacks through runOnMainThread. The setters replace the shared
 * client, so they affect only calls created after them. cancelTag works on that same client's
 * queued and running calls.
 */
package com.torrilor.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrilor.R;
import com.torrilor.http.cache.CacheMode;
import com.torrilor.http.cookie.store.PersistentCookieStore;
import com.torrilor.http.request.GetRequest;
import com.torrilor.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口（OkHttp 3）。相对路径接在设置 base_url（res/values/config.xml）后面，http 开头的地址原样使用。
 * 回调都送到主线程。
 */
public class OkHttpUtils {

    /**
     * Set only by init; a second init replaces it, and requests created afterwards use the new
     * instance.
     */
    private static OkHttpUtils instance;
    /**
     * Read by PersistentCookieStore when it is constructed, so that store must be created after
     * init.
     */
    private static Context context;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String baseUrl;
    /**
     * Each timeout or cookie setter swaps this field for a rebuilt client; BaseRequest.execute
     * reads it at call time, so a request uses whatever client is current when it is executed.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /** DEFAULT：不用自己的缓存，cacheTime 因此不起作用。 */
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private long cacheTime = -1L;

    private OkHttpUtils(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static void init(Application app) {
        // Falls back to the Application itself when getApplicationContext returns null, so context
        // is set whenever init runs.
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        instance = new OkHttpUtils(context.getString(R.string.base_url));
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("OkHttpUtils.init(Application) has not been called");
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * All three timeout setters take milliseconds; for example, setConnectTimeout(10000) gives a
     * 10 second connect timeout.
     */
    public OkHttpUtils setConnectTimeout(long millis) {
        okHttpClient = okHttpClient.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkHttpUtils setReadTimeOut(long millis) {
        okHttpClient = okHttpClient.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkHttpUtils setWriteTimeOut(long millis) {
        okHttpClient = okHttpClient.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkHttpUtils setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkHttpUtils setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * The store becomes the client's cookie jar, so each later request loads cookies from it and
     * each response saves into it.
     */
    public OkHttpUtils setCookieStore(PersistentCookieStore cookieStore) {
        okHttpClient = okHttpClient.newBuilder().cookieJar(cookieStore).build();
        return this;
    }

    /** 取消所有以 tag 发出的请求；已取消的请求不再回调。 */
    public void cancelTag(Object tag) {
        // Queued and running calls are checked separately so both waiting and in-flight requests
        // are cancelled; tag must be non-null because equals is called on it.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** 相对路径接在 base_url 后面（原样拼接，开头的 "/" 保留）；http(s) 地址原样返回。 */
    public String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return baseUrl + url;
    }

    public void runOnMainThread(Runnable runnable) {
        // Already on the main thread the runnable runs at once, in order with the caller; from any
        // other thread it is queued to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
