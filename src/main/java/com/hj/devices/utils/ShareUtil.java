/*
 * Wraps ShareSDK sharing to QQ, QZone, WeChat chat and WeChat Moments. Each method fills a fresh
 * Platform.ShareParams, looks up the target with ShareSDK.getPlatform, attaches the caller's
 * listener when one is given and calls share, so results come back only through that listener. The
 * instance holds no state and its constructor ignores the context. The only shared value is the
 * static path, used as a local image path whenever a method's image URL is empty.
 */
package com.hj.devices.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtil {

    /**
     * Empty and never reassigned in this class, so the fallback branches pass an empty image path
     * to the SDK.
     */
    private static String path = "";

    /**
     * The context is neither stored nor used; every method works without it.
     */
    public ShareUtil(Context context) {

    }

    /**
     * Web-page share to QQ chat: www becomes the title, titleUrl the title link, and msg is passed
     * as the page URL rather than as text. A non-empty img is sent as an image URL; an empty one
     * falls back to path.
     */
    public void qqHtmUrl(String www, String titleUrl, String img, String msg, PlatformActionListener mysPlatformActionListener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setContentType(Platform.SHARE_WEBPAGE);
        //分享标题
        sp.setTitle(www);
        //网页路径
        sp.setTitleUrl(titleUrl);

        if (TextUtils.isEmpty(img)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(img);
        }

        //htm
        sp.setUrl(msg);
        Platform qqzone = ShareSDK.getPlatform(QQ.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            // Without a listener the share is still sent, but the caller gets no success, error or
            // cancel callback of its own.
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * Same parameter mapping as qqHtmUrl, but the share goes to QZone.
     */
    public void qZoneHtmUrl(String www, String titleUrl, String img, String msg, PlatformActionListener mysPlatformActionListener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setContentType(Platform.SHARE_WEBPAGE);
        //分享标题
        sp.setTitle(www);
        //网页路径
        sp.setTitleUrl(titleUrl);

        if (TextUtils.isEmpty(img)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(img);
        }

        //htm
        sp.setUrl(msg);
        Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * Web-page share to a WeChat chat with title d and page url, and no body text. An empty img
     * falls back to path, as in the QQ methods.
     */
    public void wxHtmUrl(String d, String img, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(d);
        if (TextUtils.isEmpty(img)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(img);
        }

        sp.setUrl(url);

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        //回调
        if (listener != null) {
            wx.setPlatformActionListener(listener);
        }

        wx.share(sp);
    }

    /**
     * Same as wxHtmUrl, but posts to WeChat Moments.
     */
    public void wxfHtmUrl(String d, String img, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(d);
        if (TextUtils.isEmpty(img)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(img);
        }

        sp.setUrl(url);

        Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
        //回调
        if (listener != null) {
            wx.setPlatformActionListener(listener);
        }

        wx.share(sp);
    }

    /**
     * Unlike wxHtmUrl, img is always sent as an image URL with no fallback, and s is added as the
     * body text.
     */
    public void wxShareUrl(String d, String img, String s, String url, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();

        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(d);
        sp.setImageUrl(img);

        sp.setText(s);
        sp.setUrl(url);

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        //回调
        if (listener != null) {
            wx.setPlatformActionListener(listener);
        }

        wx.share(sp);
    }

    /**
     * Same fields as wxShareUrl, except that img is treated as a local file path.
     */
    public void wxShareLocalPath(String d, String img, String s, String url, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();

        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(d);
        sp.setImagePath(img);

        sp.setText(s);
        sp.setUrl(url);

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        //回调
        if (listener != null) {
            wx.setPlatformActionListener(listener);
        }

        wx.share(sp);
    }

    /**
     * Same fields as wxShareUrl, but the image is sent as in-memory Bitmap data instead of a path
     * or URL.
     */
    public void wxShareBitmap(String d, Bitmap img, String s, String url, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();

        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(d);
        sp.setImageData(img);

        sp.setText(s);
        sp.setUrl(url);

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        //回调
        if (listener != null) {
            wx.setPlatformActionListener(listener);
        }

        wx.share(sp);
    }

    /**
     * WeChat Moments counterpart of wxShareUrl that keeps the empty-image fallback to path.
     */
    public void wxfShareUrl(String d, String img, String s, String url, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();

        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(d);
        if (TextUtils.isEmpty(img)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(img);
        }

        sp.setText(s);
        sp.setUrl(url);

        Platform friendsCircle = ShareSDK.getPlatform(WechatMoments.NAME);
        //回调
        if (listener != null) {
            friendsCircle.setPlatformActionListener(listener);
        }

        friendsCircle.share(sp);
    }

    /**
     * QQ web-page share where msg is body text and no page URL is set, unlike qqHtmUrl, which uses
     * msg as the URL.
     */
    public void qqShareUrl(String www, String titleUrl, String imgUrl, String msg, PlatformActionListener mysPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //分享标题
        sp.setTitle(www);
        //网页路径
        sp.setTitleUrl(titleUrl);

        if (TextUtils.isEmpty(imgUrl)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(imgUrl);
        }

        //内容
        sp.setText(msg);
        Platform qqzone = ShareSDK.getPlatform(QQ.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * QZone share that carries both msg as text and entryPath as the page URL; an empty imgUrl
     * falls back to path.
     */
    public void qZoneShareUrl(String www, String titleUrl, String imgUrl, String msg, String entryPath, PlatformActionListener mysPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //分享标题
        sp.setTitle(www);
        //网页路径
        sp.setTitleUrl(titleUrl);

        if (TextUtils.isEmpty(imgUrl)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(imgUrl);
        }

        sp.setText(msg);
        sp.setUrl(entryPath);
        Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * Image-only share to QQ chat; although the parameter is called imgUrl, it is passed as a
     * local image path.
     */
    public void qqShareImgUrl(String imgUrl, PlatformActionListener mysPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(imgUrl);
        Platform qqzone = ShareSDK.getPlatform(QQ.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * QZone counterpart of qqShareImgUrl, again using imgUrl as a local path.
     */
    public void qZoneShareImgUrl(String imgUrl, PlatformActionListener mysPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(imgUrl);
        Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * Image-only share to WeChat Moments, using imgUrl as a local path and d as the title.
     */
    public void wxFShareImgUrl(String imgUrl, String d, PlatformActionListener mysPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //分享类型
        sp.setShareType(Platform.SHARE_IMAGE);

        sp.setImagePath(imgUrl);

        sp.setTitle(d);
        Platform qqzone = ShareSDK.getPlatform(WechatMoments.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }

    /**
     * WeChat chat counterpart of wxFShareImgUrl.
     */
    public void wxShareImgUrl(String imgUrl, String d, PlatformActionListener mysPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();

        //分享类型
        sp.setShareType(Platform.SHARE_IMAGE);

        sp.setImagePath(imgUrl);

        sp.setTitle(d);
        Platform qqzone = ShareSDK.getPlatform(Wechat.NAME);
        //回调
        if (mysPlatformActionListener != null) {
            qqzone.setPlatformActionListener(mysPlatformActionListener);
        }
        qqzone.share(sp);
    }
}
