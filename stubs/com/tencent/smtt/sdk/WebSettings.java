/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings, which no registry serves: hands each
 * setting on to the wrapped system web view's android.webkit.WebSettings. The settings that the
 * system web view no longer has (application cache, plugins, saved passwords) are kept here
 * only, and read back with the getters, since the system web view would ignore them.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    /** Cache mode: load from the network only. */
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    public enum PluginState {
        ON_DEMAND
    }

    private final android.webkit.WebSettings system;

    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private String appCachePath;
    private PluginState pluginState;
    private boolean savePassword;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    public void setAllowFileAccess(boolean allow) {
        system.setAllowFileAccess(allow);
    }

    @SuppressWarnings("deprecation")
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        system.setAllowFileAccessFromFileURLs(allow);
    }

    @SuppressWarnings("deprecation")
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        system.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) {
        system.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        system.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        system.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        system.setSupportMultipleWindows(support);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        system.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        system.setLoadWithOverviewMode(overview);
    }

    @SuppressWarnings("deprecation")
    public void setDatabaseEnabled(boolean enabled) {
        system.setDatabaseEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        system.setDomStorageEnabled(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        system.setJavaScriptEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        system.setGeolocationEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean allow) {
        system.setJavaScriptCanOpenWindowsAutomatically(allow);
    }

    public void setCacheMode(int mode) {
        system.setCacheMode(mode);
    }

    @SuppressWarnings("deprecation")
    public void setDatabasePath(String path) {
        system.setDatabasePath(path);
    }

    @SuppressWarnings("deprecation")
    public void setGeolocationDatabasePath(String path) {
        system.setGeolocationDatabasePath(path);
    }

    // Kept here only: the system web view has no application cache, plugins or password store.

    public void setAppCacheEnabled(boolean enabled) {
        appCacheEnabled = enabled;
    }

    public void setAppCacheMaxSize(long size) {
        appCacheMaxSize = size;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }

    public void setSavePassword(boolean save) {
        savePassword = save;
    }

    public boolean getAppCacheEnabled() {
        return appCacheEnabled;
    }

    public long getAppCacheMaxSize() {
        return appCacheMaxSize;
    }

    public String getAppCachePath() {
        return appCachePath;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    public boolean getSavePassword() {
        return savePassword;
    }
}
