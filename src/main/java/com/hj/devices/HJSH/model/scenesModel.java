/*
 * Holds a scene's id, name and image id, all set by the constructor, plus a status flag that
 * starts false and is left out of toString.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class scenesModel implements Serializable {

    public scenesModel(int scenesId, String scenesName, int scenesImgId) {
        this.scenesId = scenesId;
        this.scenesName = scenesName;
        this.scenesImgId = scenesImgId;
    }

    public int scenesId;
    public String scenesName;
    public int scenesImgId;

    public boolean scenesStatus = false;

    @Override
    public String toString() {
        // toString quotes even the int fields; for example, scenesId 3 prints as scenesId='3'.
        return "scenesModel{" +
                "scenesId='" + scenesId + '\'' +
                ", scenesName='" + scenesName + '\'' +
                ", scenesImgId='" + scenesImgId + '\'' +
                '}';
    }
}
