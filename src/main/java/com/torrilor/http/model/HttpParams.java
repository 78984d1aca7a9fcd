/*
 * Holds request parameters as an ordered key-to-value map whose values are Strings or Files. The
 * request classes read it through entries and hasFile to choose between a query string, a form
 * body and a multipart body.
 */
package com.torrilor.http.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：字符串、整数和文件。同一个 key 再 put 会替换旧值；有文件时请求以 multipart 发送。
 */
public class HttpParams {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, String value) {
        // A null text becomes "", so a String value read from entries is never null.
        values.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        // Integers are stored as their decimal text, for example 42 becomes "42", so they are sent
        // like any other string.
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        values.put(key, file);
    }

    /** 把另一组参数加进来（同 key 替换）。 */
    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.values.entrySet()) {
            // Keys that are new keep the other set's order and go after the existing keys; a key
            // already present keeps its place and takes the new value.
            values.put(entry.getKey(), entry.getValue());
        }
    }

    public boolean hasFile() {
        for (Object value : values.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    /** 参数按加入的顺序，值为 String 或 File。 */
    public Map<String, Object> entries() {
        // The live map is returned, so changes made through it change these parameters.
        return values;
    }
}
