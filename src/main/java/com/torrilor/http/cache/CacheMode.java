package com.torrilor.http.cache;

/**
 * 缓存模式。DEFAULT: 不用自己的缓存，每次都走网络（HTTP 本身的规则）。
 */
public enum CacheMode {
    DEFAULT
}
