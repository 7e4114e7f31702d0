/*
 * Holds one camera entry as six public string fields and is serializable, so it can be passed
 * whole. The three-argument constructor leaves data, type and other at their empty-string
 * defaults, and toString prints every field in single quotes.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class SXTDevInfo implements Serializable {


    public String id;
    public String name = "摄像头";
    public String psw = "1";
    public String data = "";
    public String type = "";
    public String other = "";

    /**
     * name and psw are always overwritten by the arguments, so a null argument replaces the field
     * default with null.
     */
    public SXTDevInfo(String id,String name, String psw) {
        this.id = id;
        this.name = name;
        this.psw = psw;
    }
    public SXTDevInfo(String id,String name, String psw,String data,String type,String other) {
        this.id = id;
        this.other = other;
        this.type = type;
        this.data = data;
        this.psw = psw;
        this.name = name;
    }



    @Override
    public String toString() {
        return "SXTDevInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", psw='" + psw + '\'' +
                ", data='" + data + '\'' +
                ", type='" + type + '\'' +
                ", other='" + other + '\'' +
                '}';
    }
}
