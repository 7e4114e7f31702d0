package com.dorlavex.yaokansdk.model;

/**
 * A hub's report that its room assignments changed ("updata").
 */
public class RoomResult {
    private String type;
    private String room;
    private String rid;

    public String getRoom() {
        return room;
    }

    public String getRid() {
        return rid;
    }
}
