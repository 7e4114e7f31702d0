/*
 * Reply to an open-door request: HttpResult's fields plus one result string.
 */
package com.hj.devices.utils;

public class YXOpenDoorResult extends HttpResult {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
