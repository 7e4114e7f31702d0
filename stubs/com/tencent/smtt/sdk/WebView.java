/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebView, which no registry serves. With no X5
 * core on the device, X5 shows the system web view: this is a FrameLayout that holds one
 * android.webkit.WebView (getView()) and hands every call on to it, so the JavaScript interface,
 * evaluateJavascript, cookies and page loading are the system web view's. The X5 clients set here
 * receive the system web view's events with this WebView as the view.
 */
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {

    private final android.webkit.WebView system;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        system = new android.webkit.WebView(context);
        addView(system, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(system.getSettings());
    }

    /** The system web view that shows the pages. */
    public View getView() {
        return system;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            system.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        // Only page start and finish, address loading, load errors and certificate errors reach
        // the X5 client in this stub; the system web view's other page events, such as resource
        // loading and request interception, keep the system client's defaults, unlike X5, whose
        // WebViewClient also receives those events.
        system.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                           final android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                    @Override
                    public int getPrimaryError() {
                        return error.getPrimaryError();
                    }

                    @Override
                    public String getUrl() {
                        return error.getUrl();
                    }
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            system.setWebChromeClient(null);
            return;
        }
        // Only the file chooser request reaches the X5 client in this stub; the system web view's
        // other chrome events, such as loading progress, page titles and JavaScript dialogs, are
        // not handed on, unlike X5, whose WebChromeClient also receives them.
        system.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             final FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, params == null ? null : new WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return params.isCaptureEnabled();
                    }

                    @Override
                    public Intent createIntent() {
                        return params.createIntent();
                    }
                });
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        system.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        system.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        system.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        system.evaluateJavascript(script, resultCallback);
    }

    public void reload() {
        system.reload();
    }

    public void clearCache(boolean includeDiskFiles) {
        system.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        system.clearHistory();
    }

    /**
     * A picture of the page. When the system web view makes none, this view as it is drawn now
     * (an empty picture while it has no size).
     */
    @SuppressWarnings("deprecation")
    public Picture capturePicture() {
        Picture picture = null;
        try {
            picture = system.capturePicture();
        } catch (RuntimeException e) {
            picture = null;
        }
        if ((picture == null || picture.getWidth() <= 0 || picture.getHeight() <= 0)
                && getWidth() > 0 && getHeight() > 0) {
            picture = new Picture();
            Canvas canvas = picture.beginRecording(getWidth(), getHeight());
            draw(canvas);
            picture.endRecording();
        }
        return picture != null ? picture : new Picture();
    }

    public void destroy() {
        removeView(system);
        system.destroy();
    }
}
