// Stands in for the cookie-jar library's in-memory cookie cache: it keeps one cookie per name,
// domain and path, a newer cookie replacing the older one.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String key(Cookie cookie) {
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    /** The cached cookies; removing from this collection removes them from the cache. */
    public Collection<Cookie> all() {
        return cookies.values();
    }
}
