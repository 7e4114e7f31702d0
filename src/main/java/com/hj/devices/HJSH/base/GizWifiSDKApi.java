/*
 * Sends requests to Gizwits Wi-Fi devices through the SDK instance held by CoralApplication and
 * passes the replies back to the caller. The requests cover push-channel binding with the JPush
 * registration ID, cloud binding and unbinding, bound-device lookup, subscription, status reads,
 * custom info, sub-device lookup and data writes. Binary writes are framed by alterBytes as one
 * command byte, two length bytes and the payload, then sent under the map key "binary". Overloads
 * that take an SDK listener issue the call and then hand that listener over. Overloads that take a
 * GizListener callback install their own listener, turn codes into text with filterResult, and
 * share the static receiveBroadcastTag to drop repeat callbacks.
 */
package com.hj.devices.HJSH.base;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDKApi {
    private static final String TAG = GizWifiSDKApi.class.getSimpleName();

    // Gizwits 产品标识与密钥
    private static final String GIZ_PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    /**
     * The secret is used together with GIZ_PRODUCT_KEY in both bindRemoteDevice overloads. The key
     * alone also fills the product list in the callback-style getBoundDevices.
     */
    private static final String GIZ_PRODUCT_SECRET = "YOUR_PRODUCT_SECRET";


    public static byte dev_address=0x01;//主机地址




    /**************************中央空调协议集合**********************************/
    public static byte add_device_02=0x02;//增加设备
    /**
     * Each value in these groups is a single command byte. The write and alterBytes methods put
     * whatever command byte they receive at index 0 of the frame.
     */
    public static byte add_device_03=0x03;//增加设备
    public static byte get_center_device_parameter_04=0x04;//获取中央空调静态属性列表
    public static byte get_center_device_Attributes_05=0x05;//获取中央空调静态属性
    public static byte add_center_device_Attributes_06=0x06;//增加中央空调静态属性
    public static byte alter_center_device_Attributes_07=0x07;//修改中央空调静态属性
    public static byte delete_center_device_Attributes_08=0x08;//删除中央空调静态属性
    public static byte get_center_device_all_parameter_09=0x09;//获取中央空调静态属性

    /**
     * 0x80 is outside Java's signed byte range, so the cast stores -128. The bit pattern sent in a
     * frame is still 0x80.
     */
    public static byte verification_code_status_80=(byte)0x80;//获取激活码状态
    /**************************中央空调协议集合**********************************/


    /********************************智能家居*****************************************/
    //读
    public static byte smarthome_get_delete_scenes=0x30;//智能家居  删除场景接口
    public static byte smarthome_get_add_scenes=0x2E;//智能家居  增加场景接口
    public static byte smarthome_get_update_scenes=0x2F;//智能家居  更新场景接口
    public static byte smarthome_get_device_msg_data=0x29;//智能家居  获取设备属性接口
    public static byte smarthome_get_device_list_data=0x28;//智能家居  获取设备列表接口
    public static byte smarthome_get_control_scenes=0x31;//智能家居  控制场景接口
    public static byte smarthome_get_scenesdevice_scenes=0x33;//智能家居  获取场景模式
    //写
    public static byte smarthome_set_scenesdevice_scenes=0x32;//智能家居  设置场景模式
    public static byte smarthome_set_control_device=0x23;//智能家居  控制设备

    public static byte smarthome_get_scenes_data=0x2C;//智能家居  场景获取设备列表接口
    public static byte smarthome_get_scenes_device_list_data=0x2D;//智能家居  场景获取设备列表
    public static byte smarthome_set_update_device=0x2B;//智能家居  更新设备属性

    public static byte smarthome_set_gate_status=0x21;//智能家居  设置门状态
    public static byte smarthome_set_delete_device=0x22;//智能家居  删除设备接口
    /*******************************智能家居******************************************/



    public static void channelIDBind(String productKey,String deviceID,GizWifiSDKListener gizWifiSDKListener)
    {
        // The JPush registration ID of this app install is used as the push channel ID handed to
        // Gizwits. The deviceID argument plays no part in the request.
        String channelID = JPushInterface.getRegistrationID(CoralApplication.getContext());

        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();
        // GizPushJiGuang tells the SDK that the channel ID comes from JPush.
        gizwitsApi.channelIDBind(productKey,channelID, GizPushType.GizPushJiGuang);
        // The caller's listener is set only after the bind request has been issued on the shared
        // SDK object.
        gizwitsApi.setListener(gizWifiSDKListener);
    }
    public static void channelIDBind(String productKey)
    {

        String channelID = JPushInterface.getRegistrationID(CoralApplication.getContext());

        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();

        // Binds twice in a row. The first call uses the four-argument overload, with the channel
        // ID repeated as its third argument; the second uses the three-argument form. No listener
        // is set here, so replies go to whichever SDK listener is already registered.
        gizwitsApi.channelIDBind(productKey, channelID, channelID, GizPushType.GizPushJiGuang);
        gizwitsApi.channelIDBind(productKey,channelID, GizPushType.GizPushJiGuang);
    }

    public static void channelIDUnBind(GizWifiSDKListener gizWifiSDKListener)
    {
        // The string stored under "WifiSDK_token" (an empty string if absent) fills the first
        // argument of channelIDUnBind. channelIDBind fills that same slot with its productKey.
        String productKey = SharedPrefData.getString("WifiSDK_token","");
        String channelID = JPushInterface.getRegistrationID(CoralApplication.getContext());

        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();
        gizwitsApi.channelIDUnBind(productKey,channelID);
        gizwitsApi.setListener(gizWifiSDKListener);

    }
    public static void channelIDUnBind()
    {
        // Same unbind request as the overload above, but the caller supplies no listener.
        String productKey = SharedPrefData.getString("WifiSDK_token","");
        String channelID = JPushInterface.getRegistrationID(CoralApplication.getContext());

        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();
        gizwitsApi.channelIDUnBind(productKey,channelID);

    }


    public static void getBoundDevices(String uid,String token,List<String> productKeyList,GizWifiSDKListener gizWifiSDKListener)
    {
        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();

        // The productKeyList restricts the lookup to those products. Its results arrive on the SDK
        // listener set on the next line.
        gizwitsApi.getBoundDevices(uid, token, productKeyList);
        gizwitsApi.setListener(gizWifiSDKListener);

    }


    public static void bindRemoteDevice(String uid,String token,String mac,GizWifiSDKListener gizWifiSDKListener)
    {
        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();

        // Binds by MAC using this class's fixed product key and secret, whatever device the MAC
        // belongs to.
        gizwitsApi.bindRemoteDevice(uid,token,mac, GIZ_PRODUCT_KEY, GIZ_PRODUCT_SECRET);
        gizwitsApi.setListener(gizWifiSDKListener);
    }


    public static void unbindDevice(String uid,String token,String mac,GizWifiSDKListener gizWifiSDKListener)
    {
        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();

        gizwitsApi.unbindDevice(uid,token,mac);
        gizwitsApi.setListener(gizWifiSDKListener);
    }



    public static void setSubscribe(GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {
        // Subscribing with true is what lets the device send data and status replies to the
        // listener attached next.
        device.setSubscribe(true);
        device.setListener(gizWifiDeviceListener);
    }



    public static void getDeviceStatus(GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {
        device.getDeviceStatus();
        device.setListener(gizWifiDeviceListener);
    }


    public static void write(byte data,String string_write,GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        // The String payload is UTF-8 encoded behind the command byte. If alterBytes returns null,
        // nothing is sent and the listener is left unchanged.
        byte[] bytes = alterBytes(data, string_write);
        if (bytes != null) {
            hashMap.put("binary", bytes);

            // 6666 is the sn argument of write. Every write in this class passes the same value,
            // so the sn in a reply cannot tell two writes from here apart.
            device.write(hashMap, 6666);
            device.setListener(gizWifiDeviceListener);
        }
    }

    public static void write(byte data,byte data_write,GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {


        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        // Hand-built frame for a one-byte payload: command, the length written directly as 00 01,
        // then the value. For example, command 0x23 with value 0x05 gives 23 00 01 05.
        byte[] bytes = new byte[]{data,0x00,0x01,data_write};
        if (bytes != null) {
            hashMap.put("binary", bytes);

            device.write(hashMap, 6666);
            device.setListener(gizWifiDeviceListener);
        }
    }

    public static void write(byte data,byte[] data_write,GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        // alterBytes(byte, byte[]) has no catch path and returns a frame on every normal return,
        // so this branch always sends. data_write must be non-null because its length is read.
        byte[] bytes = alterBytes(data, data_write);
        if (bytes != null) {
            hashMap.put("binary", bytes);

            device.write(hashMap, 6666);
            device.setListener(gizWifiDeviceListener);
        }
    }

    public static void setCustomInfo(String SimpleInfo,String CustomInfo,GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {
        // Both strings go to the device's setCustomInfo in the order given. The reply arrives on
        // the listener set afterwards.
        device.setCustomInfo(SimpleInfo, CustomInfo);
        device.setListener(gizWifiDeviceListener);
    }


    public static void getSubDevices(GizWifiCentralControlDevice gizwitsCentralControlDevice,GizWifiCentralControlDeviceListener gizWifiCentralControlDeviceListener)
    {
        // The sub-device list is requested first and arrives on the central-control listener set
        // on the next line.
        gizwitsCentralControlDevice.getSubDevices();
        gizwitsCentralControlDevice.setListener(gizWifiCentralControlDeviceListener);
    }



    public static void write(GizWifiDevice device,ConcurrentHashMap<String, Object> param,GizWifiDeviceListener gizWifiDeviceListener)
    {

        // Sends a data-point map that the caller has already built, with no binary framing.
        device.write(param, 6666);
        device.setListener(gizWifiDeviceListener);
    }



    public static void getDeviceStatus(GizWifiSubDevice gizwitsSubDevice,GizWifiDeviceListener gizWifiDeviceListener)
    {
        // Same status request as for a top-level device, aimed at a sub-device object.
        gizwitsSubDevice.getDeviceStatus();
        gizwitsSubDevice.setListener(gizWifiDeviceListener);
    }

    public static void write(GizWifiSubDevice gizwitsSubDevice,ConcurrentHashMap<String, Object> param,GizWifiDeviceListener gizWifiDeviceListener)
    {
        // Sub-device variant of the map write, using the same fixed sn 6666.
        gizwitsSubDevice.write(param, 6666);
        gizwitsSubDevice.setListener(gizWifiDeviceListener);
    }



    /**
     * pidName must be non-null, because isEmpty is called on it in every branch test. The four
     * branches choose the middle block passed to alterBytes(byte, byte[], String): none, six zero
     * bytes, one byte per pid, or one byte per pid plus five zero bytes. The characters of pidName
     * never enter the frame; only whether it is empty decides the branch.
     */
    public static void mThroughWrite(byte data,int[] pid,String pidName,String str,GizWifiDevice device,GizWifiDeviceListener gizWifiDeviceListener)
    {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        byte[] bytes = null;
        if (pid == null&&pidName.isEmpty())
        {
            // With no pid and no name, the frame is just the command byte, two length bytes and
            // the UTF-8 text of str.
            bytes = alterBytes(data,str);
        }
        else if (pid ==  null&&!pidName.isEmpty())
        {
            // A pid of {0} run through getBytes(int[], String) gives 1 + 5 = 6 zero bytes in front
            // of str.
            int [] pid_byte = {0};
            byte[] bytes1 = getBytes(pid_byte,pidName);
            bytes = alterBytes(data,bytes1,str);
        }
        else if (pid !=  null&&pidName.isEmpty())
        {
            // Each pid contributes one byte. For example, pid {5, 9} with str "on" gives a 2-byte
            // block plus 2 text bytes, a length field of 4 and a 7-byte frame.
            byte[] bytes1 = getBytes(pid);
            bytes = alterBytes(data,bytes1,str);
        }
        else if (pid !=  null&&!pidName.isEmpty())
        {
            // Same pid bytes followed by five zero bytes. For example, pid {5, 9} gives a 7-byte
            // block ahead of str.
            byte[] bytes1 = getBytes(pid,pidName);
            bytes = alterBytes(data,bytes1,str);
        }



        // bytes is null only when alterBytes could not encode str. In that case nothing is written
        // and no listener is set.
        if (bytes != null) {
            hashMap.put("binary", bytes);

            device.write(hashMap, 6666);
            device.setListener(gizWifiDeviceListener);
        }
    }


    public static void deleteSubDevice(GizWifiCentralControlDevice gizwitsCentralControlDevice,String mac,GizWifiCentralControlDeviceListener gizWifiCentralControlDeviceListener)
    {
        // The sub-device is identified by its MAC. The deletion result arrives on the
        // central-control listener set on the next line.
        gizwitsCentralControlDevice.deleteSubDevice(mac);
        gizwitsCentralControlDevice.setListener(gizWifiCentralControlDeviceListener);
    }





    /**
     * Builds the frame used by every String write in this class. Byte 0 is the command, bytes 1
     * and 2 hold the payload length, and the UTF-8 payload follows. For command 0x29 and "ab", the
     * length is 2 and the frame is 5 bytes. Returns null only from the
     * UnsupportedEncodingException catch; UTF-8 is a charset every Java platform must provide.
     */
    public static byte[] alterBytes(byte number,String Horizontal_sampling_frequency){
        byte[] Horizontal_Sampling_Frequency = new byte[1];
        int length = 0;
        byte[] length_byte = null;
        byte[] byte_number = new byte[1];
        byte_number[0] = number;
        byte[] bytes = null;
        try {
            Horizontal_Sampling_Frequency=Horizontal_sampling_frequency.getBytes("UTF-8");
            length=Horizontal_Sampling_Frequency.length;
            length_byte=ValueConverter.int2ByteHH(length);
            bytes = new byte[3+length];
            System.arraycopy(byte_number, 0, bytes, 0, 1);
            // Elements 2 and 3 of the array from int2ByteHH become the two length bytes. Only two
            // bytes are kept, so the field cannot represent a payload longer than 65535 bytes.
            System.arraycopy(length_byte, 2, bytes, 1, 2);
            System.arraycopy(Horizontal_Sampling_Frequency, 0, bytes, 3, length);
            // The hex string only feeds the log line. The raw bytes are what gets returned.
            String send=ValueConverter.byte2HexStrHH(bytes);
            SysLog.e(TAG, "text123 写入发送 send = "+send);

            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SysLog.e(TAG, "text123 数据写入有误");

        }
        return null;
    }

    /**
     * Same frame with a prefix block: command, two length bytes counting prefix plus text, the
     * prefix, then the UTF-8 text. With a 6-byte prefix and "ab", the length field is 8 and the
     * frame is 11 bytes. bytess must be non-null because its length is read.
     */
    public static byte[] alterBytes(byte number,byte[] bytess,String Horizontal_sampling_frequency){
        byte[] Horizontal_Sampling_Frequency = new byte[1];
        int length = 0;
        byte[] length_byte = null;
        byte[] byte_number = new byte[1];
        byte_number[0] = number;
        byte[] bytes = null;
        int length_bytess=0;
        try {
            Horizontal_Sampling_Frequency=Horizontal_sampling_frequency.getBytes("UTF-8");
            length=Horizontal_Sampling_Frequency.length;
            length_bytess=bytess.length;
            // The length field covers both the prefix and the text, not the text alone.
            length_byte=ValueConverter.int2ByteHH(length+length_bytess);
            bytes = new byte[3+length_bytess+length];
            System.arraycopy(byte_number, 0, bytes, 0, 1);
            System.arraycopy(length_byte, 2, bytes, 1, 2);
            System.arraycopy(bytess, 0, bytes, 3, length_bytess);

            // The text starts right after the prefix, at offset 3 plus the prefix length.
            System.arraycopy(Horizontal_Sampling_Frequency, 0, bytes, 3+length_bytess, length);
            String send = ValueConverter.byte2HexStrHH(bytes);
            SysLog.e(TAG, "text123 send = "+send);

            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SysLog.e(TAG, "text123 数据写入有误");

        }
        return null;
    }

    /**
     * Byte-array form with no encoding step, so the payload is copied unchanged and there is no
     * null return. For example, a 3-byte payload yields a 6-byte frame.
     */
    public static byte[] alterBytes(byte number,byte[] Horizontal_sampling_frequency){
        int length = 0;
        byte[] length_byte = null;
        byte[] byte_number = new byte[1];
        byte_number[0] = number;
        byte[] bytes = null;
        length=Horizontal_sampling_frequency.length;
        length_byte=ValueConverter.int2ByteHH(length);
        bytes = new byte[3+length];
        System.arraycopy(byte_number, 0, bytes, 0, 1);
        System.arraycopy(length_byte, 2, bytes, 1, 2);
        System.arraycopy(Horizontal_sampling_frequency, 0, bytes, 3, length);
        String send=ValueConverter.byte2HexStrHH(bytes);
        SysLog.e(TAG, "text123 send = "+send);

        return bytes;
    }


    /**
     * Narrows each int to one byte by taking element 3 of the int2ByteHH result, so the other
     * bytes of a value are dropped. For example, {5, 9} gives a 2-byte array. A null or empty
     * array returns null.
     */
    private static byte[] getBytes (int[] Horizontal_Sampling_Frequency) {
        if (Horizontal_Sampling_Frequency != null && Horizontal_Sampling_Frequency.length > 0) {
            int length = Horizontal_Sampling_Frequency.length;
            byte[] bytes = new byte[length];
            for (int i = 0; i < Horizontal_Sampling_Frequency.length; i++) {
                byte[] pid_byte = ValueConverter.int2ByteHH(Horizontal_Sampling_Frequency[i]);
                bytes[i] = pid_byte[3];
            }
            return bytes;
        }
        return null;
    }

    /**
     * Same per-pid narrowing as getBytes(int[]), followed by five extra bytes. For example, {7}
     * yields a 6-byte array whose last five bytes are zero.
     */
    private static byte[] getBytes (int[] Horizontal_Sampling_Frequency ,String fxType) {

        if (Horizontal_Sampling_Frequency != null && Horizontal_Sampling_Frequency.length > 0) {
            int length = Horizontal_Sampling_Frequency.length+5;
            byte[] bytes = new byte[length];
            for (int i = 0; i < Horizontal_Sampling_Frequency.length; i++) {
                byte[] pid_byte = ValueConverter.int2ByteHH(Horizontal_Sampling_Frequency[i]);
                bytes[i] = pid_byte[3];
            }
            // Sets the five trailing bytes after the pid bytes to 0x00.
            for (int i = Horizontal_Sampling_Frequency.length; i < bytes.length; i++) {
                bytes[i] = 0x00;
            }
            return bytes;
        }
        return null;
    }


    /**
     * Maps an SDK code to display text and returns null for GIZ_SDK_SUCCESS. A connection error
     * and any other non-success code use resource strings; device-not-found and request-timeout
     * use fixed Chinese messages. The specific codes are tested before the general non-success
     * branch, which would otherwise take them. Callers treat a null or empty result as success.
     */
    public static String filterResult(GizWifiErrorCode result)
    {
        if(GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR == result)
        {
            return AppUtil.getString(R.string.net_error);
        }
        else if(GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND == result)
        {
            return "找不到设备";
        }
        else if(GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT == result)
        {
            return "连接超时";
        }
        else if(GizWifiErrorCode.GIZ_SDK_SUCCESS != result)
        {
            return AppUtil.getString(R.string.service_error);
        }
        else if(GizWifiErrorCode.GIZ_SDK_SUCCESS == result)
        {
            return null;
        }
        else
        {
            return "未知错误";
        }
    }





    //监听返回次数
    private static int receiveBroadcastTag = 0;


    /**
     * receiveBroadcastTag is one static counter shared by every callback-style method here. Each
     * call resets it to 0; the first accepted reply raises it to 1 and later replies are dropped.
     * When receiveBroadcast is true, the reply resets the counter before the check, so every reply
     * is passed on. Starting any of these calls also resets the counter for calls still pending.
     */
    public static void bindRemoteDevice(String uid,String token,String mac, final boolean receiveBroadcast, final boolean did, final GizListener.didBindDevice listener)
    {
        receiveBroadcastTag = 0;
        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();
        // A null listener returns before any request is made, although the counter has already
        // been reset.
        if(listener == null){
            return;
        }
        if(null==gizwitsApi){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
            return;
        }else{
            // When did is false, the failure is reported and no bind request goes out. The SDK
            // listener below is still installed.
            if(!did){
                listener.onFailure("did == null",-1);
            }else{
                gizwitsApi.bindRemoteDevice(uid,token,mac, GIZ_PRODUCT_KEY, GIZ_PRODUCT_SECRET);
            }
        }
        gizwitsApi.setListener(new GizWifiSDKListener() {
            @Override
            public void didBindDevice(GizWifiErrorCode result, String did) {
                SysLog.e(TAG, "text123 API 绑定二维码 result = "+result);
                // An invalid token triggers CoralApplication.registeredUserGIZ() before the
                // duplicate check. It therefore runs for every such reply, including ones that are
                // then dropped.
                if(GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID==result){
                    CoralApplication.registeredUserGIZ();
                }
                if(receiveBroadcast){
                    receiveBroadcastTag = 0;
                }
                if(receiveBroadcastTag != 0){
                    return;
                }
                receiveBroadcastTag++;
                // Any non-success code reaches onFailure as filterResult text with code -1.
                if(GizWifiErrorCode.GIZ_SDK_SUCCESS != result){
                    listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                }else{
                    if( GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result){
                        // A successful reply with an empty did is still reported as a failure.
                        if(TextUtils.isEmpty(did)){
                            listener.onFailure("did == null",-1);
                        }else{
                            listener.onDidBindDevice(result, did);
                        }
                    }
                }
            }
        });

    }

    /**
     * 订阅设备
     * @param mDevice
     * @param listener
     */
    public static void setSubscribe(GizWifiDevice mDevice,final boolean receiveBroadcast, final GizListener.setSubscribe listener){
        receiveBroadcastTag = 0;
        if(listener == null){
            return;
        }
        // A null device reports failure and installs no listener, so no later callback can arrive
        // for this call.
        if(null==mDevice){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
        }else{
            mDevice.setSubscribe(true);
            // A central-control listener is passed where a device listener is expected.
            // setListener on GizWifiDevice accepts it because it is a GizWifiDeviceListener
            // subtype.
            mDevice.setListener(new GizWifiCentralControlDeviceListener(){
                @Override
                public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
                    SysLog.e(TAG, "text123  前 订阅 API 系列");
                    if(receiveBroadcast){
                        receiveBroadcastTag = 0;
                    }
                    if(receiveBroadcastTag != 0){
                        return;
                    }
                    receiveBroadcastTag++;
                    // filterResult is null only for success, so onSetSubscribe fires only on
                    // GIZ_SDK_SUCCESS. filterResult is called a second time to build the failure
                    // text.
                    if(TextUtils.isEmpty(filterResult(result)))
                    {
                        listener.onSetSubscribe(result,device,isSubscribed);
                    }
                    else
                    {
                        listener.onFailure(filterResult(result),-1);
                    }
                }
            });
        }
    }

    /**
     * 获取设备列表
     * @param uid
     * @param token
     * @param  receiveBroadcast
     * @param listener
     */
    public static void getBoundDevices(String uid,String token,final boolean receiveBroadcast, final GizListener.didDiscovered listener)
    {
        receiveBroadcastTag = 0;
        List<String> productKeyList = new ArrayList<String>();
        // Only this class's own product key is queried, unlike the overload that takes a caller's
        // list.
        productKeyList.add(GIZ_PRODUCT_KEY);

        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();
        if(listener == null){
            return;
        }
        if(null==gizwitsApi){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
            return;
        }else{
            gizwitsApi.getBoundDevices(uid, token, productKeyList);
        }
        gizwitsApi.setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result,List<GizWifiDevice> deviceList) {
                SysLog.e(TAG, "text123 API 获取设备列表 deviceList = "+deviceList.size());
                super.didDiscovered(result, deviceList);
                if(receiveBroadcast){
                    receiveBroadcastTag = 0;
                }
                if(receiveBroadcastTag != 0){
                    return;
                }
                receiveBroadcastTag++;
                // Unbound devices are removed from the reply list in place, and i-- revisits the
                // index the next element moved into. For [A bound, B unbound, C unbound, D bound]:
                // B is removed at 1, C moves to 1 and is removed on the revisit, and D at 1 is
                // kept.
                if(deviceList != null && deviceList.size() > 0){
                    for (int i = 0; i < deviceList.size(); i++) {
                        if(!deviceList.get(i).isBind()){
                            deviceList.remove(i);
                            i--;
                        }
                    }
                }
                if(GizWifiErrorCode.GIZ_SDK_SUCCESS != result){
                    listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                }else{
                    // A successful lookup that has no bound devices left is reported as onFailure
                    // with a null message.
                    if(deviceList.size() <= 0){
                        listener.onFailure(null,-1);
                    }else {
                        if( GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result){
                            listener.onDidDiscovered(result, deviceList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取静态属性
     * @param mDevice
     * @param listener
     */
    public static void getDeviceStatus(GizWifiDevice mDevice, final boolean receiveBroadcast, final GizListener.didReceiveData listener){
        receiveBroadcastTag = 0;
        if(listener == null){
            return;
        }
        if(null==mDevice){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
        }else{
            mDevice.getDeviceStatus();
            mDevice.setListener(new GizWifiCentralControlDeviceListener() {

                /** 用于获取设备状态 */
                @Override
                public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> data, int sn) {
                    super.didReceiveData(result, device, data, sn);
                    SysLog.e(TAG, "text123 API 获取设备的数据点 setListener result = "+result);
                    if(receiveBroadcast){
                        receiveBroadcastTag = 0;
                    }
                    if(receiveBroadcastTag != 0){
                        return;
                    }
                    receiveBroadcastTag++;
                    // filterDeviceData converts the raw map into GizDeviceData. A null result is
                    // reported as a failure whose message is itself null when the code was
                    // success.
                    GizDeviceData filterDeviceData = SecurityUtils.filterDeviceData(data);
                    String filterResult = filterResult(result);
                    // On a connection error the counter goes back to 0 and nothing is reported, so
                    // the next reply is still accepted.
                    if(GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR == result){
                        receiveBroadcastTag = 0;
                    }else{
                        if(null == filterDeviceData){
                            listener.onFailure(filterResult,sn);
                        }else{
                            if(TextUtils.isEmpty(filterResult))
                            {
                                listener.onDidReceiveData(result,device,filterDeviceData,sn);
                            }else{
                                listener.onFailure(filterResult,sn);
                            }
                        }
                    }
                }
            });
        }
    }

    public static void unbindDevice(String uid, String token, String did, final boolean receiveBroadcast, final GizListener.didUnbindDevice listener) {
        receiveBroadcastTag = 0;
        GizWifiSDK gizwitsApi = CoralApplication.getGizWifiSDK();
        if(listener == null){
            return;
        }
        if(null==gizwitsApi){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
            return;
        }else{
            gizwitsApi.unbindDevice(uid,token,did);
        }
        gizwitsApi.setListener(new GizWifiSDKListener(){
            @Override
            public void didUnbindDevice(GizWifiErrorCode result, String did) {
                super.didUnbindDevice(result, did);
                if(receiveBroadcast){
                    receiveBroadcastTag = 0;
                }
                if(receiveBroadcastTag != 0){
                    return;
                }
                receiveBroadcastTag++;
                // GIZ_SDK_DEVICE_NOT_READY is the one failure code that produces no callback at
                // all.
                if(GizWifiErrorCode.GIZ_SDK_SUCCESS == result){
                    listener.onDidUnbindDevice(result);
                }else{
                    if(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result){
                        listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                    }
                }
            }

        });
    }

    public static void writeByDataMap(GizWifiDevice mDevice, ConcurrentHashMap<String, Object> param,final boolean receiveBroadcast, final GizListener.didReceiveData listener) {
        // LAN is disabled on the shared SDK before the listener and device checks. It applies even
        // when nothing is written and is not turned back on here.
        CoralApplication.getGizWifiSDK().disableLAN(true);
        receiveBroadcastTag = 0;
        if(listener == null){
            return;
        }
        if(null==mDevice){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
        }else{
            mDevice.write(param, 6666);
            mDevice.setListener(new GizWifiCentralControlDeviceListener() {
                @Override
                public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                    super.didReceiveData(result, device, dataMap, sn);
                    // The data is parsed and logged before the duplicate check, so dropped replies
                    // still appear in the log.
                    GizDeviceData filterDeviceData = SecurityUtils.filterDeviceData(dataMap);
                    if(filterDeviceData!=null){
                        SysLog.e(TAG, "text123 API 属性修改  deviceData.ReadNum_1_100_1 = "+filterDeviceData.ReadNum_1_100_1);
                    }else{
                        SysLog.e(TAG, "text123 API 属性修改  deviceData.ReadNum_1_100_1 = "+-1);
                    }
                    if(receiveBroadcast){
                        receiveBroadcastTag = 0;
                    }
                    SysLog.e(TAG, "text123 API 属性修改  receiveBroadcastTag = "+receiveBroadcastTag);
                    if(receiveBroadcastTag != 0){
                        return;
                    }
                    receiveBroadcastTag++;
                    String filterResult = filterResult(result);
                    // A connection error is not special-cased here, unlike getDeviceStatus. With
                    // no data or with data present, it ends in onFailure carrying the
                    // network-error text.
                    if(null == filterDeviceData){
                        listener.onFailure(filterResult,sn);
                    }else{
                        if(TextUtils.isEmpty(filterResult))
                        {
                            listener.onDidReceiveData(result, device, filterDeviceData, sn);
                        }else{
                            listener.onFailure(filterResult,sn);
                        }
                    }
                }
            });
        }
    }

    /**
     * This method does not touch receiveBroadcastTag, so every didSetCustomInfo reply reaches the
     * callback.
     */
    public static void setCustomInfo(String mac,GizWifiDevice mDevice,final GizListener.didSetCustomInfo listener){
        if(listener == null){
            return;
        }else{
            if(null==mDevice){
                listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
            }else{
                // The mac string is passed as the second argument, with null as the first.
                mDevice.setCustomInfo(null,mac);
                mDevice.setListener(new GizWifiCentralControlDeviceListener(){
                    @Override
                    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
                        super.didSetCustomInfo(result, device);
                        if(GizWifiErrorCode.GIZ_SDK_SUCCESS == result){
                            listener.onDidSetCustomInfo(result);
                        }else{
                            if(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result){
                                listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                            }
                        }
                    }
                });
            }
        }
    }

    public static void getChildDevs(GizWifiDevice mDevice,final boolean  receiveBroadcast, final GizListener.didChildDiscovered listener){
        receiveBroadcastTag = 0;
        if(listener == null){
            return;
        }else{
            if(null==mDevice){
                listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
            }else{
                // Central-control devices are asked for their sub-devices; any other device gets a
                // status request instead. Only didDiscovered is overridden in the listener below.
                if (mDevice instanceof GizWifiCentralControlDevice) {
                    ((GizWifiCentralControlDevice) mDevice).getSubDevices();
                } else {
                    mDevice.getDeviceStatus();
                }
                mDevice.setListener(new GizWifiCentralControlDeviceListener(){
                    @Override
                    public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice centralControlDevice, List<GizWifiSubDevice> subDeviceList) {
                        super.didDiscovered(result, centralControlDevice, subDeviceList);
                        SysLog.e(TAG, "text123 获取子设备列表");
                        if(receiveBroadcast){
                            receiveBroadcastTag = 0;
                        }
                        if(receiveBroadcastTag != 0){
                            return;
                        }
                        receiveBroadcastTag++;
                        // A null or empty sub-device list is a failure even on success. In that
                        // case the failure text from filterResult is null.
                        if(null == subDeviceList || subDeviceList.size() <= 0){
                            listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                        }
                        else{
                            // With a non-empty list, only GIZ_SDK_SUCCESS reaches onDidDiscovered;
                            // not-ready replies are dropped silently.
                            if(GizWifiErrorCode.GIZ_SDK_SUCCESS == result){
                                listener.onDidDiscovered(result, subDeviceList);
                            }else{
                                if(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result){
                                    listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public static void writeByBinary(byte command,String sendString,final GizWifiDevice mDevice,final boolean receiveBroadcast, final GizListener.didReceiveData listener)
    {
        // Frames sendString with alterBytes(byte, String) and sends it through the private write,
        // which handles duplicate replies through the shared counter.
        byte[] sendBinarys = alterBytes(command,sendString);
        write(sendBinarys,mDevice,receiveBroadcast,listener);
    }

    public static void writeByBinary(byte command,String sendString,final GizWifiDevice mDevice,GizWifiDeviceListener gizid)
    {
        // This overload does no null checks, so mDevice must be non-null. It installs the caller's
        // own listener after writing.
        byte[] bytes = alterBytes(command, sendString);
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        hashMap.put("binary", bytes);

        mDevice.write(hashMap, 6666);
        mDevice.setListener(gizid);
    }

    private static void write(byte[] sendBinary,final GizWifiDevice mDevice,final boolean receiveBroadcast, final GizListener.didReceiveData listener){
        // The device is checked before the listener. A null device reports failure; a null
        // listener returns without writing.
        receiveBroadcastTag = 0;
        if(null==mDevice){
            listener.onFailure(AppUtil.getString(R.string.security_is_null),-1);
            return;
        }else {
            if (listener == null) {
                return;
            }
        }
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        hashMap.put("binary", sendBinary);
        // The write is issued before the listener is attached, using the same fixed sn as every
        // other write here.
        mDevice.write(hashMap, 6666);
        mDevice.setListener(new GizWifiCentralControlDeviceListener(){
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                SysLog.e(TAG, "text123 API 透传数据 result = "+result);
                if(receiveBroadcast){
                    receiveBroadcastTag = 0;
                }
                if(receiveBroadcastTag != 0){
                    return;
                }
                receiveBroadcastTag++;
                // On success the parsed data goes to onDidReceiveData without a null check.
                // Failures other than GIZ_SDK_DEVICE_NOT_READY go to onFailure with -1 rather than
                // the reply's sn.
                if(GizWifiErrorCode.GIZ_SDK_SUCCESS == result){
                    GizDeviceData filterDeviceData = SecurityUtils.filterDeviceData(dataMap);
                    listener.onDidReceiveData(result, device, filterDeviceData, sn);
                }else{
                    if(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result){
                        listener.onFailure(GizWifiSDKApi.filterResult(result),-1);
                    }
                }
            }
        });
    }
}
