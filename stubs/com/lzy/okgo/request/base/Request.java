/*
 * Stand-in for the OkGo HTTP library's request base (com.lzy.okgo.request.base.Request), which no
 * registry serves: collects the URL, parameters and headers and runs the call on OkHttp 3.
 * Setting: the system property "hj.server" (e.g. http://127.0.0.1:18080) replaces the scheme, host
 * and port of every request URL; unset or empty, URLs go out as written.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    /** System property naming the base address (scheme, host, port) that every request goes to. */
    public static final String SERVER_PROPERTY = "hj.server";

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Headers.Builder headers = new Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.put(e.getKey(), e.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    /** Sets a header, replacing an earlier value of the same name. */
    public R headers(String key, String value) {
        headers.set(key, value == null ? "" : value);
        return (R) this;
    }

    /** Runs the request on the calling thread and returns OkHttp's response (the caller reads and closes it). */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(targetUrl())).execute();
    }

    /** The URL as written, with scheme, host and port taken from "hj.server" when it is set. */
    protected HttpUrl targetUrl() throws IOException {
        HttpUrl written = HttpUrl.parse(url);
        if (written == null) {
            throw new IOException("not an http(s) URL: " + url);
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return written;
        }
        HttpUrl base = HttpUrl.parse(server.trim());
        if (base == null) {
            throw new IOException("the setting " + SERVER_PROPERTY + " is not an http(s) URL: " + server);
        }
        return written.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    protected abstract okhttp3.Request generateRequest(HttpUrl target);
}
