/*
 * Lists the remote controls bound to the current gateway. onCreate copies the gateway's did and
 * mac into the static Config fields and wires a settings button that opens a popup with two add
 * options. onStart fetches the list on a background thread by POSTing Config.MAC, with the saved
 * cookie as the X-Auth-Token header. Each returned row becomes a MyRemoteControl in mControlList.
 * Every path, failures included, then appends an entry whose newId is "-1" before showing
 * UserDevListFragment.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.fragment.UserDevListFragment;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.YKDevicesRemoteControlListEntity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.HttpDataHandleConverter;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.YKDeviceRemoteControlEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class UserDevList extends BaseFragmentActivity {
    private static final String TAG = UserDevList.class.getSimpleName();

    /**
     * A fresh list is made in getData before each fetch and filled from the fetch thread.
     */
    public List<MyRemoteControl> mControlList;
    private PopupWindow pw;
    /**
     * The most recently started fetch thread; getData checks it so that an onStart during a
     * running fetch does not start a second one.
     */
    private Thread mFetchThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("遥控列表");
        GizWifiEntity gizWifiEntity = CoralApplication.entity;
        // With no gateway the screen returns before setting Config or the settings button. onStart
        // then skips the fetch, since Config.MAC may still hold another gateway's MAC.
        if(gizWifiEntity == null || gizWifiEntity.ykDevice==null){
            return;
        }
        // Stored in the static Config, where the fetch thread reads MAC as the mac request
        // parameter.
        Config.DID = gizWifiEntity.ykDevice.getDid();
        Config.MAC = gizWifiEntity.ykDevice.getMac();
        mImgBtnRight.setImageResource(R.drawable.security_set_up_new);
        mImgBtnRight.setVisibility(View.VISIBLE);
        mImgBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CoralApplication.entity == null || CoralApplication.entity.ykDevice == null) {
            return;
        }
        getData();
    }

    private void getData() {
        // When a fetch is still alive, nothing is reset, so the loading page and the list are only
        // replaced when a new fetch will actually run.
        if (mFetchThread != null && mFetchThread.isAlive()) {
            return;
        }
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        mControlList = new ArrayList<MyRemoteControl>();
        getYKDeviceRemoteControl();
    }

    private void getYKDeviceRemoteControl() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The saved cookie string, or an empty string if none is stored, becomes the
                    // X-Auth-Token header.
                    String cookie_string = SharedPrefData.getString("h5_cookie_string", "");
                    String api = "https://api.example/community/terminal/cont/page";
                    PostRequest<String> mPostRequest = OkGo
                            .<String>post(api)
                            .params("mac", Config.MAC)
                            .params("accessToken", "YOUR_ACCESS_TOKEN")
                            .headers("X-Auth-Token", cookie_string);
                    // execute() blocks until the server replies, so it runs on this thread;
                    // network errors throw and land in the outer catch.
                    Response response = mPostRequest.execute();
                    // Only HTTP 200 is parsed. Any other status closes the response and shows a
                    // list holding just the "-1" entry.
                    if (200 == response.code()) {
                        try {
                            YKDevicesRemoteControlListEntity ykDevicesRemoteControlListEntity = new HttpDataHandleConverter<YKDevicesRemoteControlListEntity>(new TypeToken<YKDevicesRemoteControlListEntity>() {
                            }).convertResponse(response);
                            if (ykDevicesRemoteControlListEntity != null) {
                                List<YKDeviceRemoteControlEntity> resultList = new ArrayList<>();
                                // If getData() returns null this line throws, and the Throwable
                                // handler below still shows the list with the "-1" entry.
                                if (ykDevicesRemoteControlListEntity.getData().getResultList() != null && ykDevicesRemoteControlListEntity.getData().getResultList().size() > 0) {
                                    resultList = ykDevicesRemoteControlListEntity.getData().getResultList();
                                    for (int i = 0; i < resultList.size(); i++) {
                                        YKDeviceRemoteControlEntity controlInfo = resultList.get(i);
                                        SysLog.e(TAG, "遥控器的实际内容为：" + controlInfo.toString());
                                        MyRemoteControl mRemoteControl = new MyRemoteControl();
                                        // Only the controller id, name, rid and tid are copied;
                                        // RemoteActivity later reads newName, newRid and newTid
                                        // from the shared control.
                                        mRemoteControl.newId = controlInfo.getControllerId();
                                        mRemoteControl.newName = controlInfo.getName();
                                        mRemoteControl.newRid = controlInfo.getRid();
                                        mRemoteControl.newTid = controlInfo.getTid();
                                        mControlList.add(mRemoteControl);
                                    }
                                }
                                // The "-1" entry always goes after the real rows: two remotes give
                                // a three-item list with "-1" at index 2, and an empty result
                                // gives just that one entry.
                                MyRemoteControl m = new MyRemoteControl();
                                m.newId = "-1";
                                mControlList.add(m);
                                UserDevListFragment userDevListFragment = new UserDevListFragment();
                                setUpdateSuccessFragment(userDevListFragment);
                            } else {
                                MyRemoteControl m = new MyRemoteControl();
                                m.newId = "-1";
                                mControlList.add(m);
                                UserDevListFragment userDevListFragment = new UserDevListFragment();
                                setUpdateSuccessFragment(userDevListFragment);
                            }
                        } catch (Throwable e) {
                            response.close();
                            MyRemoteControl m = new MyRemoteControl();
                            m.newId = "-1";
                            mControlList.add(m);
                            UserDevListFragment userDevListFragment = new UserDevListFragment();
                            setUpdateSuccessFragment(userDevListFragment);
                            e.printStackTrace();
                        }
                    } else {
                        response.close();
                        MyRemoteControl m = new MyRemoteControl();
                        m.newId = "-1";
                        mControlList.add(m);
                        UserDevListFragment userDevListFragment = new UserDevListFragment();
                        setUpdateSuccessFragment(userDevListFragment);
                    }
                } catch (Exception e) {
                    MyRemoteControl m = new MyRemoteControl();
                    m.newId = "-1";
                    mControlList.add(m);
                    UserDevListFragment userDevListFragment = new UserDevListFragment();
                    setUpdateSuccessFragment(userDevListFragment);
                    e.printStackTrace();
                }
            }
        });
        // Stored before start() so that isAlive() in getData sees this thread as soon as it runs.
        mFetchThread = thread;
        thread.start();
    }

    private void showPop() {
        // A new PopupWindow is built on every click and anchored below the settings button. Being
        // focusable and having a background drawable lets a touch outside dismiss it.
        View view = View.inflate(UserDevList.this, R.layout.pop_yk_dev, null);
        pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (pw.isShowing()) {
            return;
        }
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAsDropDown(mImgBtnRight);


        // Each option dismisses the popup before starting its screen: this one opens DevYKQRCode,
        // the next one opens DevSetYkNicName.
        view.findViewById(R.id.pop_devs_add_sxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(UserDevList.this, DevYKQRCode.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.pop_devs_add_wg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(UserDevList.this, DevSetYkNicName.class);
                startActivity(intent);
            }
        });
    }


}
