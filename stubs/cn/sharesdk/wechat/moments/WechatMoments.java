/*
 * Stand-in for ShareSDK's WechatMoments platform class (cn.sharesdk.wechat.moments.WechatMoments), which no registry serves:
 * its NAME picks the platform in ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
