/*
 * Lets the user name a new wireless security sub-device, set two on/off options and pick an arming
 * delay, then sends these through the central control device and closes with a result for
 * ChildDevs if the reply reports success. The three-slot ints array is the shared state: onClick
 * writes it and write sends it. Slots 0 and 1 mirror the two toggles as 0 or 1, and slot 2 holds
 * the delay in seconds. onCreate must take the control device from the application entity before
 * any write can run. The reply arrives later in an SDK listener that handles only sn 6666 and
 * treats a zero second byte as success.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

/****
 * 添加无线设备界面
 */
public class AddChilDevWireless extends BActivity implements View.OnClickListener{
    public TextView attri_itme_tv;
    /**
     * Toggle states for the two switch images: index 0 belongs to attri_yj and index 1 to
     * attri_pl, and both start off.
     */
    private boolean[] isChecked ={false,false};
    /**
     * Values sent with the add command: [0] and [1] are 1 while the matching toggle is on and 0
     * otherwise, and [2] is the delay in seconds, starting at 0.
     */
    private int[] ints = {0,0,0};
    private EditText attri_name_et;

    //时间
    public SecurityTimeSelect timeSelect;
    private AppTitleBar attri_atb;
    private TextView attri_mac_tv;
    private ImageView select_iv0;
    private ImageView select_iv1;
    private ImageView select_iv2;
    private ImageView select_iv3;
    private TextView select_tv0;
    private TextView select_tv1;
    private TextView select_tv2;
    private TextView select_tv3;
    private ImageView attri_yj;
    private ImageView attri_ck;
    private ImageView attri_pl;
    private Button attri_btn;
    /**
     * Read from the application entity in onCreate; every add command goes through this device.
     */
    private GizWifiCentralControlDevice device;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attri_wireless_add);
        device = CoralApplication.entity.controlDevice;
        initView();
    }

    private void initView() {

        attri_name_et = (EditText) findViewById(R.id.attri_name_et);
        attri_mac_tv = (TextView) findViewById(R.id.attri_mac_tv);
        select_iv0 = (ImageView) findViewById(R.id.select_iv0);
        select_tv0 = (TextView) findViewById(R.id.select_tv0);
        select_iv1 = (ImageView) findViewById(R.id.select_iv1);
        select_tv1 = (TextView) findViewById(R.id.select_tv1);
        select_iv2 = (ImageView) findViewById(R.id.select_iv2);
        select_tv2 = (TextView) findViewById(R.id.select_tv2);
        select_iv3 = (ImageView) findViewById(R.id.select_iv3);
        select_tv3 = (TextView) findViewById(R.id.select_tv3);
        attri_yj = (ImageView) findViewById(R.id.attri_yj);
        attri_ck = (ImageView) findViewById(R.id.attri_ck);
        attri_pl = (ImageView) findViewById(R.id.attri_pl);
        attri_btn = (Button) findViewById(R.id.attri_btn);

        // The helper receives all four delay image/text pairs so that one selectTime call can
        // update the highlight across the whole row.
        timeSelect = new SecurityTimeSelect(select_iv0,select_tv0,
                select_iv1,select_tv1,select_iv2,select_tv2,select_iv3,select_tv3);
        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);
        attri_yj.setOnClickListener(this);
        attri_ck.setOnClickListener(this);
        attri_pl.setOnClickListener(this);
        attri_btn.setOnClickListener(this);


        // Highlights the starting delay of 0 before the user clicks anything.
        timeSelect.selectTime(ints[2]);
        attri_atb = (AppTitleBar)findViewById(R.id.attri_atb);
        attri_atb.setTitleText("添加无线设备");

        // Draws both toggle images from isChecked so they show the starting off state.
        initAttri();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.attri_btn://保存
                write();
                break;
            case R.id.attri_pl:
                // Flips the state and mirrors it into ints[1]; e.g. off to on gives isChecked[1] =
                // true and ints[1] = 1, and initAttri then redraws the image.
                isChecked[1] = !isChecked[1];
                if (!isChecked[1]){
                    ints[1] = 0;
                }else {
                    ints[1] = 1;
                }
                initAttri();
                break;
            case R.id.attri_yj:
                isChecked[0] = !isChecked[0];
                if (!isChecked[0]){
                    ints[0] = 0;
                }else {
                    ints[0] = 1;
                }
                initAttri();
                break;
            // Each fixed delay stores the same number in ints[2] that it passes to selectTime, so
            // the highlighted choice and the value sent always agree.
            case R.id.select_iv0://0秒
                timeSelect.selectTime(0);
                ints[2] = 0;
                break;
            case R.id.select_iv1://30秒
                timeSelect.selectTime(30);
                ints[2] = 30;
                break;
            case R.id.select_iv2://45秒
                timeSelect.selectTime(45);
                ints[2] = 45;
                break;
            case R.id.select_iv3://自定义时间
            {
                SecurityDialog.show_DialogEt(AddChilDevWireless.this, new SecurityDialog.DialogListener() {
                    @Override
                    public void mListener(boolean isfilter, boolean allian, String content) {
                        // The dialog result is used only when allian is true; any other callback
                        // leaves the delay unchanged.
                        if (allian){
                            if (content.isEmpty()){
                                AppUtil.shortToast("请输入布防时间");
                                return;
                            }
                            int time = Integer.parseInt(content);
                            // Values above 60 are refused with a toast and ints[2] keeps its old
                            // value; e.g. "75" is refused and "60" is accepted.
                            if (content.isEmpty() || time>60){
                                AppUtil.shortToast("请输入正确格式的布防延时");
                                return;
                            }
                            timeSelect.selectTime(time);
                            ints[2] = time;
                        }
                    }
                });
            }
                break;
        }
    }

    /***
     * 初始化默认
     */
    private void initAttri() {
        // Maps each toggle state to a drawable: security_on when true and security_off when false.
        if (isChecked[0]){
            attri_yj.setBackgroundResource(R.drawable.security_on);
        }else {
            attri_yj.setBackgroundResource(R.drawable.security_off);
        }

        if (isChecked[1]){
            attri_pl.setBackgroundResource(R.drawable.security_on);
        }else {
            attri_pl.setBackgroundResource(R.drawable.security_off);
        }
    }

    private void write() {

        // The name is trimmed before checking, so leading or trailing spaces do not count toward
        // the 2 to 6 character rule given in the toast.
        String trim = attri_name_et.getText().toString().trim();
        if (!SecurityUtils.filterString(trim)){
            AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
            return;
        }
        if (EmojiFilterUtils.containsEmoji(trim)) {
            AppUtil.shortToast("名称不符合要求, 请重新输入");
            return;
        }


        // Sends the add_device_02 command with the option values, a fixed string, the name and the
        // control device; the outcome is handled only in the listener below.
        GizWifiSDKApi.mThroughWrite(GizWifiSDKApi.add_device_02,ints,"123456",trim,
                device,
                new GizWifiCentralControlDeviceListener(){
                    @Override
                    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                        super.didReceiveData(result, device, dataMap, sn);
                        // Replies with any sn other than 6666 are ignored.
                        switch (sn){
                            case 6666:
                                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                                    byte[] bytes = SecurityUtils.verificationCode(dataMap);
                                    // The returned value is discarded.
                                    ValueConverter.byte2HexStrHH(bytes);

                                    // At least two bytes are needed, and a zero at index 1 means
                                    // success. A null or one-byte array shows no toast at all.
                                    if (bytes!=null&&bytes.length>1){
                                        if (bytes[1] == 0){
                                            // The intent carries no extras, so
                                            // ChildDevs.onActivityResult finds did missing and
                                            // reloads the full sub-device list.
                                            Intent intent = new Intent(AddChilDevWireless.this, ChildDevs.class);
                                            setResult(ChildDevs.mResultCode,intent);
                                            AppUtil.shortToast("添加成功");
                                            finish();
                                        }else {
                                            AppUtil.shortToast("添加失败");
                                        }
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
