package com.hj.devices.HJSH.Infrared;

/**
 * One remote type offered when adding a remote: its type id and its name.
 */
public class DeviceTypeZJG {
    public int tid;
    public String name;

    public DeviceTypeZJG(int tid, String name) {
        this.tid = tid;
        this.name = name;
    }
}
