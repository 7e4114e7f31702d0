/*
 * Shows the incoming audio or video call screen for a door device: it rings, then lets the user
 * answer, hang up, open the door, and toggle the speaker and mute. The call details live in static
 * fields on CoralApplication (call type, chat id, device description, device uid). onCreate reads
 * them to label the screen and choose which permissions to request, and onDestroy resets them.
 * Answering enables the RTC engine and accepts the call; the state observer registered in onStart
 * then binds the remote renderer when the peer joins and reveals it on the first frame. The
 * hang-up buttons, the peer's hang-up notice and a failed accept all go through hangUp, which only
 * stops local media and finishes; the SDK hang-up and observer removal happen in onDestroy.
 */
package com.hj.devices.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AVPrivatizationConfig;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.HttpResult;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.YXOpenDoorConvert;
import com.hj.devices.utils.YXOpenDoorResult;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import okhttp3.Response;

/**
 * One onClick serves all seven buttons, dispatching on the view id.
 */
public class YXCallActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = YXCallActivity.class.getSimpleName();
    /**
     * 视频会话中，对端的SurfaceView渲染成员
     */
    private AVChatSurfaceViewRenderer remoteViewRender;

    TextView devices_text;//拨打设备的名称
	ImageView audio_img;//展示音频时候的默认背景
    FrameLayout video_frame;//展示拨打视频界面的模块
    RelativeLayout call_before,call_after;//在接听之前的界面和接听之后的界面布局信息

    ImageButton hang_up_btn,answer_btn;// 挂断和接听
    ImageButton open_door_btn,hang_free_btn, answer_open_door_btn,answer_hang_up_btn; // 开门、免提及接听后的挂断按钮
    ImageButton mute_set_btn;//静音设置按钮

    /**
     * isMuteFlag holds the action the next setMute performs (true means mute next), not the
     * current mute state. isSpeakerFlag is set false when the speaker turns on and true when audio
     * goes to the earpiece, and it is only read for logging.
     */
    private boolean isMuteFlag,isSpeakerFlag; // 全局变量记录是否为静音和免提
    /**
     * When false, a denied permission result finishes the activity; when true, the denial only
     * clears the flag.
     */
    private boolean startForCheckPermissions;//Android6.0权限判断标志位

    /**
     * Static, so it is shared by every instance of this activity; onDestroy cancels and clears it
     * if it is set.
     */
    private static Timer timer =null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set the first time releaseVideo runs, so video is stopped at most once and the remote
     * renderer is not attached afterwards.
     */
    private boolean isReleasedVideo = false;
    private static boolean setSpeakerFlag;
    /**
     * Time in ms of the last speaker toggle that went through; -1 means none yet, so the first tap
     * is never throttled.
     */
    private long lastSetSpeaker = -1;
    private int time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // requestWindowFeature must come before setContentView, so all window setup is placed
        // ahead of inflating the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // 锁屏时可以显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // 可以点亮屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕持续亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.rongcallnew);

        SysLog.e(TAG,"YXCallActivity的TaskId"+getTaskId());
        //初始化对象
        initView();

        //屏幕未亮时点亮屏幕
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired, so the lock
        // is released right away; FLAG_KEEP_SCREEN_ON then keeps the screen lit.
        if(!pm.isScreenOn()){
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            wl.acquire();  //点亮屏幕
            wl.release();

        }
        //取消所有的通知
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, including any notice about this call,
        // once the call screen is up.
        notificationManager.cancelAll();

        // Created before any call event arrives, so that onUserJoined can bind this renderer
        // straight away.
        remoteViewRender = new AVChatSurfaceViewRenderer(YXCallActivity.this);
        // 接听之前的界面
        call_after.setVisibility(View.GONE);
        call_before.setVisibility(View.VISIBLE);
        // The video area stays hidden until onFirstVideoFrameAvailable shows it.
        video_frame.setVisibility(View.GONE);

        if(CoralApplication.avChatType == AVChatType.VIDEO) {
            devices_text.setText(CoralApplication.mCallDevDes + "邀请您进行视频通话");
        }else{
			devices_text.setText(CoralApplication.mCallDevDes + "邀请您进行语音通话");
        }
        // The boolean result is not used here. When a request is actually shown, the outcome comes
        // back through onRequestPermissionsResult with code 100.
        requestCallPermissions(CoralApplication.avChatType);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens in onStart, and the same observer instances are removed in
        // onDestroy.
        registerObserves(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For video calls the preview and video are stopped here as well, in case hangUp and
        // releaseVideo never ran.
        if(CoralApplication.avChatType == AVChatType.VIDEO){
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        try{
            // If call data is still present, the SDK is asked to end the call by chat id. A
            // failure is only logged, and teardown below continues regardless.
            if(CoralApplication.avChatData != null){
                AVChatManager.getInstance().hangUp2(CoralApplication.avChatData.getChatId(), new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        SysLog.e(TAG,"成功挂断了网易云信：");
                    }

                    @Override
                    public void onFailed(int value) {
                        Log.d(TAG, "hangup onFailed->" + value);
                    }

                    @Override
                    public void onException(Throwable e) {
                        SysLog.d(TAG, "hangup onException->" + e);
                    }
                });
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // The engine is disabled only after the hang-up request has been issued.
        AVChatManager.getInstance().disableRtc();
        registerObserves(false);
        stopAlarm();

        // Resets the shared call state so that the next incoming call does not see this call's
        // type, id, device or flags.
        CoralApplication.avChatData = null;
        CoralApplication.avChatType = AVChatType.UNKNOWN;
        CoralApplication.AVChatId = 0;
        CoralApplication.isToYXActivity = false;
        CoralApplication.isToFirstYXActivity = false;
        CoralApplication.accounts = null;
        CoralApplication.mCallDevDes = "";
        CoralApplication.mCallUid = "";

        if(timer != null){//停止定时器
            timer.cancel();
            timer = null;
        }
    }
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 100, the code used by requestCallPermissions, is handled here.
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        } else{
            // Both permissions start out as granted, so a permission left out of this request does
            // not count as denied. Example: an audio call asks only for RECORD_AUDIO; if it is
            // denied, the map holds audio=denied and camera=granted, the else branch runs, and
            // with startForCheckPermissions false the screen finishes.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (startForCheckPermissions) {
                    startForCheckPermissions = false;
                }
            } else {
                 if (startForCheckPermissions) {
                    startForCheckPermissions = false;
                } else {                        // 没有权限，作取消处理
                    finish();
                }
            }
        }
    }
    /**
     * Stops, resets and releases the player, then drops it. Because of the null check, calling
     * this again from hangUp, the accept callback or onDestroy does nothing.
     */
    private void stopAlarm()
    {
        // 停止闹钟
        if(mMediaPlayer!=null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer =null;
        }
    }
    /**
     * 播放打开门禁的资源文件
     */
    private void startAlarm()
    {
        try{
            // MediaPlayer.create returns null if the resource cannot be prepared; in that case the
            // call simply proceeds without a ring.
            mMediaPlayer = MediaPlayer.create(this, R.raw.open);
            if (mMediaPlayer == null) {
                return;
            }
            // Loops until stopAlarm runs, so the sound keeps playing until the call is accepted or
            // the screen ends.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 对初始化对象和初始化按钮点击事件
     */
    private void initView(){
        devices_text = (TextView) findViewById(R.id.devices_text);
        audio_img = (ImageView) findViewById(R.id.audio_img);
        video_frame = (FrameLayout) findViewById(R.id.video_frame);
        call_before = (RelativeLayout) findViewById(R.id.call_before);
        call_after = (RelativeLayout) findViewById(R.id.call_after);

        hang_up_btn = (ImageButton) findViewById(R.id.hang_up_btn);
        open_door_btn = (ImageButton) findViewById(R.id.open_door_btn);
        answer_btn = (ImageButton) findViewById(R.id.answer_btn);

        hang_free_btn = (ImageButton) findViewById(R.id.hang_free_btn);
        answer_open_door_btn = (ImageButton) findViewById(R.id.answer_open_door_btn);
        mute_set_btn = (ImageButton) findViewById(R.id.mute_set_btn);
        answer_hang_up_btn = (ImageButton) findViewById(R.id.answer_hang_up_btn);

        hang_up_btn.setOnClickListener(this);
        open_door_btn.setOnClickListener(this);
        answer_btn.setOnClickListener(this);

        hang_free_btn.setOnClickListener(this);
        answer_open_door_btn.setOnClickListener(this);
        mute_set_btn.setOnClickListener(this);
        answer_hang_up_btn.setOnClickListener(this);

        // With isMuteFlag false, the first setMute call (made when the accept succeeds) unmutes
        // the microphone and flips the flag to true, so the user's first tap on the mute button
        // mutes.
        isMuteFlag = false;
        isSpeakerFlag = true;

        //循环播放来电铃声
        startAlarm();

    }
    /**
     * 点击事件触发的方法
     */
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    	// Both hang-up buttons, before and after answering, share the same teardown.
    	case R.id.answer_hang_up_btn:
            hangUp();
            break;
        case R.id.hang_up_btn:
            hangUp();
            break;
        case R.id.open_door_btn:
            opendoor();
            break;

        case R.id.hang_free_btn: // 免提
            setSpeaker();
            break;
        case R.id.answer_open_door_btn:
            opendoor();
            break;
            
        // The layout switches to the in-call controls right away, before the accept result
        // arrives.
        case R.id.answer_btn://接听
            call_before.setVisibility(View.GONE);
            call_after.setVisibility(View.VISIBLE);
            callSnswer();
            break;
            
        case R.id.mute_set_btn: // 静音
            setMute();
            break;

        default:
            break;

        }
    }
    /**
     * 开门：根据h5登录方式调用对应的开门接口，并提示开门结果
     */
    public void opendoor(){
        // OkGo's execute() is a blocking call, so the request runs on a new thread, and results
        // reach the user through AppUtil.shortToastOnUI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    //获取h5的登录成功标识
                String h5_user_id;
                // The H5 login mode stored in shared prefs picks the endpoint. Mode "2" posts the
                // device id, IMEI, vid and user id; any other value posts a stored token and the
                // device id.
                if("2".equals(SharedPrefData.getString("LOGIN_H5_SUC", ""))){
                    //从编码sp中获取h5用户登录的用户标识
                    h5_user_id = SharedPrefData.getString("h5_user_id", "");
                    String ZJG_IMIE = SharedPrefData.getString("ZJG_IMIE", "");
                    SysLog.e(TAG,"开门时的uid为："+h5_user_id+"开门的设备ID为："+CoralApplication.mCallUid);
                        try {
                            Response mResponse = OkGo.<String>post("http://base.doorhost-a.example/ci/user/opendoor/media")
                                    .params("did", CoralApplication.mCallUid)
                                    .params("imei",ZJG_IMIE)
                                    .params("vid", CoralApplication.zjgYXVid)
                                    .params("uid", h5_user_id).execute();
                            YXOpenDoorResult result = null;
                            try {
                                result = new YXOpenDoorConvert().convertResponse(mResponse);
                                if (result != null) {
                                    // For this endpoint, success is result code 200; a null result
                                    // or any other code shows the failure toast.
                                    if (200 == result.getCode()){//表示调用开门成功
                                        AppUtil.shortToastOnUI("开门成功！");
                                    } else {
                                        AppUtil.shortToastOnUI("开门失败！");
                                    }
                                } else {
                                    AppUtil.shortToastOnUI("开门失败！");
                                }
                            } catch (Throwable t) {
                                AppUtil.shortToastOnUI("开门失败！");
                                t.printStackTrace();
                            }
                        } catch (Exception e) {
                            AppUtil.shortToastOnUI("开门失败！");
                            e.printStackTrace();
                        }
                }else {
                    //直接从sp中读取相关的信息
                    String h5_cookie_string = SharedPrefData.getString("h5_cookie_string", "");
                    final String deviceId = CoralApplication.mCallUid;
                    SysLog.e(TAG,"开门的设备ID为："+deviceId);
                        try {
                            Response mResponse = OkGo.<String>post("https://portal.doorhost-b.example/community/opendoor/media/or")
                                    .params("X-Auth-Token", h5_cookie_string)
                                    .params("deviceId", deviceId).execute();
                            YXOpenDoorResult result = null;
                            try {
                                result = new YXOpenDoorConvert().convertResponse(mResponse);
                                if (result != null) {
                                    // For this endpoint, success is result code 0, not 200.
                                    if (0 == result.getCode()){//表示调用开门成功
                                        AppUtil.shortToastOnUI("开门成功！");
                                    } else {
                                        AppUtil.shortToastOnUI("开门失败！");
                                    }
                                } else {
                                    AppUtil.shortToastOnUI("开门失败！");
                                }
                            } catch (Throwable t) {
                                AppUtil.shortToastOnUI("开门失败！");
                                t.printStackTrace();
                            }
                        } catch (Exception e) {
                            AppUtil.shortToastOnUI("开门失败！");
                            e.printStackTrace();
                        }
                }
            }
        }).start();
    }

    /**
     * Android6.0权限申请
     * @param type
     * @return
     */
    @TargetApi(23)
    boolean requestCallPermissions(AVChatType type) {
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (type == AVChatType.VIDEO) {
            List<String> needRequestPermissonList = new ArrayList<>();
            List<String> requestHintList = new ArrayList<>();
            // addPermission adds each missing permission to the request list and returns false
            // when no rationale should be shown; those permissions also go into the hint list,
            // which sets the dialog text.
            if (!addPermission(needRequestPermissonList, android.Manifest.permission.RECORD_AUDIO)) {
                requestHintList.add("RecordAudio");
            }
            if (!addPermission(needRequestPermissonList, android.Manifest.permission.CAMERA)) {
                requestHintList.add("Camera");
            }
            if (needRequestPermissonList.size() > 0) {
                // If any missing permission has no rationale, a dialog explaining the settings is
                // shown first: confirm requests all missing permissions, cancel finishes. Example:
                // camera missing with a rationale and audio missing without one gives both in the
                // request list and only "RecordAudio" in the hints, so the dialog mentions only
                // the microphone.
                if (requestHintList.size() > 0) {
                    String content = null;
                    if (requestHintList.size() > 1) {
                        content = "您需要在设置中打开权限（麦克风，相机）";
                    } else if (requestHintList.get(0).equals("RecordAudio")) {
                        content = "您需要在设置中打开权限（麦克风)";
                    } else if (requestHintList.get(0).equals("Camera")) {
                        content = "您需要在设置中打开权限（相机)";
                    }
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(content)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(needRequestPermissonList
                                                    .toArray(new String[needRequestPermissonList.size()]),
                                            100);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.show();
                } else {
                    requestPermissions(
                            needRequestPermissonList
                                    .toArray(new String[needRequestPermissonList.size()]), 100);
                }
                // false means a request or dialog is pending and the result will come later.
                return false;
            } else {
                return true;
            }
        } else if (type == AVChatType.AUDIO) { // 语音要：录音
            if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The order here is reversed from the video branch: with a rationale the request
                // is made directly, and without one the explanatory dialog is shown first.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO)) {
                    requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
                            100);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("您需要在设置中打开权限（麦克风)")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{
                                                    android.Manifest.permission.RECORD_AUDIO},
                                            100);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.show();
                }
                return false;
            } else {
                return true;
            }
        } else {
            // 其它的类型
            return false;
        }
    }
    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when the permission is already granted, or when it is missing but a
        // rationale should be shown; only a missing permission without a rationale returns false.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
    /**
     * 使回退键失效
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the screen can only be left through the call buttons or a
        // call event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 设置免提的状态
     */
    public void setSpeaker()  {

        try{
            AVChatManager avChatManager = AVChatManager.getInstance();
            boolean speakerEnabled = avChatManager.speakerEnabled();
            SysLog.e(TAG,"是否设置为免提000000："+speakerEnabled+"：：时间戳：："+System.currentTimeMillis());
            long currentTimeMillis = System.currentTimeMillis();
            // Enforces a 3-second throttle. Example: lastSetSpeaker=10000; a tap at 12500 gives
            // 2500 < 3000, so it shows the toast and returns without updating the timestamp, while
            // a tap at 13000 goes through.
            if (((lastSetSpeaker > 0) && (currentTimeMillis - lastSetSpeaker < 3 * 1000))) {
                //还不能进行操作
                AppUtil.shortToast("操作太频繁");
                return;
            }
            // The toggle is based on the SDK's current speaker state, not on isSpeakerFlag; the
            // button's selected state mirrors the speaker being on.
            if (speakerEnabled){
                AVChatManager.getInstance().setSpeaker(false);// 转到听筒
                isSpeakerFlag = true;
                hang_free_btn.setSelected(false);
            } else {

                AVChatManager.getInstance().setSpeaker(true);// 设置为免提
                isSpeakerFlag = false;
                hang_free_btn.setSelected(true);
            }
            // Only a toggle that went through starts a new throttle window. An exception is
            // printed and the final log still runs.
            lastSetSpeaker = currentTimeMillis;
        }catch(Exception e){
            e.printStackTrace();
        }
        SysLog.e(TAG,"是否设置为免提11111："+isSpeakerFlag+"：：时间戳：："+System.currentTimeMillis());
    }
    /**
     * 设置静音的静音状态
     */
    public void setMute(){
        SysLog.e(TAG, "是否设置为静音：" + isMuteFlag);
        // The SDK is asked to change the mute state, and the flag and button change only if
        // isMicrophoneMute confirms it. If it does not, the next call repeats the same action.
        if(isMuteFlag){
            AVChatManager.getInstance().setMicrophoneMute(true);// 设置为静音
            Boolean micMute = AVChatManager.getInstance().isMicrophoneMute();//是否处于静音状态
            if(micMute){
                isMuteFlag = false;
                mute_set_btn.setSelected(true);
            }
        }else {
            AVChatManager.getInstance().setMicrophoneMute(false);// 取消静音
            Boolean micMute1 = AVChatManager.getInstance().isMicrophoneMute();//是否处于静音状态
            if(!micMute1){
                isMuteFlag = true;
                mute_set_btn.setSelected(false);
            }
        }
    }

    /**
     * 接通拨打的音视频
     */
    private void callSnswer(){
        // The engine is enabled, and for video calls video and the preview are started, all before
        // accept2 is issued.
        AVChatManager.getInstance().enableRtc();//开启音视频
        AVChatManager.getInstance().enableRtc(AVPrivatizationConfig.getServerAddresses(this));//切换为私有数据服务
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);//开启视频帧过滤
        //视频
        if(CoralApplication.avChatType == AVChatType.VIDEO){
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        // accept2 is asynchronous. On success the ring stops, the speaker is forced on with its
        // button selected, and setMute runs (with the initial flag, this unmutes). On failure or
        // exception, hangUp ends the screen.
        AVChatManager.getInstance().accept2(CoralApplication.AVChatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SysLog.e(TAG,"通话成功");
                stopAlarm();
                //免提设置
                AVChatManager.getInstance().setSpeaker(true);
                YXCallActivity.setSpeakerFlag = false;
                hang_free_btn.setSelected(true);
                //设置静音
                setMute();
            }
            @Override
            public void onFailed(int code) {
                // The toast treats code -1 as a local audio/video start failure and every other
                // code as a connection failure.
                if (code == -1) {
                    AppUtil.shortToastOnUI("本地音视频启动失败!");
                } else {
                    AppUtil.shortToastOnUI("建立连接失败!");
                }
                hangUp();
            }

            @Override
            public void onException(Throwable exception) {
                hangUp();
                AppUtil.shortToastOnUI("通话失败!"+exception);
            }
        });
        // The UI moves to the in-call look without waiting for the callback; the audio image stays
        // visible until the first remote video frame swaps in the video frame.
        audio_img.setVisibility(View.VISIBLE);
        video_frame.setVisibility(View.GONE);

        if(CoralApplication.avChatType == AVChatType.VIDEO){
            devices_text.setText("正在与"+CoralApplication.mCallDevDes+"进行视频通话");
        }else{
            audio_img.setVisibility(View.VISIBLE);
            devices_text.setText("正在与"+CoralApplication.mCallDevDes+"进行语音通话");
        }
    }


    public void releaseVideo(){
        // Skipped for audio calls and after the first run, so stopping video is never repeated.
        if(!isReleasedVideo && CoralApplication.avChatType != AVChatType.AUDIO){
            isReleasedVideo = true;
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
    }
    /**
     * 挂断
     */
    private void hangUp(){
        // Only the ring and video are stopped here before finishing. The SDK hang-up, disabling
        // RTC, removing the observers and resetting shared state all happen in onDestroy.
        try{
            stopAlarm();

            releaseVideo();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
        // A View can have only one parent, so the renderer is detached first; adding it while
        // still attached would throw IllegalStateException.
        if (surfaceView.getParent() != null){
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        // After releaseVideo, or for audio calls, the renderer is detached but not placed into the
        // video frame.
        if(!isReleasedVideo && CoralApplication.avChatType != AVChatType.AUDIO){
            video_frame.removeAllViews();
            video_frame.addView(surfaceView);
            surfaceView.setZOrderMediaOverlay(false);
        }
    }

    /**
     * 音视频状态变化监听
     */
    AVChatStateObserverLite avChatStateObserverLite = new AVChatStateObserverLite() {
        @Override
        public void onConnectionTypeChanged(int netType) {
            Log.e(TAG,"本地网络发生变化");
        }

        @Override
        public void onVideoFpsReported(String account, int fps) {
            SysLog.e(TAG,"视频通话是的呼叫账号3333："+account);
        }

        @Override
        public void onUserJoined(String account) {//接听对方的视频
            SysLog.e(TAG,"网易云信被叫端接听："+account);
            // 最后一个参数为缩放模式
            AVChatManager.getInstance().setupRemoteVideoRender(account, remoteViewRender, false, 2);
            addIntoLargeSizePreviewLayout(remoteViewRender);
        }
        
        @Override
        public void onUserLeave(String account, int event) {
        }

        @Override
        public void onFirstVideoFrameAvailable(String account) {
            // The first remote frame swaps the static audio image for the live video area.
            audio_img.setVisibility(View.GONE);
            video_frame.setVisibility(View.VISIBLE);
            SysLog.e(TAG,"视频通话是的呼叫账号："+account);
        }

        @Override
        public void onFirstVideoFrameRendered(String user) {
            SysLog.e(TAG,"视频通话是的呼叫账号1111："+user);
        }

        @Override
        public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {
            SysLog.e(TAG,"视频通话是的呼叫账号2222："+user);
        }
        @Override
        public void onCallEstablished() {
        }

        @Override
        public void onLeaveChannel() {
        }

        @Override
        public void onAudioDeviceChanged(int device,Set<Integer> availables,boolean isEnabled) {

        }
        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
            return false;
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
            return false;
        }
        @Override
        public void onDeviceEvent(int code, String desc) {

        }
        @Override
        public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

        }
        @Override
        public void onSessionStats(AVChatSessionStats sessionStats) {

        }
        @Override
        public void onLiveEvent(int event) {

        }

        @Override
        public void onNetworkQuality(String user, int quality, AVChatNetworkStats stats) {

        }
        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {

        }
        @Override
        public void onDisconnectServer(int event) {

        }
        @Override
        public void onProtocolIncompatible(int status) {

        }
    };

    /**
     * 监听对方挂断通道之后触发的事件
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            SysLog.e(TAG,"接收到被叫端挂断的回调！！");
            AppUtil.shortToastOnUI("对方已经挂断!");
            hangUp();
        }
    };

    /**
     * One flag drives all three subscriptions, and the observers are fields, so the same instances
     * passed when registering are passed again when unregistering.
     */
    private void registerObserves(boolean register) {
        AVChatManager.getInstance().observeAVChatState(avChatStateObserverLite, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
    }


    /**
     * Control commands from the peer are only logged and change no call state.
     */
    Observer<AVChatControlEvent>callControlObserver=new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            Log.e(TAG, "netCallControlNotification>>" + event.getControlCommand() + "<<");
        }
    };
    
    /**
     * Adds a single string result field on top of HttpResult.
     */
    private static class YXTokenResult extends HttpResult {
        String result;
    }
}
