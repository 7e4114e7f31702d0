/*
 * Edits one device that belongs to the host smartHomeDeviceSet activity. It shows the device's
 * location and per-key names and states, toggles switch or socket keys, and writes renamed labels
 * back to the central device. initView picks the model from activity.deviceBigType: 1 uses
 * switchModel, 3 socketModel, 5 curtainModel, and any other value uses scenesDeviceModel with the
 * save-and-link button bar. A key tap builds a 10-byte control frame. A save builds a 4-byte
 * header followed by a UTF-8 name. Both go through GizWifiSDKApi.write with the host's mDevice and
 * listener. Saving also changes the host's model in place before the write.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceSet;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceUnionScenes;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class smartHomeDeviceSetFragment extends BaseFragment implements View.OnClickListener{

    private EditText deviceLoction,deviceOneName,deviceTwoName,deviceThreeName;//位置和设备名称
    /**
     * Set only in initView from the model's key status; sending a control command does not change
     * these images here.
     */
    public ImageView deviceOneImg,deviceTwoImg,deviceThreeImg;//设备开关状态图片

    /**
     * saveLayoutSaveBtn lives in saveLayout and the other two in saveAndUnionLayout; initView
     * shows exactly one of the two layouts.
     */
    private Button saveLayoutSaveBtn,saveAndUnionLayoutSaveBtn,saveAndUnionLayoutUnionBtn;//保存按钮和保存发联动按钮
    private View deviceNameLayout01,deviceNameLayout02,deviceNameLayout03,deviceNameTitle;//第一、二、三按键名称布局
    private View saveLayout,saveAndUnionLayout;

    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View view;
    private smartHomeDeviceSet activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(view == null){
            view = View.inflate(getActivity(), R.layout.activity_smarthome_device_set, null);
        }
        // The host must be smartHomeDeviceSet, otherwise the cast throws. initView reads its types
        // and models, so this assignment has to come first.
        activity = (smartHomeDeviceSet) getActivity();
        initView(); // 初始化控件
        return view;
    }

    /*
    * 初始化控件
    */
    public void initView(){
        deviceLoction = (EditText) view.findViewById(R.id.location_text);

        deviceOneName = (EditText) view.findViewById(R.id.device_name01);
        deviceTwoName = (EditText) view.findViewById(R.id.device_name02);
        deviceThreeName = (EditText) view.findViewById(R.id.device_name03);

        deviceOneImg = (ImageView)view.findViewById(R.id.device_img01);
        deviceTwoImg = (ImageView)view.findViewById(R.id.device_img02);
        deviceThreeImg = (ImageView)view.findViewById(R.id.device_img03);

        saveLayout = view.findViewById(R.id.device_set);
        saveAndUnionLayout = view.findViewById(R.id.scenes_device_set);

        deviceNameLayout01 = view.findViewById(R.id.device_view01);
        deviceNameLayout02 = view.findViewById(R.id.device_view02);
        deviceNameLayout03 = view.findViewById(R.id.device_view03);
        deviceNameTitle = view.findViewById(R.id.name_title);

        saveLayoutSaveBtn = (Button)view.findViewById(R.id.device_save);

        saveAndUnionLayoutSaveBtn = (Button)view.findViewById(R.id.scenes_device_save);
        saveAndUnionLayoutUnionBtn = (Button)view.findViewById(R.id.scenes_device_union);

        // The plain save bar is the default; only the final branch below swaps in the
        // save-and-link bar.
        saveLayout.setVisibility(View.VISIBLE);
        saveAndUnionLayout.setVisibility(View.GONE);

        // 设置名称和开关状态
        if(activity.deviceBigType == 1){ // 如果开关
            deviceLoction.setText(activity.switchModel.deviceName);
            // deviceSmallType sets how many key rows show: 0 hides rows two and three, 1 hides row
            // three, and any other value shows all three. A key status of 0 shows the off icon and
            // any other value shows the on icon.
            if(activity.deviceSmallType == 0) {//一路
                deviceNameLayout02.setVisibility(View.GONE);
                deviceNameLayout03.setVisibility(View.GONE);

                deviceOneName.setText(activity.switchModel.deviceOneKeyName);
                if (activity.switchModel.deviceOneKeyStatus == 0) {
                    deviceOneImg.setImageResource(R.drawable.smarthome_switch_off);
                } else {
                    deviceOneImg.setImageResource(R.drawable.smarthome_switch_on);
                }
            }else if(activity.deviceSmallType == 1){//两路
                deviceNameLayout03.setVisibility(View.GONE);

                deviceOneName.setText(activity.switchModel.deviceOneKeyName);
                if (activity.switchModel.deviceOneKeyStatus == 0) {
                    deviceOneImg.setImageResource(R.drawable.smarthome_switch_off);
                } else {
                    deviceOneImg.setImageResource(R.drawable.smarthome_switch_on);
                }

                deviceTwoName.setText(activity.switchModel.deviceTwoKeyName);
                if(activity.switchModel.deviceTwoKeyStatus == 0){
                    deviceTwoImg.setImageResource(R.drawable.smarthome_switch_off);
                }else{
                    deviceTwoImg.setImageResource(R.drawable.smarthome_switch_on);
                }
            }else{//三路
                deviceOneName.setText(activity.switchModel.deviceOneKeyName);
                if (activity.switchModel.deviceOneKeyStatus == 0) {
                    deviceOneImg.setImageResource(R.drawable.smarthome_switch_off);
                } else {
                    deviceOneImg.setImageResource(R.drawable.smarthome_switch_on);
                }

                deviceTwoName.setText(activity.switchModel.deviceTwoKeyName);
                if(activity.switchModel.deviceTwoKeyStatus == 0){
                    deviceTwoImg.setImageResource(R.drawable.smarthome_switch_off);
                }else{
                    deviceTwoImg.setImageResource(R.drawable.smarthome_switch_on);
                }

                deviceThreeName.setText(activity.switchModel.deviceThreeKeyName);
                if(activity.switchModel.deviceThreeKeyStatus == 0){
                    deviceThreeImg.setImageResource(R.drawable.smarthome_switch_off);
                }else{
                    deviceThreeImg.setImageResource(R.drawable.smarthome_switch_on);
                }
            }
        }else if(activity.deviceBigType == 3){ // 如果插座
            // A socket shows a single key row with the socket on or off icon.
            deviceOneName.setText(activity.socketModel.deviceOneKeyName);
            deviceLoction.setText(activity.socketModel.deviceName);
            if(activity.socketModel.deviceOneKeyStatus == 0){
                deviceOneImg.setImageResource(R.drawable.smarthome_socket_off);
            }else{
                deviceOneImg.setImageResource(R.drawable.smarthome_socket_on);
            }

            deviceNameLayout02.setVisibility(View.GONE);
            deviceNameLayout03.setVisibility(View.GONE);
        } else if(activity.deviceBigType == 5){ // 如果窗帘
            // A curtain hides all key rows and the names title, so only the location field stays
            // editable.
            deviceLoction.setText(activity.curtainModel.deviceName);
            deviceNameLayout01.setVisibility(View.GONE);
            deviceNameLayout02.setVisibility(View.GONE);
            deviceNameLayout03.setVisibility(View.GONE);
            deviceNameTitle.setVisibility(View.GONE);
        }else{
            // Every type other than 1, 3 and 5 lands here and is shown as a scene device. Each key
            // gets the same scene icon instead of an on/off state, and the save-and-link bar
            // replaces the plain one.
            saveLayout.setVisibility(View.GONE);
            saveAndUnionLayout.setVisibility(View.VISIBLE);
            deviceLoction.setText(activity.scenesDeviceModel.deviceName);
            if(activity.deviceSmallType == 0) {//一路
                deviceNameLayout02.setVisibility(View.GONE);
                deviceNameLayout03.setVisibility(View.GONE);

                deviceOneName.setText(activity.scenesDeviceModel.deviceOneKeyName);
                deviceOneImg.setImageResource(R.drawable.smarthome_scenesdevice);
            }else if(activity.deviceSmallType == 1) {//两路
                deviceNameLayout03.setVisibility(View.GONE);

                deviceOneName.setText(activity.scenesDeviceModel.deviceOneKeyName);
                deviceOneImg.setImageResource(R.drawable.smarthome_scenesdevice);

                deviceTwoName.setText(activity.scenesDeviceModel.deviceTwoKeyName);
                deviceTwoImg.setImageResource(R.drawable.smarthome_scenesdevice);
            }else{//三路
                deviceOneName.setText(activity.scenesDeviceModel.deviceOneKeyName);
                deviceOneImg.setImageResource(R.drawable.smarthome_scenesdevice);

                deviceTwoName.setText(activity.scenesDeviceModel.deviceTwoKeyName);
                deviceTwoImg.setImageResource(R.drawable.smarthome_scenesdevice);

                deviceThreeName.setText(activity.scenesDeviceModel.deviceThreeKeyName);
                deviceThreeImg.setImageResource(R.drawable.smarthome_scenesdevice);
            }
        }
        // 设置点击监听器
        saveLayoutSaveBtn.setOnClickListener(this);
        saveAndUnionLayoutSaveBtn.setOnClickListener(this);
        saveAndUnionLayoutUnionBtn.setOnClickListener(this);

        // 设置开关按钮监听器
        deviceOneImg.setOnClickListener(this);
        deviceTwoImg.setOnClickListener(this);
        deviceThreeImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) { // 点击事件
        switch (v.getId()){
            // Both save buttons call the same saveDeviceMsg; which one the user sees depends only
            // on the branch initView took.
            case R.id.device_save:
                saveDeviceMsg(); // 保存设备信息
                break;
            case R.id.scenes_device_save:
                saveDeviceMsg(); // 保存设备信息
                break;
            case R.id.scenes_device_union:
                // The link page receives the host's full scene list plus the current scene device
                // model.
                Bundle Bd = new Bundle(); // 传递场景列表
                Bd.putSerializable("scenes",(Serializable) activity.mAllScenesList);
                Bd.putSerializable("scenesDevice", activity.scenesDeviceModel);
                // 联动场景设置页面
                Intent intent = new Intent(getActivity(),smartHomeDeviceUnionScenes.class);
                intent.putExtras(Bd);
                startActivity(intent);
                break;
            case R.id.device_img01:
                // For type 7 a key tap is ignored. controlDevice also sends nothing for types
                // other than 1 and 3, so curtain taps do nothing either.
                if(activity.deviceBigType != 7){ // 情景设备不可点击switch
                    controlDevice(0); // 控制第一路
                }
                break;
            case R.id.device_img02:
                if(activity.deviceBigType != 7) { // 情景设备不可点击switch
                    controlDevice(1); // 控制第二路
                }
                break;
            case R.id.device_img03:
                if(activity.deviceBigType != 7) { // 情景设备不可点击switch
                    controlDevice(2); // 控制第三路
                }
                break;
        }
    }

    /*
    *  控制设备；
    */
    public void controlDevice(int index){
        // Only switches and sockets send a command; a switch passes its model and the key index,
        // while a socket reads socketModel itself.
        if (activity.deviceBigType == 1) {// 开关设备控制（控制当前设备的第几路）
            controlSwitchDevice(activity.switchModel, index);
        }else if(activity.deviceBigType == 3){ // 插座控制
            controlSocketDevice(index);
        }
    }

    /**
     * Frame: bytes 0-1 are the device id high then low (id 0x1234 gives 0x12, 0x34), bytes 2-3 are
     * zero, bytes 4-5 are fixed at 0x40 and 0x04, bytes 6-7 are the key mask and bytes 8-9 the
     * target value.
     */
    public void controlSocketDevice(int keyIndex){ // 1~8用于控制状态；9~16用于控制同步（手势选择）
        byte[] deviceByte = new byte[10];
        deviceByte[0] = (byte)((activity.socketModel.deviceId>>8) & 0xff);//高位
        deviceByte[1] = (byte)(activity.socketModel.deviceId & 0xff);//低位
        deviceByte[2] = (byte)0x00;
        deviceByte[3] = (byte)0x00;

        deviceByte[4] = (byte)0x40;
        deviceByte[5] = (byte)0x04;

        // Only key 0 reads the socket's stored status; any other index keeps status 0 and so
        // always asks for the key to be set.
        int deviceStatus = 0;
        if(keyIndex == 0){
            deviceStatus = activity.socketModel.deviceOneKeyStatus;
        }
        // Callers here pass 0 to 2, which takes the else branch and puts the key bit in byte 7:
        // index 0 gives 0x01.
        if(keyIndex > 7){
            deviceByte[6] = (byte)(1 << keyIndex);
            deviceByte[7] = (byte)0x00;
        }else{
            deviceByte[6] = (byte)0x00;
            deviceByte[7] = (byte)(1 << keyIndex);
        }

        // When the key is currently 0, the target repeats the mask bit to switch it on; otherwise
        // the target is cleared to switch it off. For example, key 0 off gives bytes 6-9 = 00 01
        // 00 01, and key 0 on gives 00 01 00 00.
        if(deviceStatus == 0){
            if(keyIndex > 7) {
                deviceByte[8] = (byte) (1 << keyIndex);
                deviceByte[9] = (byte) 0x00;
            }else{
                deviceByte[8] = (byte) 0x00;
                deviceByte[9] = (byte) (1 << keyIndex);
            }
        }else{
            deviceByte[8] = 0x00;
            deviceByte[9] = 0x00;
        }

        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_control_device, deviceByte, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
    }

    /*
    * 发送控制命令
    */
    public void controlSwitchDevice(switchModel model, int keyIndex){ // keyIndex 0~2分别控制相应所在路

        // Same 10-byte layout as the socket frame, with the id taken from the passed model.
        byte[] deviceByte = new byte[10];
        deviceByte[0] = (byte)((model.deviceId>>8) & 0xff);
        deviceByte[1] = (byte)(model.deviceId & 0xff);
        deviceByte[2] = (byte)0x00;
        deviceByte[3] = (byte)0x00;

        deviceByte[4] = (byte)0x40;
        deviceByte[5] = (byte)0x04;

        // The current status of the chosen key decides the direction; an index outside 0 to 2
        // keeps status 0.
        int keyStatus = 0;
        if(keyIndex == 0){
            keyStatus = model.deviceOneKeyStatus;
        }else if(keyIndex == 1){
            keyStatus = model.deviceTwoKeyStatus;
        }else if(keyIndex == 2){
            keyStatus = model.deviceThreeKeyStatus;
        }
        deviceByte[6] = (byte)0x00;
        // The mask bit selects the key: index 0 gives 0x01, 1 gives 0x02 and 2 gives 0x04.
        deviceByte[7] = (byte)(1 << keyIndex);

        // The command toggles the key. Key 2 currently off gives bytes 6-9 = 00 04 00 04;
        // currently on gives 00 04 00 00.
        if(keyStatus == 0){
            deviceByte[8] = (byte)0x00;
            deviceByte[9] = (byte)(1 << keyIndex);
        }else{
            deviceByte[8] = (byte)0x00;
            deviceByte[9] = (byte)0x00;
        }

        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_control_device, deviceByte, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
    }
    /*
    * 名称规则验证
    */
    public boolean nameVilad(String location,String deviceOneName,String deviceTwoName,String deviceThreeName){
        // Each checked field must have 1 to 4 characters after the caller's trim. The location is
        // checked for every type, and the first failure shows a toast and stops.
        if(location.length() > 4 || location.length() < 1){
            AppUtil.shortToast("亲，请输入0~4个字符");
            return false;
        }
        // Switches and scene devices check only the key names their deviceSmallType shows; a small
        // type above 2 checks no key names.
        if(activity.deviceBigType == 1 || activity.deviceBigType == 7){
            if(activity.deviceSmallType == 0){
                if(deviceOneName.length() > 4 || deviceOneName.length() < 1){
                    AppUtil.shortToast("亲，请输入0~4个字符");
                    return false;
                }
            }else if(activity.deviceSmallType == 1){
                if(deviceOneName.length() > 4 || deviceOneName.length() < 1){
                    AppUtil.shortToast("亲，请输入0~4个字符");
                    return false;
                }
                if(deviceTwoName.length() > 4 || deviceTwoName.length() < 1){
                    AppUtil.shortToast("亲，请输入0~4个字符");
                    return false;
                }
            }else if(activity.deviceSmallType == 2){
                if(deviceOneName.length() > 4 || deviceOneName.length() < 1){
                    AppUtil.shortToast("亲，请输入0~4个字符");
                    return false;
                }
                if(deviceTwoName.length() > 4 || deviceTwoName.length() < 1){
                    AppUtil.shortToast("亲，请输入0~4个字符");
                    return false;
                }
                if(deviceThreeName.length() > 4 || deviceThreeName.length() < 1){
                    AppUtil.shortToast("亲，请输入0~4个字符");
                    return false;
                }
            }
        }else if(activity.deviceBigType == 3){
            // A socket checks only the first key name.
            if(deviceOneName.length() > 4 || deviceOneName.length() < 1){
                AppUtil.shortToast("亲，请输入0~4个字符");
                return false;
            }
        }else{
            // 只有窗帘通过，其它类型不允许保存
            return activity.deviceBigType == 5;
        }
        // Reached by types 1, 3 and 7 once their checks pass. A curtain returns true earlier
        // without name checks, and any other type returns false.
        return true;
    }
    /*
    *  发送名称修改命令请求设备列表
    */
    public void saveDeviceMsg(){
        // Inputs are trimmed before validation, so a whitespace-only name fails the 1-character
        // minimum.
        String location = deviceLoction.getText().toString().trim();
        String nameOne = deviceOneName.getText().toString().trim();
        String nameTwo = deviceTwoName.getText().toString().trim();
        String nameThree = deviceThreeName.getText().toString().trim();

        String deviceMark = "";

        // A failed check returns before any model field changes or any write happens.
        if(!nameVilad(location,nameOne,nameTwo,nameThree)){
            return;
        }
        // Header: bytes 0-1 are the device id high then low, byte 2 is fixed at 0xff, and byte 3
        // is filled later with the name's UTF-8 length.
        byte[] bby = new byte[4];
        if(activity.deviceBigType == 1){ // 如果是开关的话
            bby[0] = (byte)((activity.switchModel.deviceId>>8) & 0xff);
            bby[1] = (byte)(activity.switchModel.deviceId & 0xff);
            bby[2] = (byte)0xff;

            // The host's model is updated here, before the write is sent and regardless of its
            // outcome, so the host already holds the new names.
            activity.switchModel.deviceOneKeyName = nameOne;
            activity.switchModel.deviceTwoKeyName = nameTwo;
            activity.switchModel.deviceThreeKeyName = nameThree;
            activity.switchModel.deviceName = location; // 重新设置信息

            // 设备命名规则
            if(activity.switchModel.deviceSmallType == 0){
                deviceMark = location+"&"+nameOne;
            }else if(activity.switchModel.deviceSmallType == 1){
                deviceMark = location+"&"+nameOne+"&"+nameTwo;
            }else{
                deviceMark = location+"&"+nameOne+"&"+nameTwo+"&"+nameThree;
            }
        }else if(activity.deviceBigType == 3){ // 如果是插座则
            bby[0] = (byte)((activity.socketModel.deviceId>>8) & 0xff);
            bby[1] = (byte)(activity.socketModel.deviceId & 0xff);
            bby[2] = (byte)0xff;

            activity.socketModel.deviceName = location;
            activity.socketModel.deviceOneKeyName = nameOne;

            // Only a small type 0 socket gets a location&name mark here.
            if(activity.socketModel.deviceSmallType == 0) {
                deviceMark = location + "&" + nameOne;
            }
        }else if(activity.deviceBigType == 5){ // 如果是窗帘则
            bby[0] = (byte)((activity.curtainModel.deviceId>>8) & 0xff);
            bby[1] = (byte)(activity.curtainModel.deviceId & 0xff);
            bby[2] = (byte)0xff;

            activity.curtainModel.deviceName = location;
            // A curtain's mark is just the location, because it has no key names.
            deviceMark = location;
        }else if(activity.deviceBigType == 7){ // 情景设备设置
            bby[0] = (byte)((activity.scenesDeviceModel.deviceId>>8) & 0xff);
            bby[1] = (byte)(activity.scenesDeviceModel.deviceId & 0xff);
            bby[2] = (byte)0xff;

            activity.scenesDeviceModel.deviceOneKeyName = nameOne;
            activity.scenesDeviceModel.deviceTwoKeyName = nameTwo;
            activity.scenesDeviceModel.deviceThreeKeyName = nameThree;
            activity.scenesDeviceModel.deviceName = location;


            // Same joining rule as the switch branch, applied to the scene device's names.
            if(activity.scenesDeviceModel.deviceSmallType == 0){
                deviceMark = location+"&"+nameOne;
            }else if(activity.scenesDeviceModel.deviceSmallType == 1){
                deviceMark = location+"&"+nameOne+"&"+nameTwo;
            }else{
                deviceMark = location+"&"+nameOne+"&"+nameTwo+"&"+nameThree;
            }
        }
        byte[] bytes = null;
        try {
            // Example: location "Hall" and key name "Lamp" give "Hall&Lamp", 9 UTF-8 bytes, so
            // byte 3 is 9 and the frame c is 13 bytes.
            bytes = deviceMark.getBytes("UTF-8"); // 设置名称
            // The length is narrowed to one byte. Under the 1-4 character limits, four fields of
            // four Chinese characters take 48 bytes plus three '&', 51 in all, which fits.
            bby[3] = (byte)bytes.length;

            // The frame is the 4-byte header followed directly by the name bytes, with no
            // terminator.
            byte[] c = new byte[bby.length+bytes.length];//新数组c  设备+名称
            System.arraycopy(bby, 0, c, 0, bby.length);//复制第一个数组到新数组
            System.arraycopy(bytes, 0, c, bby.length, bytes.length);//同理
            //修改名称;
            GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_update_device,c, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the trace is only printed and nothing is written, although the
            // model fields above were already changed.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Nothing beyond the base class behaviour happens when the fragment starts.
        super.onStart();

    }
}
