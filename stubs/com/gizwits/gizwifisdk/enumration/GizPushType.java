/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * The push service a channel id belongs to.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizPushType {
    /** JPush (极光推送) registration ids. */
    GizPushJiGuang
}
