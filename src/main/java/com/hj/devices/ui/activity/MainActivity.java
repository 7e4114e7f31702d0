/*
 * Hosts the app's web portal in an X5 WebView and connects that page to native features. initView
 * builds and configures the WebView, subscribes to RxBus push and pay events, and registers a
 * pay-result receiver. Page script calls the nested AndroidJsInterface, whose methods hand work to
 * private helpers: login and logout bookkeeping in SharedPrefData, WeChat or Alipay payment,
 * picking and compressing images, screenshots, Bluetooth door unlock, calls and sharing. Results
 * go back to the page as "javascript: h5Interface.…" loads posted to the WebView. onDestroy
 * releases the WebView, receiver, subscriptions, unlock helper and phone listener.
 */
package com.hj.devices.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ajb.opendoor.UnLockCallBack;
import com.ajb.opendoor.UnlockHelper;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hj.devices.R;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.alipay.PayResult;
import com.hj.devices.base.BaseActivity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.bluetoothopen.BluetoothBo;
import com.hj.devices.bluetoothopen.GenerateBluetoothCodeUtils;
import com.hj.devices.bus.RxBus;
import com.hj.devices.bus.event.JPushEvent;
import com.hj.devices.bus.event.PayEvent;
import com.hj.devices.constants.AppPreferences;
import com.hj.devices.interfaces.MyWebChomeClient;
import com.hj.devices.jpush.JpushUtil;
import com.hj.devices.ui.widget.X5WebView;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.CacheUtil;
import com.hj.devices.utils.DateUtils;
import com.hj.devices.utils.ImageUtil;
import com.hj.devices.utils.PermissionUtil;
import com.hj.devices.utils.PhoneCallListener;
import com.hj.devices.utils.ShareUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.wxapi.WXPayEntryActivity;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Both WebChromeClient routes set up in initWeb end in the two OpenFileChooserCallBack methods
 * below, so file-input requests from the page always come through this activity.
 */
public class MainActivity extends BaseActivity implements MyWebChomeClient.OpenFileChooserCallBack {
    public static String RSA2_PRIVATE = "";
    public static String RSA_PRIVATE = "";
    private static String APPID = "";
    /**
     * 支付宝支付业务
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult handles picking and capture in
     * one branch because both end in afterChosePic.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    private static final int REQUEST_WRITE_SETTING = 2;
    /**
     * Permission request codes read by onRequestPermissionsResult. Only P_CODE_PERMISSIONS also
     * answers a pending file chooser with null.
     */
    private static final int P_CODE_PERMISSIONS = 101;
    private static final int P_CALL_PERMISSIONS = 102;
    /**
     * Result values toBack passes into the page's pay callback for WeChat. The Alipay path in
     * mHandler passes 0 or -1 instead, so the page sees two conventions.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = -1;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Built once in initWeb and reused by showPoliceDialog, so a new alarm replaces the text of
     * the dialog already shown.
     */
    private SweetAlertDialog policeDialog;
    @BindView(R.id.frame_home)
    FrameLayout mFrameLayout;
    private long exitTime = 0L;
    private X5WebView mX5WebView;
    private Intent mSourceIntent;
    /**
     * Pending file-chooser callback for the pre-Lollipop API. Every path must call onReceiveValue
     * once, with a Uri or null, and then clear the field, because the WebView waits for that
     * single answer.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Subscriptions kept so that onDestroy, and for disposableScreen a repeat screenshot, can
     * dispose them.
     */
    private Disposable disposableScreen;
    private Disposable disposableJPush;
    private Disposable disposablePay;
    /**
     * Pending callback for onShowFileChooser. It is answered with a one-element Uri array or null
     * and then cleared.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * Created lazily by callPhoneFun and unregistered with LISTEN_NONE in onDestroy.
     */
    PhoneCallListener phoneListener = null;
    private IWXAPI mWxapi = null;
    /**
     * Pay callback state. callPay or callPayAli writes callBackFun and exParams, and weixinPay
     * writes prepayId. toBack and mHandler read them later, when the asynchronous pay result
     * arrives.
     */
    String callBackFun = "";
    String prepayId = "";
    String exParams = "";
    /**
     * Set by callQrCodeScan and echoed back unchanged as the second argument of afterScanEnd.
     */
    private String scanParm = "";
    private UnlockHelper unlockHelper;
    /**
     * Set to true only when a REQUEST_WRITE_SETTING result comes back with RESULT_OK.
     */
    private boolean grantSettingBrightness = false;
    private int tempBrightness = -1;
    /**
     * Updated on every onPageFinished: true when the URL contains "patrol". While true,
     * showOptions opens the camera directly for packages other than com.hj.devices.
     */
    private boolean isgetPhotoFlag;
    /**
     * Request code 0x11 (17), kept apart from the file and settings codes 0–2 so onActivityResult
     * can route the scan result.
     */
    private static final int QRSCANRESULT = 0x11;
    /**
     * Target path from ImageUtil.getNewPhotoPath. afterChosePic uses it as the image source when
     * the result intent has no data, as with camera capture, and rewrites its extension.
     */
    private String compressPath = "";

    @Override
    protected int getActivityLayoutID() {
        // The layout must supply R.id.frame_home, which initWeb uses as the container for the
        // WebView.
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // initWeb runs first because the bus subscribers and the pay receiver post to mX5WebView,
        // which initWeb creates.
        initWeb();
        SysLog.e(TAG, "加载H5网页！！！！！！！！！！！！！！！");
        initBus();
        // The action string must match the broadcast the pay flow sends. onDestroy unregisters
        // this receiver.
        IntentFilter filter = new IntentFilter("com.cqgova.app.pms.android.pay");
        registerReceiver(payBroadcastReceiver, filter);
    }

    @Override
    protected void initData() {

    }

    /**
     * Sets up two RxBus subscriptions that stay live until onDestroy. Both error consumers are
     * empty, so an error ends a subscription without any sign.
     */
    @SuppressLint("CheckResult")
    private void initBus() {
        // The cast relies on toFlowable delivering only JPushEvent objects. Any other object would
        // throw ClassCastException, end at the empty error consumer, and stop push handling for
        // the rest of the activity's life.
        disposableJPush = RxBus.get().toFlowable(JPushEvent.class).map(new io.reactivex.functions.Function<Object, JPushEvent>() {
            @Override
            public JPushEvent apply(Object o) throws Exception {
                return (JPushEvent) o;//强制转换成JPushEvent
            }
        }).subscribe(new Consumer<JPushEvent>() {
            @Override
            public void accept(JPushEvent event) throws Exception {//accept（）方法接收数据
                SysLog.e(TAG, "接收到推送的内容为11111：" + event.isNotification());
                // Notification taps move the page through h5Interface.jump2Page. Other push
                // messages become the native alarm dialog.
                if (event.isNotification()) {
                    jumpUrl(event.getOptionsStr(), event.getMsgGrounpId());
                } else {
                    //弹出警告弹窗
                    showPoliceDialog(event.getWarningId(), event.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        disposablePay = RxBus.get().toFlowable(PayEvent.class).map(new io.reactivex.functions.Function<Object, PayEvent>() {
            @Override
            public PayEvent apply(Object o) throws Exception {
                return (PayEvent) o;//强制转换成PayEvent
            }
        }).subscribe(new Consumer<PayEvent>() {
            @Override
            public void accept(PayEvent event) throws Exception {//accept（）方法接收数据
                // LOGIN_H5_SUC is "1" only after a non-ZJG login; a ZJG login writes "2" and
                // logout writes "0". Pay events therefore reach the page only for the first kind
                // of session.
                if ("1".equals(SharedPrefData.getString("LOGIN_H5_SUC", ""))) {
                    newMessageSend();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Creates the WebView, installs its clients and settings, exposes the JS bridge, and finally
     * loads the portal through loadUrl so the saved cookie is applied before the first request.
     */
    private void initWeb() {
        if ("https://portal.example/manager".contains("household")) {
            //打开推送
            NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    SysLog.e(TAG, "打开推送成功！" + aVoid);
                }

                @Override
                public void onFailed(int i) {
                    SysLog.e(TAG, "打开推送失败！" + i);
                }

                @Override
                public void onException(Throwable throwable) {
                    SysLog.e(TAG, "打开推送异常！" + throwable);
                }
            });

            /*-- 华为 P 开始 --*/
            HuaweiApiClient client = new HuaweiApiClient.Builder(this)
                    .addApi(HuaweiPush.PUSH_API)
                    .build();
            client.connect(this);
            /*-- 华为 P 结束 --*/
        }
        // The view is created in code and inserted at child index 0, so any views declared in
        // frame_home are drawn above it.
        mX5WebView = new X5WebView(this, null);
        policeDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
        mFrameLayout.addView(mX5WebView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes every start fetch the
        // portal from the network.
        mX5WebView.clearCache(true);
        mX5WebView.clearHistory();
        mX5WebView.requestFocus();
        mX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e(TAG, "onPageStarted测试看看进入慢的问题");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Host-based routing: an http(s) link to a different host opens in an external app
                // through ACTION_VIEW, and a link to the portal's own host loads in place.
                // Returning false for other schemes leaves them to the WebView. Hosts are compared
                // exactly, so a subdomain of the portal host counts as foreign.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse("https://portal.example/manager").getHost())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "onPageStarted测试看看进入慢的问题222");
                // Exact string match: a trailing slash or query string on the portal address
                // clears isMyH5PageFlag.
                if (url.equals("https://portal.example/manager")) {
                    CoralApplication.isMyH5PageFlag = true;
                } else {
                    CoralApplication.isMyH5PageFlag = false;
                }
                if (url.contains("patrol")) {
                    isgetPhotoFlag = true;
                } else {
                    isgetPhotoFlag = false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript returns the stored item as a JSON string literal. For
                    // example "{\"value\":\"t1\"}" in quotes becomes {\"value\":\"t1\"} after the
                    // outer quotes are stripped, {"value":"t1"} after backslashes are removed, and
                    // then t1. A missing item comes back as null, which lacks "value" and is
                    // skipped.
                    view.evaluateJavascript("window.localStorage.getItem('__household__X-Auth-Token');", new com.tencent.smtt.sdk.ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            String tempValue = "";
                            try {
                                tempValue = value.toString();
                                if (tempValue.contains("value")) {
                                    tempValue = tempValue.substring(1, tempValue.length() - 1);
                                    tempValue = tempValue.replace("\\", "");
                                    JSONObject temp = new JSONObject(tempValue);
                                    tempValue = temp.optString("value");
                                    // Stored under the same key as the cookie string. syncCookie
                                    // only replays this key when it contains both X-Auth-Token and
                                    // User-Name, so a bare token saved here is not replayed.
                                    SharedPrefData.putString("h5_cookie_string", tempValue);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    view.loadUrl("");
                    view.reload();
                }
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(view, true);
                } else {
                    cookieManager.setAcceptCookie(true);
                }
                // The cookie is persisted only when both auth names are present. It is saved at
                // most three times per session: login and logout reset the counter to 0, and it
                // then counts 1, 2, 3. The fourth qualifying page load does not overwrite it.
                String tempAccount = cookieManager.getCookie(url);
                if (tempAccount != null && tempAccount.contains("X-Auth-Token") && tempAccount.contains("User-Name")) {
                    if (CoralApplication.saveH5AccountCount < 3) {
                        SysLog.e(TAG, "保存新Cookie到本地");
                        CoralApplication.saveH5AccountCount++;
                        SharedPrefData.putString("h5_cookie_string", tempAccount);
                    }
                }
                SysLog.e(TAG, "是否获取到新Cookie：" + (tempAccount != null));
                super.onPageFinished(view, url);
                // alertShowFlag becomes true once any page has finished. A pending Gizwits alert
                // is then shown: it goes by broadcast to a DialogActivity dialog that is already
                // showing, or through a new DialogActivity started in a new task.
                CoralApplication.alertShowFlag = true;
                if (CoralApplication.gizPushInfo != null) {
                    if (DialogActivity.dialog != null && DialogActivity.dialog.isShowing()) {
                        Intent tempIntent = new Intent();
                        tempIntent.setAction("com.cqgova.app.pms.android.alertmsg");
                        tempIntent.putExtra("message", CoralApplication.alertMsg);
                        tempIntent.putExtra("GizPushInfo", CoralApplication.gizPushInfo);
                        mContext.sendBroadcast(tempIntent);
                    } else {
                        Intent alertShowD = new Intent(mContext, DialogActivity.class);
                        alertShowD.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        alertShowD.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        alertShowD.putExtra("message", CoralApplication.alertMsg);
                        alertShowD.putExtra("GizPushInfo", CoralApplication.gizPushInfo);
                        mContext.startActivity(alertShowD);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "onPageStarted测试看看进入慢的问题333");
                // Closes any progress dialog left open by the page so a failed load does not leave
                // it spinning.
                AppUtil.closePragressDialog();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(view, handler, sslError);
                // cancel() refuses the load, so a page with a certificate error is not displayed.
                handler.cancel();
                Log.e(TAG, "onPageStarted测试看看进入慢的问题444");
            }
        });
        WebSettings mWebSettings = mX5WebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // JavaScript must be enabled for the AndroidJsInterface bridge, the evaluateJavascript
        // token read, and every "javascript:" callback load in this class.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容

        // getDir creates these private directories if they do not exist, so the WebView storage
        // paths are valid on first start.
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        String databasePath = getDir("databases", Context.MODE_PRIVATE).getPath();
        String geolocationDatabasePath = getDir("geolocation", Context.MODE_PRIVATE).getPath();

        mWebSettings.setAppCachePath(appCachePath);
        mWebSettings.setDatabasePath(databasePath);
        mWebSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page script reaches the methods below as window.AndroidJsInterface.*. Only
        // @JavascriptInterface methods are exposed. Calls can arrive off the UI thread, which is
        // why most of them reach the WebView or UI through post or runOnUiThread.
        mX5WebView.addJavascriptInterface(new AndroidJsInterface(), "AndroidJsInterface");

        // 获取图片
        View webView = mX5WebView.getView();
        // When X5 is backed by the system WebView, the chrome client is set on that inner view.
        // Otherwise MyWebChomeClient is used. Both routes report file requests to this activity's
        // OpenFileChooserCallBack methods.
        if (webView instanceof android.webkit.WebView) {

            ((android.webkit.WebView) webView).setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    // Camera or microphone requests are granted in full only when the requesting
                    // origin's host equals the portal host. Any other origin, or an origin without
                    // a URI, is denied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri sources = request.getOrigin();
                        if (sources != null && TextUtils.equals(sources.getHost(), Uri.parse("https://portal.example/manager").getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }

                @Override
                public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning true tells the WebView that filePathCallback will be answered
                    // later, by onActivityResult, afterChosePic or restoreUploadMsg.
                    return openFileChooserCallBackAndroid5(mX5WebView, filePathCallback, null);
                }

                // These three overloads have no @Override: they are the hidden pre-Lollipop
                // chooser entry points, looked up by name. All of them end in
                // openFileChooserCallBack.
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    openFileChooser(valueCallback, "");
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    openFileChooserCallBack(valueCallback, acceptType);
                    // 接口回调，进行选择图片
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    openFileChooser(valueCallback, acceptType);
                }
            });
        } else {
            mX5WebView.setWebChromeClient(new MyWebChomeClient(MainActivity.this));
        }

        loadUrl("https://portal.example/manager");
    }

    @Override
    protected void onDestroy() {
        if (mX5WebView != null) {
            // Blanking the content and detaching the view from its parent come before destroy(),
            // which must not run while the view is still attached.
            mX5WebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mX5WebView.clearHistory();
            if (mX5WebView.getParent() != null) {
                ((ViewGroup) mX5WebView.getParent()).removeView(mX5WebView);
            }
            mX5WebView.destroy();
            mX5WebView = null;
        }
        if (payBroadcastReceiver != null) {
            unregisterReceiver(payBroadcastReceiver);
        }
        if (unlockHelper != null) {
            unlockHelper.release();
        }
        if (disposableScreen != null && !disposableScreen.isDisposed()) {
            disposableScreen.dispose();
        }
        if (disposableJPush != null && !disposableJPush.isDisposed()) {
            disposableJPush.dispose();
        }
        if (disposablePay != null && !disposablePay.isDisposed()) {
            disposablePay.dispose();
        }
        // LISTEN_NONE stops call-state callbacks to the listener registered by callPhoneFun.
        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start unless isToFirstYXActivity is set, so returning to this activity
        // retries the pending NIM call-page jump.
        if (!CoralApplication.isToFirstYXActivity) {
            CoralApplication.isToYXActivity = false;
            SysLog.e(TAG, "进入网易云信呼叫界面1");
            CoralApplication.YXToCallPage();//网易云信跳入page
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SysLog.e(TAG, "MainActivity的TaskId" + getTaskId());
        // The flag is consumed once. Clearing jpush_jump_page_url stops login from replaying the
        // same jump. jumpOption and jumpGroupId are placed inside single quotes without escaping,
        // so they must not contain quotes or line breaks.
        if (AppPreferences.isJumpPageFlag) {
            AppPreferences.isJumpPageFlag = false;
            mX5WebView.post(new Runnable() {
                @Override
                public void run() {
                    SysLog.e(TAG, "程序在后台，起来之后跳转:" + AppPreferences.jumpOption);
                    SharedPrefData.putString("jpush_jump_page_url", "");
                    mX5WebView.loadUrl("javascript: h5Interface.jump2Page('" + AppPreferences.jumpOption + "','"
                            + AppPreferences.jumpGroupId + "')");
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // While the WebView exists, Back is always consumed and passed to the page's
        // h5Interface.onBackPressed. The activity closes only when the page calls exitAPP.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mX5WebView != null) {
                mX5WebView.post(new Runnable() {
                    @Override
                    public void run() {
                        SysLog.e(TAG, "跳转到H5安防111");
                        mX5WebView.loadUrl("javascript: h5Interface.onBackPressed()");
                    }
                });
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Offers album or camera for a pending file request. Cancelling the dialog goes through
     * DialogOnCancelListener. Each permission or launch failure answers the request with null
     * before asking for permissions, so the page can retry after access is granted.
     */
    private void isShowOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("请选择操作");
        String[] items = new String[]{"相册", "拍照"};
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        if (item == 0) {
                            // Below Marshmallow the runtime check is skipped, and the album is
                            // opened directly.
                            if (PermissionUtil.isOverMarshmallow() && !PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {//授权
                                Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                                restoreUploadMsg();
                                requestPermissionsAndroidM();
                            } else {
                                try {
                                    mSourceIntent = ImageUtil.choosePicture();//打开相册的方法
                                    startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                                    restoreUploadMsg();
                                }
                            }
                        } else {
                            // Capture needs storage, for the photo file, and the camera. Storage
                            // is checked first, so only one toast appears per attempt, and the
                            // camera prompt comes on a later try.
                            if (PermissionUtil.isOverMarshmallow()) {//判断是否是6.0以上设备
                                if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                                    restoreUploadMsg();
                                    requestPermissionsAndroidM();
                                    return;
                                } else if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.CAMERA)) {
                                    Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                                    restoreUploadMsg();
                                    requestPermissionsAndroidM();
                                    return;
                                }
                            }
                            try {

                                mSourceIntent = ImageUtil.takeBigPicture(getApplicationContext());//打开相机的方法
                                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                                restoreUploadMsg();
                            }
                        }
                    }
                });
        builder.show();
    }

    /**
     * Chooses how to answer a file request. For the com.hj.devices package, or when the current
     * page is not a patrol page, the album/camera dialog appears. On a patrol page of another
     * package the camera opens directly, with the same permission checks as the camera branch of
     * isShowOptions.
     */
    public void showOptions() {
        if ("https://portal.example/manager".contains("household")) {
            isShowOptions();
        } else if (isHj()) {
            isShowOptions();
        } else if (isgetPhotoFlag) {
            if (PermissionUtil.isOverMarshmallow()) {//判断是否是6.0以上设备
                if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                    restoreUploadMsg();
                    requestPermissionsAndroidM();
                    return;
                } else if (!PermissionUtil.isPermissionValid(MainActivity.this, Manifest.permission.CAMERA)) {
                    Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                    restoreUploadMsg();
                    requestPermissionsAndroidM();
                    return;
                }
            }
            try {
                mSourceIntent = ImageUtil.takeBigPicture(getApplicationContext());//打开相机的方法
                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                restoreUploadMsg();
            }
        } else {
            isShowOptions();
        }

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the callback before showOptions so that every later success or failure path can
        // find and answer it.
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public boolean openFileChooserCallBackAndroid5(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMsgForAndroid5 = filePathCallback;
        showOptions();
        return true;
    }

    /**
     * Answers at most one pending callback with null, preferring the pre-Lollipop one. If both are
     * set, the Android 5 callback stays pending after this call.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;

        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    private void screenshot() {
        // Callers include the JS bridge thread, so the toast and the permission request are moved
        // to the UI thread.
        if (PermissionUtil.isOverMarshmallow() && !PermissionUtil.isPermissionValid(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            runOnUiThread(() -> {
                Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                requestPermissionsAndroidM();
            });
        } else {
            try {
                // A previous capture still running is disposed, so only the newest screenshot is
                // saved.
                if (disposableScreen != null && !disposableScreen.isDisposed()) {
                    disposableScreen.dispose();
                }
                // subscribeOn the main thread because capturePicture must run on the UI thread.
                // observeOn io moves JPEG encoding and file writing off it. The bitmap is recycled
                // after saving. A null from captureWebView is rejected by RxJava 2 and ends at the
                // empty error consumer, so nothing is shown.
                disposableScreen = Flowable
                        .create(new FlowableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(FlowableEmitter<Bitmap> emitter) throws Exception {
                                emitter.onNext(captureWebView(mX5WebView));
                            }
                        }, BackpressureStrategy.DROP)
                        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                        .subscribe(bitmap -> {
                            if (bitmap != null && saveImageToGallery(bitmap)) {
                                runOnUiThread(() -> {
                                    Toast.makeText(MainActivity.this, "截图成功，请前往图库查看", Toast.LENGTH_SHORT).show();
                                });
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }, throwable -> {

                        });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(MainActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show());

            }
        }

    }

    /**
     * Draws the full content picture, not just the visible area, into an RGB_565 bitmap at 2 bytes
     * per pixel. For example, 1080×5000 content needs about 10.8 MB. A zero width or height
     * returns null.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    public boolean saveImageToGallery(Bitmap bmp) {
        // Writes <current millis>.jpg at quality 70 into ImageUtil's directory. The media-scan
        // broadcast makes it appear in the gallery. The result is false on IOException, otherwise
        // whatever compress returned.
        File dir = new File(ImageUtil.getDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        boolean isSuccess;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }

    private void loadShareImg(String imagePath, SimpleTarget<Bitmap> sb) {
        // The application context keeps the load independent of this activity's lifecycle.
        // asBitmap is called after load, as the Glide 3 API requires.
        Glide.with(getApplicationContext())
                .load(imagePath)
                .asBitmap()
                .into(sb);
    }

    private Map<String, String> decodeShareData(String data) {
        // Gson returns null for a null or empty input, so callers get null instead of an empty
        // map. Non-string JSON values are rejected because the target type is Map<String, String>.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(data, type);
        return map;
    }

    // 设置屏幕亮度
    private void setScreenBrightness(int value) {//0~255
        // Scales 0–255 to the window's 0.0–1.0 range, e.g. 128 → 0.502. It affects this window
        // only. A negative value maps below 0, which the window treats as "use the default
        // brightness".
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        float temp = value / 255.0f;
        attributes.screenBrightness = temp;
        getWindow().setAttributes(attributes);

    }

    public int loadBrightness() {
        int value = 0;
        try {
            // Reads the system setting, not the window override set by setScreenBrightness. If the
            // setting is missing, the result stays 0.
            value = Settings.System.getInt(getContentResolver(), "screen_brightness");

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();

        }
        return value;
    }


    //登录操作
    private void login(boolean isZJG, String logInfo) {
        // Resetting the counter lets onPageFinished save the new session's cookie up to three
        // times.
        CoralApplication.saveH5AccountCount = 0;
        try {
            SysLog.e(TAG, (isZJG ? "智家狗" : "设备管理平台") + "看看登录的是那个平台");
            JSONObject jsonObject = new JSONObject(logInfo);
            String currentUserId = "";
            String currentPhone = "";
            // The ZJG payload nests id, token and phone under "user" and marks LOGIN_H5_SUC "2".
            // The other payload is flat, needs memberId, and marks "1". A missing required key
            // throws JSONException. Keys already written stay written, and the steps after the
            // throw, including the NIM, Gizwits and jump replay, are skipped.
            if (isZJG) {
                JSONObject userObj = jsonObject.getJSONObject("user");
                SharedPrefData.putString("LOGIN_H5_SUC", "2");
                currentUserId = userObj.getString("id");
                SharedPrefData.putString("ZJG_IMIE", userObj.getString("token"));
                currentPhone = userObj.getString("phone");
                SharedPrefData.putBoolean("LOGIN_TYPE", true);
            } else {
                if (jsonObject.has("phone")) {
                    currentPhone = jsonObject.getString("phone");
                }
                SharedPrefData.putBoolean("LOGIN_TYPE", false);
                SharedPrefData.putString("LOGIN_H5_SUC", "1");
                currentUserId = jsonObject.getString("memberId");
                SharedPrefData.putString("jiguang_user_id", currentUserId);
            }
            JpushUtil.setAlias(this, "");
            SharedPrefData.putString("h5_user_id", currentUserId);//用户ID保存
            SharedPrefData.putString("h5_user_phone", currentPhone);//手机号保存
            CoralApplication.registeredUserGIZ();//注册机智云
            CoralApplication.getYXToken();//获取云信TOKEN

            // Enables h5ToAndroidSmartHome and replays, once, a push jump that arrived before
            // login. The URL is cleared before the jump is loaded.
            SharedPrefData.putBoolean("have_jump_page_condition", true);
            String loginJumpCallUrl = SharedPrefData.getString("jpush_jump_page_url", "");
            if (loginJumpCallUrl.length() > 0) {
                mX5WebView.post(new Runnable() {
                    @Override
                    public void run() {
                        SysLog.e(TAG, "H5界面跳转登录时跳转:" + loginJumpCallUrl);
                        SharedPrefData.putString("jpush_jump_page_url", "");
                        mX5WebView.loadUrl("javascript: h5Interface.jump2Page('" + loginJumpCallUrl + "')");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //退出登录
    private void loginout(boolean flag) {

        try {
            // LOGIN_DEVICES_H5_CACHE is the comma list built by setCache. For "a,b,User-Agree,"
            // split gives [a, b, User-Agree], because the trailing empty entry is dropped, so a
            // and b are cleared. User-Agree is kept across logouts.
            String oldCache = SharedPrefData.getString("LOGIN_DEVICES_H5_CACHE", "");
            String[] oldCaches = oldCache.split(",");
            for (int i = 0; i < oldCaches.length; i++) {
                String key = oldCaches[i];
                if ( key != null && !"".equals(key) && !TextUtils.equals("User-Agree", key) ) {
                    SysLog.e(TAG, "清除原生端缓存111111111111：" + key);
                    SharedPrefData.putString(key, "");
                }
            }
            SharedPrefData.putBoolean("LOGIN_TYPE", false);
            CoralApplication.saveH5AccountCount = 0;
            SharedPrefData.putString("LOGIN_H5_SUC", "0");
            SharedPrefData.putString("ZJG_IMIE", "");
            // Both bridge logout methods pass true, so notifications and the saved cookie are
            // cleared on each logout.
            if (flag) {
                JpushUtil.clearNotifacion();
                SharedPrefData.putString("h5_cookie_string", "");//退出登录清除Cookie
            }
            // The Gizwits unbind completes asynchronously. Its result is only logged, and the
            // local SDK keys below are cleared without waiting for it.
            GizWifiSDKApi.channelIDUnBind(new GizWifiSDKListener() {
                @Override
                public void didChannelIDUnBind(GizWifiErrorCode result) {
                    super.didChannelIDUnBind(result);
                    SysLog.e(TAG, "注销机智云状态：" + result);
                }
            });
            //清除本地SDK缓存
            SharedPrefData.putString("WifiSDK_uid", "");
            SharedPrefData.putString("WifiSDK_token", "");
            SharedPrefData.putBoolean("have_jump_page_condition", false);
            SharedPrefData.putString("h5_user_id", "");
            SharedPrefData.putString("jpush_other_to_settag", "");
            SharedPrefData.putString("jpush_jump_page_url", "");
            SharedPrefData.putString("YX_ACCOUNT", "");
            SharedPrefData.putString("YX_TOKEN", "");
            CoralApplication.exitYX();//退出云信登录
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBluetoothOpenDoor() {
        // Creates the helper, starts scanning once and returns early on later calls. onDestroy
        // releases the helper. Status codes become toasts, and any code not listed shows the
        // unknown-error text.
        if (unlockHelper == null) {
            unlockHelper = new UnlockHelper(this);
            unlockHelper.setOnUnlockListener(new UnLockCallBack() {
                @Override
                public void onUnlockResult(int status) {
                    Log.e(TAG, "开门反馈：" + status);
                    String str = "";
                    switch (status) {
                        case 0:
                            str = "开锁码错误";
                            break;
                        case 1:
                            str = "开门成功";
                            break;
                        case 2:
                            str = "开锁码过期";
                            break;
                        case 5:
                            str = "未扫描到门禁蓝牙";
                            break;
                        case 6:
                            str = "数据发送超时";
                            break;
                        case 8:
                            str = "未找到指定门禁蓝牙";
                            break;
                        default:
                            str = "未知错误";
                            break;
                    }
                    AppUtil.shortToastOnUI(str);

                }
            });

            unlockHelper.init();
            unlockHelper.startBleScan();
        }
    }

    /**
     * Requires initBluetoothOpenDoor to have run, because it uses unlockHelper. An empty generated
     * code sends nothing, and no toast is shown.
     */
    private void bluetoothOpen(String communityCode, String roomCode, String endDate) {
        BluetoothBo bluetoothBo = new BluetoothBo();
        bluetoothBo.setCommunityCode(communityCode);
        bluetoothBo.setRoomCode(roomCode);
        bluetoothBo.setEndDate(DateUtils.parse(endDate));
        String str = GenerateBluetoothCodeUtils.generateEncryptCode(bluetoothBo);
        Log.e(TAG, "开门码：" + str);
        if (!str.isEmpty()) {
            unlockHelper.unLock(new String[]{str});
        }
    }

    public void loadUrl(final String url) {
        // The cookie is synchronised before loading so that the first request for the portal
        // already carries it.
        syncCookie(url);
        mX5WebView.loadUrl(url);
    }

    private void syncCookie(String url) {
        try {
            SysLog.e(TAG, "同步Cookie时的URL为：" + url);
            String savedCookie = SharedPrefData.getString("h5_cookie_string", "");
            // Acts only when the saved string holds both auth names and the URL is exactly the
            // portal address. Every existing cookie is then removed, and the saved string is set
            // for that URL. For other URLs with a valid saved cookie, only isMyH5PageFlag is
            // cleared.
            if (savedCookie != null && savedCookie.contains("X-Auth-Token") && savedCookie.contains("User-Name")) {
                if (url.equals("https://portal.example/manager")) {
                    CoralApplication.isMyH5PageFlag = true;
                    CookieSyncManager.createInstance(this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();
                    String tempAccount = cookieManager.getCookie(url);
                    if (tempAccount != null) {
                        SysLog.e(TAG, "移除设备上的Cookie");
                    }
                    cookieManager.setCookie(url, savedCookie);
                    CookieSyncManager.getInstance().sync();
                    tempAccount = cookieManager.getCookie(url);
                    if (tempAccount != null) {
                        SysLog.e(TAG, "已同步本地存储的Cookie");
                    }
                } else {
                    CoralApplication.isMyH5PageFlag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付回调
    private void callPayBack(final String callBackName, final int result, final String prepayId, final String dataStr) {
        // Builds h5Interface.<name>(<result>,'<prepayId>','<data>'). For example "onPay", 1,
        // "wx1", "" gives h5Interface.onPay(1,'wx1',''). The string values are not escaped, and
        // the load is posted because loadUrl must run on the UI thread.
        mX5WebView.post(new Runnable() {
            @Override
            public void run() {
                SysLog.e(TAG, "接收到的登录信息支付结果回传：javascript: h5Interface." + callBackName + "(" + result + ",'" + prepayId + "','" + dataStr + "')");
                mX5WebView.loadUrl("javascript: h5Interface." + callBackName + "(" + result + ",'" + prepayId + "','" + dataStr + "')");
            }
        });
    }


    // 新消息发送
    private void newMessageSend() {
        // Posted so that it can be called from any thread.
        SysLog.e(TAG, "有新消息");
        mX5WebView.post(new Runnable() {
            @Override
            public void run() {
                mX5WebView.loadUrl("javascript:h5Interface.newMessageSend()");
            }
        });

    }

    private void jumpUrl(String optionsStr, String msgGrounpId) {
        mX5WebView.post(new Runnable() {
            @Override
            public void run() {
                SysLog.e(TAG, "H5界面跳转:" + optionsStr);
                // Clearing the persisted jump URL keeps login from replaying a jump that has
                // already been performed.
                SharedPrefData.putString("jpush_jump_page_url", "");
                mX5WebView.loadUrl("javascript: h5Interface.jump2Page('" + optionsStr + "','" + msgGrounpId + "')");
            }
        });

    }


    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Closing the album/camera dialog with Back or an outside tap still answers the
            // pending file request with null.
            restoreUploadMsg();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any non-OK result, including a cancelled QR scan or settings screen, answers both
        // pending file callbacks with null.
        if (resultCode != RESULT_OK) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }

            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
                mUploadMsgForAndroid5 = null;
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
            case REQUEST_CODE_IMAGE_CAPTURE: {
                try {
                    // The API level decides which callback receives the image. With no pending
                    // callback, the result is dropped. Before compression, compressPath is set to
                    // a fresh path because afterChosePic falls back to it for camera shots.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null == mUploadMsg) {
                            return;
                        }
                        compressPath = ImageUtil.getNewPhotoPath();
                        afterChosePic(intent, new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) throws Exception {
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            }
                        });
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (null == mUploadMsgForAndroid5) {
                            return;
                        }
                        compressPath = ImageUtil.getNewPhotoPath();
                        afterChosePic(intent, new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) throws Exception {
                                mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                                mUploadMsgForAndroid5 = null;
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures, including a null path from getRealFilePath that throws at split in
                    // afterChosePic, become a null answer to the page.
                    e.printStackTrace();
                    restoreUploadMsg();
                }
                break;
            }
            case QRSCANRESULT: {
                final String scanResult = intent.getStringExtra("ScanResult");
                mX5WebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote escapes the scanned text into a JS string literal.
                        // scanParm is placed in single quotes unescaped. evaluateJavascript takes
                        // plain script, so there is no "javascript:" prefix here.
                        String callString = "h5Interface.afterScanEnd(" + JSONObject.quote(scanResult) + ",'" + scanParm + "')";
                        SysLog.e(TAG, "扫描二维码的结果：" + callString);
                        mX5WebView.evaluateJavascript(callString, null);
                    }
                });
                break;
            }
            case REQUEST_WRITE_SETTING:
                grantSettingBrightness = true;
                break;
            default:
                break;
        }


    }

    private void afterChosePic(Intent intent, Consumer<Uri> consumer) {

        // Compresses the chosen or captured image asynchronously and passes the resulting file URI
        // to consumer. Compression errors answer the request with null instead.
        String path;
        if (intent == null || intent.getData() == null) {
            path = compressPath;
        } else {
            path = getRealFilePath(intent.getData());
        }
        // Copies the source extension onto compressPath. For example, source /x/IMG_1.png and
        // compressPath /c/p.jpg give /c/p.png. Only the first dot-separated part of compressPath
        // is kept.
        String[] arr = path.split("\\.");
        String extensionName = null;
        if (arr != null) {
            extensionName = arr[arr.length - 1];
        }
        if (extensionName != null) {
            compressPath = compressPath.split("\\.")[0] + "." + extensionName;
        }

        // Files under 200 KB are passed through without compressing. Output goes to the app cache
        // directory, and the callbacks fire after launch() finishes in the background.
        Luban.with(this)
                .ignoreBy(200)
                .load(path)
                .setTargetDir(getCacheDir().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {

                        try {
                            consumer.accept(Uri.fromFile(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        try {
                            restoreUploadMsg();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }).launch();
    }

    public String getRealFilePath(final Uri uri) {
        // Turns a file URI, or a URI without a scheme, into its path. A content URI is turned into
        // the MediaStore DATA column of the first row. Any other scheme, an empty cursor or a null
        // URI returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both request codes toast the denied permissions. P_CODE_PERMISSIONS also answers any
            // still-pending file request with null.
            case P_CODE_PERMISSIONS:
                requestResult(permissions, grantResults);
                restoreUploadMsg();
                break;
            case P_CALL_PERMISSIONS:
                requestResult(permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestPermissionsAndroidM() {
        // Asks for storage, camera and phone permissions in one prompt under P_CODE_PERMISSIONS,
        // even when only one of them was missing. Nothing happens below API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_NUMBERS
            };
            List<String> mPermissionList = new ArrayList<>();
            mPermissionList.add(permissions[0]);
            mPermissionList.add(permissions[1]);
            mPermissionList.add(permissions[2]);
            mPermissionList.add(permissions[3]);
            mPermissionList.add(permissions[4]);
            PermissionUtil.requestPermissions(this, P_CODE_PERMISSIONS, mPermissionList);
        }
    }

    private void requestCallPermissionsAndroidM() {
        // Phone-only request used by callPhoneFun. Its result goes to the P_CALL_PERMISSIONS
        // branch, which only toasts.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_NUMBERS
            };
            List<String> mPermissionList = new ArrayList<>();
            mPermissionList.add(permissions[0]);
            mPermissionList.add(permissions[1]);
            PermissionUtil.requestPermissions(this, P_CALL_PERMISSIONS, mPermissionList);
        }
    }

    public void requestResult(String[] permissions, int[] grantResults) {
        // Collects denied permissions, builds a comma-prefixed label list and drops the first
        // comma. For example, denied CAMERA and CALL_PHONE give ",camera,call" and then
        // "camera,call". If both storage permissions are denied, the storage label appears twice.
        // Permissions without a label add nothing.
        ArrayList<String> notPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && PermissionUtil.isOverMarshmallow()) {
                notPermissions.add(permissions[i]);
            }
        }
        if (notPermissions.size() > 0) {
            try {
                StringBuilder promptMsg = new StringBuilder();//拼接字符串容器
                for (int i = 0; i < notPermissions.size(); i++) {
                    String permission = notPermissions.get(i);
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        promptMsg.append("," + getString(R.string.permission_storage));
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        promptMsg.append("," + getString(R.string.permission_storage));
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        promptMsg.append("," + getString(R.string.permission_camera));
                    } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                        promptMsg.append("," + getString(R.string.permission_call_phone));
                    } else if (Manifest.permission.READ_PHONE_NUMBERS.equals(permission)) {
                        promptMsg.append("," + getString(R.string.permission_call_phone_status));
                    }

                }
                SysLog.e(TAG, "申请权限：" + promptMsg.toString());
                if (promptMsg != null && promptMsg.length() > 0) {
                    Toast.makeText(this, "请允许使用\"" + promptMsg.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param data
     * @function 微信支付
     */
    private void weixinPay(String data) {
        // Reads every WeChat field with getString, so any missing key aborts the payment silently.
        // prepayId is kept in the field for toBack. The outcome reaches the page later through
        // payBroadcastReceiver. sendReq's return value is only logged.
        String timeStamp = "";
        String nonceStr = "";
        String packageValue = "";
        String sign = "";
        String appId = "";
        String partnerId = "";
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                timeStamp = obj.getString("timeStamp");
                packageValue = obj.getString("package");
                appId = obj.getString("appid");
                sign = obj.getString("sign");
                prepayId = obj.getString("prepayId");
                partnerId = obj.getString("partnerId");
                nonceStr = obj.getString("nonceStr");
                Map stringObjectMap;
                //注册微信启动应用程序
                if (isHj()) {
                    stringObjectMap = WXPayEntryActivity.createAndRegisterWX(appId);
                } else {
                    stringObjectMap = com.cqgova.app.hms.android.wxapi.WXPayEntryActivity.createAndRegisterWX(appId);
                }
                if ("1".equals("" + stringObjectMap.get("flag"))) {
                    SysLog.e(TAG, "微信注册失败");
                    return;
                }
                mWxapi = (IWXAPI) stringObjectMap.get("wxApi");
                SysLog.e(TAG, "微信初始化成功！！");
                PayReq request = new PayReq();
                request.packageValue = packageValue;
                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;
                // 调起微信支付
                boolean b = mWxapi.sendReq(request);
                SysLog.e(TAG, "b=" + b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    BroadcastReceiver payBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "code" extra defaults to -2 and so counts as a failure. Code 0 sends
            // SUCCESS (1). Codes -2, -1 and 800 send FAIL (-1). Any other code shows nothing and
            // does not call the page back.
            int code = intent.getIntExtra("code", -2);
            String msg = intent.getStringExtra("msg");
            switch (code) {
                case 0:
                    AppUtil.shortToast("支付成功");
                    toBack(SUCCESS);
                    break;
                case -2:
                    AppUtil.shortToast("支付失败");
                    toBack(FAIL);
                    break;
                case -1:
                    AppUtil.shortToast("支付失败");
                    toBack(FAIL);
                    break;
                case 800:
                    AppUtil.shortToast("支付失败");
                    toBack(FAIL);
                    break;
                default:
                    break;
            }
            SysLog.e(TAG, code + "收到广播" + msg);
        }

    };

    private void toBack(int status) {
        // Uses the callback name and extra params from the most recent callPay or callPayAli, so a
        // second payment started before the first reports back overwrites them.
        SysLog.e(TAG, "d0================" + status + "预付ID：" + prepayId + "返回方法名：" + callBackFun);
        callPayBack(callBackFun, status, prepayId, exParams);
    }


    private boolean isWXInstalled(IWXAPI api) {
        // True only when WeChat is installed and its version supports the SDK API. A null api
        // gives false.
        if (api == null) {
            return false;
        }
        boolean wxInstalled = api.isWXAppInstalled();
        if (wxInstalled) {
            boolean wxInstalledAPI = api.isWXAppSupportAPI();
            if (wxInstalledAPI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * It receives the Alipay result posted from the background thread in alipayHandle. Status
     * "9000" sends 0, anything else −1, always with an empty prepay id.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    Log.e(TAG, "支付宝支付回调：" + payResult.toString());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        callPayBack(callBackFun, 0, "", exParams);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        callPayBack(callBackFun, -1, "", exParams);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 显示警告弹窗
     */
    private void showPoliceDialog(String warningId, String content) {
        // Nothing is shown when policeDialog is null, which only happens before initWeb. Cancel
        // just dismisses. Confirm opens the native alarm screen for the com.hj.devices package and
        // otherwise asks the page to show the warning.
        if (policeDialog != null) {
            policeDialog.setTitleText("报警消息")
                    .setContentText(content)
                    .setCancelText("取消")
                    .setConfirmText("处理")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            if (isHj()) {
                                SysLog.e(TAG, "warningId" + warningId + "content::" + content);
                                Intent intent = new Intent(mContext, IndoorUnitAlertMsgActivity.class);
                                intent.putExtra("isAlertList", false);
                                intent.putExtra("warningId", warningId);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else {
                                mX5WebView.loadUrl("javascript: h5Interface.showSecurityWarning('" + warningId + "')");
                            }
                        }
                    })
                    .show();
        }
    }

    private boolean isHj() {
        // True only when the running package is com.hj.devices. Payment registration, showOptions
        // and the alarm dialog use it to choose their behaviour.
        return TextUtils.equals("com.hj.devices", getApplication().getApplicationInfo().packageName);
    }

    /**
     * 支付宝支付
     */
    private void alipayHandle(final JSONObject data) {
        // A missing "payInfo" is caught, and then no thread starts and the page gets no callback.
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and mHandler
        // carries the result back to the main thread.
        try {
            final String orderParam = data.getString("payInfo");
            Log.e(TAG, "支付宝支付参数为APPID：" + APPID + "\norderParam::" + orderParam);
            Runnable alipayRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(MainActivity.this);
                    Map<String, String> result = alipay.payV2(orderParam, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread alipayThread = new Thread(alipayRunnable);
            alipayThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param pNumber
     * @function 开启电话呼叫服务
     */
    public void callPhoneFun(String pNumber) {
        // ACTION_CALL dials at once and needs CALL_PHONE. Without it, the method asks for
        // permission and returns, and the page must call again after access is granted. The
        // call-state listener is registered before the check, so it is active even when no call is
        // placed.
        if (phoneListener == null) {
            phoneListener = new PhoneCallListener();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + pNumber));
            //申请权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestCallPermissionsAndroidM();
                return;
            }
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param urlStr
     * @return 保存图片到相册
     */
    public boolean saveImgToSDCardFun(String urlStr) {
        // Returns true as soon as the download thread starts. Download, decode or save failures
        // are only printed, so the page's true means "started", not "saved".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);// 网络地址
                    // 获取到的是图片输入流
                    try (InputStream inputStream = url.openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        savePictureToAlbum(MainActivity.this, bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
        return true;


    }

    public String bitmaptoString(Bitmap bitmap, int width) {

        String string = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so compress ignores the quality argument passed as width. The result is
        // standard Base64 with line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, width, baos);

        byte[] bytes = baos.toByteArray();

        string = Base64.encodeToString(bytes, Base64.DEFAULT);

        return string;

    }

    public Bitmap base64ToPicture(String myJpegStr) {
        // Expects a data URL such as "data:image/jpeg;base64,AAAA" and decodes the part after the
        // first comma. Input without a comma throws ArrayIndexOutOfBoundsException, and
        // undecodable bytes give a null bitmap.
        String temp = myJpegStr.split(",")[1];
        byte[] bitmapArray = Base64.decode(temp, Base64.DEFAULT);
        //使用制定的方法将字节数组解析，生成bitmap对象。
        Bitmap img = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        return img;
    }

    /**
     * 保存图片到本地相册
     *
     * @param context
     * @param bitmap
     * @return
     */
    public boolean savePictureToAlbum(Context context, Bitmap bitmap) {
        // A null bitmap returns false. Otherwise the result is true after insertImage, whatever
        // insertImage returned. The scan broadcast targets a fixed directory, not the inserted
        // image.
        if (bitmap == null) {
            return false;
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
        return true;
    }

    private int getStatusHeightFun() {
        // Reads the status bar height from the framework's internal dimension table by reflection.
        // Any reflection failure leaves −1, which getStatusHeight returns to the page.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * @function H5调用安卓的接口
     */
    public class AndroidJsInterface {

        //h5微信支付
        @JavascriptInterface
        public void callPay(final String data) {
            // The payload holds param1 (the WeChat order JSON), param2 (the page callback name)
            // and param3 (extra data echoed back). optString turns missing keys into "", and
            // weixinPay runs on the UI thread.
            Log.d("AndroidJsInterface", "callPay: --------------->");
            try {
                SysLog.e(TAG, "接收到的登录信息callPay：" + data);
                JSONObject jsonObject = new JSONObject(data);
                exParams = jsonObject.optString("param3");
                callBackFun = jsonObject.optString("param2");
                String payContent = jsonObject.optString("param1");
                SysLog.e(TAG, "点击了确认支付按钮");
                AppUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        weixinPay(payContent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //h5支付宝支付
        @JavascriptInterface
        public void callPayAli(final String data) {
            // param1 must itself be a JSON string that contains payInfo. getString throws if
            // param1 is missing, and that JSONException ends the call with no page callback.
            Log.d("AndroidJsInterface", "callPayAli支付宝支付: --------------->" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                exParams = jsonObject.optString("param3");
                callBackFun = jsonObject.optString("param2");
                String payContent = "";
                payContent = payContent + jsonObject.getString("param1");
                JSONObject aliPayObj = new JSONObject(payContent);
                alipayHandle(aliPayObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //接收APP未读消息数
        @JavascriptInterface
        public void setScreenMsgCount(final String data) {
            Log.d("AndroidJsInterface", "setScreenMsgCount: --------------->");
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The count is parsed but not used beyond this point. Invalid input only prints a
                // stack trace, and the data is logged either way.
                int unreadCount = jsonObject.getInt("num");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SysLog.e(TAG, "接收到的登录信息setScreenMsgCount：" + data);
        }


        //登录
        @JavascriptInterface
        public void loginUserData(final String logMsg) {
            Log.d("AndroidJsInterface", "loginUserData: --------------->");
            SysLog.e(TAG, "接收到的登录信息登录：" + logMsg);
            // Page login with the flat payload, which must contain memberId.
            login(false, logMsg);
        }

        //退出APP
        @JavascriptInterface
        public void exitAPP() {
            Log.d("AndroidJsInterface", "exitAPP: --------------->");
            SysLog.e(TAG, "接收到的登录信息exitAPP：");
            // finish() leads to onDestroy, which releases everything registered by this activity.
            MainActivity.this.finish();
        }

        //退出登录
        @JavascriptInterface
        public void exitUserLogin() {
            Log.d("AndroidJsInterface", "exitUserLogin: --------------->");
            SysLog.e(TAG, "接收到的登录信息未exitUserLogin：");
            loginout(true);
        }

        //智家狗登录
        @JavascriptInterface
        public void loginZJGUserData(final String logMsg) {
            Log.d("AndroidJsInterface", "loginZJGUserData: --------------->");
            SysLog.e(TAG, "接收到的登录信息登录");
            // ZJG login with the payload nested under "user".
            login(true, logMsg);
        }

        //保存截图到相册
        @JavascriptInterface
        public boolean saveImgToSDCard(final String imageUrl) {
            SysLog.e(TAG, "截图保存到相册：" + imageUrl);
            boolean saveFlag = false;
            // Only strings containing "http", which includes https, start a download. Anything
            // else returns false.
            if (imageUrl != null && imageUrl.contains("http")) {
                try {
                    saveFlag = saveImgToSDCardFun(imageUrl);//保存
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (saveFlag) {
                return true;
            }
            return false;
        }

        //调起手机打电话服务
        @JavascriptInterface
        public void callPhone(final String phoneNumber) {
            SysLog.e(TAG, "拨打的物业电话为：" + phoneNumber);
            callPhoneFun(phoneNumber);
        }

        //智家狗退出登录
        @JavascriptInterface
        public void exitZJGUserLogin() {
            Log.d("AndroidJsInterface", "exitZJGUserLogin: --------------->");
            SysLog.e(TAG, "接收到的登录信息exitZJGUserLogin：");
            // Same cleanup as exitUserLogin.
            loginout(true);
        }

        //重载H5
        @JavascriptInterface
        public void webReload() {
            Log.d("AndroidJsInterface", "webReload: --------------->");
            SysLog.e(TAG, "接收到的登录信息webReload：");
            // reload() must run on the UI thread, so it is posted from the bridge thread.
            mX5WebView.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebView.reload();
                }
            });
        }

        //跳转到智能家居
        @JavascriptInterface
        public void h5ToAndroidSmartHome() {
            Log.d("AndroidJsInterface", "h5ToAndroidSmartHome: --------------->");
            try {
                // Defaults to true when the key has never been written. Login writes true and
                // logout writes false, so after a logout the device list stays closed until the
                // next login.
                boolean ex = SharedPrefData.getBoolean("have_jump_page_condition", true);
                if (ex) {
                    SysLog.e(TAG, "接收到的登录信息h5ToAndroidSmartHome：");
                    Intent intent = new Intent(MainActivity.this, DevList.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //获取状态栏的高度
        @JavascriptInterface
        public int getStatusHeight() {
            int statuHeight = 0;
            // Pixel height, or −1 when the reflection lookup fails.
            statuHeight = getStatusHeightFun();
            SysLog.e(TAG, "获取的状态栏像素为：" + statuHeight);
            return statuHeight;
        }

        //蓝牙开门
        @JavascriptInterface
        public void bluetoothOpenDoor(String communityCode, String roomCode, String endDate) {
            Log.d("AndroidJsInterface", "bluetoothOpenDoor: --------------->");
            // Initialises the unlock helper on first use. The code is then generated from
            // community, room and end date and sent by bluetoothOpen.
            initBluetoothOpenDoor();
            SysLog.e(TAG, "接收到的登录信息bluetoothOpenDoor：communityCode:" + communityCode + ",roomCode" + roomCode);
            bluetoothOpen(communityCode, roomCode, endDate);
        }

        //蓝牙开门（直接传入开锁码）
        @JavascriptInterface
        public void bluetoothOpenDoor(String deviceId) {
            Log.d("AndroidJsInterface", "bluetoothOpenDoor: --------------->");
            // The argument is passed straight to unLock as the unlock code, with no generation
            // step.
            initBluetoothOpenDoor();
            SysLog.e(TAG, "接收到的登录信息未bluetoothOpe接收到的登录信息未bluetoothOpenDoor2nDoor2：" + deviceId);
            unlockHelper.unLock(new String[]{deviceId});
        }

        @JavascriptInterface
        public String getCacheSize() throws Exception {
            Log.d("AndroidJsInterface", "getCacheSize: --------------->");
            String total = "";
            SysLog.e(TAG, "接收到的登录信息getCacheSize：");
            total = CacheUtil.getTotalCacheSize(MainActivity.this);
            return total;
        }

        //获取原生端缓存
        @JavascriptInterface
        public String getCache(String name) throws Exception {
            Log.d("AndroidJsInterface", "getCache: --------------->");
            String data = "";
            // Any SharedPrefData key can be read. A missing key returns "".
            data = SharedPrefData.getString(name, "");
            SysLog.e(TAG, "获取原生端存储的名称为：" + name + ":内容为：" + data);
            return data;
        }

        //设置原生端缓存
        @JavascriptInterface
        public void setCache(final String key) {
            Log.d("AndroidJsInterface", "setCache: --------------->");
            try {
                SysLog.e(TAG, "需要原生端存储的名称为：" + key);
                // Expects {"name": …, "value": …}. The name is recorded once in the comma list
                // that loginout clears. List "a," plus name "b" gives "a,b,". Name "a" breaks at
                // index 0 and changes nothing. An empty list splits to [""], so "x" gives "x,".
                JSONObject cacheJson = new JSONObject(key);
                String name = cacheJson.optString("name");
                SharedPrefData.putString(name, cacheJson.optString("value"));
                String oldCache = SharedPrefData.getString("LOGIN_DEVICES_H5_CACHE", "");
                int indexValue = 0;
                String[] oldCaches = oldCache.split(",");
                for (indexValue = 0; indexValue < oldCaches.length; indexValue++) {
                    String tempStr = oldCaches[indexValue];
                    if (name.equals(tempStr)) {
                        break;
                    }
                }
                if (indexValue == oldCaches.length) {
                    SharedPrefData.putString("LOGIN_DEVICES_H5_CACHE", oldCache + name + ",");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //清除原生端缓存
        @JavascriptInterface
        public void clearCache() {
            Log.d("AndroidJsInterface", "clearCache: --------------->");
            // Clears the cached files through CacheUtil and then tells the page. SharedPrefData
            // keys written by setCache are not touched here.
            CacheUtil.clearAllCache(MainActivity.this);
            mX5WebView.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebView.loadUrl("javascript: h5Interface.afterClearCache()");
                }
            });

        }


        //打开扫一扫二维码
        @JavascriptInterface
        public void callQrCodeScan(String cutPost) {
            Log.d("AndroidJsInterface", "callQrCodeScan: --------------->");
            SysLog.e(TAG, "接收到的登录信息callQrCodeScan：");
            // The argument is kept for afterScanEnd. The result returns through onActivityResult
            // under QRSCANRESULT.
            scanParm = cutPost;
            Intent intent = new Intent(MainActivity.this, QRcodeActivity.class);
            startActivityForResult(intent, QRSCANRESULT);
        }

        @JavascriptInterface
        public void shareToQQ(String param) {
            Log.d("AndroidJsInterface", "shareToQQ: --------------->");
            SysLog.e(TAG, "分享到QQ：" + param);
            Map<String, String> calwxStr = decodeShareData(param);
            new ShareUtil(MainActivity.this).qqShareUrl(calwxStr.get("title"), calwxStr.get("link"), calwxStr.get("imgUrl"), calwxStr.get("desc"), new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    String callStr = "javascript:h5Interface.onShareComplete(2,\u00a0true)";
                    mX5WebView.post(() -> mX5WebView.loadUrl(callStr));
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    String callStr = "javascript:h5Interface.onShareComplete(2,\u00a0false)";
                    mX5WebView.post(() -> mX5WebView.loadUrl(callStr));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    String callStr = "javascript:h5Interface.onShareComplete(2,\u00a0false)";
                    mX5WebView.post(() -> mX5WebView.loadUrl(callStr));
                }
            });
        }

        @JavascriptInterface
        public void showH5URLToNative(String param) {
            Log.d("AndroidJsInterface", "showH5URLToNative: --------------->");
            SysLog.e(TAG, "显示H5传递过来的网页：" + param);
            try {
                JSONObject params = new JSONObject(param);
                String title = params.optString("title");
                String url = params.optString("url");
                // Opens the URL in a separate native screen. Missing title or url keys become "".
                Intent intent = new Intent(MainActivity.this, H5WebDisPlay.class);
                intent.putExtra(H5WebDisPlay.WEB_URL, url);
                intent.putExtra(H5WebDisPlay.WEB_TITLE, title);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareToWX(String param) {
            Log.d("AndroidJsInterface", "shareToWX: --------------->");
            SysLog.e(TAG, "分享到微信：" + param);
            final Map<String, String> calwxStr = decodeShareData(param);
            // Same map keys as shareToQQ, but wxShareUrl takes imgUrl and desc before link. The
            // platform number reported to onShareComplete is 1.
            mX5WebView.post(() -> new ShareUtil(MainActivity.this).wxShareUrl(calwxStr.get("title"), calwxStr.get("imgUrl"), calwxStr.get("desc"), calwxStr.get("link"), new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    String callStr = "javascript:h5Interface.onShareComplete(1,\u00a0true)";
                    mX5WebView.post(() -> mX5WebView.loadUrl(callStr));
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    String callStr = "javascript:h5Interface.onShareComplete(1,\u00a0false)";
                    mX5WebView.post(() -> mX5WebView.loadUrl(callStr));

                }

                @Override
                public void onCancel(Platform platform, int i) {
                    String callStr = "javascript:h5Interface.onShareComplete(1,\u00a0false)";
                    mX5WebView.post(() -> mX5WebView.loadUrl(callStr));
                }
            }));
        }

        @JavascriptInterface
        public void screenshot() {
            Log.d("AndroidJsInterface", "screenshot: --------------->");
            SysLog.e(TAG, "截屏----->");
            // Delegates to the activity method, which moves its UI work onto the UI thread itself.
            MainActivity.this.screenshot();
        }

        @JavascriptInterface
        public void setBrightness(String value) {
            Log.d("AndroidJsInterface", "setBrightness: --------------->");
            try {
                // Non-numeric input throws NumberFormatException, which is caught, so nothing
                // changes. The window update runs on the UI thread because window attributes must
                // be changed there.
                int realVale = Integer.parseInt(value);
                tempBrightness = realVale;
                runOnUiThread(() -> setScreenBrightness(Integer.parseInt(value)));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public String getBrightness() {
            Log.d("AndroidJsInterface", "getBrightness: --------------->");
            SysLog.e(TAG, "获取屏幕亮度--->");
            // Returns the system brightness setting as text, not the window override set by
            // setBrightness, so the two can differ.
            int growNumber = loadBrightness();
            SysLog.e(TAG, "获取屏幕亮度--->" + growNumber);
            return String.valueOf(growNumber);

        }
    }
}
