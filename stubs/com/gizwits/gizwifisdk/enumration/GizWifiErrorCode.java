/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * Result codes of the SDK calls: the ones the app compares against.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    /** The call did what it was asked. */
    GIZ_SDK_SUCCESS,
    /** The SDK has no connection to the cloud. */
    GIZ_SDK_CONNECTION_ERROR,
    /** The device cannot take commands now (not subscribed). */
    GIZ_SDK_DEVICE_NOT_READY,
    /** The device did not answer (it is offline). */
    GIZ_SDK_REQUEST_TIMEOUT,
    /** No such device (unknown MAC, did or sub-device id, or not bound to the user). */
    GIZ_OPENAPI_DEVICE_NOT_FOUND,
    /** The user's uid or token is missing. */
    GIZ_OPENAPI_TOKEN_INVALID
}
