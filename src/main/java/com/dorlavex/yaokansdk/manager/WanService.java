package com.dorlavex.yaokansdk.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorlavex.yaokansdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class WanService extends Service {
    public final static String TAG = WanService.class.getName();
    /**
     * MQTT是否连接
     */
    public static boolean isConnect = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e(TAG, "onCreate");
        timer = new Timer();
        // The timer is made before this check, so onDestroy can cancel it even when the service
        // stops itself at once.
        if ("ssl://:0".equals(Yaokan.instance().getMUrl())) {
            stopSelf();
        } else {
            WANManager.instanceWANManager(getApplication(), Yaokan.instance().getMUrl()).connect();
            // Set true as soon as connect() is called, not from the connection result.
            isConnect = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e(TAG, "onStartCommand");
        // Each start command adds another repeating task to the same timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 60000, 300000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Built as a field of the service with the no-argument constructor, so it uses the creating
     * thread's Looper, and the reconnect checks run there, not on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (!WANManager.instanceWANManager(getApplication(), Yaokan.instance().getMUrl()).isConnect()) {
                    WANManager.instanceWANManager(getApplication(), Yaokan.instance().getMUrl()).connect();
                }
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    };
}
