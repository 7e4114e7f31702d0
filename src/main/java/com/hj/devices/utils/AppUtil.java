package com.hj.devices.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.hj.devices.base.CoralApplication;

/**
 * App-wide helpers: resources, toasts, the one progress dialog, the main thread, vibration and
 * the current Wi-Fi. Toasts and the dialog may be used from any thread: the work is posted to
 * the main looper.
 */
public final class AppUtil {

    private static ProgressDialog progressDialog;

    private AppUtil() {
    }

    private static Context app() {
        return CoralApplication.getContext();
    }

    public static String getString(int resId) {
        return app().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(app(), resId);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Runs r now when on the main thread, else posts it to the main looper. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    public static void shortToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void shortToastOnUI(String msg) {
        shortToast(msg);
    }

    /** Shows a waiting dialog with msg (and title when not null), replacing one already open. */
    public static void openPragressDialog(final Context context, final String title, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                ProgressDialog dialog = new ProgressDialog(context);
                if (title != null) {
                    dialog.setTitle(title);
                }
                dialog.setMessage(msg);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                progressDialog = dialog;
            }
        });
    }

    /** Closes the waiting dialog if one is open. */
    public static void closePragressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private static void dismissDialog() {
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window has already gone with its activity
            }
        }
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled()) {
            return null;
        }
        return wifi.getConnectionInfo();
    }

    /** The SSID of the Wi-Fi the phone is on, without quotes; "" when there is none. */
    public static String getCurentWifiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid) || "0x".equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** True when the current Wi-Fi is on the 5 GHz band. */
    public static boolean getCurentWifiIs5G(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || Build.VERSION.SDK_INT < 21) {
            return false;
        }
        int frequency = info.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }
}
