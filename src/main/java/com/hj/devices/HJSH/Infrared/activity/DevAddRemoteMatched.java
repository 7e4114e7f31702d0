package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.fragment.AddAir;
import com.hj.devices.HJSH.Infrared.fragment.AddDvd;
import com.hj.devices.HJSH.Infrared.fragment.AddFan;
import com.hj.devices.HJSH.Infrared.fragment.AddNetTVBox;
import com.hj.devices.HJSH.Infrared.fragment.AddProjector;
import com.hj.devices.HJSH.Infrared.fragment.AddTv;
import com.hj.devices.HJSH.Infrared.fragment.AddTvBox;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches a remote key by key: loads the candidate remotes of the chosen brand (extra "bid") and
 * type (extra "tid") from the infrared SDK, shows the Add* screen of the type, sends the key under
 * test of the current candidate to the hub, and steps to the next candidate when the user says
 * the appliance did not react. The fragment that gets "yes" for every key takes remoteCtrl and
 * YKRid to the naming screen.
 */
public class DevAddRemoteMatched extends BaseFragmentActivity implements YaokanSDKListener {

    /** The candidates, filled before the Add* fragment is attached (it reads the size once). */
    public List<MatchingData> dataList = new ArrayList<>();
    public int mBid;
    public int mTid;
    /** The candidate under test, with its key codes. */
    public RemoteCtrl remoteCtrl;
    /** Remote id of the candidate under test. */
    public static String YKRid;

    /** Index of the candidate under test in dataList. */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("匹配遥控器");
        mTid = getIntent().getIntExtra("tid", -1);
        mBid = getIntent().getIntExtra("bid", -1);
        Yaokan.instance().addSdkListener(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Yaokan.instance().removeSdkListener(this);
    }

    private void getData() {
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        Yaokan.instance().getMatchingList(mTid, mBid);
    }

    @Override
    public void onReceiveMsg(MsgType type, YkMessage message) {
        if (type != MsgType.MatchingList || isFinishing()) {
            return;
        }
        List<MatchingData> list = new ArrayList<>();
        if (message != null && message.getData() instanceof List) {
            for (Object o : (List<?>) message.getData()) {
                if (o instanceof MatchingData && ((MatchingData) o).getRemoteCtrl() != null) {
                    list.add((MatchingData) o);
                }
            }
        }
        dataList.clear();
        dataList.addAll(list);
        if (dataList.isEmpty()) {
            setUpdateNoDataFragment("亲,暂无数据!", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
            return;
        }
        mIndex = 0;
        showCandidate();
        setUpdateSuccessFragment(fragmentOf(mTid));
    }

    private BaseFragment fragmentOf(int tid) {
        switch (tid) {
            case 1:
                return new AddTvBox();
            case 2:
                return new AddTv();
            case 3:
                return new AddDvd();
            case 5:
                return new AddProjector();
            case 7:
                return new AddAir();
            case 10:
                return new AddNetTVBox();
            default:
                return new AddFan();
        }
    }

    private void showCandidate() {
        remoteCtrl = dataList.get(mIndex).getRemoteCtrl();
        YKRid = remoteCtrl.getRid();
        setRemoteTtile(remoteCtrl.getName(), remoteCtrl.getRmodel());
    }

    /** Sends key of the candidate under test to the hub. */
    public void getFastMatched(String key) {
        if (remoteCtrl == null) {
            return;
        }
        Yaokan.instance().sendCmd(Config.DID, YKRid, key, remoteCtrl.getBe_rc_type(), null, null);
    }

    /** Steps to the next candidate, back to the first after the last. */
    public void setMatchMsg() {
        if (dataList.isEmpty()) {
            return;
        }
        mIndex = (mIndex + 1) % dataList.size();
        showCandidate();
    }

    public void setRemoteTtile(String name, String rmodel) {
        String title = TextUtils.isEmpty(name) ? Config.curBName : name;
        if (!TextUtils.isEmpty(rmodel)) {
            title = title + " " + rmodel;
        }
        setFragmentActivityTitle(title);
    }
}
