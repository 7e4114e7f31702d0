/*
 * Pairs a phone_id with a phone value, and the constructor sets both.
 */
package com.hj.devices.HJSH.model;

public class RegisteredInfo {
    public String phone_id;
    public String phone;

    public RegisteredInfo(String phone_id, String phone) {
        this.phone_id = phone_id;
        this.phone = phone;
    }
}
