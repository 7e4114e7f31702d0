/*
 * Shows the key-pad screen for one saved infrared remote, whose rid, tid and name are read from
 * the shared CoralApplication.mControl. On create it registers itself as an SDK listener and
 * requests that remote's info. The RemoteInfo reply either stores the returned RemoteCtrl and
 * picks a key-pad fragment by tid through setData, or shows a retry page. sendCMD sends key codes
 * only after that reply has set remoteCtrl, using the gateway did from CoralApplication.entity.
 * The listener is removed again in onDestroy.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.hj.devices.HJSH.Infrared.DBUtils;
import com.hj.devices.HJSH.Infrared.DevInfraredInfo;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.fragment.RemoteAirV3;
import com.hj.devices.HJSH.Infrared.fragment.RemoteDvd;
import com.hj.devices.HJSH.Infrared.fragment.RemoteFan;
import com.hj.devices.HJSH.Infrared.fragment.RemoteNetTvBox;
import com.hj.devices.HJSH.Infrared.fragment.RemoteProjector;
import com.hj.devices.HJSH.Infrared.fragment.RemoteTv;
import com.hj.devices.HJSH.Infrared.fragment.RemoteTvBox;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SysLog;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.RemoteControl;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.List;

public class RemoteActivity extends BaseFragmentActivity implements YaokanSDKListener {


    private static final String TAG = RemoteActivity.class.getSimpleName();
    /**
     * Replaced in onStart by the shared CoralApplication.mControl, so from then on both names
     * refer to the same object.
     */
    public MyRemoteControl mControl=new MyRemoteControl();

    /**
     * Null until a RemoteInfo reply carrying a RemoteCtrl arrives, and sendCMD sends nothing while
     * it is null.
     */
    public RemoteCtrl remoteCtrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The top-right button opens DevSetYkSecondDeviceName without putting any extras on the
        // Intent.
        mImgBtnRight.setImageResource(R.drawable.security_set_up_new);
        mImgBtnRight.setVisibility(View.VISIBLE);
        mImgBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteActivity.this, DevSetYkSecondDeviceName.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start, so the title follows any change to newName made while this
        // screen was stopped; appending "" turns a null name into the text "null".
        mControl = CoralApplication.mControl;
        setFragmentActivityTitle(CoralApplication.mControl.newName+"");
    }
    public void setTitle(String name){
        setFragmentActivityTitle(name+"");
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initData, so onReceiveMsg is no longer called for this
        // activity once it is destroyed.
        Yaokan.instance().removeSdkListener(this);
        super.onDestroy();
    }
    private void initData() {
        // The listener is added before getYKData sends its request, so the RemoteInfo reply is
        // delivered to onReceiveMsg.
        Yaokan.instance().addSdkListener(this);
        getYKData();
    }

    private void getYKData() {
       // newTid is a String: "7" parses to 7, but text that is not a decimal integer makes
       // parseInt throw NumberFormatException. onReceiveMsg parses it the same way.
       Yaokan.instance().remoteInfo(CoralApplication.mControl.newRid, Integer.parseInt(CoralApplication.mControl.newTid));
    }

    /**
     * Maps the device type id to a key-pad fragment and shows it with setUpdateSuccessFragment.
     * Any tid without its own case, such as 4, 6 or 8, falls to the fan layout.
     */
    public void setData(int tid){
        BaseFragment fragment = null;
        switch (tid) {
            //电视机顶盒
            case 1:
                fragment = new RemoteTvBox();
                break;
            //液晶电视
            case 2:
                fragment = new RemoteTv();
                break;
            //DVD
            case 3:
                fragment = new RemoteDvd();
                break;
            //变频空调
            case 7:
                fragment = new RemoteAirV3();
                break;
            //投影仪
            case 5:
                fragment = new RemoteProjector();
                break;
            //网络机顶盒
            case 10:
                fragment = new RemoteNetTvBox();
                break;
            //风扇
            default:
                fragment=new RemoteFan();
                break;
        }
        setUpdateSuccessFragment(fragment);
    }

    public void sendCMD(String cmd){
        // The vibration runs before the null check, so a key press gives feedback even when
        // nothing can be sent yet.
        AppUtil.Vibrate(RemoteActivity.this, 100);
        if (remoteCtrl == null) {
        } else {
            // Sends cmd through the gateway named by ykDevice's did, using the rid and be_rc_type
            // from the RemoteInfo reply, with the last two arguments passed as null.
            Yaokan.instance().sendCmd(CoralApplication.entity.ykDevice.getDid(),
                    remoteCtrl.getRid(), cmd, remoteCtrl.getBe_rc_type(), null, null);
        }
    }
    /**
     * Opens a name dialog prefilled with the current name. A confirmed, non-empty entry shows a
     * progress dialog, is trimmed, and is rejected with a toast if SecurityUtils.filterString
     * returns false or it contains emoji.
     */
    public void setName() {
        SecurityDialog.show_SetNameDialogEt(this, CoralApplication.mControl.newName, new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean initiative, boolean isok, String bak) {
                if (isok && !TextUtils.isEmpty(bak)) {
                    AppUtil.openPragressDialog(RemoteActivity.this, null, "请稍后");
                    String name = bak.toString().trim();
                    //过滤特殊字符
                    boolean b = SecurityUtils.filterString(name);
                    // Each rejection closes the progress dialog before returning; otherwise the
                    // dialog opened above would stay on screen.
                    if (!b) {
                        AppUtil.closePragressDialog();
                        AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                        return;
                    }
                    //过滤emoji表情
                    boolean b1 = EmojiFilterUtils.containsEmoji(name);
                    if (b1) {
                        AppUtil.closePragressDialog();
                        AppUtil.shortToast("名称不符合要求, 请重新输入");
                        return;
                    }
                }
            }
        });
    }

    public void setTvswttch(){
        AppUtil.openPragressDialog( this, null, "请稍后");
        // Loads stored infrared records for action code 10015 and closes the progress dialog when
        // the callback runs.
        DBUtils.action(null, 10015, new DBUtils.ActionListener() {
            @Override
            public void action(List<DevInfraredInfo> list) {
                AppUtil.closePragressDialog();
                Gson gson = new Gson();
                List<MyRemoteControl> lcd = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DevInfraredInfo devInfraredInfo = list.get(i);
                    String control1 = devInfraredInfo.control;
                    // Records without control JSON are skipped before Gson parses anything, so
                    // only non-empty strings reach fromJson.
                    if (TextUtils.isEmpty(control1)) {
                        continue;
                    }
                    MyRemoteControl myRemoteControl = new MyRemoteControl();
                    RemoteControl remoteControl = gson.fromJson(control1, RemoteControl.class);
                    // Only records whose parsed tid is 2 are kept in lcd, together with the
                    // record's order, id, data, type and tvCode.
                    if (2 == remoteControl.gettId()) {
                        myRemoteControl.remoteControl = remoteControl;
                        myRemoteControl.CurrentOrder = devInfraredInfo.order;
                        myRemoteControl.id=devInfraredInfo.id;
                        myRemoteControl.data=devInfraredInfo.data;
                        myRemoteControl.type=devInfraredInfo.type;
                        myRemoteControl.tvCode=devInfraredInfo.tvCode;
                        lcd.add(myRemoteControl);
                    }
                }
            }
        });
    }
    @Override
    public void onReceiveMsg(MsgType msgType, YkMessage message) {
        SysLog.e(TAG, "遥控器返回值：" + msgType);
        // Only RemoteInfo is handled; every other message type is only logged above.
        switch (msgType) {
            /**
             * 获取遥控器正在使用的控制码（组合遥控器获取到的子遥控器控制码集合）
             */
            case RemoteInfo:
                // A null reply, or one whose data is not a RemoteCtrl, shows the empty page, and
                // tapping it calls getYKData again, so the next reply comes back through this same
                // check.
                if (message == null || message.getData() == null || !(message.getData() instanceof RemoteCtrl)) {
                    setUpdateNoDataFragment("亲,暂无数据!", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getYKData();
                        }
                    });
                    return;
                }
                remoteCtrl= (RemoteCtrl)message.getData();
                // The layout comes from the shared newTid, not from anything in the reply.
                setData(Integer.parseInt(CoralApplication.mControl.newTid));
                break;

            default:
                break;
        }
    }
}
