package com.hj.devices.HJSH.Infrared;

/**
 * A brand row in the letter-indexed brand list; sortLetters is its group: "@", "A".."Z" or "#".
 */
public class BrandInfo {
    public String sortLetters;
}
