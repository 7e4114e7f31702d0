/*
 * Stand-in for the OkGo HTTP library's converter interface (com.lzy.okgo.convert.Converter),
 * which no registry serves: turns an OkHttp 3 response into the caller's type.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    /** Reads the response (body, code) and returns the caller's value; may throw on a bad answer. */
    T convertResponse(Response response) throws Throwable;
}
