package com.dorlavex.yaokansdk;

/**
 * State shared by the SDK's message parsing: the last hub text seen and when, for dropping repeats.
 */
public class Contants {
    /** The last message text handled; never null. */
    public static String lastString = "";
    /** When lastString was last seen, in ms. */
    public static long lastTime;
}
