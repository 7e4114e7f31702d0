/*
 * Shows a security gateway's current mode as a coloured title and three tag images, lets the user
 * switch the mode by tapping one of three rows, and lists recent alarm and operation records
 * fetched over HTTP. loadData zips two network Observables that each rebuild one slot of mGIZLists
 * (slot 1 holds alarms, slot 0 the operation log), and refreshData then flattens both slots
 * through filterToList into mInfos on the UI thread for MyAdapter. Mode writes go through
 * writeByDataMap. Replies carrying sn 6666, whether from that write or from the device listener
 * set in onResume, end in setStatus, which repaints through ShowTag and toasts the delay. A
 * broadcast receiver registered in onCreateView and unregistered in onDestroy either reloads the
 * lists or resets the mode to 0 for a matching gateway did. CoralApplication.entity is the shared
 * device snapshot that most methods read.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.hj.devices.R;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DevInfo;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class DevDetailsFragment extends BaseFragment {

    /**
     * Snapshot of CoralApplication.entity taken in onCreateView. Its deviceData.enum2_4 is the
     * cached mode that the receiver and writeByDataMap update before repainting the tags, and its
     * controlDevice supplies the did, MAC and write target.
     */
    private GizWifiEntity entity;
    private ImageView itile_im;
    private ImageView f_securiy_bf_tag, f_securiy_cf_tag, f_securiy_zj_tag;
    private View f_securiy_bf_rl, f_securiy_cf_rl, f_securiy_zj_rl;
    private ListView f_securiy_lv;
    private MyAdapter adapter;
    private DevDetails activity;
    private static final String TAG = "DevDetailsFragment";
    /**
     * Prefix for the toast in setStatus. It is set from mStrs in writeByDataMap before the write
     * and in the device listener when sn is 6666, so setStatus shows whichever of those ran last.
     */
    private String str = "";
    /**
     * Indexed by mode value in the order the setStatus comment gives (0, 1, 2), so any index used
     * here must stay within 0..2.
     */
    private static String[] mStrs = new String[]{"撤防成功", "布防成功", "在家操作成功"};
    /**
     * Flattened rows that MyAdapter renders. It is replaced as a whole by filterToList, never
     * edited in place, and is reassigned on the UI thread just before notifyDataSetChanged.
     */
    private List<GIZAlarmInfo> mInfos = new ArrayList<>();
    /**
     * Slot 0 holds operation-log rows (type 0) and slot 1 holds alarm rows (type 1). Each network
     * path swaps a fresh list into its slot before filling it, and filterToList reads both slots.
     */
    public List<GIZAlarmInfo>[] mGIZLists = new List[2];
    public RelativeLayout itile_rl;
    private ImageView title_run;

    /**
     * Handles two actions. The msg action reloads both record lists. The getwaycontrol action
     * carries a gateway did extra and, when it matches the current controlDevice, forces the
     * cached mode to 0 and repaints. Exceptions from the gateway branch are printed and otherwise
     * ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SysLog.e(TAG, "收到报警消息刷新界面111");
            if (intent.getAction().equals("com.cqgova.app.pms.android.msg")) {
                SysLog.e(TAG, "收到报警消息刷新界面");
                loadData();
            } else if (intent.getAction().equals("com.cqgova.app.pms.android.getwaycontrol")) {
                try {
                    String gatewayDID = intent.getStringExtra("did");
                    SysLog.e(TAG, "gizWifiEntity.deviceData:::" + entity.controlDevice.getDid());
                    // Checking getDid() for null first keeps equals from being called on null; a
                    // missing did extra simply fails the equals test and leaves the mode alone.
                    if (entity.controlDevice.getDid() != null && entity.controlDevice.getDid().equals(gatewayDID)) {
                        entity.deviceData.enum2_4 = 0;
                        ShowTag(entity.deviceData.enum2_4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Disposable disposableData;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast ties this fragment to DevDetails, which supplies mInfos, mAtbTitle,
        // devicesOnlineOrOffFlag and setUpdateNoDataFragment used below.
        activity = (DevDetails) getActivity();
        entity = CoralApplication.entity;
        // Both slots start empty, so the first render shows only the two section headers until a
        // network result arrives.
        mGIZLists[0] = new ArrayList<>();
        mGIZLists[1] = new ArrayList<>();

        View view = View.inflate(getActivity(), R.layout.fragment_securiy_system_details, null);
        f_securiy_lv = (ListView) view.findViewById(R.id.f_securiy_lv);
        f_securiy_bf_rl = view.findViewById(R.id.f_securiy_bf_rl);
        f_securiy_cf_rl = view.findViewById(R.id.f_securiy_cf_rl);
        f_securiy_zj_rl = view.findViewById(R.id.f_securiy_zj_rl);
        f_securiy_bf_tag = (ImageView) view.findViewById(R.id.f_securiy_bf_tag);
        f_securiy_cf_tag = (ImageView) view.findViewById(R.id.f_securiy_cf_tag);
        f_securiy_zj_tag = (ImageView) view.findViewById(R.id.f_securiy_zj_tag);
        itile_rl = (RelativeLayout) view.findViewById(R.id.itile_rl);
        itile_im = (ImageView) view.findViewById(R.id.itile_im);
        title_run = (ImageView) view.findViewById(R.id.title_run);

        f_securiy_bf_rl.setOnClickListener(mOnClickListener);
        f_securiy_cf_rl.setOnClickListener(mOnClickListener);
        f_securiy_zj_rl.setOnClickListener(mOnClickListener);

        f_securiy_bf_rl.setOnLongClickListener(mOnLongClickListener);
        f_securiy_cf_rl.setOnLongClickListener(mOnLongClickListener);
        f_securiy_zj_rl.setOnLongClickListener(mOnLongClickListener);
        mInfos = activity.mInfos;

        adapter = new MyAdapter();
        f_securiy_lv.setAdapter(adapter);

        // Paints the tags from the cached mode. Without device data the layout keeps its inflated
        // defaults until a device report or a write reply calls ShowTag.
        if (entity != null && entity.deviceData != null) {
            ShowTag(entity.deviceData.enum2_4);
        }

        // Overwrites the list taken from the activity just above, so the adapter starts from the
        // two-header list built from the empty slots.
        mInfos = filterToList();
        refreshData();

        // The receiver is registered on the hosting activity and is removed again in onDestroy
        // through that same activity.
        IntentFilter filter = new IntentFilter("com.cqgova.app.pms.android.msg");
        filter.addAction("com.cqgova.app.pms.android.getwaycontrol");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        hotKye();

        String GizPushInfo_msg = SharedPrefData.getString("GizPushInfo_msg", "");
        String GizPushInfo_extra = SharedPrefData.getString("GizPushInfo_extra", "");
        // A pending alarm push is kept in prefs until shown. It opens DialogActivity only when the
        // gateway reports an alarm, both prefs are non-empty, the message has at least four
        // comma-separated fields, and the fourth contains the alarm text. Both prefs are cleared
        // after starting the dialog so a later onStart does not show it again. If the JSON parses
        // to null, no dialog is shown and the prefs are kept.
        if (CoralApplication.entity != null && CoralApplication.entity.deviceData != null &&
                CoralApplication.entity.deviceData.alarm && !TextUtils.isEmpty(GizPushInfo_extra) &&
                !TextUtils.isEmpty(GizPushInfo_msg)) {
            String[] strings = GizPushInfo_msg.split(",");
            if (strings.length >= 4) {
                String msg = strings[3];
                if (msg.contains("安防设备报警")) {
                    GizPushInfo info = new Gson().fromJson(GizPushInfo_extra, GizPushInfo.class);
                    if (info != null) {
                        Intent intent = new Intent(getActivity(), DialogActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("message", GizPushInfo_msg);
                        intent.putExtra("GizPushInfo", info);
                        startActivity(intent);
                        SharedPrefData.putString("GizPushInfo_msg", "");
                        SharedPrefData.putString("GizPushInfo_extra", "");
                    }
                }
            }

        }
        // Replaces the SDK-wide listener on each onStart. After a successful discovery, if the
        // gateway's MAC is not among the found devices, the activity switches to its no-data
        // fragment. For example, found MACs A and B with gateway C leave boo false and trigger the
        // switch, and so does an empty list. A failed discovery changes nothing.
        CoralApplication.getGizWifiSDK().setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                super.didDiscovered(result, deviceList);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    if (CoralApplication.entity == null || CoralApplication.entity.controlDevice == null)
                        return;
                    String mac = CoralApplication.entity.controlDevice.getMacAddress();
                    boolean boo = false;
                    // The loop does not stop at the first match; any matching entry sets boo, and
                    // later entries cannot clear it.
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (deviceList.get(i).getMacAddress().equals(mac)) {
                            boo = true;
                        }
                    }
                    if (!boo) {
                        activity.setUpdateNoDataFragment(AppUtil.getString(R.string.security_system_null));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the records on every resume so entries made while paused appear.
        loadData();

        if (CoralApplication.entity != null && CoralApplication.entity.controlDevice != null) {
            SysLog.e(TAG, "报警时点击撤防");
            // Replaces any earlier listener on the gateway. Every successful report repaints the
            // tags. Only reports with sn 6666, the sn that writeByDataMap treats as its own reply,
            // also set str and show the status toast.
            CoralApplication.entity.controlDevice.setListener(new GizWifiCentralControlDeviceListener() {

                @Override
                public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

                    super.didReceiveData(result, device, dataMap, sn);
                    SysLog.e(TAG, "报警时点击撤防111");
                    // Parsing happens before the result check. The result code alone decides
                    // whether the parsed data is used.
                    GizDeviceData gizDeviceData = SecurityUtils.filterDeviceData(dataMap);
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        ShowTag(gizDeviceData.enum2_4);
                        if (sn == 6666) {//固定值
                            str = mStrs[gizDeviceData.enum2_4];
                            setStatus(gizDeviceData);
                        }
                    }
                }
            });
        }
    }

    public void refreshData() {
        // Callers run on background threads (getAlarmInfosData) as well as the main thread, so the
        // swap of mInfos and notifyDataSetChanged are posted together to the UI thread, where the
        // ListView requires adapter changes.
        activity.runOnUiThread(() -> {
            mInfos = filterToList();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 1 点击监听事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps act only while the activity reports the device online. The bf row sends 1, the
            // cf row sends 0 and the zj row sends 2, matching the tag that ShowTag highlights for
            // each value.
            if (activity.devicesOnlineOrOffFlag) {
                int id = v.getId();
                if (id == R.id.f_securiy_bf_rl) {//点击：布防
                    operatingDev(1);
                } else if (id == R.id.f_securiy_cf_rl) {
                    operatingDev(0);
                } else if (id == R.id.f_securiy_zj_rl) {
                    operatingDev(2);
                }
            } else {
                AppUtil.shortToast("设备离线！");
            }

        }
    };

    /**
     * Returning true consumes the long press, so it does not also fire the click listener and send
     * a mode write.
     */
    View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    };

    /**
     * 布防/撤防/在家
     *
     * @param deviceValue
     */
    private void operatingDev(int deviceValue) {
        // Values other than 0, 1 and 2 match no case and send nothing.
        switch (deviceValue) {
            case 0:
                writeByDataMap(0);
                break;
            case 1:
                writeByDataMap(1);
                break;
            case 2:
                writeByDataMap(2);
                break;
        }
    }

    /**
     * Returns before the progress dialog opens when the device is not available. Otherwise it sets
     * str first so the reply's toast names the requested mode, then writes the mode as enum2_4
     * together with the stored phone bytes as expand4_32. Both callbacks close the progress
     * dialog.
     */
    private void writeByDataMap(int str_type) {
        if (!SecurityUtils.isDeviceAvailable(entity.controlDevice)) {
            return;
        }

        str = mStrs[str_type];
        AppUtil.openPragressDialog(getActivity(), null, "请稍后");
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        byte[] valueBytes = ValueConverter.StrToBytes(SharedPrefData.getString("h5_user_phone", ""));
        map.put("enum2_4", str_type);
        map.put("expand4_32", valueBytes);
        GizWifiSDKApi.writeByDataMap(entity.controlDevice, map, true, new GizListener.didReceiveData() {
            @Override
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                         GizDeviceData gizDeviceData, int sn) {
                AppUtil.closePragressDialog();
                // A reply whose sn is not 6666 is treated as a plain status report: it updates the
                // cached mode and repaints, with no toast and no gateway handling.
                if (6666 != sn) {
                    entity.deviceData.enum2_4 = gizDeviceData.enum2_4;
                    ShowTag(gizDeviceData.enum2_4);
                    return;
                }
                //控制成功，如果是撤防，切断网关伪在线
                if (str_type == 0) {
                    CoralApplication.handleGatewayAlert(device.getDid());
                }

                if (gizDeviceData == null) {
                    AppUtil.shortToast("操作失败");
                    return;
                }
                setStatus(gizDeviceData);
            }

            @Override
            public void onFailure(String s, int code) {
                AppUtil.closePragressDialog();
                // On failure the action_tag preference is reset to false and the tags keep showing
                // the previous mode, since ShowTag is not called.
                SharedPrefData.putBoolean("action_tag", false);
                AppUtil.shortToast("操作失败");
            }
        });
    }

    /**
     * 根据状态值来显示撤防 布防 在家
     *
     * @param gizDeviceData
     */
    public void setStatus(GizDeviceData gizDeviceData) {
        // ReadNum_1_100_1 is read as a delay in seconds. With str set for mode 1 and 30 seconds,
        // the toast is that text followed by a delay-of-30-seconds suffix. With 0 seconds the
        // suffix says the change runs immediately. A null argument does nothing.
        if (gizDeviceData == null) return;
        //撤防 布防 在家 0 1 2
        ShowTag(gizDeviceData.enum2_4);
        int seconds = gizDeviceData.ReadNum_1_100_1;
        if (seconds == 0) {
            AppUtil.shortToast(str + "!立即执行");
        } else {
            AppUtil.shortToast(str + "!" + "延时" + seconds + "秒后执行");
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the zip before teardown stops a late network result from calling refreshData
        // on a destroyed fragment. The receiver is then removed through the activity it was
        // registered on.
        if (disposableData != null && !disposableData.isDisposed()) {
            disposableData.dispose();
        }
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Tags 0, 1 and 2 each pick a colour for the activity title bar and itile_rl, a large icon,
     * and which of the three tag images shows the selected drawable. Any other value paints grey
     * with the off_gateway icon and no tag selected. Any exception, such as one from reaching
     * activity.mAtbTitle, is printed and can leave the repaint half done.
     */
    public void ShowTag(int tag) {
        try {
            RelativeLayout rl_title_two_view = activity.mAtbTitle.getTitleView();
            if (tag == 0) {
                rl_title_two_view.setBackgroundColor(AppUtil.getColor(R.color.c_ade61e));
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_ade61e));
                itile_im.setImageResource(R.drawable.security_cf_1);
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_click);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_unclick);
            } else if (1 == tag) {
                rl_title_two_view.setBackgroundColor(AppUtil.getColor(R.color.c_f77321));
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_f77321));
                itile_im.setImageResource(R.drawable.security_bf_1);
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_click);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_unclick);
            } else if (2 == tag) {
                rl_title_two_view.setBackgroundColor(AppUtil.getColor(R.color.c_1ee6a6));
                itile_im.setImageResource(R.drawable.security_home_1);
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_1ee6a6));
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_click);
            } else {
                rl_title_two_view.setBackgroundColor(AppUtil.getColor(R.color.c_828282));
                itile_rl.setBackgroundColor(AppUtil.getColor(R.color.c_828282));
                itile_im.setImageResource(R.drawable.off_gateway);
                f_securiy_bf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_cf_tag.setBackgroundResource(R.drawable.security_unclick);
                f_securiy_zj_tag.setBackgroundResource(R.drawable.security_unclick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches up to six alarm records on a plain thread with the same request shape as
     * getAlarmList. It replaces slot 1, calls refreshData after each added row and once more at
     * the end. A non-200 response skips parsing but still refreshes, and an IOException from
     * execute is printed with no refresh.
     */
    public void getAlarmInfosData() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String cookie = SharedPrefData.getString("h5_cookie_string", "");
                        PostRequest request = OkGo.post("https://ihome.example/community/locdevice/alarmlog/page");
                        Response response = request
                                .params("devicesId", CoralApplication.entity.controlDevice.getDid(), new boolean[0])
                                .params("pageSize", 6, new boolean[0])
                                .params("pageNo", 1, new boolean[0])
                                .headers("X-Auth-Token", cookie)
                                .execute();

                        if (200 == response.code()) {
                            NewDevicesAlertDataEntity entity = null;
                            try {
                                entity = new NewDevicesAlertDataConvert().convertResponse(response);
                                if (entity != null) {
                                    List<NewDevicesAlertEntity> mAlertData = entity.getData().getResultList();
                                    mGIZLists[1] = new ArrayList<>();
                                    for (int j = 0; j < mAlertData.size(); j++) {
                                        NewDevicesAlertEntity mAlert = mAlertData.get(j);
                                        GIZAlarmInfo inf = new GIZAlarmInfo();
                                        inf.type = 1;
                                        // createTime is parsed as epoch milliseconds for DateUtil.
                                        // A non-numeric value throws, and the Throwable handler
                                        // then keeps the rows already added to slot 1.
                                        inf.time = DateUtil.getDateTime(Long.parseLong(mAlert.getCreateTime()));
                                        inf.handle = mAlert.getLogContent();
                                        inf.village_name = mAlert.getCommunityName();
                                        mGIZLists[1].add(inf);
                                        refreshData();
                                    }
                                }
                                SysLog.e(TAG, "接收到的报警列表为：" + entity.toString());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        refreshData();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes any earlier load so overlapping resume and broadcast reloads do not both refresh.
     * zip waits for one emission from each source and passes list1 only as a signal, because both
     * lists are already stored in mGIZLists. An error from either source ends the zip without a
     * refresh. Any slot the other source already rebuilt stays in place and is shown at the next
     * refresh.
     */
    private void loadData() {
        if (disposableData != null && !disposableData.isDisposed()) {
            disposableData.dispose();
        }
        // Both sources call the blocking execute inside subscribe, and subscribeOn applies to the
        // zip as a whole. The two requests therefore run one after the other on a single io
        // thread, and only the refresh runs on the main thread.
        disposableData = Observable.zip(getAlarmList(), getOperationlog(),
                (list1, list2) -> list1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(list -> {
                                    refreshData();
                                },
                                throwable -> {

                                });
    }

    /**
     * A cold source: each subscription posts a fresh request for page 1 with three records, keyed
     * by the gateway did, with X-Auth-Token taken from the h5_cookie_string preference. It emits
     * slot 1 once and never calls onComplete. A non-200 response is closed and reported as an
     * error.
     */
    public Observable<List<GIZAlarmInfo>> getAlarmList() {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String cookie = SharedPrefData.getString("h5_cookie_string", "");
                PostRequest request = OkGo.post("https://ihome.example/community/locdevice/alarmlog/page");
                Response response = request
                        .params("devicesId", CoralApplication.entity.controlDevice.getDid(), new boolean[0])
                        .params("pageSize", 3, new boolean[0])
                        .params("pageNo", 1, new boolean[0])
                        .headers("X-Auth-Token", cookie)
                        .execute();

                if (200 == response.code()) {
                    try {
                        NewDevicesAlertDataEntity entity = null;
                        entity = new NewDevicesAlertDataConvert().convertResponse(response);
                        if (entity != null) {
                            List<NewDevicesAlertEntity> mAlertData = entity.getData().getResultList();
                            mGIZLists[1] = new ArrayList<>();
                            for (int j = 0; j < mAlertData.size(); j++) {
                                NewDevicesAlertEntity mAlert = mAlertData.get(j);
                                GIZAlarmInfo inf = new GIZAlarmInfo();
                                inf.type = 1;
                                inf.time = DateUtil.getDateTime(Long.parseLong(mAlert.getCreateTime()));
                                inf.handle = mAlert.getLogContent();
                                inf.village_name = mAlert.getCommunityName();
                                mGIZLists[1].add(inf);
                            }
                        }
                        // Emits even when conversion returned null. In that case slot 1 still
                        // holds whatever list it held before this request.
                        emitter.onNext(mGIZLists[1]);
                        SysLog.e(TAG, "接收到的报警列表为：" + entity.toString());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    response.close();
                    emitter.onError(new Exception("网络错误"));
                }


            }
        });
    }

    /**
     * Same request shape as getAlarmList against the operation-log endpoint. Each result map is
     * read by the keys createDate, content, operationName and communityName. Slot 0 is swapped for
     * an empty list before parsing, so a failure midway leaves it empty or partly filled.
     */
    public Observable<List<GIZAlarmInfo>> getOperationlog() {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String cookie = SharedPrefData.getString("h5_cookie_string", "");
                PostRequest post = OkGo.post("https://ihome.example/community/locdevice/operationlog/page");
                Response response = post
                        .params("devicesId", CoralApplication.entity.controlDevice.getDid(), new boolean[0])
                        .params("pageSize", 3, new boolean[0])
                        .params("pageNo", 1, new boolean[0])
                        .headers("X-Auth-Token", cookie)
                        .execute();
                if (200 == response.code()) {
                    try {
                        mGIZLists[0] = new ArrayList<>();
                        NewDevicesOperationLogListEntity entity = new NewDevicesOperationLogListConvert().convertResponse(response);

                        if (entity != null) {
                            List<Map<String, String>> mOperationlogData = entity.getData().getResultList();
                            for (int j = 0; j < mOperationlogData.size(); j++) {
                                Map<String, String> mOperationlog = mOperationlogData.get(j);
                                GIZAlarmInfo inf = new GIZAlarmInfo();
                                inf.type = 0;
                                inf.time = DateUtil.getDateTime(Long.parseLong(mOperationlog.get("createDate")));
                                inf.handle = mOperationlog.get("content");
                                inf.handler = mOperationlog.get("operationName");
                                inf.village_name = mOperationlog.get("communityName");
                                mGIZLists[0].add(inf);
                            }
                        }
                        emitter.onNext(mGIZLists[0]);
                        SysLog.e(TAG, "接收到的报警列表为：" + entity.toString());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    response.close();
                    emitter.onError(new Exception("网络错误"));
                }


            }
        });
    }

    /**
     * Builds the header-first layout: alarm header, alarm rows, operation header, operation rows.
     * Headers are the rows with a non-empty title, which the adapter draws as section bars. With 2
     * alarms and 3 operations the result has 7 rows, with headers at indices 0 and 3. The local
     * list shadows the field of the same name.
     */
    public List<GIZAlarmInfo> filterToList() {
        List<GIZAlarmInfo> mInfos = new ArrayList<>();
        GIZAlarmInfo gizAlarmInfo = new GIZAlarmInfo();
        gizAlarmInfo.title = "报警信息";
        gizAlarmInfo.type = 1;
        mInfos.add(gizAlarmInfo);
        if (mGIZLists[1] != null) {
            mInfos.addAll(mGIZLists[1]);
        }
        GIZAlarmInfo gizAlarmInfo2 = new GIZAlarmInfo();
        gizAlarmInfo2.title = "操作记录";
        gizAlarmInfo2.type = 0;
        mInfos.add(gizAlarmInfo2);
        if (mGIZLists[0] != null) {
            mInfos.addAll(mGIZLists[0]);
        }
        return mInfos;
    }

    /**
     * 添加桌面图标快捷方式
     *
     * @param defaultName
     * @param typeStr
     * @param drawable_id
     */
    private void showDialog(String defaultName, int typeStr, int drawable_id) {
        // The filter flag is ignored and a cancel (tag false) does nothing. A name rejected by
        // SecurityUtils.filterString or containing emoji gets a toast and creates no shortcut;
        // otherwise the type is passed on as its decimal string.
        SecurityDialog.show_DialogEt(getActivity(), "请输入快捷名称", "" + defaultName, new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean filter, boolean tag, String content_tv) {
                if (tag) {
                    if (false == SecurityUtils.filterString(content_tv)) {
                        AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                        return;
                    }

                    if (EmojiFilterUtils.containsEmoji(content_tv)) {
                        AppUtil.shortToast("名称不符合要求, 请重新输入");
                        return;
                    }
                    createShortcut(String.valueOf(typeStr), content_tv, drawable_id);
                }
            }
        });
    }

    /**
     * 在桌面生成快捷方式
     *
     * @param typeStr
     * @param name        名称
     * @param drawable_id
     */
    private void createShortcut(String typeStr, String name, int drawable_id) {
        // Uses the launcher's INSTALL_SHORTCUT broadcast. The shortcut relaunches this app's
        // launch activity with the gateway MAC and the type as extras. The success toast follows
        // the send without any reply from the launcher.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷启动对应要运行的Activity
        Intent appLaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        appLaunchIntent.setAction("android.intent.action.MAIN");
        appLaunchIntent.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK together with CLEAR_TASK makes a shortcut launch discard the app's existing
        // task and start fresh at the launch activity.
        appLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Intent传递意图，判定是哪一个快捷方式方式被触发
        appLaunchIntent.putExtra("AppRunParamDeviceMac", entity.controlDevice.getMacAddress());
        appLaunchIntent.putExtra("AppRunParamDeviceType", typeStr);

        // 设置Intent对象用于指定要快捷启动的Activity
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", appLaunchIntent);

        // 设置快捷启动名称
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);

        shortcutIntent.putExtra("duplicate", false); // 设置是否允许重复创建

        // 设置快捷启动图标
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getActivity(),
                        drawable_id));

        // 发送Intent以创建快捷方式
        getActivity().sendBroadcast(shortcutIntent);
        AppUtil.shortToast("桌面图标添加成功");
    }

    private void hotKye() {
    }

    /**
     * 1 容器
     */
    private class MyViewHoder {
        /**
         * Each field is looked up once per inflated row and stored with setTag, so a recycled row
         * is rebound without calling findViewById again.
         */
        public View item_title_rl;
        public TextView item_title_tv;
        public View item_more_rl;
        public ImageView item_title_im;
        public TextView item_type_tv, item_time_tv, item_name_tv, item_wz_tv;
        public View item_ll, item_type_iv;

    }

    /**
     * 2 适配器
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field on every call, so swapping mInfos and then calling
            // notifyDataSetChanged is enough to show the new rows.
            return null == mInfos ? 0 : mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHoder holder;
            // A fresh row is inflated only when the ListView has no recycled view to offer.
            if (null == convertView) {
                holder = new MyViewHoder();
                convertView = View.inflate(getActivity(), R.layout.item_security_system_info, null);
                holder.item_title_rl = (View) convertView.findViewById(R.id.item_title_rl);
                holder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
                holder.item_more_rl = (View) convertView.findViewById(R.id.item_more_rl);
                holder.item_title_im = (ImageView) convertView.findViewById(R.id.item_title_im);
                holder.item_type_tv = (TextView) convertView.findViewById(R.id.item_type_tv);
                holder.item_time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
                holder.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
                holder.item_wz_tv = (TextView) convertView.findViewById(R.id.item_wz_tv);
                holder.item_ll = convertView.findViewById(R.id.item_ll);
                holder.item_type_iv = (View) convertView.findViewById(R.id.item_type_iv);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHoder) convertView.getTag();
            }
            GIZAlarmInfo info = mInfos.get(position);
            // Header rows show the title bar and hide the body. The icon depends on whether the
            // type is 1. The more click opens DevInfo, and any title other than the
            // operation-record title is sent as the alarm type. The listener is set again on every
            // bind because recycled rows may belong to the other section.
            if (!TextUtils.isEmpty(info.title)) {
                holder.item_title_rl.setVisibility(View.VISIBLE);
                holder.item_ll.setVisibility(View.GONE);
                if (1 == info.type) {
                    holder.item_title_im.setBackgroundResource(R.drawable.security_alarm_information);
                } else {
                    holder.item_title_im.setBackgroundResource(R.drawable.security_operation_records);
                }
                holder.item_title_tv.setText(info.title);
                holder.item_more_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DevInfo.class);
                        if (!"操作记录".equals(info.title)) {
                            intent.putExtra("type", "报警信息");
                        } else {
                            intent.putExtra("type", "操作记录");
                        }
                        getActivity().startActivity(intent);
                    }
                });

            } else {
                // Body rows set visibility in every branch, because a recycled view may still
                // carry a header's or another type's state. Type 0 shows the operator name, type 1
                // hides it, and any other type builds its text from mac and handle. The type icon
                // is always hidden.
                holder.item_title_rl.setVisibility(View.GONE);
                holder.item_ll.setVisibility(View.VISIBLE);
                holder.item_type_iv.setVisibility(View.INVISIBLE);
                if (0 == info.type) {
                    holder.item_name_tv.setVisibility(View.VISIBLE);
                    holder.item_type_tv.setText("" + info.handle);
                    holder.item_name_tv.setText("用户名 : " + info.handler);
                    holder.item_wz_tv.setText("小区 : " + info.village_name);
                } else if (1 == info.type) {
                    holder.item_type_tv.setText("" + info.handle);
                    holder.item_name_tv.setVisibility(View.GONE);
                    holder.item_wz_tv.setText("小区 : " + info.village_name);
                } else {
                    holder.item_type_tv.setText("" + info.mac + "智能网关" + info.handle + "了");
                    holder.item_name_tv.setVisibility(View.GONE);
                    holder.item_wz_tv.setText("小区 : " + info.village_name);
                }
                holder.item_time_tv.setText("" + info.time);
            }
            return convertView;
        }
    }
}
