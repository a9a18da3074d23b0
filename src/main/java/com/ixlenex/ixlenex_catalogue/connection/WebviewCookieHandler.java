/*
 * Bridges OkHttp's cookie storage to the process-wide Android WebView CookieManager, keyed by the
 * full request URL. OkHttp calls loadForRequest before a request and saveFromResponse after a
 * response.
 */
package com.ixlenex.ixlenex_catalogue.connection;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class WebviewCookieHandler implements CookieJar {

    private final CookieManager webviewCookieManager = CookieManager.getInstance();

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        String urlString = url.toString();
        String cookie = webviewCookieManager.getCookie(urlString);

        if (cookie != null && !cookie.isEmpty()) {

            // getCookie returns every matching cookie as one "name=value; name2=value2" string, so
            // splitting on semicolons gives one pair per piece; any piece Cookie.parse rejects
            // (null) is dropped.
            String[] cookieHeaders = cookie.split(";");
            List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);

            for (String header : cookieHeaders) {

                Cookie c = Cookie.parse(url, header);
                if (c != null) cookies.add(c);
            }
            return cookies;
        }

        return Collections.emptyList();
    }



    /**
     * Clears every cookie in the shared WebView store, not just those stored through this jar;
     * with a null callback, completion is not awaited.
     */
    public void removeAll(){
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        String urlString = url.toString();

        // Each cookie is written back in Set-Cookie form under the request URL, one setCookie call
        // per cookie.
        for (Cookie c : cookies) webviewCookieManager.setCookie(urlString, c.toString());
    }
}
