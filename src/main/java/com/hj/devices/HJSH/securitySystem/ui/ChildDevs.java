/*
 * Loads the central control device's sub-devices, fetches each one's status in turn, and groups
 * them by product key into three lists that ChildDevsFragment displays. getData requests the list.
 * didDiscovered stores it and calls getDeviceStatus. Each status reply in didReceiveData records
 * an entity, removes that device from the pending queue and requests the next one, until the queue
 * is empty and filterData builds mEntitylists. One listener serves every request, so the tag field
 * says which reply is expected and must be set before each SDK call. The add and set methods start
 * child screens with mRequestCode, and onActivityResult either patches one entity or reloads
 * everything.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.fragment.ChildDevsFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/****
 * 子设备的类
 */
public class ChildDevs extends BaseFragmentActivity{
    /**当前Activity的请求码*/
    public static int mRequestCode = 10086;
    /**当前Activity的结果码*/
    public static int mResultCode = 10086;
    /**VerificationCode结果码*/
    public static int MRESULTCODE_VERIFICATION_CODE= 10010;
    /**
     * Created only once loading finishes. It stays null until then, and onActivityResult skips the
     * refresh while it is null.
     */
    private ChildDevsFragment fragment;
    /**
     * -1 means idle, 3 means waiting for the sub-device list, and 0 means waiting for one status
     * reply. Each handler resets it to -1 on arrival, so repeated callbacks are ignored.
     */
    private int tag = -1;
    public GizWifiCentralControlDevice device;
    /**
     * Queue of sub-devices whose status has not arrived yet. didDiscovered replaces it and
     * didReceiveData shrinks it one device at a time.
     */
    private List<GizWifiSubDevice> mSubDeviceList = new ArrayList<>();
    /**
     * One entity per sub-device in reply order, kept unique by sub did.
     */
    public List<GizWifiEntity> subDeviceDataEntity = new ArrayList<>();//数据集合
    /**
     * Three groups built by filterData: 0 for the online key, 1 for the wireless key and 2 for the
     * remote control key. The add, set and result methods index it by these positions.
     */
    public List<List<GizWifiEntity>> mEntitylists = new ArrayList<>();
    private String onLineDevice_key = "YOUR_ONLINE_DEVICE_PRODUCT_KEY";
    private String UnLineDevice_key = "YOUR_WIRELESS_DEVICE_PRODUCT_KEY";
    private String Remote_Control_key = "YOUR_REMOTE_CONTROL_PRODUCT_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks close the screen before any SDK call when there is no selected control
        // device.
        if (CoralApplication.entity == null){
            finish();
            return;
        }
        device = CoralApplication.entity.controlDevice;
        if (device == null){
            finish();
            return;
        }
        setFragmentActivityTitle("防区信息");
        getData();

    }

    /***
     * 获取子设备列表
     */
    public void getData(){
        // Clears earlier results so that a reload starts from empty collections.
        subDeviceDataEntity.clear();
        mEntitylists.clear();
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        // Set before the SDK call so the discovery callback recognises the reply.
        tag = 3;
        GizWifiSDKApi.getSubDevices(device, mGizWifiCentralControlDeviceListener);
    }

    /***
     * 获取子设备状态
     */
    private void getDeviceStatus() {
        if (mSubDeviceList != null && mSubDeviceList.size() > 0) {
            // Always takes the head of the queue; didReceiveData removes it, so the next call
            // reaches the following device.
            GizWifiSubDevice device = mSubDeviceList.get(0);
            tag = 0;
            GizWifiSDKApi.getDeviceStatus(device, mGizWifiCentralControlDeviceListener);
        }
    }

    GizWifiCentralControlDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener(){
        @Override
        public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice device, List<GizWifiSubDevice> subDeviceList) {
            super.didDiscovered(result, device, subDeviceList);
            switch (tag){
                case 3:///获取子设备
                    tag = -1;
                    if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS ){
                        // The failure view's click handler calls getData again, which restarts the
                        // whole load.
                        setUpdateNetFailFrament("亲，数据获取失败！！", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                        break;
                    }

                    if (subDeviceList != null&& subDeviceList.size() != 0) {//有子设备

                            mSubDeviceList.clear();
                            mEntitylists.clear();
                            mSubDeviceList = subDeviceList;
                            getDeviceStatus();

                    }else {//无子设备
                        // With no sub-devices, filterData still returns three empty groups, so the
                        // fragment always gets three sections.
                        mEntitylists = filterData();
                        fragment = new ChildDevsFragment();
                        setUpdateSuccessFragment(fragment);
                    }
                    break;
            }
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            // Failed replies are dropped here before tag is checked, so a failed status reply
            // leaves tag at 0 and no further status request is made.
            if (result!=GizWifiErrorCode.GIZ_SDK_SUCCESS)return;

            // This block runs for every successful reply, whatever the tag, and tries to read a
            // text report that assigns a MAC to a listed entity.
            byte[] bytes = SecurityUtils.verificationCode(dataMap);
            if (bytes!=null){
                ValueConverter.byte2HexStrHH(bytes);

                // Skips the first three bytes; e.g. a 10-byte array gives a 7-byte copy.
                byte[] bytes1 = new byte[bytes.length-3];
                System.arraycopy(bytes,3,bytes1,0,bytes1.length);
                String s1 = ValueConverter.byteToString(bytes1);

                // Treats '$' and '_' as the same separator; e.g. "a$b_c" splits into "a", "b" and
                // "c".
                String replace = s1.replace("$", "_");
                String[] split = replace.split("_");

                if (split.length>2){
                    AppUtil.shortToast(""+ split[2]);
                    // The fourth character of the first field picks the group, remapped 0 to 1, 1
                    // to 2 and 2 to 0, while other digits stay as they are. Characters five to
                    // eight form the did. E.g. "ABC10012" gives group 2 and did "0012".
                    int a = Integer.parseInt(split[0].substring(3, 4));
                    switch (a){
                        case 0:
                            a = 1;
                            break;
                        case 1:
                            a = 2;
                            break;
                        case 2:
                            a = 0;
                            break;
                    }
                    String did = split[0].substring(4, 8);
                    String mac = split[1];
                    // A group index outside the current lists gives an empty list, so nothing is
                    // updated.
                    List<GizWifiEntity> entities = a < mEntitylists.size() ? mEntitylists.get(a) : new ArrayList<GizWifiEntity>();
                    for (int i = 0; i < entities.size(); i++) {
                        GizWifiEntity gizWifiEntity = entities.get(i);
                        // Compares the low 8 bits of the entity's numeric sub did with the did;
                        // e.g. sub did "268" & 0xff = 12 matches did "0012".
                        if ((Integer.parseInt(gizWifiEntity.subDevice.getSubDid() )&0xff) ==Integer.parseInt(did)){
                            gizWifiEntity.childDeviceData.child_mac = mac;
                        }
                    }
                }
            }


            switch (tag){
                case 0:
                    tag = -1;
                    GizDeviceData gizDeviceData = SecurityUtils.filterDeviceData(dataMap);
                    GizWifiSubDevice subDevice = null;
                    // If the reply's device is not a sub-device, the status request for the same
                    // head of the queue is sent again.
                    try {
                        subDevice = (GizWifiSubDevice) device;
                    } catch (ClassCastException e) {
                        getDeviceStatus();
                        return;
                    }
                    GizWifiEntity entity = new GizWifiEntity();
                    entity.subDevice = subDevice;
                    entity.childDeviceData = gizDeviceData;
                    //排除重复的数据
                    int mark = -1;
                    for (int i = 0; i < subDeviceDataEntity.size(); i++) {
                        GizWifiEntity gizWifiEntity = subDeviceDataEntity.get(i);
                        String subDid = gizWifiEntity.subDevice.getSubDid();
                        if (TextUtils.equals(((GizWifiSubDevice)device).getSubDid(), subDid)){
                            mark = i;
                            break;
                        }
                    }
                    if (mark == -1){
                        subDeviceDataEntity.add(entity);
                    }

                    // Removes the answered device from the queue. Once the queue is empty the
                    // groups are built and shown; otherwise the next status is requested.
                    mSubDeviceList.remove(device);
                    if (mSubDeviceList == null || mSubDeviceList.size() <= 0) {
                        mEntitylists = filterData();
                        fragment = new ChildDevsFragment();
                        setUpdateSuccessFragment(fragment);
                    }else {
                        getDeviceStatus();
                    }
                    break;
            }
        }
    };


    /***
     * 过滤子设备
     */
    public synchronized List<List<GizWifiEntity>> filterData(){
        List<List<GizWifiEntity>> lists = new ArrayList<>();
        final List<GizWifiEntity> list_line = new ArrayList<>();
        final List<GizWifiEntity> list_Unline = new ArrayList<>();
        final List<GizWifiEntity> list_control = new ArrayList<>();
        List<GizWifiEntity> entities = subDeviceDataEntity;

        // An entity whose product key matches none of the three keys is left out of every group.
        for (int i = 0; i < entities.size(); i++) {
            GizWifiEntity gizWifiEntity = entities.get(i);
            final String subProductKey = gizWifiEntity.subDevice.getSubProductKey();
            if (onLineDevice_key.equals(subProductKey)){
                list_line.add(gizWifiEntity);
            }else if (UnLineDevice_key.equals(subProductKey)){
                list_Unline.add(gizWifiEntity);
            }else if (Remote_Control_key.equals(subProductKey) ){
                list_control.add(gizWifiEntity);
            }
        }

        // The add order fixes the group indices 0, 1 and 2 that the other methods rely on.
        lists.add(list_line);
        lists.add(list_Unline);
        lists.add(list_control);

        return lists;
    }

    /***
     * 启动添加子设备的界面
     */
    public void mStartActivity_Add(int position){


        // Position 1 opens the wireless add screen with a limit of 32. Every other position opens
        // the remote control add screen with a limit of 8.
        if (1 == position){
            if (mEntitylists.get(position).size()>=32){
                AppUtil.shortToast("无线安防设备最多只能添加到32个");
                return;
            }
            Intent intent = new Intent(ChildDevs.this,AddChilDevWireless.class);
            startActivityForResult(intent,mRequestCode);
        } else {
            if (mEntitylists.get(position).size()>=8){
                AppUtil.shortToast("无线遥控器设备最多只能添加到8个");
                return;
            }
            Intent intent = new Intent(ChildDevs.this,AddChildDevControl.class);
            startActivityForResult(intent,mRequestCode);
        }


    }

    /***
     * 启动设置子设备的界面
     */
    public void mStartActivity_Set(int groupPosition,int childPosition){
        // Read before the checks below, so both indices must already be valid.
        GizWifiEntity gizWifiEntity = mEntitylists.get(groupPosition).get(childPosition);

        Intent intent = null;
        if (mEntitylists.size()>0&&gizWifiEntity!=null){
            switch (groupPosition){
                case 0:
                    intent = new Intent(ChildDevs.this,SetChilDevOnline.class);
                    break;
                case 1:
                    intent = new Intent(ChildDevs.this,SetChilDevWireless.class);
                    break;
                case 2:
                    intent = new Intent(ChildDevs.this,SetChildDevControl.class);
                    break;
            }

            // The selected entity reaches the settings screen through the application entity
            // rather than through intent extras.
            CoralApplication.entity.childDeviceData = gizWifiEntity.childDeviceData;
            CoralApplication.entity.subDevice = gizWifiEntity.subDevice;

            startActivityForResult(intent,mRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings screens can return did, mDeviceData and groupPosition. If did or mDeviceData is
        // missing, as with both add screens, the whole list is reloaded.
        if (requestCode == mRequestCode && resultCode ==mResultCode){

            String did = data.getStringExtra("did");
            GizDeviceData mDeviceData = (GizDeviceData) data.getSerializableExtra("mDeviceData");
            if (did == null || mDeviceData==null){
                getData();
                return;
            }

            int groupPosition = data.getIntExtra("groupPosition", 0);
            List<GizWifiEntity> gizWifiEntities = mEntitylists.get(groupPosition);
            for (int i = 0; i < gizWifiEntities.size(); i++) {
                GizWifiEntity gizWifiEntity = gizWifiEntities.get(i);
                // Only the first entity with a matching did gets the new data, and then the
                // fragment is refreshed.
                if (gizWifiEntity.subDevice.getSubDid().equals(did) && fragment != null){
                    gizWifiEntity.childDeviceData = mDeviceData;
                    fragment.refreshData();
                    break;
                }
            }
        }

        // Checked regardless of the request code. It writes a status text made from the device
        // name plus a suffix through the shared listener and does not change tag.
        if (resultCode ==MRESULTCODE_VERIFICATION_CODE){
            String content = CoralApplication.entity.deviceData.name + "对码成功";
            GizWifiSDKApi.write(GizWifiSDKApi.verification_code_status_80, content, device, mGizWifiCentralControlDeviceListener);
        }
    }
}
