package com.dorlavex.yaokansdk.model;

/**
 * An air conditioner's reported state: power, and [mode, speed, temperature, vertical, horizontal].
 */
public class AirStatus {
    private boolean open;
    private String[] status;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String[] getStatus() {
        return status;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }
}
