/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError, which no
 * registry serves: the certificate error the system web view reported.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

    /** The most severe error, as android.net.http.SslError numbers it. */
    int getPrimaryError();

    /** The address of the page that had the error. */
    String getUrl();
}
