/*
 * Stand-in for the NetEase NIM SDK's AVChatManager (com.netease.nimlib.sdk.avchat), which no
 * registry serves. NIM's server puts calls through; here a run plays the caller with FarEnd
 * (FarEnd.call delivers an incoming call to the observeIncomingCall observers, FarEnd.hangUp
 * hangs up from the far side to the observeHangUpNotification observers). This class keeps the
 * calls and the local audio/video state: accept2 answers a ringing call (the far side then joins:
 * onCallEstablished and onUserJoined go to the state observers), hangUp2 ends it. Every callback
 * and event comes on the main looper. NIMClient.init starts it afresh.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {

    /** accept2 without enableRtc: the local audio/video could not start. */
    public static final int CODE_LOCAL_RTC_OFF = -1;
    /** The call is not ringing (never came, already answered or ended). */
    public static final int CODE_NO_SUCH_CALL = 404;

    /** What became of a call; FarEnd.state reports it. */
    public enum CallState {
        RINGING, ACCEPTED, HUNG_UP, HUNG_UP_BY_FAR_END
    }

    private static AVChatManager instance;

    private final List<Observer<AVChatData>> incomingObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();

    private final Map<Long, AVChatData> calls = new HashMap<>();
    private final Map<Long, CallState> states = new HashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, AVChatSurfaceViewRenderer> remoteRenderers = new HashMap<>();

    private boolean rtcEnabled;
    private AVChatServerAddresses serverAddresses;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean speaker;
    private boolean microphoneMute;

    private AVChatManager() {
    }

    public static synchronized AVChatManager getInstance() {
        if (instance == null) {
            instance = new AVChatManager();
        }
        return instance;
    }

    /** Stand-in only, called by NIMClient.init: forgets every call, observer and setting. */
    public static synchronized void reset() {
        instance = new AVChatManager();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void register(List<T> list, T item, boolean register) {
        if (item == null) {
            return;
        }
        if (register) {
            if (!list.contains(item)) {
                list.add(item);
            }
        } else {
            list.remove(item);
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        register(incomingObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        register(stateObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        register(hangUpObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        register(controlObservers, observer, register);
    }

    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /** Starts audio/video on the given private servers (null: the default servers). */
    public synchronized boolean enableRtc(AVChatServerAddresses addresses) {
        serverAddresses = addresses;
        rtcEnabled = true;
        return true;
    }

    public synchronized boolean disableRtc() {
        previewing = false;
        videoEnabled = false;
        rtcEnabled = false;
        remoteRenderers.clear();
        return true;
    }

    public synchronized boolean enableVideo() {
        if (!rtcEnabled) {
            return false;
        }
        videoEnabled = true;
        return true;
    }

    public synchronized boolean disableVideo() {
        previewing = false;
        videoEnabled = false;
        return true;
    }

    /**
     * In this stub this only sets a flag, and no camera is opened or drawn, unlike the NIM SDK,
     * which starts the local camera preview.
     */
    public synchronized boolean startVideoPreview() {
        if (!videoEnabled) {
            return false;
        }
        previewing = true;
        return true;
    }

    public synchronized boolean stopVideoPreview() {
        previewing = false;
        return true;
    }

    /**
     * In this stub the value is only stored under the key's name and nothing reads it; in the NIM
     * SDK the parameter configures the call engine, so KEY_VIDEO_FRAME_FILTER has no effect here.
     */
    public synchronized <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.put(key.name(), value);
    }

    public synchronized boolean speakerEnabled() {
        return speaker;
    }

    /**
     * In this stub the flag is only recorded and read back by speakerEnabled; the NIM SDK switches
     * the audio output between the speakerphone and the earpiece.
     */
    public synchronized void setSpeaker(boolean on) {
        speaker = on;
    }

    /**
     * In this stub the flag is only recorded; the NIM SDK stops sending the local microphone's
     * audio while muted.
     */
    public synchronized void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public synchronized boolean isMicrophoneMute() {
        return microphoneMute;
    }

    /** Draws the video of account (a party of the answered call) in renderer; false otherwise. */
    public synchronized boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer renderer,
                                                       boolean mirror, int scalingType) {
        // In this stub mirror and scalingType are ignored and nothing is drawn: the renderer is
        // only remembered for the account, while the NIM SDK renders the remote video into it.
        for (Map.Entry<Long, AVChatData> call : calls.entrySet()) {
            if (states.get(call.getKey()) == CallState.ACCEPTED && call.getValue().getAccount().equals(account)) {
                remoteRenderers.put(account, renderer);
                return true;
            }
        }
        return false;
    }

    /** Answers the ringing call chatId. */
    public void accept2(long chatId, final AVChatCallback<Void> callback) {
        final AVChatData call;
        final int failure;
        synchronized (this) {
            call = calls.get(chatId);
            if (!rtcEnabled) {
                failure = CODE_LOCAL_RTC_OFF;
            } else if (call == null || states.get(chatId) != CallState.RINGING) {
                failure = CODE_NO_SUCH_CALL;
            } else {
                failure = 0;
                states.put(chatId, CallState.ACCEPTED);
            }
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (failure != 0) {
                    if (callback != null) {
                        callback.onFailed(failure);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
                for (AVChatStateObserverLite o : stateObservers) {
                    o.onCallEstablished();
                    o.onUserJoined(call.getAccount());
                }
            }
        });
    }

    /** Hangs up the call chatId (ringing or answered). */
    public void hangUp2(long chatId, final AVChatCallback<Void> callback) {
        final boolean ended;
        synchronized (this) {
            CallState state = states.get(chatId);
            ended = state == CallState.RINGING || state == CallState.ACCEPTED;
            if (ended) {
                states.put(chatId, CallState.HUNG_UP);
                AVChatData call = calls.get(chatId);
                remoteRenderers.remove(call.getAccount());
            }
        }
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (ended) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(CODE_NO_SUCH_CALL);
                }
            }
        });
    }

    // The far side, played by FarEnd.

    void ring(final AVChatData call) {
        synchronized (this) {
            calls.put(call.getChatId(), call);
            states.put(call.getChatId(), CallState.RINGING);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<AVChatData> o : incomingObservers) {
                    o.onEvent(call);
                }
            }
        });
    }

    boolean farHangUp(long chatId) {
        final AVChatData call;
        synchronized (this) {
            CallState state = states.get(chatId);
            if (state != CallState.RINGING && state != CallState.ACCEPTED) {
                return false;
            }
            states.put(chatId, CallState.HUNG_UP_BY_FAR_END);
            call = calls.get(chatId);
            remoteRenderers.remove(call.getAccount());
        }
        final AVChatCommonEvent event = new AVChatCommonEvent(chatId, call.getAccount());
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<AVChatCommonEvent> o : hangUpObservers) {
                    o.onEvent(event);
                }
            }
        });
        return true;
    }

    synchronized CallState state(long chatId) {
        return states.get(chatId);
    }
}
