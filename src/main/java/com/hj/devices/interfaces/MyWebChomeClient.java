package com.hj.devices.interfaces;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 chrome client of the H5 portal: hands the page's file chooser requests (an input of type
 * file) on to the screen that shows the chooser.
 */
public class MyWebChomeClient extends WebChromeClient {

    /** The screen that lets the user pick or take the file and answers the callback. */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                WebChromeClient.FileChooserParams fileChooserParams);
    }

    private final OpenFileChooserCallBack callBack;

    public MyWebChomeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }
}
