package com.torrilor.http;

/**
 * 应用里的 loopj JSON 回调，即 com.loopj.android.http.JsonHttpResponseHandler。
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

    public JsonHttpResponseHandler() {
        super();
    }
}
