/*
 * The "type" intent extra chooses between alarm logs and operation logs. getData picks the
 * matching Observable, runs its blocking OkGo request on the io scheduler and applies the page on
 * the main thread. There, page 1 replaces mInfos, later pages append, and a success, empty or
 * network-failure fragment is shown. Only one request is live at a time: a new getData call or
 * onDestroy disposes the previous one.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevInfoFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Paged list (20 per page) of either alarm logs or operation logs for the current central control
 * device. Pages from both loaders are merged into the same mInfos.
 */
public class DevInfo extends BaseFragmentActivity {

    private static final String TAG = "DevInfo";
    public List<GIZAlarmInfo> mInfos = new ArrayList<>();
    public int uid;
    /**
     * 1 means alarm logs and 0 means operation logs. getData treats any value other than 0 as
     * alarms.
     */
    public int mType;
    private Disposable disposable;
    /**
     * Holds the intent extra at first, then is reused as the empty-state message shown when no
     * rows arrive.
     */
    private String mMsgTytpe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = SharedPrefData.getInt("userId", 261870);
        mMsgTytpe = getIntent().getStringExtra("type");
        // Any other or missing type value falls through to operation-log mode.
        if ("报警信息".equals(mMsgTytpe)) {
            mType = 1;
            mMsgTytpe = "没有报警信息";
            setFragmentActivityTitle("报警信息");
        } else {
            mMsgTytpe = "没有操作记录";
            setFragmentActivityTitle("操作记录");
            mType = 0;
        }

        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData(1);

    }

    /**
     * 获取报警数据
     */
    public Observable<List<GIZAlarmInfo>> getAlarmList(final int pageNo) {
        // Observable.create runs this body once per subscription, so the HTTP call happens only
        // when getData subscribes, and it runs on the io thread.
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                // The stored string is sent as the X-Auth-Token header, and is empty when nothing
                // has been saved.
                String userPwd = SharedPrefData.getString("h5_cookie_string", "");

                PostRequest request = OkGo.<List<NewDevicesAlertEntity>>post("https://api.example/community/locdevice/alarmlog/page").params("devicesId", CoralApplication.entity.controlDevice.getDid()).params("pageSize", 20).params("pageNo", pageNo).headers("X-Auth-Token", userPwd);
                // execute() is synchronous and blocks the calling thread, which is the io
                // scheduler thread chosen in getData.
                Response response = request.execute();
                if (200 == response.code()) {
                    try {
                        NewDevicesAlertDataEntity data = new NewDevicesAlertDataConvert().convertResponse(response);
                        List<GIZAlarmInfo> page = new ArrayList<>();
                        // A null body still emits an empty page. On page 1 that clears mInfos and
                        // leads to the no-data fragment.
                        if (data != null) {

                            List<NewDevicesAlertEntity> logList = data.getData().getResultList();

                            for (int i = 0; i < logList.size(); i++) {
                                NewDevicesAlertEntity info = logList.get(i);
                                GIZAlarmInfo alarmInfo = new GIZAlarmInfo();
                                alarmInfo.type = 1;
                                // Long.parseLong throws on a null or non-numeric createTime. The
                                // catch sends that to onError, so one bad row fails the whole
                                // page.
                                alarmInfo.time = DateUtil.getDateTime(Long.parseLong(info.getCreateTime()));
                                alarmInfo.handle = info.getLogContent();
                                alarmInfo.village_name = info.getCommunityName();
                                page.add(alarmInfo);
                            }

                        }
                        // Emits this page's rows. The subscriber merges them into mInfos on the main thread.
                        emitter.onNext(page);
                        SysLog.e(TAG, "接收到的报警列表为：" + data);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    response.close();
                    // A non-200 reply closes the response and errors, which makes getData show the
                    // network-failure fragment.
                    emitter.onError(new Exception("网络错误"));
                }
            }
        });
    }

    /**
     * 获取操作记录
     */
    public Observable<List<GIZAlarmInfo>> getOperationlog(final int pageNo) {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String userPwd = SharedPrefData.getString("h5_cookie_string", "");


                Response response = OkGo.<List<NewDevicesOperationLogListEntity>>post("https://api.example/community/locdevice/operationlog/page").params("devicesId", CoralApplication.entity.controlDevice.getDid()).params("pageSize", 20).params("pageNo", pageNo).headers("X-Auth-Token", userPwd).execute();

                if (200 == response.code()) {
                    try {
                        NewDevicesOperationLogListEntity data = new NewDevicesOperationLogListConvert().convertResponse(response);
                        List<GIZAlarmInfo> page = new ArrayList<>();
                        if (data != null) {

                            // Operation rows are string maps keyed createDate, content,
                            // operationName and communityName. Unlike alarm rows, they also fill
                            // handler.
                            List<Map<String,String>> logList = data.getData().getResultList();

                            for (int i = 0; i < logList.size(); i++) {
                                Map<String,String> info = logList.get(i);
                                GIZAlarmInfo alarmInfo = new GIZAlarmInfo();
                                alarmInfo.type = 0;
                                // The same parse rule applies here: a bad createDate sends the
                                // whole page to onError.
                                alarmInfo.time = DateUtil.getDateTime(Long.parseLong(info.get("createDate")));
                                alarmInfo.handle = info.get("content");
                                alarmInfo.handler = info.get("operationName");
                                alarmInfo.village_name = info.get("communityName");
                                page.add(alarmInfo);
                            }

                        }
                        emitter.onNext(page);
                        SysLog.e(TAG, "接收到的报警列表为：" + data);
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
     * 获取数据
     */
    public void getData(final int pageNo) {

        Observable<List<GIZAlarmInfo>> ob = null;
        if (mType == 0) {
            ob = getOperationlog(pageNo);
        } else {
            ob = getAlarmList(pageNo);
        }

        // Disposing the earlier subscription stops an older request from delivering after a newer
        // one, for example when retry is tapped while a load is still running.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(hjDoorInfo -> {
            // Page 1 or below resets the list. For example, page 1 with 20 rows then page 2 with 5
            // rows gives 25 rows, and reloading page 1 starts again from at most 20.
            if (pageNo <= 1) {
                mInfos.clear();
            }
            mInfos.addAll(hjDoorInfo);
            // The empty check uses the merged list, so an empty later page keeps the earlier rows
            // on screen.
            if (mInfos.size() > 0) {
                setUpdateSuccessFragment(new DevInfoFragment());
            } else {
                setUpdateNoDataFragment(mMsgTytpe);

            }
        }, throwable -> {
            // Retry always reloads from page 1 in the current mode.
            setUpdateNetFailFrament(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(1);
                }
            });
        });

    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a pending page from updating fragments after the
        // activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
