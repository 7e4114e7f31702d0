/*
 * Shows and edits which scene each key of a scene-controller device triggers, talking to the
 * gateway through GizWifiSDKApi. onStart takes the gateway from CoralApplication.entity and the
 * scene list and controller from the launching Intent, fills one entry per key bound to the first
 * scene, sends a query for the current bindings and hands both sections to
 * smartHomeDeviceUnionScenesFragment. Replies arrive in mGizWifiCentralControlDeviceListener,
 * which length-checks each frame and routes it by its first byte either to the binding parser or
 * to the save result. Pressing the title-bar button packs every key's scene id into one frame and
 * writes it to the gateway, and a success reply closes the screen.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.scenesDeviceUnionScenesModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.smarthome.fragment.smartHomeDeviceUnionScenesFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**智能家居场景设备关联场景界面
 * */
public class smartHomeDeviceUnionScenes extends BaseFragmentActivity
{
    public TextView apptitlebar_btn_right;
    /**
     * Gateway every frame is written to, taken from CoralApplication.entity in onStart.
     */
    public GizWifiCentralControlDevice mDevice;
    /**
     * Controller being configured; its deviceId, deviceBigType and deviceSmallType go into both
     * the query frame and the save frame.
     */
    private scenesDeviceModel scenesDeviceModel;
    /**
     * One entry per controller key in key order, so index e is key e in the parsed reply and bit e
     * of the save mask.
     */
    public List<scenesDeviceUnionScenesModel> mAllScenesDeviceList = new ArrayList<scenesDeviceUnionScenesModel>();
    /**
     * Scenes passed in by the caller; scenesStatus marks the one shown as selected.
     */
    public List<scenesModel> mAllScenesList = new ArrayList<>();
    /**
     * Sections read by the fragment, each a map with a "title" string and a "data" list.
     */
    public List<Map> mAllDataList = new ArrayList<Map>();
    private smartHomeDeviceUnionScenesFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("场景关联");
        apptitlebar_btn_right = (TextView)mAtbTitle.findViewById(R.id.apptitlebar_btn_Right);
        apptitlebar_btn_right.setVisibility(View.VISIBLE);
        apptitlebar_btn_right.setText("完成");
        apptitlebar_btn_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Six-byte header: deviceId high and low bytes, then both type values, then a
                // two-byte mask of the keys being sent.
                byte huifu[] = new byte[6];
                // Big-endian id, e.g. deviceId 0x0102 gives bytes 0x01, 0x02.
                huifu[0] = (byte) (scenesDeviceModel.deviceId >> 8 &0xFF);
                huifu[1] = (byte) (scenesDeviceModel.deviceId&0xFF);
                // The two types share bytes 2-3 in nibbles, e.g. big type 0x23 and small type 1
                // give 0x02 and 0x30 + 1 = 0x31.
                huifu[2] = (byte) (scenesDeviceModel.deviceBigType >> 4);
                huifu[3] = (byte) (((scenesDeviceModel.deviceBigType << 4)&0xF0) + scenesDeviceModel.deviceSmallType);
                byte cmd[] = new byte[16];
                // Sixteen scene slots; slots with no key keep 0xFF.
                for (int f = 0 ; f < 16 ; f++)
                {
                    cmd[f] = (byte) 0xFF;
                }
                int lianjie = 0;
                // Each key e sets bit e of the mask and puts its scene id in slot e, e.g. two keys
                // bound to scenes 5 and 7 give mask 3 (bytes 0x00, 0x03) and slots 5, 7, then
                // 0xFF.
                for (int e = 0 ; e<mAllScenesDeviceList.size() ; e++)
                {
                    scenesDeviceUnionScenesModel scenesDeviceUnionScenesModel = mAllScenesDeviceList.get(e);
                    lianjie = lianjie + (1<<e);
                    // Only the low 8 bits of the scene id are sent.
                    cmd[e] = (byte) ((byte)scenesDeviceUnionScenesModel.deviceUnionScenesId);
                }
                huifu[4] = (byte) (lianjie >> 8&0xFF);
                huifu[5] = (byte) (lianjie&0xFF);
                // Header and slots joined into one 22-byte frame.
                final byte[] data = new byte[huifu.length + cmd.length];
                System.arraycopy(huifu, 0, data, 0, huifu.length);
                System.arraycopy(cmd, 0, data, huifu.length, cmd.length);
                // The outcome comes back through the listener as command 0x72.
                GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_scenesdevice_scenes, data, mDevice, mGizWifiCentralControlDeviceListener);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Emptied first so that returning to the screen rebuilds the sections rather than
        // appending to them.
        mAllScenesDeviceList.clear();
        mAllScenesList.clear();
        mAllDataList.clear();
        // With no gateway entity there is nothing to talk to, so the screen closes before any
        // field is read.
        if(CoralApplication.entity == null){
            finish();
            return;
        }
        //首先拿到云端获取到的网关设备model
        this.mDevice = CoralApplication.entity.controlDevice;
        Intent intent = getIntent();
        // Replaces the list object with the caller's; setScenesControlData needs it to hold at
        // least one scene.
        mAllScenesList = (List<scenesModel>) intent.getSerializableExtra("scenes");
        scenesDeviceModel =  (scenesDeviceModel) intent.getSerializableExtra("scenesDevice");
        //先设置界面显示数据，然后去网络请求数据刷新ui
        setScenesControlData();
        //场景
        Map scenesMap = new HashMap();
        scenesMap.put("title", AppUtil.getString(R.string.smarthome_union_device));
        scenesMap.put("data", mAllScenesList);
        //设备关联的场景
        Map scenesDeviceMap = new HashMap();
        scenesDeviceMap.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
        scenesDeviceMap.put("data", mAllScenesDeviceList);

        // The query's reply is parsed by getScenesControlScenesIDHandle, which overwrites the
        // defaults built above and refreshes the fragment.
        getScenesControlScenesID();
        // Key section first, then the scene section.
        mAllDataList.add(scenesDeviceMap);
        mAllDataList.add(scenesMap);
        fragment = new smartHomeDeviceUnionScenesFragment();
        setUpdateSuccessFragment(fragment);
    }
    /**设置用户进到界面看到的初始数据*/
    public void setScenesControlData()
    {
        // The first scene is the default binding for every key and starts selected; get(0) throws
        // IndexOutOfBoundsException on an empty list.
        scenesModel defaultScenesModel = mAllScenesList.get(0);
        defaultScenesModel.scenesStatus = true;
        //获取到该设备有几路，然后显示到界面上
        if (scenesDeviceModel.deviceSmallType == 0)
        {
            scenesDeviceUnionScenesModel b1 = new scenesDeviceUnionScenesModel(scenesDeviceModel.deviceId,scenesDeviceModel.deviceBigType,scenesDeviceModel.deviceSmallType);
            b1.deviceName = scenesDeviceModel.deviceOneKeyName;
            b1.deviceUnionScenesId = defaultScenesModel.scenesId;
            b1.deviceUnionScenesName = defaultScenesModel.scenesName;
            b1.deviceUnionImgId = defaultScenesModel.scenesImgId;
            b1.deviceUnionStatus = true;
            mAllScenesDeviceList.add(b1);
        }
        else if (scenesDeviceModel.deviceSmallType == 1)
        {
            scenesDeviceUnionScenesModel b1 = new scenesDeviceUnionScenesModel(scenesDeviceModel.deviceId,scenesDeviceModel.deviceBigType,scenesDeviceModel.deviceSmallType);
            b1.deviceName = scenesDeviceModel.deviceOneKeyName;
            b1.deviceUnionScenesId = defaultScenesModel.scenesId;
            b1.deviceUnionScenesName = defaultScenesModel.scenesName;
            b1.deviceUnionImgId = defaultScenesModel.scenesImgId;
            b1.deviceUnionStatus = true;
            mAllScenesDeviceList.add(b1);

            scenesDeviceUnionScenesModel b2 = new scenesDeviceUnionScenesModel(scenesDeviceModel.deviceId,scenesDeviceModel.deviceBigType,scenesDeviceModel.deviceSmallType);
            b2.deviceName = scenesDeviceModel.deviceTwoKeyName;
            b2.deviceUnionScenesId = defaultScenesModel.scenesId;
            b2.deviceUnionScenesName = defaultScenesModel.scenesName;
            b2.deviceUnionImgId = defaultScenesModel.scenesImgId;
            // Only the first key starts marked, matching the scene selected above.
            b2.deviceUnionStatus = false;
            mAllScenesDeviceList.add(b2);
        }
        else if (scenesDeviceModel.deviceSmallType == 2)
        {
            scenesDeviceUnionScenesModel b1 = new scenesDeviceUnionScenesModel(scenesDeviceModel.deviceId,scenesDeviceModel.deviceBigType,scenesDeviceModel.deviceSmallType);
            b1.deviceName = scenesDeviceModel.deviceOneKeyName;
            b1.deviceUnionScenesId = defaultScenesModel.scenesId;
            b1.deviceUnionScenesName = defaultScenesModel.scenesName;
            b1.deviceUnionImgId = defaultScenesModel.scenesImgId;
            b1.deviceUnionStatus = true;
            mAllScenesDeviceList.add(b1);

            scenesDeviceUnionScenesModel b2 = new scenesDeviceUnionScenesModel(scenesDeviceModel.deviceId,scenesDeviceModel.deviceBigType,scenesDeviceModel.deviceSmallType);
            b2.deviceName = scenesDeviceModel.deviceTwoKeyName;
            b2.deviceUnionScenesId = defaultScenesModel.scenesId;
            b2.deviceUnionScenesName = defaultScenesModel.scenesName;
            b2.deviceUnionImgId = defaultScenesModel.scenesImgId;
            b2.deviceUnionStatus = false;
            mAllScenesDeviceList.add(b2);

            scenesDeviceUnionScenesModel b3 = new scenesDeviceUnionScenesModel(scenesDeviceModel.deviceId,scenesDeviceModel.deviceBigType,scenesDeviceModel.deviceSmallType);
            b3.deviceName = scenesDeviceModel.deviceThreeKeyName;
            b3.deviceUnionScenesId = defaultScenesModel.scenesId;
            b3.deviceUnionScenesName = defaultScenesModel.scenesName;
            b3.deviceUnionImgId = defaultScenesModel.scenesImgId;
            b3.deviceUnionStatus = false;
            mAllScenesDeviceList.add(b3);
        }
    }

    /** 获取场景设备关联的场景id*/
    public void getScenesControlScenesID()
    {
        // Query frame is just the controller id, high byte first.
        byte[] data = new byte[2];
        data[0] = (byte) (scenesDeviceModel.deviceId >> 8 &0xFF);
        data[1] = (byte) (scenesDeviceModel.deviceId &0xFF);
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_scenesdevice_scenes,data,mDevice,mGizWifiCentralControlDeviceListener);
    }
    /**
     * Reads a binding reply: bytes 3-4 hold the controller id, bytes 7-8 a key mask, byte 9 a
     * flag, and bytes 10 onward one scene id per key.
     */
    public void getScenesControlScenesIDHandle (byte data[])
    {
        // Frames shorter than ten bytes are ignored.
        if (data.length < 10)
        {
            return;
        }
        // A flag byte of 0x01 ends handling with no change to the screen.
        if (data[9] == (byte)0x01)
        {
            return;
        }
        // A reply for a different controller id is reported and dropped.
        if (((data[3] & 0xFF) << 8) + (data[4] & 0xFF) != scenesDeviceModel.deviceId)
        {
            AppUtil.shortToast("数据错误");
            return;
        }
        int all = data[7]*255+data[8];
        // Only bits 0-2 are checked; bit e set copies byte 10+e into key e, and keys with clear
        // bits or beyond the list keep their current scene.
        for (int e = 0 ; e < 3 ; e ++)
        {
            if (((all >> e) &1) == 1)
            {
                int ScenesId = data[10+e] & 0xff;
                if (e < mAllScenesDeviceList.size())
                {
                    mAllScenesDeviceList.get(e).deviceUnionScenesId = ScenesId;
                }
            }
        }
        // Scene selection follows the first key only: the scene whose id equals its binding is
        // marked and every other scene is cleared.
        scenesDeviceUnionScenesModel scenesDeviceUnionScenesModel = mAllScenesDeviceList.get(0);
        for (int e = 0 ; e<mAllScenesList.size() ; e++)
        {
            scenesModel scenesModel = mAllScenesList.get(e);
            if (scenesModel.scenesId == scenesDeviceUnionScenesModel.deviceUnionScenesId)
            {
                scenesModel.scenesStatus = true;
            }
            else
            {
                scenesModel.scenesStatus = false;
            }
        }
        // The fragment shares these lists, so one refresh shows both the key bindings and the
        // selection.
        fragment.adapter.notifyDataSetChanged();
    }

    /** 监听操作网关的回调 */
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener()
    {
        /** 用于获取设备返回数据 */
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,ConcurrentHashMap<String, Object> dataMap, int sn)
        {
            // Only data maps with a "binary" key are handled; anything else is ignored.
            super.didReceiveData(result, device, dataMap, sn);
            boolean isHave = false;
            Set set = dataMap.keySet();
            if (set != null)
            {
                for (Iterator iterator = set.iterator(); iterator.hasNext(); )
                {
                    String key = (String) iterator.next();
                    if (key.toString().equals("binary"))
                    {
                        isHave = true;
                        break;
                    }
                }
            }
            if (!isHave)
            {
                return;
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS)
            {
                // Bytes 1-2 give, high byte first, the count of bytes after the first three; e.g.
                // a 13-byte frame must carry 0x00, 0x0A, and frames that fail this are dropped.
                byte[] getdatas = SecurityUtils.verificationCode(dataMap);
                if (!(getdatas.length - 3 == ((getdatas[1] << 8) + (getdatas[2] & 0xff))))
                {
                    return;
                }
                // The first byte picks the handler: 0x73 carries the bindings for the query, 0x72
                // the result of the save.
                int cmd = getdatas[0] & 0xff;
                if (0x73 == cmd)
                {
                    getScenesControlScenesIDHandle(getdatas);
                }
                else if (0x72 == cmd)
                {
                    // Byte 3 equal to zero means the save succeeded, and only then is the screen
                    // closed.
                    if (getdatas[3] == 0x00)
                    {
                        AppUtil.shortToast("场景控制器关联场景成功");
                        smartHomeDeviceUnionScenes.this.finish();
                    }
                    else
                    {
                        AppUtil.shortToast("场景控制器关联场景失败");
                    }
                }
            }
        }
    };
}
