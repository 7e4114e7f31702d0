/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. Billing is not done here: the IWXAPI it makes never pays.
 * - The WeChat client counts as installed only when the package com.tencent.mm is installed (it
 *   is not, here: then registerApp and sendReq answer false).
 * - With it installed, sendReq(PayReq) is answered as WeChat answers the app: it starts
 *   <app package>.wxapi.WXPayEntryActivity with the extras "_wxapi_command_type" = 5,
 *   "_wxapi_baseresp_errcode" = -2 (not paid: cancelled) and "_wxapi_baseresp_errstr".
 * - handleIntent reads those extras into a BaseResp for the handler's onResp; an intent without
 *   them is not WeChat's and is ignored (false).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int ERR_USER_CANCEL = -2;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private boolean registered;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean registerApp(String id) {
            if (!isWXAppInstalled() || id == null || id.isEmpty()) {
                return false;
            }
            registered = true;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !isWXAppInstalled() || req == null) {
                return false;
            }
            if (req instanceof PayReq) {
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_COMMAND_TYPE, req.getType());
                answer.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                answer.putExtra(EXTRA_ERR_STR, "payment not made");
                context.startActivity(answer);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0));
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
