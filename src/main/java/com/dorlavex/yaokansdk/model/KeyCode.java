package com.dorlavex.yaokansdk.model;

/**
 * A key as shown on a remote's extra-key grid: its label and the key it sends.
 */
public class KeyCode {
    private String kn;
    private String srcCode;

    public KeyCode(String kn, String srcCode) {
        this.kn = kn;
        this.srcCode = srcCode;
    }

    public String getKn() {
        return kn;
    }

    public String getSrcCode() {
        return srcCode;
    }
}
