package com.dorlavex.yaokansdk.model;

/**
 * One air-conditioner mode: fan speeds (0 = auto, 1-3), temperatures, and swing settings such as
 * "verticalOn", "verticalOff", "horizontalOn", "horizontalOff".
 */
public class Mode {
    private int[] speed;
    private int[] temperature;
    private String[] swing;

    public int[] getSpeed() {
        return speed == null ? new int[0] : speed;
    }

    public int[] getTemperature() {
        return temperature == null ? new int[0] : temperature;
    }

    public String[] getSwing() {
        return swing == null ? new String[0] : swing;
    }
}
