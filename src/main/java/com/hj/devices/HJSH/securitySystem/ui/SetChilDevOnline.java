/*
 * Edits the settings of one gateway sub-device: a delay chosen from four preset buttons and three
 * on/off toggles. The starting values come from CoralApplication.entity, which must already hold
 * childDeviceData and subDevice before this screen opens. Clicks change only the local mTime and
 * isChecked state and redraw the views. Pressing save copies that state into dataMap and sends it
 * through GizWifiSDKApi.write. The SDK callback closes the progress dialog and, on success,
 * returns ChildDevs.mResultCode to the caller and finishes.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @功能描述: 子设备属性
 */
public class SetChilDevOnline extends BActivity implements View.OnClickListener {

    private ImageView select_iv0, select_iv1, select_iv2, select_iv3;
    private TextView attri_mac_tv;
    private TextView attri_name_tv;
    private TextView select_tv0, select_tv1, select_tv2, select_tv3;
    /**
     * Wraps the four delay icon and label pairs; selectTime(value) updates their display for 0,
     * 30, 45 or 60.
     */
    public SecurityTimeSelect timeSelect;
    private ImageView attri_yj;
    private ImageView attri_ck;
    private ImageView attri_pl;
    private Button attri_btn;
    public TextView attri_itme_tv;
    private GizDeviceData deviceData;
    /**
     * Reused across saves. Each write overwrites the same three bool keys and the delay.
     */
    private ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
    /**
     * Data-point names written to the device. The delay key matches the deviceData field
     * num2_1_255_2 it is initialised from.
     */
    private String time_key = "num2_1_255_2", bool1_key = "bool1", bool2_key = "bool2", bool3_key = "bool3";
    /**
     * Index 0 maps to bool1 and the attri_pl icon, index 1 to bool2 and attri_yj, and index 2 to
     * bool3 and attri_ck.
     */
    private boolean[] isChecked = {false, false, false};
    /**
     * Starts as the device's stored delay, which may be any value. It becomes 0, 30, 45 or 60 once
     * a preset is tapped.
     */
    private int mTime = 0;
    private GizWifiSubDevice subDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attri_online);
        GizWifiEntity entity = CoralApplication.entity;
        deviceData = entity.childDeviceData;
        subDevice = entity.subDevice;
        initView();
    }

    private void initView() {
        attri_name_tv = (TextView) this.findViewById(R.id.attri_name_tv);
        attri_mac_tv = (TextView) this.findViewById(R.id.attri_mac_tv);
        select_iv0 = (ImageView) this.findViewById(R.id.select_iv0);
        select_tv0 = (TextView) this.findViewById(R.id.select_tv0);
        select_iv1 = (ImageView) this.findViewById(R.id.select_iv1);
        select_tv1 = (TextView) this.findViewById(R.id.select_tv1);
        select_iv2 = (ImageView) this.findViewById(R.id.select_iv2);
        select_tv2 = (TextView) this.findViewById(R.id.select_tv2);
        select_iv3 = (ImageView) this.findViewById(R.id.select_iv3);
        select_tv3 = (TextView) this.findViewById(R.id.select_tv3);
        attri_yj = (ImageView) this.findViewById(R.id.attri_yj);
        attri_ck = (ImageView) this.findViewById(R.id.attri_ck);
        attri_pl = (ImageView) this.findViewById(R.id.attri_pl);
        attri_btn = (Button) this.findViewById(R.id.attri_btn);

        timeSelect = new SecurityTimeSelect(select_iv0, select_tv0, select_iv1, select_tv1, select_iv2, select_tv2, select_iv3, select_tv3);

        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);
        attri_yj.setOnClickListener(this);
        attri_ck.setOnClickListener(this);
        attri_pl.setOnClickListener(this);
        attri_btn.setOnClickListener(this);

        // Concatenating with "" shows a null alias or MAC as the text "null" instead of throwing.
        attri_name_tv.setText(subDevice.getAlias() + "");
        attri_mac_tv.setText(subDevice.getMacAddress() + "");
        mTime = deviceData.num2_1_255_2;
        timeSelect.selectTime(mTime);
        isChecked[0] = deviceData.bool1;
        isChecked[1] = deviceData.bool2;
        isChecked[2] = deviceData.bool3;

        initAttri();
    }

    /**
     * Redraws each toggle from isChecked, using security_on for true and security_off for false,
     * after a load or a single flip.
     */
    private void initAttri() {
        if (isChecked[0]) {
            attri_pl.setBackgroundResource(R.drawable.security_on);
        } else {
            attri_pl.setBackgroundResource(R.drawable.security_off);
        }
        if (isChecked[1]) {
            attri_yj.setBackgroundResource(R.drawable.security_on);
        } else {
            attri_yj.setBackgroundResource(R.drawable.security_off);
        }
        if (isChecked[2]) {
            attri_ck.setBackgroundResource(R.drawable.security_on);
        } else {
            attri_ck.setBackgroundResource(R.drawable.security_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Delay taps set the display and mTime together, so what is shown matches what write()
        // sends. Toggle taps flip one flag and redraw all three.
        switch (v.getId()) {
            case R.id.select_iv0:
                timeSelect.selectTime(0);
                mTime = 0;
                break;
            case R.id.select_iv1:
                timeSelect.selectTime(30);
                mTime = 30;
                break;
            case R.id.select_iv2:
                timeSelect.selectTime(45);
                mTime = 45;
                break;
            case R.id.select_iv3:
                timeSelect.selectTime(60);
                mTime = 60;
                break;
            case R.id.attri_pl:
                isChecked[0] = !isChecked[0];
                initAttri();
                break;
            case R.id.attri_yj:
                isChecked[1] = !isChecked[1];
                initAttri();
                break;
            case R.id.attri_ck:
                isChecked[2] = !isChecked[2];
                initAttri();
                break;
            case R.id.attri_btn:
                write();
                break;
        }
    }

    /**
     * Sends the three toggles and the delay to the sub-device. The screen closes only when the
     * callback reports GIZ_SDK_SUCCESS; otherwise it stays open so the user can retry.
     */
    private void write() {
        dataMap.put(bool1_key, isChecked[0]);
        dataMap.put(bool2_key, isChecked[1]);
        dataMap.put(bool3_key, isChecked[2]);
        dataMap.put(time_key, mTime);
        // The dialog stays up until the SDK callback closes it.
        AppUtil.openPragressDialog(this, null, "请稍后");
        GizWifiSDKApi.write(subDevice, dataMap, new GizWifiCentralControlDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                // Closed before the result check, so both success and failure clear the dialog.
                AppUtil.closePragressDialog();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    AppUtil.shortToast("保存失败");
                } else {
                    AppUtil.shortToast("保存成功");
                    // The empty intent carries no data; only ChildDevs.mResultCode tells the
                    // caller that the save succeeded.
                    setResult(ChildDevs.mResultCode, new Intent());
                    finish();
                }
            }
        });
    }

}
