/*
 * Arming settings screen that edits the delay and the zone selections of a central-control device
 * in one write. onCreateView takes the activity's attribute array, device and ParameterInfo list,
 * and seeds num_wired from index 5 and num_wireless from index 6 with length 4. The list adapter
 * draws header rows and zone rows. Tapping a zone flips its isClick flag and folds its
 * serial_number into the wired or wireless value through SecurityUtils.getXOR. upData writes both
 * values and the delay back into the array in place, then sends the tail of the array starting at
 * index 3. The listener only reports the outcome and finishes the activity on success.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.ParameterInfo;
import com.hj.devices.HJSH.securitySystem.ui.DevSetHome;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Prject 布防设置
 */
public class DevSetHomeFragment extends BaseFragment implements View.OnClickListener {
    private DevSetHome activity;
    private GizWifiCentralControlDevice device;
    private byte[] bytes_attri;
    private List<ParameterInfo> infoList;


    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_setat_home, null);
        }
        activity = (DevSetHome) getActivity();
        device=activity.mDevice;
        bytes_attri=activity.bytes_attri;
        infoList=activity.infoList;
        // Seeded here from the array on each onCreateView, before any taps. Taps change only these
        // fields, and the array sees them only when upData runs writeInfo.
        num_wired=SecurityUtils.byte2Int(bytes_attri,5,1);
        num_wireless=SecurityUtils.byte2Int(bytes_attri,6,4);

        initView();
        return view;
    }

    public SecurityTimeSelect timeSelect;
    private ImageView select_iv0, select_iv1, select_iv2, select_iv3;
    private TextView select_tv0, select_tv1, select_tv2, select_tv3;
    private ListView set_home_lv;
    private void initView() {
        select_iv0 = (ImageView) view.findViewById(R.id.select_iv0);
        select_tv0 = (TextView) view.findViewById(R.id.select_tv0);
        select_iv1 = (ImageView) view.findViewById(R.id.select_iv1);
        select_tv1 = (TextView) view.findViewById(R.id.select_tv1);
        select_iv2 = (ImageView) view.findViewById(R.id.select_iv2);
        select_tv2 = (TextView) view.findViewById(R.id.select_tv2);
        select_iv3 = (ImageView) view.findViewById(R.id.select_iv3);
        select_tv3 = (TextView) view.findViewById(R.id.select_tv3);
        set_home_lv = (ListView) view.findViewById(R.id.set_home_lv);
        View set_home_btn = view.findViewById(R.id.set_home_btn);

       timeSelect = new SecurityTimeSelect(select_iv0, select_tv0, select_iv1, select_tv1, select_iv2, select_tv2, select_iv3,
               select_tv3);
        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);
        // The delay is read from index 4, the same index upData overwrites before sending.
        mTime=SecurityUtils.byte2Int(bytes_attri,4,1);

        timeSelect.selectTime(mTime);
        set_home_btn.setOnClickListener(this);
        mAdapter=new MyAdapter();
        set_home_lv.setAdapter(mAdapter);
    }

    public BaseAdapter mAdapter;
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty ListView instead of failing on size().
            return infoList==null?0:infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // Rows are recycled through the Holder tag, so every branch below must set visibility
            // and backgrounds explicitly. Otherwise a reused row would keep the previous row's
            // state.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_parameter, null);
                holder.time_ll = convertView.findViewById(R.id.time_ll);
                holder.item_title_iv = (ImageView) convertView.findViewById(R.id.item_title_iv);
                holder.itme_title_tv = (TextView) convertView.findViewById(R.id.itme_title_tv);
                holder.itme_rl = convertView.findViewById(R.id.itme_rl);
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.itme_click = convertView.findViewById(R.id.itme_click);
                holder.itme_click_im = (ImageView) convertView.findViewById(R.id.itme_click_im);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final ParameterInfo info = infoList.get(position);
            // A title of 1 or 2 makes a header row for the wired or wireless group, and its zone
            // area is hidden. Any other title is drawn as a selectable zone.
            if (info.title == 1){
                holder.time_ll.setVisibility(View.VISIBLE);
                holder.itme_rl.setVisibility(View.GONE);
                holder.itme_title_tv.setText("有线安防");
                holder.item_title_iv.setBackgroundResource(R.drawable.security_cable);
            }else if(info.title==2){
                holder.time_ll.setVisibility(View.VISIBLE);
                holder.itme_rl.setVisibility(View.GONE);
                holder.itme_title_tv.setText("无线安防");
                holder.item_title_iv.setBackgroundResource(R.drawable.security_wireless_wifi);
            } else {
                holder.time_ll.setVisibility(View.GONE);
                holder.itme_rl.setVisibility(View.VISIBLE);
                holder.itme_name.setText("" + info.name);
                // Zones with isForever equal to 1 get a grey background and no selection marker.
                // The click handler below also refuses them.
                if(1==info.isForever) {
                    holder.itme_click.setVisibility(View.INVISIBLE);
                    holder.itme_rl.setBackgroundColor(AppUtil.getColor(R.color.grey_line_bg));
                }else{
                    holder.itme_click.setVisibility(View.VISIBLE);
                    holder.itme_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
                }
                if (1==info.isClick) {
                    holder.itme_click_im.setBackgroundResource(R.drawable.security_click);
                } else {
                    holder.itme_click_im.setBackgroundResource(R.drawable.security_unclick);
                }
                // The listener is set again on every bind so that a recycled row acts on the
                // ParameterInfo for its current position, captured as final info.
                holder.itme_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(info.isForever==1){
                            AppUtil.shortToast("不能选择永久防区");
                            return ;
                        }
                        // The flag is flipped before the value update. Then notifyDataSetChanged
                        // redraws the marker from the new isClick.
                        if (info.isClick==0) {
                            info.isClick = 1;
                        } else {
                            info.isClick = 0;
                        }


                        // Type 1 goes to the wired value. Every other type goes to the wireless
                        // value.
                        if(1==info.type){
                            setWired(info.serial_number);
                        }else{
                            setWireless(info.serial_number);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });

            }

            return convertView;
        }


    }

    private class Holder {
        View itme_rl, itme_click, time_ll;
        ImageView itme_click_im, item_title_iv;
        TextView itme_title_tv, itme_name;
    }

    /**
     * Delay sent by upData. It is seeded in initView and changed only by the preset and dialog
     * handlers below.
     */
    private int mTime = 0;

    @Override
    public void onClick(View v) {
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
                SecurityDialog.show_DialogEt(getActivity(), new SecurityDialog.DialogListener() {
                    @Override
                    public void mListener(boolean isEdit, boolean Ok, String text) {
                        if (Ok) {
                            if (TextUtils.isEmpty(text)){
                                AppUtil.shortToast("请输入布防时间");
                                return;
                            }
                            // Only values above 60 are rejected. For example, 61 shows a toast and
                            // keeps the previous delay.
                            int time=Integer.parseInt(text);
                            if(time>60){
                                AppUtil.shortToast("请输入正确格式的布防延时");
                                return;
                            }
                            timeSelect.selectTime(time);
                            mTime = time;

                        }
                    }
                });
                break;
            case R.id.set_home_btn:
                upData();
                break;
        }

    }

    private void upData() {
        // bytes_attri[4]: delay, [5]: wired zone flags, [6..9]: wireless zone flags
        ValueConverter.byte2HexStrHH(bytes_attri);
       ValueConverter.byteToString( bytes_attri);
        // The order matters. writeInfo and the delay store change bytes_attri before the copy, so
        // the payload carries the new values. The array is changed in place even if the device
        // later reports failure.
        writeInfo();
        byte[] bytes_time = ValueConverter.int2ByteHH(mTime);
        // The payload is the array without its first three bytes. Index 4 becomes sendByte[1],
        // index 5 becomes sendByte[2], and indices 6 to 9 become sendByte[3..6].
        byte[] sendByte=new byte[bytes_attri.length-3];

        bytes_attri[4]=bytes_time[3];
        System.arraycopy(bytes_attri,3,sendByte,0,sendByte.length);
        ValueConverter.byte2HexStrHH(sendByte);
        GizWifiSDKApi.write(GizWifiSDKApi.alter_center_device_Attributes_07, sendByte, device, mGizWifiCentralControlDeviceListener);
    }
    private  int num_wired=0;
    private   int num_wireless=0;



    /**
     * Zone taps go through here. The serial number is combined with the current wired value by
     * SecurityUtils.getXOR.
     */
    private void setWired(int num) {
        num_wired=SecurityUtils.getXOR(num_wired,num);
    }
    private void setWireless(int num) {

        num_wireless=SecurityUtils.getXOR(num_wireless,num);
    }

    private void writeInfo(){
        writeWired();
        writWireless();
    }
    /**
     * Only element 3 of the converted int is stored, in index 5.
     */
    private void writeWired(){
        byte[] bytes=ValueConverter.int2ByteHH(num_wired);
        bytes_attri[5]=bytes[3];
    }
    /**
     * All four converted bytes are copied into indices 6 to 9, so bytes_attri must be at least 10
     * bytes long.
     */
    private void writWireless(){
        byte[] bytes=ValueConverter.int2ByteHH(num_wireless);
        System.arraycopy(bytes,0,bytes_attri,6,4);
    }

    /**
     * Unlike the delay screen, nothing is written into the array here, because upData has already
     * stored the new values. A reply with sn other than 6666 is ignored.
     */
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {

        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
                                   int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            switch (sn) {
                case 6666:
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && sn == 6666) {
                        byte[] VerificationCode=SecurityUtils.verificationCode(dataMap);
                        ValueConverter.byte2HexStrHH(VerificationCode);
                            AppUtil.shortToast("修改成功");
                            getActivity().finish();
                    }else{
                        AppUtil.shortToast("修改失败");
                    }
                    break;

            }
        }
    };
}
