package com.dorlavex.yaokansdk.model;

/**
 * An air conditioner's swing directions that can have their own on/off key.
 */
public enum Swing {
    Ver, Hor;

    /** The key for switching this swing on or off: "verticalOn", "verticalOff", "horizontalOn", "horizontalOff". */
    public String key(boolean on) {
        return (this == Ver ? "vertical" : "horizontal") + (on ? "On" : "Off");
    }
}
