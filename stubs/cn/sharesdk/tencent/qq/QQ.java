/*
 * Stand-in for ShareSDK's QQ platform class (cn.sharesdk.tencent.qq.QQ), which no registry serves:
 * its NAME picks the platform in ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
