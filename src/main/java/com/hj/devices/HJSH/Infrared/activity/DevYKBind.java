/*
 * Shows a scanned device code and registers that device with the server. onCreate parses the
 * intent extra "result_code", shows the first entry's MAC and name, and wires the add button to
 * addYKByDeviceCode with the mac, did and name it read. That method posts them, together with the
 * stored phone and token, on a worker thread. It closes the screen only when the reply's code is
 * "0". An unreadable code closes the screen right away instead.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

public class DevYKBind extends BActivity {
    private static final String TAG = "DevYKBind";
    private AppTitleBar appTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_bind);
        try {
            // The extra should be a JSON array whose first object holds mac, name and did, the
            // shape DevYKQRCode encodes. Malformed JSON throws into the catch below, which
            // reports an invalid code and closes the screen.
            JSONArray array = JSONArray.parseArray(getIntent().getStringExtra("result_code"));
            // A null or empty array takes the else branch, which gives the same error toast and
            // exit as a parse failure.
            if (array != null && array.size() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                SysLog.e(TAG, "绑定遥看设备的信息为：" + jsonObject.toJSONString());
                TextView bind_mac = findViewById(R.id.bind_mac);
                // These values are final so the click listener below can capture them. A key
                // missing from the object yields null, which then shows as the text "null" in the
                // labels.
                final String ykMac = jsonObject.getString("mac");
                final String ykName = jsonObject.getString("name");
                final String ykDid = jsonObject.getString("did");
                bind_mac.setText("设备MAC : " + ykMac);
                ((TextView) findViewById(R.id.bind_name)).setText("设备名称 : " + ykName);
                appTitleBar = findViewById(R.id.bfa_atb_bar);
                appTitleBar.setTitleText("添加设备");
                // The add button is only wired when the code parsed, so a bad code never reaches
                // the request.
                findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addYKByDeviceCode(ykMac, ykDid, ykName);
                    }
                });
            } else {
                AppUtil.shortToastOnUI("扫描的遥看二维码错误！");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.shortToastOnUI("扫描的遥看二维码错误！");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     *扫描设备码添加绑定设备
     */
    private void addYKByDeviceCode(String mac, String dId, String name) {
        // Any progress dialog is closed before a new one opens. Every branch of the worker below
        // closes it again, including the catch, so it never stays up after the request ends.
        AppUtil.closePragressDialog();
        AppUtil.openPragressDialog(DevYKBind.this, null, "请稍后");
        // execute() blocks until the reply arrives, so the request runs on its own thread. Network
        // I/O on the main thread would throw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String phone = SharedPrefData.getString("h5_user_phone", "");
                    String token = SharedPrefData.getString("h5_cookie_string", "");
                    // The stored phone is sent as a form field and the stored cookie string as the
                    // X-Auth-Token header. Both fall back to empty strings when nothing is saved.
                    final Response response = OkGo.<String>post("https://service.example/community/terminal/device/add")
                            .params("phone", phone)
                            .params("dId", dId)
                            .params("name", name)
                            .params("mac", mac)
                            .params("rf", "")
                            .params("model", "")
                            .params("version", "")
                            .params("isOnline", "")
                            .params("isLan", "")
                            .params("accessToken", "YOUR_ACCESS_TOKEN")
                            .headers("X-Auth-Token", token)
                            .execute();
                    if (200 == response.code()) {
                        AppUtil.closePragressDialog();
                        // A non-JSON body or a reply without a "code" key throws here, and the
                        // catch reports it as a failed add.
                        org.json.JSONObject local = new org.json.JSONObject(response.body().string());
                        if (local != null && local.getString("code").equals("0")) {
                            AppUtil.shortToastOnUI("添加成功！");
                            finish();
                        } else {
                            AppUtil.shortToastOnUI("添加失败！");
                        }
                    } else {
                        // Only this path closes the response explicitly. On the 200 path, reading
                        // the body with string() releases it.
                        response.close();
                        AppUtil.closePragressDialog();
                        AppUtil.shortToastOnUI("添加失败！");
                    }
                } catch (Exception e) {
                    AppUtil.closePragressDialog();
                    AppUtil.shortToastOnUI("添加失败！");
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
