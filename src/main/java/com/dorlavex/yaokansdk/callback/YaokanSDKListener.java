package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

/**
 * Receives the SDK's events (cloud answers, hub events, configuration progress) on the main thread.
 */
public interface YaokanSDKListener {
    void onReceiveMsg(MsgType type, YkMessage message);
}
