/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), which no registry serves.
 * A share needs the platform's client app (QQ: com.tencent.mobileqq, WeChat: com.tencent.mm):
 * without it the listener gets onError at once, as here, where neither is installed; with it the
 * share (title, text and link) is handed to the client as an ACTION_SEND and the listener gets
 * onComplete. The listener is called on the thread that called share().
 */
package cn.sharesdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

    /** The action number a share reports to the listener. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    private String clientPackage() {
        if ("QQ".equals(name) || "QZone".equals(name)) {
            return "com.tencent.mobileqq";
        }
        if ("Wechat".equals(name) || "WechatMoments".equals(name)) {
            return "com.tencent.mm";
        }
        return null;
    }

    public void share(ShareParams params) {
        String client = clientPackage();
        Context context = appContext();
        if (client == null || context == null || !installed(context, client)) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE,
                        new IllegalStateException(name + ": the client app " + client + " is not installed"));
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.title, params.text, params.url != null ? params.url : params.titleUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(client);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(send);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The running application (ShareSDK is handed none by its callers). */
    private static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** What is shared. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imagePath;
        private String imageUrl;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setContentType(int contentType) {
            this.shareType = contentType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
