/*
 * Bridges OkHttp's CookieJar to android.webkit.CookieManager so that HTTP calls and WebViews see
 * one cookie store. OkHttp calls loadForRequest and saveFromResponse, which go through the
 * overridden java.net.CookieManager methods get and put. Those two methods read and write the
 * webkit singleton rather than a java.net store. The static getCookieValue reads one value from
 * the same store.
 */
package app.net;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebCookieManager extends CookieManager implements CookieJar {
    /**
     * Process-wide webkit store, so every instance reads and writes the same cookies.
     */
    private android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();

    /**
     * The cookieStore argument is ignored and null goes to the super constructor. The overridden
     * get and put consult neither the super store nor the policy.
     */
    public WebCookieManager(CookieStore cookieStore, CookiePolicy cookiePolicy) {
        super(null, cookiePolicy);
    }

    /**
     * Returns the value of the first ';'-separated cookie whose text contains cookieName. It
     * returns null when the URL has no cookies, none matches, or the match has no '='. Example:
     * "a=1; sid=xyz" with "sid" gives "xyz". The match is by substring, so "id" would also hit
     * "sid".
     */
    public static String getCookieValue(String url, String cookieName) {
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);

        if (cookies != null && !cookies.isEmpty()) {
            String[] splitCookie = cookies.split("[;]");
            for (String cookie : splitCookie) {
                if (cookie.contains(cookieName)) {
                    // Only the text between the first and second '=' is returned: empty for
                    // "sid=", and null when the cookie has no '=' at all.
                    String[] pair = cookie.split("[=]", -1);
                    return pair.length > 1 ? pair[1] : null;
                }
            }
        }
        return null;
    }

    @Override
    public List loadForRequest(HttpUrl httpUrl) {
        ArrayList cookies = new ArrayList();
        // get yields at most one "Cookie" entry holding the webkit string, such as "a=1; b=2".
        // That string is split on ';', and each token is parsed against the request URL. The empty
        // map is passed because get rejects null.
        for (List<String> value : (Iterable<List<String>>) get(httpUrl.uri(), new HashMap<>()).values()) {
            for (String header : value) {
                for (String token : header.split(";")) {
                    cookies.add(Cookie.parse(httpUrl, token));
                }
            }
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List list) {
        // Each Cookie's toString gives its Set-Cookie form. The cookies are grouped under
        // "Set-Cookie" so that put's header filter accepts them.
        HashMap headerMap = new HashMap();
        ArrayList cookiesList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            cookiesList.add(((Cookie) it.next()).toString());
        }
        headerMap.put("Set-Cookie", cookiesList);
        put(httpUrl.uri(), headerMap);
    }

    @Override
    public Map get(URI uri, Map requestHeaders) {
        // get throws on null input, while put returns quietly.
        if(uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        String url = uri.toString();

        Map<String, List<String>> headers = new HashMap<>();

        String cookies = webCookies.getCookie(url);
        // When the URL has no cookies the map stays empty, so loadForRequest returns an empty
        // list.
        if(cookies != null) {
            List<String> subHeaders = Arrays.asList(cookies);
            headers.put("Cookie", subHeaders);
        }

        return headers;
    }

    @Override
    public CookieStore getCookieStore() {
        // Always throws, since cookies are kept in the webkit store and not in a CookieStore.
        throw new UnsupportedOperationException();
    }

    @Override
    public void put(URI uri, Map responseHeaders) {
        if(uri == null || responseHeaders == null) return;

        String url = uri.toString();

        for (String headerKey : (Set<String>) responseHeaders.keySet()) {
            // Keys are matched ignoring case. Every other header, and a null key, is passed over.
            if (headerKey == null || !headerKey.equalsIgnoreCase("Set-Cookie2") && !headerKey.equalsIgnoreCase("Set-Cookie"))
                continue;

            for (String headerValue : (List<String>) responseHeaders.get(headerKey)) {
                // Each value is handed to webkit unchanged, one setCookie call per value.
                webCookies.setCookie(url, headerValue);
            }
        }
    }
}
