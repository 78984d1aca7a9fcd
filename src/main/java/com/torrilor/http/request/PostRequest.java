/*
 * Sends a POST whose body type depends on the parameters: if any value is a File, every parameter
 * becomes a part of a multipart form, otherwise all go into a URL-encoded form. Parameters are
 * added in insertion order in both cases.
 */
package com.torrilor.http.request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST：参数里有文件时以 multipart/form-data 发送，否则 application/x-www-form-urlencoded。
 */
public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(String fullUrl) {
        RequestBody body;
        if (params.hasFile()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entries().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // The MIME type is guessed from the file name's extension, for example
                    // "photo.png" gives "image/png"; a name the guess does not know falls back to
                    // application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    // RequestBody.create with a File reads the file when the body is written, not
                    // now, so the file must still exist when the request is sent.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                } else {
                    // Non-file values can only be Strings, because HttpParams stores text and
                    // integers as Strings.
                    builder.addFormDataPart(entry.getKey(), (String) value);
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entries().entrySet()) {
                // This branch runs only when hasFile is false, so every value here is a String and
                // the cast holds.
                builder.add(entry.getKey(), (String) entry.getValue());
            }
            body = builder.build();
        }
        return new Request.Builder().url(fullUrl).post(body).build();
    }
}
