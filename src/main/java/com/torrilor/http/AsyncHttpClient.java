/*
 * Subclass of the loopj AsyncHttpClient that only calls the parent constructor and adds nothing.
 */
package com.torrilor.http;

/**
 * 应用里的 loopj 客户端，即 com.loopj.android.http.AsyncHttpClient。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public AsyncHttpClient() {
        super();
    }
}
