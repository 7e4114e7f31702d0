/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslErrorHandler, which no
 * registry serves: the answer to a certificate error, handed on to the system web view's handler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /** Goes on loading despite the certificate error. */
    void proceed();

    /** Stops loading the page that has the certificate error. */
    void cancel();
}
