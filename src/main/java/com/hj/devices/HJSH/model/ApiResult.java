/*
 * Response status holder with a numeric code and a message; ResultBeanResult extends it.
 */
package com.hj.devices.HJSH.model;

public class ApiResult {
    public int code;
    public String msg;
}
