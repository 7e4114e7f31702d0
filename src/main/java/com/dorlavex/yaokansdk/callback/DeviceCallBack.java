package com.dorlavex.yaokansdk.callback;

/**
 * Marker for per-device callbacks a manager keeps.
 */
public interface DeviceCallBack {
}
