/*
 * Turns any object into a JSON string with a default Gson instance, built fresh on each call.
 */
package com.torrilor.tools;

import com.google.gson.Gson;

/**
 * <pre>
 *   desc   : Gson 工具类
 * </pre>
 */

public class GsonTools {
    public static String createJsonString(Object value) {
        Gson gonGson = new Gson();
        String jsonString = gonGson.toJson(value);
        return jsonString;
    }
}
