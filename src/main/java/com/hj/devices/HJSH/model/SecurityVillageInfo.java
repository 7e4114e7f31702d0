/*
 * Holds a village and home pairing with ids, addresses and a selection flag. It is serializable,
 * and toString leaves out the selected flag.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class SecurityVillageInfo implements Serializable{

    public boolean selected = false;
    /**
     * With the no-argument constructor both ids read as "-1", not null, and both addresses stay
     * null.
     */
    public String village_id = "-1";
    public String home_id = "-1";
    public String village_address;
    public String home_address;

    public SecurityVillageInfo() {
    }

    /**
     * Arguments run home then village, the reverse of field order, so swapping them mixes up the
     * ids and addresses.
     */
    public SecurityVillageInfo(String home_address, String village_address, String home_id, String village_id) {
        this.home_address = home_address;
        this.village_address = village_address;
        this.home_id = home_id;
        this.village_id = village_id;
    }



    @Override
    public String toString() {
        return "SecurityVillageInfo{" +
                "village_id='" + village_id + '\'' +
                ", home_id='" + home_id + '\'' +
                ", village_address='" + village_address + '\'' +
                ", home_address='" + home_address + '\'' +
                '}';
    }
}
