/*
 * Pairs a scene image id with a selection flag that starts false.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class scenesImgModel implements Serializable {

    public int scenesImgId;

    public scenesImgModel(int scenesImgId){
        this.scenesImgId = scenesImgId;
    }

    public boolean isImgChoosed = false;
}
