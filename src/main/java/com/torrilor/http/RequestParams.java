/*
 * Subclass of the loopj RequestParams that only calls the parent constructor.
 */
package com.torrilor.http;

/**
 * 应用里的 loopj 请求参数，即 com.loopj.android.http.RequestParams。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    public RequestParams() {
        super();
    }
}
