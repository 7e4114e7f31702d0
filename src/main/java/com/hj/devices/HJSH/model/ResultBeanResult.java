/*
 * Adds a generic result payload to ApiResult's code and msg; toString prints only the payload.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class ResultBeanResult<T> extends ApiResult implements Serializable {

    public T result;

    @Override
    public String toString() {
        return "ResultBeanResult{" +
                "result=" + result +
                '}';
    }
}
