package com.hj.devices.HJSH.Infrared;

/**
 * One row of the app's local infrared store (DBUtils): a remote's id, its last order and state,
 * its control JSON, its type and the TV-input code it uses.
 */
public class DevInfraredInfo {
    public String id;
    public String order;
    public String data;
    /** JSON of a RemoteControl. */
    public String control;
    public String type;
    public String tvCode;
}
