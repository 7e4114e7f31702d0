/*
 * Pairs an infrared device with the current Wi-Fi and then registers it with the server. On open,
 * a dialog lets the user jump to ScanInfraredCode for an already configured device. Otherwise the
 * screen shows the SSID and any password saved for it. The add action starts the SDK's smart
 * config with that password. Meanwhile a Timer thread drives a percentage display and a timeout
 * through mHandler on the main thread, sharing timerText and secondleft. A SmartConfigResult
 * carrying a device id saves the password per SSID and posts the device to the server. The screen
 * closes when the reply's code is "0".
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.BActivity;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONObject;

public class InfraredAdd extends BActivity implements View.OnClickListener, YaokanSDKListener {
    private final static String TAG = "InfraredAdd";
    /**
     * Counts timer ticks rather than seconds. isStartTimer resets it to 60 and derives the
     * progress percentage from how many ticks have passed.
     */
    private int secondleft = 60;
    private Button add_wifi;
    private TextView tvFinding;
    private TextView etSSID;
    private EditText etPsw;
    private AppTitleBar appTitleBar;
    private View wifill;
    private View ivRadar;
    private Button pwd_show_btn;
    /**
     * Written by startConfigAirlink and the timer thread, and read on the main thread by the
     * TIMER_TEXT case and by stopConfig, which shows its last value.
     */
    private String timerText;
    private RotateAnimation animation;
    private Timer timer;
    /**
     * True while the password is shown as plain text. It decides which way the next tap toggles.
     */
    private boolean isShowPwdFlag = false;
    /**
     * Read once in onCreate. It is the Hawk key under which the password for this network is
     * stored and looked up.
     */
    private String workSSID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infrared_add);
        initView();
        // A positive answer opens the scan screen and closes this one. Any other answer leaves the
        // user here to configure Wi-Fi.
        SecurityDialog.show_DialogYK(this, "如果已经配置，请直接扫描添加；如果还未配置，请配置并完成添加。", new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean bool, boolean isPositive, String action) {
                if (isPositive == true) {
                    Intent intent = new Intent(InfraredAdd.this, ScanInfraredCode.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The listener is added here and removed in onDestroy. Config is resumed in onResume and
        // paused in onPause.
        Yaokan.instance().addSdkListener(this);
        this.workSSID = AppUtil.getCurentWifiSSID(this);
        if (TextUtils.isEmpty(workSSID)) {
            etSSID.setText("您当前网络: 请连接Wi-Fi");
            etPsw.setText("");
        } else {
            etSSID.setText("您当前网络: " + workSSID);
            // The entry is written by uploadYkDeviceToServer after a successful config, so a
            // network's password is prefilled on later visits.
            if (Hawk.get(workSSID) != null) {
                etPsw.setText((String) Hawk.get(workSSID));
            } else {
                etPsw.setText("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Yaokan.instance().onConfigResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止配网
        Yaokan.instance().onConfigPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks. Clearing the handler queue keeps already
        // posted messages from touching views after destroy.
        Yaokan.instance().removeSdkListener(this);
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        tvFinding = findViewById(R.id.tv_finding);
        etSSID = findViewById(R.id.currentwifi);
        etPsw = findViewById(R.id.wifipwd);
        add_wifi = findViewById(R.id.add_wifi);
        wifill = findViewById(R.id.wifi_ll);
        ivRadar = findViewById(R.id.iv_radar);
        // One full turn about the view's center every 2 s. A repeat count of -1 means it never
        // stops, and the linear interpolator keeps the speed constant.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(-1);
        animation.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // Setting a listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        wifill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Enter in the password field only hides the keyboard and is consumed.
        etPsw.setOnKeyListener(onKey);
        appTitleBar = findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("网络配置");
        //隐藏显示密码
        pwd_show_btn = findViewById(R.id.pwd_show_btn);
        pwd_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPwdFlag) {
                    isShowPwdFlag = false;
                    pwd_show_btn.setBackgroundResource(R.drawable.showpwd);
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isShowPwdFlag = true;
                    pwd_show_btn.setBackgroundResource(R.drawable.noshowpwd);
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so the caret is put back
                // at the end of the text.
                CharSequence text = etPsw.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    private void startConfigAirlink() {
        // The password is trimmed, so leading and trailing spaces never reach smartConfig.
        String pwdString = etPsw.getText().toString().trim();
        // The timer starts through the handler, which also hides the add button. Then the display
        // is set to 0% before the first tick arrives.
        mHandler.sendEmptyMessage(HandlerKey.START_TIMER.ordinal());
        timerText = getResources().getString(R.string.finding_smart_tv,"0") + "%)";
        mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
        wifill.setVisibility(View.VISIBLE);
        ivRadar.startAnimation(animation);
        // On a 5 GHz network only a toast is shown and smartConfig is not called.
        if(AppUtil.getCurentWifiIs5G(this)){
            AppUtil.shortToastOnUI("遥看配置网络不支持5G，请连接其他Wi-Fi再尝试！");
            return;
        }
        Yaokan.instance().smartConfig(this, pwdString);
    }

    /**
     * Message codes are these constants' ordinals, and handleMessage maps them back with values().
     * A what value outside 0..4 would throw there.
     */
    public enum HandlerKey {
        TIMER_TEXT, START_TIMER, SUCCESSFUL, FAILED, TIMEOUT,
    }

    // Advances the search progress every 3 seconds; reports a timeout once it reaches 100%
    public void isStartTimer(){
        secondleft = 60;//停止扫描的超时时间
        // Any running timer is cancelled first, so a restart never leaves two tick streams
        // updating the same counter.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Ticks run on the Timer's own thread, so all view updates go through mHandler. The first
        // tick comes after 1 s, then one every 3 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                secondleft--;
                //0--60;
                int percent = (int)((60 - secondleft) * 1.6666666666666667);
                if(percent <= 100) {
                    timerText = getResources().getString(R.string.finding_smart_tv,""+percent) + "%)";
                    mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
                }
                // 100% is reached on the 60th tick, 1 s + 59 × 3 s = 178 s after the timer starts.
                if(percent == 100) {
                    mHandler.sendEmptyMessage(HandlerKey.TIMEOUT.ordinal());
                }
            }
        }, 1000,3000);
    }

    /**
     * Hides the search overlay, leaves the last progress text on screen and cancels the timer.
     * Every call shown here passes false, so the screen stays open.
     */
    protected void stopConfig(boolean shouldFinish) {
        wifill.setVisibility(View.GONE);
        tvFinding.setText(timerText);
        if(timer!=null){
            timer.purge();
            timer.cancel();
        }
        if (shouldFinish) {
            finish();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * That lets timer ticks update views safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HandlerKey which = HandlerKey.values()[msg.what];
            switch (which) {
                case START_TIMER:
                    add_wifi.setVisibility(View.GONE);
                    isStartTimer();
                    break;
                case TIMER_TEXT:
                    tvFinding.setText(timerText);
                    break;
                case FAILED:
                    add_wifi.setVisibility(View.VISIBLE);
                    // msg.obj is turned into text with + "", so a message sent without an object
                    // shows "null".
                    AppUtil.shortToast(msg.obj+"");
                    stopConfig(false);
                    break;
                case TIMEOUT:
                    stopConfig(false);
                    add_wifi.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                // The keyboard is only hidden when the input method reports it is active. Enter is
                // consumed either way.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the add_wifi view starts configuration. Clicks from any other view are ignored.
        if (id == R.id.add_wifi) {
            startConfigAirlink();
        }
    }

    @Override
    public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
        // Messages that arrive while the activity is closing are dropped.
        if(isFinishing()){
            return;
        }
        SysLog.e(TAG, "添加遥看：" + msgType + "："+"返回的信息："+ ykMessage);
        switch (msgType) {
            case SendToDevice:
                SysLog.e(TAG, "SendToDevice");
                AppUtil.shortToastOnUI("向设备发送信息成功！");
                break;
            case StartSmartConfig:
                SysLog.e(TAG, "配置网络开始！！");
                break;
            case WifiNotFind:
                SysLog.e(TAG, "WifiNotFind");
                AppUtil.shortToastOnUI("扫描不到设备热点");
                break;
            case SmartConfigResult:
                // Only a SmartConfigResult payload is acted on. Any other payload for this message
                // type is ignored.
                if(ykMessage != null && ykMessage.getData() != null && ykMessage.getData() instanceof SmartConfigResult){
                    SmartConfigResult result = (SmartConfigResult) ykMessage.getData();
                    // Success needs both a true result flag and a non-empty device id. Anything
                    // else ends the search and shows the add button again for a retry.
                    if(result != null && result.isResult() && result.getDid()!= null && result.getDid().length()>0){
                        uploadYkDeviceToServer(ykMessage);
                    }else{
                        AppUtil.shortToastOnUI("设备配网超时，请重新配置！");
                        stopConfig(false);
                        add_wifi.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                break;
        }
    }

    /*
    上传到自己的服务器
     */
    private void uploadYkDeviceToServer(final YkMessage ykMessage) {
        final String pswString = etPsw.getText().toString();
        final SmartConfigResult smartConfigResult = (SmartConfigResult) ykMessage.getData();
        // The password is stored only when both the SSID and the password are non-empty, so an
        // open network never overwrites a saved entry.
        if(!TextUtils.isEmpty(workSSID) && !TextUtils.isEmpty(pswString)) {
            Hawk.put(workSSID, pswString) ;
        }
        // Without a device id, nothing is sent to the server.
        if (smartConfigResult.getDid() == null || smartConfigResult.getDid().length() < 1) {
            AppUtil.shortToastOnUI("设备配网异常，请重新配置！");
            return;
        }
        // execute() blocks until the reply arrives, so the upload runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String phone = SharedPrefData.getString("h5_user_phone", "");
                try {
                    HttpParams params = new HttpParams();
                    params.put("phone", phone);
                    params.put("dId", smartConfigResult.getDid());
                    // Every device registered from this screen gets the same fixed name.
                    params.put("name", "遥看设备");
                    params.put("mac", smartConfigResult.getMac());
                    params.put("rf", "");
                    params.put("model", "");
                    params.put("version", "");
                    params.put("isOnline", "");
                    params.put("isLan", "");
                    params.put("accessToken", "YOUR_ACCESS_TOKEN");
                    final String token = SharedPrefData.getString("h5_cookie_string", "");
                    final Response response = OkGo.<String>post("https://service.example/community/terminal/device/add")
                            .params(params)
                            .headers("X-Auth-Token", token)
                            .execute();
                    try {
                        SysLog.e(TAG, "绑定设备的入参为："+ params.toString());
                        if (200 == response.code()) {
                            SysLog.e(TAG, "绑定设备的结果为："+ response.toString());
                            final JSONObject local = new JSONObject(response.body().string());
                            // Only a reply whose "code" is "0" counts as success and closes the
                            // screen. A missing key throws and lands in the outer catch.
                            if (local != null && local.getString("code").equals("0")) {
                                AppUtil.shortToastOnUI("配置成功！");
                                finish();
                            }else{
                                AppUtil.shortToastOnUI("配置失败！");
                            }
                        } else {
                            // Any HTTP status other than 200 is reported to the user as a timeout.
                            AppUtil.shortToastOnUI("配置超时！");
                        }
                    } finally {
                        // The response is closed on every path after execute returns, including
                        // when parsing the body throws.
                        response.close();
                    }
                } catch (Exception e) {
                    AppUtil.shortToastOnUI("配置超时！");
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
