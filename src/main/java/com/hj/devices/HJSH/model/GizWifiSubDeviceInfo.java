/*
 * Parcelable list-row record holding a title, a can_Slide flag, a type and a device entity; only
 * the first three travel through a Parcel.
 */
package com.hj.devices.HJSH.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GizWifiSubDeviceInfo implements Parcelable {
    public String title;
    public boolean can_Slide=false;
    public GizWifiEntity entity;
    public int type;

    public GizWifiSubDeviceInfo(String title) {
        this.title = title;
    }

    public GizWifiSubDeviceInfo(GizWifiEntity entity,int type) {
        this.entity = entity;
        this.type = type;
    }

    public GizWifiSubDeviceInfo(GizWifiEntity entity,boolean can_Slide, int type) {
        this.can_Slide = can_Slide;
        this.entity = entity;
        this.type = type;
    }

    /**
     * Reads in the same order that writeToParcel writes (string, byte, int), and changing one
     * order without the other corrupts the values. entity is never written, so a rebuilt instance
     * has it null.
     */
    protected GizWifiSubDeviceInfo(Parcel in) {
        title = in.readString();
        can_Slide = in.readByte() != 0;
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        dest.writeByte((byte) (can_Slide ? 1 : 0));
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GizWifiSubDeviceInfo> CREATOR = new Creator<GizWifiSubDeviceInfo>() {
        @Override
        public GizWifiSubDeviceInfo createFromParcel(Parcel in) {
            return new GizWifiSubDeviceInfo(in);
        }

        @Override
        public GizWifiSubDeviceInfo[] newArray(int size) {
            return new GizWifiSubDeviceInfo[size];
        }
    };
}
