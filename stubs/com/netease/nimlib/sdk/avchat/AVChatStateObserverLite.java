/*
 * Stand-in for the NetEase NIM SDK's AVChatStateObserverLite (com.netease.nimlib.sdk.avchat), which no registry serves:
 * the events of the call in progress (AVChatManager sends onCallEstablished and\n * onUserJoined when a call is answered; no media flows here, so the media events never come).
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserverLite {

    void onConnectionTypeChanged(int netType);

    void onVideoFpsReported(String account, int fps);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onCallEstablished();

    void onLeaveChannel();

    void onAudioDeviceChanged(int device, Set<Integer> availables, boolean isEnabled);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onDeviceEvent(int code, String desc);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLiveEvent(int event);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onDisconnectServer(int code);

    void onProtocolIncompatible(int status);
}
