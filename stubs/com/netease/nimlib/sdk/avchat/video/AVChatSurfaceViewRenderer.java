/*
 * Stand-in for the NetEase NIM SDK's AVChatSurfaceViewRenderer (com.netease.nimlib.sdk.avchat.video), which no registry serves:
 * the SurfaceView a call's video is drawn in.
 */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
