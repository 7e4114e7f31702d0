package com.dorlavex.yaokansdk.sk;

/**
 * Events of a Netty client link: a received message, and the link state (1 connected, 0 disconnected).
 */
public interface NettyClientListener {
    void onMessageResponseClient(Object msg, int what, String id);

    void onClientStatusConnectChanged(int statusCode, int what, String id);
}
