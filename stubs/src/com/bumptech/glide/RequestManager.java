/*
 * Stand-in for Glide 3.x (library not served here): what Glide.with(context) returns;
 * load(url) starts a request for that address.
 */
package com.bumptech.glide;

public class RequestManager {

    RequestManager() {
    }

    public DrawableRequestBuilder load(String url) {
        return new DrawableRequestBuilder(url);
    }
}
