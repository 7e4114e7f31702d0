/*
 * Lets the user pick one of the rooms held by the host DevSetSelectHome activity and writes that
 * choice to the central-control device. onCreateView takes the activity's room list, vid_hid array
 * and device. onStart builds the list, marks a starting selection, and points both the title-bar
 * button and the in-page button at upData. upData finds the selected room, getOrganizationId
 * fetches an organization id over HTTP on a worker thread, and write sends the joined fields to
 * the device. The activity finishes once the device answers with success. Selection is kept in
 * each entity's selected flag, on the same list object the activity holds.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.UserRoomDataEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevSetSelectHome;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Depends on its host for all data, and keeps no selection state of its own beyond the entities'
 * flags.
 */
public class DevSetSelectHomeFragment extends BFragment {
    private static final String TAG = DevSetSelectHomeFragment.class.getSimpleName();
    /**
     * Inflated only when still null, so later onCreateView calls return the same view and the
     * controls found in it.
     */
    View view;
    private List<UserRoomDataEntity> userRoomDataEntityList = new ArrayList<>();
    private ListView bindnum_lv; //列表
    private TextView acxc_tv_bindnum;//绑定多少个房屋信息
    private MyAdapter adapter;
    private DevSetSelectHome activity;
    private GizWifiCentralControlDevice device;
    /**
     * Taken from the activity. Entries 0 and 1 are compared with a room's BsName and CommunityId
     * to find the room that matches the current setting.
     */
    public String[] vid_hid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_selecthome, null);
        }
        // The host must be DevSetSelectHome, or this cast throws ClassCastException. The list,
        // vid_hid and device are read once here, so the activity must set them before the view is
        // created.
        activity = (DevSetSelectHome) getActivity();
        userRoomDataEntityList=activity.userRoomDataEntityList;
        vid_hid=activity.vid_hid;
        device = activity.device;
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart. The adapter and listeners are rebuilt each time the fragment
        // becomes visible, and an earlier pick survives through the first loop in initView.
        initView();
        // Binds the activity's title-bar right button to this fragment's submit, replacing any
        // listener that was set on it before.
        activity.apptitlebar_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upData();
            }
        });
    }

    /**
     * 功能描述:初始化 列表
     */
    private void initView() {
        bindnum_lv = (ListView) view.findViewById(R.id.bindnum_lv);//列表赋值
        acxc_tv_bindnum = (TextView) view.findViewById(R.id.acxc_tv_bindnum);
        //选中与当前设置相符的房屋，没有则默认选中第一个
        UserRoomDataEntity info = null;
        // A room the user already picked, when the view is built again, stays the only selection.
        for (int i = 0; i < userRoomDataEntityList.size(); i++) {
            if (userRoomDataEntityList.get(i).selected) {
                info = userRoomDataEntityList.get(i);
                break;
            }
        }
        // Runs only while no room is selected yet. The length check sits inside the loop, so a
        // null vid_hid or one with fewer than three entries ends the search on the first pass and
        // falls through to the default. For example, with vid_hid {"A","7",x} the first room whose
        // BsName is "A" and CommunityId is "7" is selected.
        for (int i = 0; info == null && i < userRoomDataEntityList.size(); i++) {
            UserRoomDataEntity item = userRoomDataEntityList.get(i);
            if (vid_hid!=null&&vid_hid.length>=3) {
                SysLog.e(TAG, "vid_hid[0::" + vid_hid[0] + "::info.getBsName()::" + item.getBsName() + "::vid_hid[1::" + vid_hid[1] + "::info.getCommunityId()::" + item.getCommunityId() + "数据为：：" + item.toString());
                if (vid_hid != null && vid_hid.length > 1) {
                    if (vid_hid[0].equals(item.getBsName()) && vid_hid[1].equals(item.getCommunityId())) {
                        item.selected = true;
                        item.selected = true;
                        info = item;
                        break;
                    }
                }
            }else {
                break;
            }
        }

        // With no match the first room, if there is one, is selected.
        if (info==null && userRoomDataEntityList.size() > 0) {
            userRoomDataEntityList.get(0).selected = true;
            userRoomDataEntityList.get(0).selected = true;
        }

        // The count covers every room in the list, not only the selected one.
        acxc_tv_bindnum.setText("目前已绑定" + userRoomDataEntityList.size() + "个房间");
        adapter = new MyAdapter();
        bindnum_lv.setAdapter(adapter);
        // A tap clears every flag and then sets only the tapped row, so there is exactly one
        // selection. notifyDataSetChanged redraws the marks.
        bindnum_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < userRoomDataEntityList.size(); i++) {
                    UserRoomDataEntity info = userRoomDataEntityList.get(i);
                    info.selected = false;
                }
                userRoomDataEntityList.get(position).selected = true;
                adapter.notifyDataSetChanged();
            }
        });
        // The in-page button runs the same submit as the title-bar button.
        view.findViewById(R.id.acc_search_new_community).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upData();
            }
        });
    }
    /**
     * 功能描述:提交选中的房屋信息
     */
    private void upData() {
        // When no room is flagged, for example with an empty list, a new blank entity is passed on
        // instead of null.
        UserRoomDataEntity info = new UserRoomDataEntity();
        for (int i = 0; i < userRoomDataEntityList.size(); i++) {
            UserRoomDataEntity item = userRoomDataEntityList.get(i);
            if (item.selected) {
                info = item;
                break;
            }
        }
        getOrganizationId(info);
    }
    /**
     * Holds the row's views in the row's tag, so a recycled row skips the findViewById calls.
     */
    class Holder {
        TextView acxi_community_pos;
        TextView acxi_community_name;
        TextView type_text;
        View acxi_is_selected;
    }
    /**
     * Reads the fragment's list directly. getItem and getItemId return fixed values, so rows are
     * looked up by position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userRoomDataEntityList == null ? 0 : userRoomDataEntityList.size();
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
            Holder holder = null;
            View item = null;
            // A convertView from the ListView already carries its Holder. Only new rows inflate
            // the layout and attach a new Holder.
            if (convertView == null) {
                holder = new Holder();
                item = View.inflate(getActivity(), R.layout.adapter_changexiaoqu_item, null);
                holder.acxi_community_name = (TextView) item.findViewById(R.id.acxi_community_name);
                holder.acxi_community_pos = (TextView) item.findViewById(R.id.acxi_community_pos);
                holder.type_text = (TextView) item.findViewById(R.id.type_text);
                holder.acxi_is_selected = (View) item.findViewById(R.id.acxi_is_selected);
                item.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                item = convertView;
            }
            UserRoomDataEntity info = userRoomDataEntityList.get(position);
            holder.acxi_community_name.setText("小区 : " + info.getCommunityName());
            holder.acxi_community_pos.setText(info.getBsName() + "");
            // The selection mark follows the entity flag. GONE is used for unselected rows so the
            // mark takes no space there.
            if (info.selected) {
                holder.acxi_is_selected.setVisibility(View.VISIBLE);
            } else {
                holder.acxi_is_selected.setVisibility(View.GONE);
            }
            // Type codes "0", "1" and "2" each get their own label. Null or any other value gets
            // the fallback label, and it cannot throw because equals is called on the constants.
            String q = info.getType();
            if ("0".equals(q)) {
                holder.type_text.setText("户主");
            } else if ("1".equals(q)) {
                holder.type_text.setText("家人");
            } else if ("2".equals(q)) {
                holder.type_text.setText("访客");
            } else {
                holder.type_text.setText("其他");
            }
            return item;
        }
    }
    /**
     * 获取组织ID，并与选中的房屋信息一起写入设备
     */
    private void getOrganizationId(final UserRoomDataEntity info_new) {
        // The dialog opened here is closed on the failure branches below, or by write's listener
        // once the device answers.
        AppUtil.openPragressDialog(getActivity(), null, "请稍后");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stored login cookie is sent as X-Auth-Token. An empty value stops here
                    // with a login-failure toast and no request.
                    String cookie = SharedPrefData.getString("h5_cookie_string", "");
                    if (!TextUtils.isEmpty(cookie)) {
                        Response response = null;
                        try {
                            // execute blocks until the reply arrives, which is why all of this
                            // runs on its own thread.
                            response = OkGo.<String>get("https://service.example/community/locdevice/alarmlog/org")
                                    .headers("X-Auth-Token", cookie)
                                    .execute();
                            SysLog.e(TAG, "获取组织ID为：" + response.toString());
                            if (200 == response.code()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    // Success needs both HTTP 200 and a JSON "code" of "0". The
                                    // "data" field then holds the organization id.
                                    if (jsonObject != null && "0".equals(jsonObject.getString("code"))) {
                                        String organizationId = jsonObject.getString("data");
                                        // Joins five fields with '&': BsName, CommunityId, PhhId,
                                        // Number and the organization id. For example, this gives
                                        // "A&7&12&3&99".
                                        String numstr = info_new.getBsName() + "&" + info_new.getCommunityId() + "&" + info_new.getPhhId() + "&" + info_new.getNumber() + "&" + organizationId;
                                        // Called from this worker thread. The dialog and toasts
                                        // for the outcome are handled in write's listener.
                                        write(device, numstr);
                                    } else {
                                        AppUtil.closePragressDialog();
                                        AppUtil.shortToastOnUI("获取组织信息失败！");
                                    }
                                } catch (Throwable t) {
                                    AppUtil.closePragressDialog();
                                    AppUtil.shortToastOnUI("获取组织信息失败！");
                                    t.printStackTrace();
                                }
                            } else {
                                // The body of a non-200 reply is not read, so it is closed here
                                // before the failure is reported.
                                response.body().close();
                                AppUtil.closePragressDialog();
                                AppUtil.shortToastOnUI("获取组织信息失败！");
                            }
                        } catch (IOException e) {
                            AppUtil.closePragressDialog();
                            AppUtil.shortToastOnUI("获取组织信息失败！");
                            e.printStackTrace();
                        }
                    } else {
                        AppUtil.closePragressDialog();
                        AppUtil.shortToastOnUI("获取登录信息失败！");
                    }
                }
            }).start();
        } catch (Exception e) {
            AppUtil.closePragressDialog();
            AppUtil.shortToastOnUI("获取组织信息失败！");
            e.printStackTrace();
        }
    }

    /**
     * 功能描述:发送数据
     * @param device
     * @param msg
     */
    private void write(GizWifiDevice device, final String msg) {
        // Sends msg with command byte 0x01 through GizWifiSDKApi. The listener judges the outcome
        // from the reply's sn and result.
        GizWifiSDKApi.write((byte) 0x01, msg, device, new GizWifiCentralControlDeviceListener() {
            /**
             * 接收到设备透传数据的回调
             * @param result res 结果码
             * @param device device
             * @param map map
             * @param sn sn
             */
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> map, int sn) {
                super.didReceiveData(result, device, map, sn);
                // Only sn 6666 with GIZ_SDK_SUCCESS counts as saved and closes the activity. Any
                // other sn, or an error result, closes the dialog and shows the failure toast,
                // leaving the page open for another try.
                switch (sn) {
                    case 6666:
                        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                            AppUtil.closePragressDialog();
                            AppUtil.shortToast("保存成功");
                            activity.finish();
                        } else {
                            AppUtil.closePragressDialog();
                            AppUtil.shortToast("保存失败");
                        }
                        break;
                    default:
                        AppUtil.closePragressDialog();
                        AppUtil.shortToast("保存失败");
                        break;
                }
            }

        });
    }
}
