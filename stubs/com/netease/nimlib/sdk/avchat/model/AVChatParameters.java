/*
 * Stand-in for the NetEase NIM SDK's AVChatParameters (com.netease.nimlib.sdk.avchat.model), which no registry serves:
 * the typed keys of AVChatManager.setParameter.
 */
package com.netease.nimlib.sdk.avchat.model;

public final class AVChatParameters {

    /** Hand each video frame to the state observer's onVideoFrameFilter first. */
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>("video_frame_filter");

    private AVChatParameters() {
    }

    /** A parameter name with the type of its value. */
    public static final class Key<T> {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }
    }
}
