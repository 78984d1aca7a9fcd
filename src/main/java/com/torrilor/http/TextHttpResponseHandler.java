/*
 * Abstract subclass of the loopj TextHttpResponseHandler that only calls the parent constructor.
 */
package com.torrilor.http;

/**
 * 应用里的 loopj 文本回调，即 com.loopj.android.http.TextHttpResponseHandler。
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

    public TextHttpResponseHandler() {
        super();
    }
}
