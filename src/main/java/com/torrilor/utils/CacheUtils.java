/*
 * Saves objects as UTF-8 JSON files in the app's cache directory and reads them back with Gson.
 * Writing overwrites the named file; reading returns null when the file is missing or cannot be
 * read or parsed. Errors are only logged, so callers must handle null and cannot tell a failed
 * write.
 */
package com.torrilor.utils;

import com.google.gson.Gson;
import com.torrilor.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * 把对象以 JSON 存在应用缓存目录的文件里，下次读回。
 */
public class CacheUtils {

    private static File file(String name) {
        // The cache directory comes from MyApplication's context, and Android may delete its files
        // when storage runs low, so a cached object can vanish.
        return new File(MyApplication.getAppContext().getCacheDir(), name);
    }

    public static void writeObjectFile(String name, Object object) {
        // FileOutputStream truncates any existing file, so each write replaces the old content
        // instead of appending.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(name)), StandardCharsets.UTF_8)) {
            new Gson().toJson(object, writer);
        } catch (IOException e) {
            L.d("CacheUtils write " + name + ": " + e);
        }
    }

    /** 没有缓存时返回 null */
    public static Object readObjectFile(String name, Type type) {
        File file = file(name);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // The caller passes the full Type, such as a TypeToken type for generic lists, and
            // casts the result to that type.
            return new Gson().fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            L.d("CacheUtils read " + name + ": " + e);
            return null;
        }
    }
}
