/*
 * Lets the user name a new wireless remote control and sends an add command for it through the
 * central control device, closing with a result for ChildDevs when the reply reports success. The
 * name passes the same length and emoji checks in onClick before write is called. No option values
 * are sent with the command. The reply is read in an SDK listener that handles only sn 6666.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

/****
 * 添加遥控器界面
 */
public class AddChildDevControl extends BActivity implements View.OnClickListener{

    private EditText name_et;
    private TextView mac_tv;
    private Button save_btn;
    private AppTitleBar bfa_atb_bar;
    /**
     * Read from the application entity in onCreate; write sends every command through it.
     */
    private GizWifiCentralControlDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attri_control_add);
        device = CoralApplication.entity.controlDevice;
        initView();
    }

    private void initView() {

        bfa_atb_bar = (AppTitleBar)findViewById(R.id.bfa_atb_bar);
        name_et =(EditText) findViewById(R.id.name_et);
        mac_tv = (TextView) findViewById(R.id.mac_tv);
        save_btn = (Button) findViewById(R.id.save_btn);

        bfa_atb_bar.setTitleText("添加无线遥控器");
        save_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.save_btn:
                // The name is trimmed and validated here, so write always receives a name that has
                // passed both checks.
                String name = name_et.getText().toString().trim();
                if (!SecurityUtils.filterString(name)){
                    AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                    return;
                }
                if (EmojiFilterUtils.containsEmoji(name)) {
                    AppUtil.shortToast("请输入正确的字符");
                    return;
                }
                write(name);
                break;
        }
    }

    private void write(String name) {
        // Uses the add_device_03 command and passes null where the wireless screen passes its
        // option array.
        GizWifiSDKApi.mThroughWrite(GizWifiSDKApi.add_device_03,null,"123456",name,
                device,
                new GizWifiCentralControlDeviceListener(){
                    @Override
                    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                        super.didReceiveData(result, device, dataMap, sn);
                        // Replies with any sn other than 6666 are ignored.
                        switch (sn){
                            case 6666:
                                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                                    if (sn == 6666){
                                        byte[] bytes = SecurityUtils.verificationCode(dataMap);
                                        ValueConverter.byte2HexStrHH(bytes);

                                        // Success needs a non-null array of at least two bytes
                                        // whose byte at index 1 is zero. A shorter or null array
                                        // falls through to the failure toast.
                                        if (bytes!=null&&bytes.length>1&&bytes[1] == 0){
                                            // No extras are attached, so ChildDevs sees a missing
                                            // did and refetches the whole list.
                                            Intent intent = new Intent(AddChildDevControl.this,ChildDevs.class);
                                            setResult(ChildDevs.mResultCode,intent);
                                            AppUtil.shortToast("添加成功");
                                            finish();
                                        }else {
                                            AppUtil.shortToast("添加失败");
                                        }

                                    }else {
                                        AppUtil.shortToast("添加失败");
                                    }
                                }else {
                                    AppUtil.shortToast("添加失败");
                                }

                                break;
                        }
                    }
                });
    }
}
