/*
 * Loads the at-home arming settings in two round trips before showing them. getData asks for all
 * parameters. A reply whose first byte is 73 stores its text in str_parameter_info and triggers
 * getInfo. getInfo's reply, with first byte 69, is kept in bytes_attri, turned into infoList by
 * getParameterInfo, and then DevSetHomeFragment replaces the waiting page. One listener handles
 * both replies under sn 6666 and uses the first byte to tell them apart. A failed step shows a
 * page whose retry restarts the chain from getData.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.ParameterInfo;
import com.hj.devices.HJSH.securitySystem.fragment.DevSetHomeFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：中控布防的在家设置
 */
public class DevSetHome extends BaseFragmentActivity {
    /**
     * Filled by the first reply and parsed only when the second reply arrives. If a 69 reply comes
     * without an earlier 73 reply, it is null and infoList ends up empty.
     */
    private String str_parameter_info;
    public GizWifiCentralControlDevice mDevice;
    /**
     * Rebuilt in place on each attribute reply: cleared, then filled with the type-1 group
     * followed by every other entry, each non-empty group headed by a marker entry.
     */
    public List<ParameterInfo> infoList = new ArrayList<>();
    /**
     * Whole attribute reply; getParameterInfo reads byte 5 and bytes 6 to 9 of it as integers.
     */
    public byte[] bytes_attri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setFragmentActivityTitle("在家设置");
        GizWifiEntity gizWifiEntity = CoralApplication.entity;
        if (gizWifiEntity == null) {
            finish();
            return;
        }
        mDevice = gizWifiEntity.controlDevice;
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData();
    }

    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            switch (sn) {
                case 6666:
                    // Successful replies without a "binary" key are dropped silently; error replies
                    // fall through to the failure page.
                    Set set = dataMap.keySet();
                    boolean istrue = false;
                    if (set != null) {
                        for (Object strSet : set) {
                            String str = strSet.toString();
                            if (str.equals("binary")) {
                                istrue = true;
                                break;
                            }
                        }
                    }
                    if (!istrue && result == GizWifiErrorCode.GIZ_SDK_SUCCESS)
                        return;
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        byte[] bytes = SecurityUtils.verificationCode(dataMap);
                        ValueConverter.byte2HexStrHH(bytes);
                        // A parameter reply needs at least 3 bytes and 73 as its first byte. The
                        // bytes from index 3 on are the comma-separated text, so a 20-byte reply
                        // gives 17 bytes of text. No page is shown yet; the attribute request
                        // follows.
                        if (bytes != null && bytes.length >= 3 && 73 == bytes[0]) {
                            byte[] str_parameter = new byte[bytes.length - 3];
                            System.arraycopy(bytes, 3, str_parameter, 0, str_parameter.length);
                            str_parameter_info = ValueConverter.byteToString(str_parameter);
                            getInfo();
                        } else if (bytes != null && bytes.length >= 10 && 69 == bytes[0]) {
                            bytes_attri = bytes;
                            byte[] str_name = new byte[bytes.length - 10];
                            ValueConverter.byte2HexStrHH(bytes);
                            System.arraycopy(bytes, 10, str_name, 0, str_name.length);
                            ValueConverter.byteToString(str_name);
                            getParameterInfo(str_parameter_info);
                            DevSetHomeFragment fragment=new DevSetHomeFragment();
                            setUpdateSuccessFragment(fragment);
                        } else {
                            setUpdateNoDataFragment("获取失败", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                                    getData();
                                }
                            });
                        }
                    } else {
                        setUpdateNetFailFrament(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                                getData();
                            }
                        });
                    }
                    break;
            }


        }
    };

    /**
     * 从中控读取在家设置数据
     */
    public void getData() {

        // Starts the chain with the full-parameter read command and argument 0x00.
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_all_parameter_09, (byte) 0x00, mDevice, mGizWifiCentralControlDeviceListener);

    }

    /**
     * 中控读取设置数据的属性
     */
    public void getInfo() {
        // Sends the same attribute read command that DevSetDelay uses, here with argument 0x02,
        // and reuses the same listener.
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 0x02, mDevice, mGizWifiCentralControlDeviceListener);
    }





    /**
     * Each comma-separated entry has its "$" characters turned into "_" and is then split on "_".
     * For example, "1$3$Door$0" becomes the four fields 1, 3, "Door" and 0. Fields 0, 1 and 3 must
     * parse as integers and field 2 stays text. Entries with fewer than four fields, or with a
     * non-numeric number field, are skipped silently. Fields after the fourth are ignored.
     */
    private void getParameterInfo(String info) {
        infoList.clear();
        // infoList is cleared before this check, so empty or null text leaves it empty rather than
        // holding the previous load.
        if (info == null || info.isEmpty()) return;
        String[] infos = info.split(",");
        if (infos.length <= 0) return;
        List<ParameterInfo> parameterInfoList = new ArrayList<>();
        List<ParameterInfo> twoInfoList = new ArrayList<>();//存放二级防区数据
        //获取防区设置
        int countParameter = SecurityUtils.byte2Int(bytes_attri, 5, 1);
        int countk = SecurityUtils.byte2Int(bytes_attri, 6, 4);
        for (int i = 0; i < infos.length; i++) {
            String ret = infos[i].replaceAll(java.util.regex.Matcher.quoteReplacement("$"), java.util.regex.Matcher.quoteReplacement("_"));
            String[] type = ret.split("_");
            if (type.length < 4) continue;
            ParameterInfo parameterInfo;
            try {
                parameterInfo = new ParameterInfo(Integer.parseInt(type[0]), Integer.parseInt(type[1]), type[2], Integer.parseInt(type[3]));
            } catch (NumberFormatException e) {
                continue;
            }
            if (1 == parameterInfo.type) {
                parameterInfoList.add(parameterInfo);
                parameterInfo.setisClick(countParameter, parameterInfo.serial_number);
            } else {
                twoInfoList.add(parameterInfo);
                parameterInfo.setisClick(countk, parameterInfo.serial_number);
            }
        }
        // A marker entry goes to the front of a group only if the group has entries, so an empty
        // group adds nothing to infoList.
        if (parameterInfoList.size() > 0) {
            ParameterInfo parameterInfo = new ParameterInfo(1);
            parameterInfoList.add(0, parameterInfo);
        }
        if (twoInfoList.size() > 0) {
            ParameterInfo parameterInfo2 = new ParameterInfo(2);
            twoInfoList.add(0, parameterInfo2);
        }
        infoList.addAll(parameterInfoList);
        infoList.addAll(twoInfoList);
    }
}
