/*
 * Failure callback shared by every GizListener callback interface; it receives an id and a numeric
 * code.
 */
package com.hj.devices.HJSH.interfaces;

public interface GizListenerBase {
    void onFailure(String id, int code);
}
