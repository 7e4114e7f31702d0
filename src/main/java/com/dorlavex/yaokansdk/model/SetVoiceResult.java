package com.dorlavex.yaokansdk.model;

/**
 * A hub's answer to a volume change ("set_volume").
 */
public class SetVoiceResult {
    private String type;
    private String volume;
    private String result;

    public String getVolume() {
        return volume;
    }

    public String getResult() {
        return result;
    }
}
