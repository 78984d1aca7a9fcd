/*
 * Shared base of the GET and POST requests: it holds the path, an optional tag and the accumulated
 * parameters, and sends the call. execute asks the subclass for an OkHttp request built from the
 * resolved address, adds the tag, and creates the call on the current shared client. Callbacks
 * come in a fixed order on the main thread: onBefore, then either onResponse or onError, then
 * onAfter. The response body is read on OkHttp's worker thread before anything is delivered, and a
 * call cancelled before delivery gets no further callbacks.
 */
package com.torrilor.http.request;

import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求的公共部分：tag、参数（多次调用累加在同一个请求上）和 execute。
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected Object tag;
    /**
     * Every params call adds into this one object, so calling params several times accumulates
     * values, and a repeated key keeps the last value.
     */
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    /**
     * R is the subclass itself, so chained calls such as get(url).tag(t).params(p) keep the
     * GetRequest or PostRequest type.
     */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        this.params.put(key, value);
        return (R) this;
    }

    /** 由参数生成 okhttp 的请求。 */
    protected abstract Request generateRequest(String fullUrl);

    /** 异步发送；回调都在主线程。 */
    public void execute(final StringCallback callback) {
        final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // The tag is added after generateRequest so subclasses need not handle it, and
        // OkHttpUtils.cancelTag can later find this call by it.
        final Request request = generateRequest(okHttpUtils.resolveUrl(url)).newBuilder().tag(tag).build();
        final Call call = okHttpUtils.getOkHttpClient().newCall(request);
        // onBefore and enqueue share one main-thread runnable, so onBefore always runs before the
        // request is sent; from a worker thread, sending waits until the main thread runs it.
        okHttpUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure has no response, so onError gets a null response and
                        // the exception.
                        deliverError(call, null, e, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        String body;
                        // The body is read in full here, off the main thread, and closed by the
                        // try block; a read failure is sent to onError with the response attached.
                        try (ResponseBody responseBody = response.body()) {
                            body = responseBody == null ? null : responseBody.string();
                        } catch (IOException e) {
                            deliverError(call, response, e, callback);
                            return;
                        }
                        // isSuccessful is true for status codes 200 to 299; any other code goes to
                        // onError with a null exception and the body text discarded.
                        if (response.isSuccessful()) {
                            deliverSuccess(call, body, request, response, callback);
                        } else {
                            deliverError(call, response, null, callback);
                        }
                    }
                });
            }
        });
    }

    private void deliverSuccess(final Call call, final String body, final Request request, final Response response,
                                final StringCallback callback) {
        OkHttpUtils.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A call cancelled after its result arrived but before this runnable runs is
                // dropped silently, so neither onResponse nor onAfter is called.
                if (call.isCanceled()) {
                    return;
                }
                // isFromCache is always false here, because every response handled in this class
                // comes from the network.
                callback.onResponse(false, body, request, response);
                callback.onAfter(false, body, call, response, null);
            }
        });
    }

    private void deliverError(final Call call, final Response response, final Exception e, final StringCallback callback) {
        OkHttpUtils.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(false, call, response, e);
                // On error onAfter gets a null body text, which lets it tell failure from success.
                callback.onAfter(false, null, call, response, e);
            }
        });
    }
}
