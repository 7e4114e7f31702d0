/*
 * Screen for choosing devices while building a scene. It reads socket, switch and curtain lists
 * from the launching intent and groups the non-empty ones into mAllDataList under localized
 * titles. It then shows addScenesChooseDeviceFragment through the base class's
 * loading-then-success fragment calls. Tapping the title bar's right button ("完成") sends all three
 * lists back to smartHomeAddScenes and closes the screen.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.fragment.addScenesChooseDeviceFragment;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class addScenesChooseDevice extends BaseFragmentActivity{

    //所有窗帘设备列表
    public List<curtainModel> mAllCurtainDeviceList = new ArrayList<curtainModel>();

    //所有插座设备列表
    public List<socketModel> mAllSocketDeviceList = new ArrayList<socketModel>();

    //所有开关设备列表
    public List<switchModel> mAllSwitchDeviceList = new ArrayList<switchModel>();

    //所有设备数据列表
    public List<Map> mAllDataList = new ArrayList<Map>();


    /**
     * A new instance is created on each onStart and handed to setUpdateSuccessFragment.
     */
    public addScenesChooseDeviceFragment fragment;

    public TextView apptitlebar_btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentActivityTitle("选择设备");

        apptitlebar_btn_right = (TextView) this.mAtbTitle.findViewById(R.id.apptitlebar_btn_Right);
        apptitlebar_btn_right.setVisibility(View.VISIBLE);
        apptitlebar_btn_right.setText("完成");
        // The result keys each group by "type", not the "title" used in mAllDataList. All three
        // lists are always included, even empty ones, in the order switch, socket, curtain.
        apptitlebar_btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(addScenesChooseDevice.this, smartHomeAddScenes.class);//新建Intent对象
                Bundle bundleObject = new Bundle();//新建Bundle对象
                List dataList = new ArrayList();
                Map sr = new HashMap();
                sr.put("type", AppUtil.getString(R.string.smarthome_switch_title));
                sr.put("data", mAllSwitchDeviceList);
                dataList.add(sr);

                sr = new HashMap();
                sr.put("type", AppUtil.getString(R.string.smarthome_socket_title));
                sr.put("data", mAllSocketDeviceList);
                dataList.add(sr);

                sr = new HashMap();
                sr.put("type", AppUtil.getString(R.string.smarthome_curtain_title));
                sr.put("data", mAllCurtainDeviceList);
                dataList.add(sr);

                bundleObject.putSerializable("data", (Serializable) dataList);
                intent.putExtras(bundleObject);
                // smartHomeAddScenes.mResultCode is used as the result code, and finish returns
                // control to the caller.
                setResult(smartHomeAddScenes.mResultCode, intent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the waiting state first; showFragment at the end replaces it with the device
        // fragment.
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        mAllCurtainDeviceList = new ArrayList<curtainModel>();
        mAllSocketDeviceList = new ArrayList<socketModel>();
        mAllSwitchDeviceList = new ArrayList<switchModel>();
        // onStart runs again each time the screen returns to the foreground, so clearing here
        // keeps groups from being added twice.
        mAllDataList.clear();

        //设备列表
        mAllSocketDeviceList = (List)this.getIntent().getSerializableExtra("socket");
        // The "socket", "switch" and "curtain" extras must all be present, because size() is
        // called on each of them below.
        mAllSwitchDeviceList = (List)this.getIntent().getSerializableExtra("switch");
        mAllCurtainDeviceList = (List)this.getIntent().getSerializableExtra("curtain");

        // Only non-empty types get a group, in the order switch, socket, curtain, so group
        // positions change with the intent's contents; for example, with no switches the socket
        // group is at position 0.
        if (mAllSwitchDeviceList.size()>0) {
            Map data = new HashMap();
            data.put("title", AppUtil.getString(R.string.smarthome_switch_title));
            data.put("data", mAllSwitchDeviceList);
            mAllDataList.add(data);
        }

        if (mAllSocketDeviceList.size()>0) {
            Map data = new HashMap();
            data.put("title", AppUtil.getString(R.string.smarthome_socket_title));
            data.put("data", mAllSocketDeviceList);
            mAllDataList.add(data);
        }

        if (mAllCurtainDeviceList.size()>0) {
            Map data = new HashMap();
            data.put("title", AppUtil.getString(R.string.smarthome_curtain_title));
            data.put("data", mAllCurtainDeviceList);
            mAllDataList.add(data);
        }

        showFragment();
    }

    private void showFragment() {
        fragment = new addScenesChooseDeviceFragment();
        setUpdateSuccessFragment(fragment);
    }


}
