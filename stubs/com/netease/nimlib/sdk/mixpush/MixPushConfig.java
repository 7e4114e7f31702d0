/*
 * Stand-in for the NetEase NIM SDK's MixPushConfig (com.netease.nimlib.sdk.mixpush), which no registry serves:
 * the app's keys for the phone makers' push services.
 */
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {

    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
}
