/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient, which no registry serves.
 * WebView.setWebChromeClient hands the system web view's file chooser request on to
 * onShowFileChooser, with the X5 WebView as the view.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {

    /**
     * The page asks for files (an input of type file). Return true and answer the callback once
     * (null when nothing was chosen); false (the default) lets the web view cancel the request.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** What the page's file input asks for. */
    public abstract static class FileChooserParams {

        /** The MIME types or extensions the input accepts. */
        public abstract String[] getAcceptTypes();

        /** true when the input asks to take a new picture or recording (capture). */
        public abstract boolean isCaptureEnabled();

        /** An intent that opens a chooser for the accepted types. */
        public abstract Intent createIntent();
    }
}
