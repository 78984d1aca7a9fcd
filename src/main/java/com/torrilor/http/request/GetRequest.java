/*
 * Sends a GET by parsing the resolved address and appending every parameter to the query string in
 * insertion order.
 */
package com.torrilor.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET：参数放进查询串。
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(String fullUrl) {
        // HttpUrl.get throws IllegalArgumentException when the resolved address is not a valid
        // http or https URL.
        HttpUrl.Builder builder = HttpUrl.get(fullUrl).newBuilder();
        for (Map.Entry<String, Object> entry : params.entries().entrySet()) {
            // String.valueOf turns a File value into its path text; addQueryParameter
            // percent-encodes each key and value.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
