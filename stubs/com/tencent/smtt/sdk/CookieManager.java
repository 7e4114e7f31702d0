/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.CookieManager, which no registry serves:
 * hands every call on to the system android.webkit.CookieManager, which the wrapped system web
 * view (WebView.getView()) uses.
 */
package com.tencent.smtt.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CookieManager {

    private static final List<String> ATTRIBUTES = Arrays.asList(
            "expires", "max-age", "domain", "path", "secure", "httponly", "samesite", "priority", "partitioned");

    private static CookieManager instance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        system().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getView(), accept);
    }

    /** The "name=value; name2=value2" cookies sent to url, or null when there are none. */
    public String getCookie(String url) {
        return system().getCookie(url);
    }

    /**
     * Sets a cookie for url. A value that holds several cookies, as getCookie returns them
     * ("a=1; b=2"), sets each of them (with the attributes such as path given with them); the
     * system manager alone would keep only the first and read the rest as attributes.
     */
    public void setCookie(String url, String value) {
        if (value == null) {
            return;
        }
        List<String> cookies = new ArrayList<>();
        StringBuilder attributes = new StringBuilder();
        for (String part : value.split(";")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            int eq = p.indexOf('=');
            String name = (eq < 0 ? p : p.substring(0, eq)).trim().toLowerCase(Locale.US);
            if (ATTRIBUTES.contains(name)) {
                attributes.append("; ").append(p);
            } else {
                cookies.add(p);
            }
        }
        if (cookies.size() <= 1) {
            system().setCookie(url, value);
            return;
        }
        for (String cookie : cookies) {
            system().setCookie(url, cookie + attributes);
        }
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        system().removeSessionCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        system().removeAllCookie();
    }
}
