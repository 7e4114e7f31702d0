package com.dorlavex.yaokansdk.model;

/**
 * Outcome of a smart config: result true with the configured hub's MAC and did, or false with an
 * error code (-1 no hub address, -3 no hub answered, -5 hub registration error).
 */
public class SmartConfigResult {
    private int errcode;
    private String mac;
    private String did;
    private boolean result;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SmartConfigResult{errcode=" + errcode + ", mac='" + mac + "', did='" + did + "', result=" + result + '}';
    }
}
