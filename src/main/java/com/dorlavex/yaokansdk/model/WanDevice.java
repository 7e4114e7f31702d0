/*
 * Carries a device record (ids, mac, status and a type code) between Android components as a
 * Parcelable, and converts it into a YkDevice. writeToParcel and the Parcel constructor handle the
 * same five fields in one fixed order. CREATOR is the entry point the platform uses to rebuild
 * instances and arrays.
 */
package com.dorlavex.yaokansdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * type is written to the parcel after status, so an unparcelled copy keeps its type.
 */
public class WanDevice implements Parcelable {
    private String id;
    private String did;
    private String mac;
    private int status;
    /**
     * Defaults to "0", which transToDevice treats the same way as any unrecognised code.
     */
    private String type = "0";
    public static final String TAG = "com.dorlavex.yaokansdk.model.WanDevice";

    public WanDevice() {
    }

    /**
     * Read order must match writeToParcel: id, did, mac, status, type.
     */
    protected WanDevice(Parcel in) {
        id = in.readString();
        did = in.readString();
        mac = in.readString();
        status = in.readInt();
        type = in.readString();
    }

    public static final Creator<WanDevice> CREATOR = new Creator<WanDevice>() {
        @Override
        public WanDevice createFromParcel(Parcel in) {
            return new WanDevice(in);
        }

        @Override
        public WanDevice[] newArray(int size) {
            return new WanDevice[size];
        }
    };

    /**
     * Copies only mac and did, so id and status are not carried over. The name is chosen by type:
     * "1" gets one label, while "0" and every other code get the other. Type must not be null,
     * because switching on a null String throws NullPointerException.
     */
    public YkDevice transToDevice() {
        YkDevice device = new YkDevice();
        device.setMac(this.getMac());
        device.setDid(this.getDid());
        switch (this.getType()) {
            case "0":
                device.setName("遥看小苹果");
                break;
            case "1":
                device.setName("遥看空调伴侣");
                break;
            default:
                device.setName("遥看小苹果");
        }
        return device;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WanDevice{" +
                "id='" + id + '\'' +
                ", did='" + did + '\'' +
                ", mac='" + mac + '\'' +
                ", status=" + status +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added both here and in the Parcel constructor, at the same
        // position in each.
        dest.writeString(id);
        dest.writeString(did);
        dest.writeString(mac);
        dest.writeInt(status);
        dest.writeString(type);
    }
}
