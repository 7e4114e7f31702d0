/*
 * Serializable snapshot of one device's data points, kept in public fields that other code fills
 * in, with two small helpers that turn a boolean into a display label.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;
import java.util.Arrays;

public class GizDeviceData implements Serializable {
    public boolean bool1;
    public boolean bool2;
    public boolean bool3;

    /**
     * Starts at -1, as enum2_4 does, while the other ints start at 0.
     */
    public int num2_1_255_2 = -1;
    public byte[] expand4_32;
    public String name;
    public byte[] ReadExpand1_64;
    public String village_des;
    public int num1_1_100_1;
    public byte[] expand3_8;
    public String child_mac;
    public boolean bool4;
    public boolean bool5;
    public int enum2_4 = -1;

    public int ReadNum_1_100_1;
    public byte[] ReadExpand2_128;
    public String address;
    public boolean alarm;
    public String did;

    /**
     * Byte arrays go through Arrays.toString, so their element values are printed and a null array
     * prints as null.
     */
    @Override
    public String toString() {
        return "GizDeviceData{" +
                "bool1=" + bool1 +
                ", bool2=" + bool2 +
                ", bool3=" + bool3 +
                ", num2_1_255_2=" + num2_1_255_2 +
                ", expand4_32=" + Arrays.toString(expand4_32) +
                ", name='" + name + '\'' +
                ", ReadExpand1_64=" + Arrays.toString(ReadExpand1_64) +
                ", village_des='" + village_des + '\'' +
                ", num1_1_100_1=" + num1_1_100_1 +
                ", expand3_8=" + Arrays.toString(expand3_8) +
                ", child_mac='" + child_mac + '\'' +
                ", bool4=" + bool4 +
                ", bool5=" + bool5 +
                ", enum2_4=" + enum2_4 +
                ", ReadNum_1_100_1=" + ReadNum_1_100_1 +
                ", ReadExpand2_128=" + Arrays.toString(ReadExpand2_128) +
                ", address='" + address + '\'' +
                ", alarm=" + alarm +
                ", did='" + did + '\'' +
                '}';
    }

    /**
     * Uses only its argument and no field, returning one of two fixed labels for true and false.
     */
    public String isForever(boolean bool) {
        return bool ? "永久" : "非永久";
    }

    /**
     * Same pattern as isForever, with a different pair of labels.
     */
    public String isOpen(boolean bool) {
        return bool ? "常开" : "常闭";
    }
}
