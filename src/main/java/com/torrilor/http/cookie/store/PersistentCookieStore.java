/*
 * Keeps server cookies for the OkHttp client and saves them to SharedPreferences so they survive
 * an app restart. The constructor reads the saved JSON list back into an in-memory map, so
 * OkHttpUtils.init must have run first. saveFromResponse and loadForRequest share that map; both
 * are synchronized, drop expired cookies, and write the whole map back as JSON when it changes.
 * StoredCookie is the plain form Gson writes and reads; toCookie rebuilds an OkHttp Cookie from
 * it.
 */
package com.torrilor.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrilor.http.OkHttpUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 把服务器的 Cookie 存在 SharedPreferences 里（应用重启后仍在）。用 OkHttpUtils.init 给的应用 Context。
 */
public class PersistentCookieStore implements CookieJar {

    private static final String PREFS_NAME = "okhttp_cookies";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * Keyed by key(cookie), so a newer cookie with the same name, domain and path replaces the old
     * one; the LinkedHashMap keeps first-insertion order, and that order is the order
     * loadForRequest returns.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore() {
        prefs = OkHttpUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored list can hold cookies that have since expired; they stay in memory until the
        // next save or load removes them.
        String json = prefs.getString(KEY_COOKIES, null);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic type List<StoredCookie>, which
            // Gson needs to build StoredCookie objects instead of plain maps.
            List<StoredCookie> stored = gson.fromJson(json, new TypeToken<List<StoredCookie>>() {
            }.getType());
            for (StoredCookie s : stored) {
                Cookie cookie = s.toCookie();
                cookies.put(key(cookie), cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            // A server deleting a cookie sends it with a past expiry: it first replaces the stored
            // one under the same key and is then dropped by removeExpired below.
            cookies.put(key(cookie), cookie);
        }
        removeExpired();
        save();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Storage is rewritten only when something expired, so an ordinary request does not write
        // preferences.
        if (removeExpired()) {
            save();
        }
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            // Cookie.matches checks the request's host, path and scheme, so only cookies valid for
            // this URL are sent.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private boolean removeExpired() {
        long now = System.currentTimeMillis();
        boolean removed = false;
        for (java.util.Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            // A cookie whose expiry equals the current millisecond already counts as expired.
            if (it.next().expiresAt() <= now) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void save() {
        List<StoredCookie> stored = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            stored.add(new StoredCookie(cookie));
        }
        // The whole map is written each time as one JSON string; apply stores it without blocking
        // the calling thread.
        prefs.edit().putString(KEY_COOKIES, gson.toJson(stored)).apply();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    /** Cookie 在 SharedPreferences 里的样子。 */
    private static class StoredCookie {
        String name;
        String value;
        long expiresAt;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        boolean hostOnly;
        boolean persistent;

        StoredCookie(Cookie c) {
            name = c.name();
            value = c.value();
            expiresAt = c.expiresAt();
            domain = c.domain();
            path = c.path();
            secure = c.secure();
            httpOnly = c.httpOnly();
            hostOnly = c.hostOnly();
            persistent = c.persistent();
        }

        /**
         * hostOnly selects hostOnlyDomain so such a cookie still matches only its exact host after
         * reload, and the expiry is set only for persistent cookies, so a session cookie is
         * rebuilt as a session cookie.
         */
        Cookie toCookie() {
            Cookie.Builder builder = new Cookie.Builder().name(name).value(value).path(path);
            if (hostOnly) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (persistent) {
                builder.expiresAt(expiresAt);
            }
            if (secure) {
                builder.secure();
            }
            if (httpOnly) {
                builder.httpOnly();
            }
            return builder.build();
        }
    }
}
