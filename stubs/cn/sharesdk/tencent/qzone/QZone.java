/*
 * Stand-in for ShareSDK's QZone platform class (cn.sharesdk.tencent.qzone.QZone), which no registry serves:
 * its NAME picks the platform in ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public final class QZone {

    public static final String NAME = "QZone";

    private QZone() {
    }
}
