/*
 * Stand-in for the OkGo HTTP library's POST request (com.lzy.okgo.request.PostRequest), which no
 * registry serves: the parameters go as a form body, or upJson(...) sends a JSON body instead.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the given JSON text as the body (the parameters then go into the URL's query). */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest(HttpUrl target) {
        RequestBody body;
        if (json != null) {
            HttpUrl.Builder b = target.newBuilder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) {
                    b.addQueryParameter(e.getKey(), v);
                }
            }
            target = b.build();
            body = RequestBody.create(JSON, json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) {
                    form.add(e.getKey(), v);
                }
            }
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(target).headers(headers.build()).post(body).build();
    }
}
