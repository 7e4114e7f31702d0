/*
 * Screen that reads a scanned device code from the launching intent, shows the device MAC, and on
 * the add button asks BindDevLogic to bind that MAC, hearing back through the BindListener
 * callbacks. One Handler runnable acts as a 10-second timeout. Each tap restarts it, a success or
 * failure result cancels it, and so does destroying the screen. If it fires, it closes the
 * progress dialog and shows a network-failure toast.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizBindInfo;
import com.hj.devices.HJSH.model.SecurityVillageInfo;
import com.hj.devices.HJSH.securitySystem.logichelper.BindDevLogic;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class DevBind extends BActivity implements
        BindDevLogic.BindListener {

    public BindDevLogic bindDevLogic;
    private AppTitleBar appTitleBar;
    /**
     * Each callback overwrites this before calling showToast, so the toast text always matches the
     * latest bind result.
     */
    private String toastMessage = "添加失败，请检测网络";
    /**
     * Created while the activity is constructed on the main thread, so the timeout runnable also
     * runs on the main thread and can touch the dialog and toasts.
     */
    Handler handler = new Handler();

    private GizBindInfo bindInfo;

    private List<SecurityVillageInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_bind);
        try {
            String result_code = getIntent().getStringExtra("result_code");
            bindInfo = new GizBindInfo();
            // result_code holds a 2-character type followed by a 12-character MAC. A null or
            // shorter code throws here, and the catch below tells the user and closes the screen.
            bindInfo.type = result_code.substring(0, 2);
            bindInfo.mac = result_code.substring(2, 14);
            ((TextView) findViewById(R.id.bind_mac)).setText("设备MAC : " + bindInfo.mac);

            bindDevLogic = new BindDevLogic(infos, this, true);
            appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
            appTitleBar.setTitleText("添加设备");
            findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.openPragressDialog(DevBind.this, null, "请稍后");
                    // Removing before posting keeps at most one pending timeout. Repeated taps
                    // restart the 10-second window instead of stacking several timeout toasts.
                    handler.removeCallbacks(mRunnable);
                    handler.postDelayed(mRunnable, 10 * 1000);
                    bindDevLogic.startBindDecice(bindInfo.mac);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.shortToast("设备信息无效");
            finish();
        }
    }

    @Override
    public void bindFailure(String msg) {
        AppUtil.closePragressDialog();
        toastMessage = "绑定失败，请再次尝试！";
        showToast();
    }

    @Override
    public void bindSucess() {
        AppUtil.closePragressDialog();
        toastMessage = "绑定成功！";
        showToast();
        handler.removeCallbacks(mRunnable);
        finish();
    }

    /**
     * Timeout action, run only if neither callback cancels it within 10 seconds of the last tap.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            AppUtil.closePragressDialog();
            AppUtil.shortToast("添加失败，请检测网络");
        }
    };

    /**
     * Cancels the timeout first, so a timer still pending cannot show the network toast after a
     * real result has been reported.
     */
    private void showToast() {
        handler.removeCallbacks(mRunnable);
        AppUtil.shortToast(toastMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bindDevLogic stays null when onCreate threw before creating it, for example on a short
        // result_code, so the guard avoids a crash when that rejected screen is destroyed.
        if (null != bindDevLogic)
            bindDevLogic.removedRun();
        handler.removeCallbacks(mRunnable);
    }
}
