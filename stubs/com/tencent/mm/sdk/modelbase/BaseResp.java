/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which no registry serves:
 * WeChat's answer to a request. errCode 0 is success, -1 an error, -2 cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;

    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    /** The kind of request answered (5: pay). */
    public int getType() {
        return type;
    }
}
