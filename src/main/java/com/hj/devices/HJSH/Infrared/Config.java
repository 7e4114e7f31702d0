package com.hj.devices.HJSH.Infrared;

/**
 * The infrared hub and the remote type and brand the user is working with. UserDevList sets
 * DID/MAC from the chosen hub; the type and brand screens set curTName/curBName.
 */
public class Config {
    /** Device id of the current hub, sent with every command. */
    public static String DID = "";
    /** MAC of the current hub, the key of its remotes on the server. */
    public static String MAC = "";
    /** Name of the brand picked in DevSelectBrandFragment. */
    public static String curBName = "";
    /** Name of the remote type picked in DevTypeListFragment. */
    public static String curTName = "";
}
