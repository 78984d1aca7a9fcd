package com.torrilor.http.callback;

import android.support.annotation.Nullable;

import com.torrilor.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文本回调。所有方法都在主线程调用：onBefore，然后 onResponse（2xx）或 onError，最后 onAfter。
 */
public abstract class StringCallback {

    /** 请求发出之前。 */
    public void onBefore(BaseRequest<?> request) {
    }

    /** 服务器以 2xx 回答，s 是响应体的文本。 */
    public abstract void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response);

    /** 网络出错，或服务器回答的不是 2xx。 */
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
    }

    /** 最后调用，成功失败都调用。 */
    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
    }
}
