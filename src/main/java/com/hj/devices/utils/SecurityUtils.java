/*
 * Static helpers for a Gizwits-connected gateway: filterDeviceData turns the SDK's nested data and
 * alerts maps into a GizDeviceData, and analysisPushInfo splits comma-separated alarm push text
 * into a GIZAlarmInfo typed by its field count. The rest parse '&'-joined bind info, test single
 * bits, read big-endian ints and measure UTF-8 length. The methods share no state; checkTimedOut
 * reads a timestamp from SharedPrefData and isDeviceAvailable may show a toast.
 */
package com.hj.devices.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.hj.devices.HJSH.model.AlarmInfo;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.base.CoralApplication;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityUtils {

    /**
     * Returns an empty GizDeviceData for a null map and null when "data" is absent. Otherwise only
     * the recognised keys of the nested data map are copied, each cast to its field's type, so a
     * value of another type throws ClassCastException.
     */
    public static GizDeviceData filterDeviceData(ConcurrentHashMap<String, Object> dataMap){
        GizDeviceData gizDeviceData = new GizDeviceData();
        if (dataMap==null){
            return gizDeviceData;
        }
        if (dataMap.get("data")!=null){
            ConcurrentHashMap<String,Object> map = (ConcurrentHashMap<String, Object>) dataMap.get("data");
            if (map!=null){
                Set<String> strings = map.keySet();
                for (String str:strings){
                    if (str.equals("bool1")){
                        gizDeviceData.bool1= (Boolean) map.get(str);
                    }
                    if (str.equals("bool2")){
                        gizDeviceData.bool2= (Boolean) map.get(str);
                    }
                    if (str.equals("bool3")){
                        gizDeviceData.bool3= (Boolean) map.get(str);
                    }
                    if (str.equals("bool4")){
                        gizDeviceData.bool4 = (Boolean) map.get(str);
                    }
                    if (str.equals("bool5")){
                        gizDeviceData.bool5 = (Boolean) map.get(str);
                    }
                    if (str.equals("num2_1_255_2")){
                        gizDeviceData.num2_1_255_2 = (Integer)map.get(str);
                    }
                    // Byte fields are kept raw and also decoded to text through
                    // ValueConverter.byteToString, filling name, village_des and address.
                    if (str.equals("expand4_32")){
                        gizDeviceData.expand4_32 = (byte[])map.get(str);
                        gizDeviceData.name = ValueConverter.byteToString(gizDeviceData.expand4_32);
                    }
                    if (str.equals("ReadExpand1_64")){
                        gizDeviceData.ReadExpand1_64 = (byte[])map.get(str);
                        gizDeviceData.village_des = ValueConverter.byteToString(gizDeviceData.ReadExpand1_64);
                    }
                    if (str.equals("enum2_4")){
                        gizDeviceData.enum2_4 = (Integer)map.get(str);
                    }
                    if (str.equals("ReadNum_1_100_1")){
                        gizDeviceData.ReadNum_1_100_1 = (Integer)map.get(str);
                    }
                    if (str.equals("ReadExpand2_128")){
                        gizDeviceData.ReadExpand2_128 = (byte[])map.get(str);
                        gizDeviceData.address = ValueConverter.byteToString(gizDeviceData.ReadExpand2_128);
                    }
                    // The hex form of expand3_8 becomes child_mac, except that hex equal to the
                    // sixteen-character constant is stored as ""; the raw bytes are kept either
                    // way.
                    if (str.equals("expand3_8")){
                        byte[] expand3_8 = (byte[]) map.get(str);
                        String child_mac = ValueConverter.byte2HexStrHH(expand3_8);
                        gizDeviceData.expand3_8 =expand3_8;
                        gizDeviceData.child_mac = "0000000000000000".equals(child_mac) ? "":child_mac;
                    }
                }
            }
        }else {
            return  null;
        }
        // Alerts are optional and only "alarm" is read, so alarm keeps its default when the map or
        // key is absent.
        if (dataMap.get("alerts")!=null){
            ConcurrentHashMap<String,Object> alerts = (ConcurrentHashMap<String, Object>) dataMap.get("alerts");
            Set<String> alertsSet = alerts.keySet();
            for (String str:alertsSet){
                if (str.equals("alarm")){
                    gizDeviceData.alarm = (Boolean)alerts.get(str);
                }
            }
        }

        return gizDeviceData;
    }

    public static byte[] verificationCode(ConcurrentHashMap<String, Object> dataMap){
        if (dataMap==null){
            return null;
        }
        if (dataMap.get("binary")!=null){
            byte[] verCode = (byte[]) dataMap.get("binary");
            return verCode;
        }else {
            return null;
        }
    }

    /**
     * Fewer than five '&'-separated fields returns null, and extra fields are dropped.
     * String.split discards trailing empty fields, so "a&b&c&d&" yields four fields and returns
     * null, while "a&b&&d&e" keeps its empty third field.
     */
    public static String[] analysisBindInfo(String bindInfo){
        String[] info = new String[5];
        if (bindInfo==null||bindInfo.isEmpty()){
            return null;
        }
        String[] values = bindInfo.split("&");
        if (values.length<5){
            return null;
        }
        info[0]=values[0];
        info[1]=values[1];
        info[2]=values[2];
        info[3]=values[3];
        info[4]=values[4];
        return info;
    }

    public static final int FIND_AlarmInfo = 0;
    public static final int ADD_AlarmInfo = 1;
    public static final int DELETE_AlarmInfo = 2;
    public static final int UPData_AlarmInfo = 3;
    public interface AlarmInfoListener{
        void listener(int action,List<AlarmInfo>list);
    }

    /**
     * Hours and days are both truncated by integer division, so 119 hours gives 4 days and false,
     * while 120 hours gives 5 and true. A missing "giz_time" reads as -1, making the span about
     * the whole epoch time and the result true.
     */
    public static boolean checkTimedOut(){
        long schedulTime = SharedPrefData.getLong("giz_time",-1);
        long time = new Date().getTime();
        long shi = (time - schedulTime) / (1000 * 60 * 60);
        long endtiem = shi/24;
        if (endtiem>=5){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The field count chooses the type: five fields without the marker text in the fifth give type
     * 0, four give 1, three give 2, and five with the marker give 4. Empty text or fewer than
     * three fields returns null; six or more fields set only the time.
     */
    public static GIZAlarmInfo analysisPushInfo(String alram){
        GIZAlarmInfo alarmInfo = new GIZAlarmInfo();
        if (alram.isEmpty()){
            return null;
        }
        String[] alramStr = alram.split(",");
        if (alramStr.length<3){
            return null;
        }
        alramStr=alram.split(",");
        // A first field with three or more space-separated parts keeps the first and third, so "A
        // B C" becomes "A C".
        String[] timeStr=alramStr[0].split(" ");
        if (timeStr!=null&&timeStr.length>=3){
            alarmInfo.time=timeStr[0]+" "+timeStr[2];
        }else {
            alarmInfo.time=alramStr[0];
        }
        if (alramStr.length==5&&!alramStr[4].equals("智家狗安防设备")){
            alarmInfo.handle=alramStr[1];
            // Handler and village name take the second piece after splitting on "-" and "--"
            // respectively, falling back to "" without a separator.
            String[] handler = alramStr[2].split("-");
            if (handler.length<2){
                alarmInfo.handler = "";
            }else {
                alarmInfo.handler = handler[1];
            }
            String[] village = alramStr[3].split("--");
            if (village.length<2){
                alarmInfo.village_name = "";
            }else {
                alarmInfo.village_name = village[1];
            }
            alarmInfo.type=0;
        }

        if (alramStr.length==3){
            // The second field joins handler and handle with "--": "X--Y" gives handler X and
            // handle Y. Without "--" the whole field is the handler and handle is "".
            String[] handle = alramStr[1].split("--");
            if (handle.length<2){
                alarmInfo.handler = handle[0];
                alarmInfo.handle = "";
            }else {
                    alarmInfo.handler = handle[0];
                    alarmInfo.handle = handle[1];
            }
            alarmInfo.type=2;
        }
        if (alramStr.length==5&&alramStr[4].equals("智家狗安防设备")){

            String[] handle = alramStr[1].split("--");
            if (handle.length<2){
                alarmInfo.handler = handle[0];
                alarmInfo.handle = "";
            }else {
                alarmInfo.handler = handle[0];
                alarmInfo.handle = handle[1];
            }
            alarmInfo.type=4;
        }
        if (alramStr.length==4){
            String[] handle = alramStr[1].split("-");
                alarmInfo.handle = alramStr[1];
            String[] village = alramStr[2].split("--");
            if (village.length<2){
                alarmInfo.village_name = "";
            }else {
                alarmInfo.village_name = village[1];
            }
            alarmInfo.type=1;
        }

        return alarmInfo;
    }

    private static void deleteAlarmInfo(Uri uri){
        CoralApplication.getContext().getContentResolver().delete(uri,null,null);
    }

    /**
     * 异或运算
     */
    public static int getXOR(int num,int digit){
        // XOR with 2^digit flips only bit digit: getXOR(5, 1) is 5 ^ 2 = 7. For digit 31 the cast
        // of 2^31 saturates to Integer.MAX_VALUE, so it is swapped for Integer.MIN_VALUE, whose
        // only set bit is bit 31.
        int xor = (int) Math.pow(2, digit);
        if(xor==Integer.MAX_VALUE){
            xor=Integer.MIN_VALUE;
        }
        return num ^ xor;
    }
    /**
     * 获取指定位为1的数
     */
    public static  int getAnd(int num,int digit){
        // Keeps only bit digit: getAnd(6, 1) is 2 and getAnd(5, 1) is 0. Bit 31 gets the same swap
        // as in getXOR.
        int find = (int) Math.pow(2, digit);
        if(find==Integer.MAX_VALUE){
            find=Integer.MIN_VALUE;
        }
        return num&find;
    }

    public static int byte2Int(byte[] data,int index,int len){
        byte[] tempData = new byte[len];
        // data must hold len bytes from index, or the read throws. Both a single byte and longer
        // runs are read high byte first, as int2ByteHH writes them.
        if(len==1){
            tempData[0] = data[index];
            return ValueConverter.byte2IntHH(tempData);
        }else{
            System.arraycopy(data, index, tempData, 0, len);
            return ValueConverter.byte2IntHH(tempData);
        }
    }
    public static int getStrlength(String str){
        int length = 0;
        try {
            // Counts UTF-8 bytes rather than chars, so an ASCII letter counts 1 and a CJK
            // character 3.
            length = str.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 限制字符长度
     * @param str 字符
     * @return 符合true
     */
    public static boolean filterString(String str){
        if(TextUtils.isEmpty(str))
            return false;

        // Accepts 6 to 18 bytes inclusive: "abcdef" and two CJK characters both measure 6 and
        // pass, while seven CJK characters measure 21 and fail.
        int len = getStrlength(str);
        boolean resut = (len>=6&&len<=18)?true:false;
        return resut;
    }

    /**
     * True only for a subscribed device whose status is controlled or online. A null device
     * returns false silently; any other failure also shows an offline toast.
     */
    public static boolean isDeviceAvailable(GizWifiDevice selectedDevice){
        if(selectedDevice == null){
            return false;
        }

        GizWifiDeviceNetStatus status = selectedDevice.getNetStatus();
        if(status == GizWifiDeviceNetStatus.GizDeviceControlled && selectedDevice.isSubscribed())
            return true;
        if(status == GizWifiDeviceNetStatus.GizDeviceOnline && selectedDevice.isSubscribed()){
            return true;
        }

        AppUtil.shortToast("智能网关处于离线状态");
        return false;
    }
}
