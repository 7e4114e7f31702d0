/*
 * Stand-in for ShareSDK's Wechat platform class (cn.sharesdk.wechat.friends.Wechat), which no registry serves:
 * its NAME picks the platform in ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
