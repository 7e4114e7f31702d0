package com.dorlavex.yaokansdk.model;

/**
 * A hub found on the local network: its identity and the address of its line-protocol link.
 */
public class LanDevice {
    private String did;
    private String mac;
    private String name;
    private String ip;
    private int port;
    private boolean online;

    public LanDevice() {
    }

    public LanDevice(String did, String mac, String ip, int port) {
        this.did = did;
        this.mac = mac;
        this.ip = ip;
        this.port = port;
    }

    /** The device as the app sees it: MAC, did, name and the current link state. */
    public YkDevice transToDevice() {
        YkDevice device = new YkDevice();
        device.setMac(mac);
        device.setDid(did);
        device.setName(name);
        device.setOnline(online);
        return device;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
