/*
 * Drives an infrared air-conditioner remote screen: it binds the buttons, restores the remote's
 * last state, and sends commands through the infrared SDK singleton. refreshRcData loads the mode
 * list and parses the saved status string. refreshView then rebuilds the speed, temperature and
 * swing option lists for the current mode and clamps the stored indexes to them. Each click moves
 * one index, resolves the cur* values, sends a full AirOrder (or a separate swing toggle) and
 * persists the state. initView must run before any of this, because it sets mActivity and
 * dataUtils, which every later step reads.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.DataUtils;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.Mode;
import com.dorlavex.yaokansdk.model.Swing;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外空调遥控器
 */

public class RemoteAirV3 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "RemoteAirV3";
    /**
     * Root view inflated in onCreateView; every later findViewById lookup goes through it, so it
     * must be set before initView runs.
     */
    private View mView;
    public TextView air_temperature_tv; //温度
    public ImageView air_ms_im;
    public ImageView air_fl_im;
    public ImageView air_sx_im;
    public ImageView air_zy_im;
    public ImageView air_up_im;
    public ImageView air_down_im;
    private View air_temperature_fl;
    /**
     * Host activity. It supplies remoteCtrl, whose command attributes drive every list here, and
     * the title bar.
     */
    private RemoteActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent. initView then runs before returning because it
        // binds all controls to mView.
        mView = View.inflate(getActivity(), R.layout.fragment_remoteair, null);
        initView();
        return mView;
    }

    private void initView() {
        // The cast requires the host to be a RemoteActivity; any other host throws
        // ClassCastException here.
        mActivity = (RemoteActivity) getActivity();

        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.setName();
            }
        });

        // Created before refreshRcData, which reads the saved status string through it.
        dataUtils = new DataUtils(mActivity);

        air_temperature_tv = (TextView) mView.findViewById(R.id.air_temperature_tv);
        air_temperature_fl = mView.findViewById(R.id.air_temperature_fl);
        air_ms_im = (ImageView) mView.findViewById(R.id.air_ms_im);
        air_fl_im = (ImageView) mView.findViewById(R.id.air_fl_im);
        air_sx_im = (ImageView) mView.findViewById(R.id.air_sx_im);
        air_zy_im = (ImageView) mView.findViewById(R.id.air_zy_im);
        air_up_im = (ImageView) mView.findViewById(R.id.air_up_im);
        air_down_im = (ImageView) mView.findViewById(R.id.air_down_im);
        TextView air_ds_tv = (TextView) mView.findViewById(R.id.air_ds_tv);
        TextView air_sc_tv = (TextView) mView.findViewById(R.id.air_sc_tv);

        // Every control below routes to this fragment's onClick, which dispatches on the view id.
        mView.findViewById(R.id.air_off_tv).setOnClickListener(this);
        mView.findViewById(R.id.air_ms_tv).setOnClickListener(this);// 模式
        mView.findViewById(R.id.air_fl_tv).setOnClickListener(this);//风量
        mView.findViewById(R.id.air_sx_tv).setOnClickListener(this);//上下摇风
        mView.findViewById(R.id.air_zy_tv).setOnClickListener(this); //左右摆风
        mView.findViewById(R.id.air_up_im).setOnClickListener(this);
        mView.findViewById(R.id.air_down_im).setOnClickListener(this);
        air_ds_tv.setOnClickListener(this);
        air_sc_tv.setOnClickListener(this);

        // Runs last because it needs the bound views, mActivity and dataUtils.
        refreshRcData();
    }


    /**
     * Rebuilds modeList from the remote's supported modes and defaults curMode to the first one.
     * It then restores the saved status if one exists. Example: "1_2_0_5_1_0" gives isOpen true,
     * modeIndex 2, speedIndex 0, tempIndex 5, verIndex 1 and horIndex 0. If the remote has only
     * two modes, modeIndex 2 is reset to 0 and curMode stays the first mode.
     */
    public void refreshRcData() {
        //初始化当前选中值
        modeList.clear();
        String[] modes = mActivity.remoteCtrl.getAirCmd().getMode();
        for (String val : modes) {
            modeList.add(val);
        }
        // With no modes, curMode keeps its previous value (null on the first call), and
        // refreshView then returns early.
        if (modeList.size() > 0) {
            curMode = modeList.get(0);//默认第一个
        }

        if (mActivity.remoteCtrl != null && !TextUtils.isEmpty(mActivity.remoteCtrl.getUuid())) {
            String val = dataUtils.getKeyStringValue(mActivity.remoteCtrl.getUuid());
            if (!TextUtils.isEmpty(val)) {
                String[] vals = val.split("_");
                // Only a status with exactly six fields, in the order saveAirStatus writes them,
                // is applied; any other field count is ignored. A non-numeric field makes
                // Integer.valueOf throw NumberFormatException.
                if (vals != null && vals.length == 6) {
                    isOpen = Integer.valueOf(vals[0]) == 1;
                    modeIndex = Integer.valueOf(vals[1]);
                    speedIndex = Integer.valueOf(vals[2]);
                    tempIndex = Integer.valueOf(vals[3]);
                    verIndex = Integer.valueOf(vals[4]);
                    horIndex = Integer.valueOf(vals[5]);
                    // Only the mode index is range-checked here. refreshView clamps the other
                    // indexes against the lists built for the current mode.
                    if (modeIndex >= modeList.size()) {
                        modeIndex = 0;
                    } else {
                        curMode = modeList.get(modeIndex);
                    }
                }
            }
        }
        refreshView();

        // The temperature readout is shown only while the unit is on.
        mView.findViewById(R.id.air_temperature_tv).setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否打开
     */
    boolean isOpen = false;

    /**
     * Positions in speedList, tempList, verList and horList. When a swing direction is
     * independent, verIndex or horIndex is instead a counter whose parity gives on or off.
     */
    int modeIndex, speedIndex, tempIndex, verIndex, horIndex;


    @Override
    public void onClick(View v) {
        // Every branch except power requires isOpen. A blocked click returns early, so
        // saveAirStatus is skipped and nothing is persisted.
        int id = v.getId();
        if (id == R.id.air_off_tv) {
            isOpen = !isOpen;
            mView.findViewById(R.id.air_temperature_tv).setVisibility(isOpen ? View.VISIBLE : View.GONE);
            // Power sends a plain on/off key rather than a full AirOrder. The new isOpen value
            // chooses the key.
            Yaokan.instance().sendCmd(Config.DID, mActivity.remoteCtrl.getRid(), isOpen ? "on" : "off", mActivity.remoteCtrl.getBe_rc_type(), null, null);
        } else if (id == R.id.air_down_im) {
            if (!isOpen) {
                AppUtil.shortToastOnUI("请先打开空调");
                return;
            }
            // Temperature steps clamp at both ends instead of wrapping. Example: at index 0,
            // pressing down keeps index 0 and resends the lowest temperature.
            tempIndex--;
            if (tempIndex < 0) {
                tempIndex = 0;
            }
            curTemp = tempList.get(tempIndex);
            sendCmd();
        } else if (id == R.id.air_up_im) {
            if (!isOpen) {
                AppUtil.shortToastOnUI("请先打开空调");
                return;
            }
            tempIndex++;
            if (tempIndex >= tempList.size()) {
                tempIndex = tempList.size() - 1;
            }
            curTemp = tempList.get(tempIndex);
            sendCmd();
        } else if (id == R.id.air_ms_tv) { //模式
            if (!isOpen) {
                AppUtil.shortToastOnUI("请先打开空调");
                return;
            }
            // Modes wrap around. refreshView must run before sendCmd because it rebuilds the
            // speed, temperature and swing lists and the cur* values for the new mode.
            modeIndex++;
            if (modeIndex >= modeList.size()) {
                modeIndex = 0;
            }
            curMode = modeList.get(modeIndex);
            refreshView();
            sendCmd();
        } else if (id == R.id.air_fl_tv) { //风量
            if (!isOpen) {
                AppUtil.shortToastOnUI("请先打开空调");
                return;
            }
            // Speeds wrap around. Example: with speeds [0,1,2,3], index 3 advances to 0, which is
            // shown as automatic speed.
            speedIndex++;
            if (speedIndex >= speedList.size()) {
                speedIndex = 0;
            }
            if (speedList.size() > 0) {
                curSpeed = speedList.get(speedIndex);
            } else {
                curSpeed = "";
            }
            sendCmd();
        } else if (id == R.id.air_sx_tv) {//上下
            if (!isOpen) {
                AppUtil.shortToastOnUI("请先打开空调");
                return;
            }

            // Independent vertical swing is toggled by a separate on/off command, chosen by the
            // parity of verIndex. From 0 the counter goes to 1 (odd, on), then to 2 (even, off).
            // The counter is never reset on this path and is saved as is. getShowText is called
            // only to update the icon.
            if (mActivity.remoteCtrl.getAirCmd().getAttributes().getVerticalIndependent() == 1) {
                boolean isOn;
                verIndex++;
                if (verIndex % 2 == 1) {
                    isOn = true;
                } else {
                    isOn = false;
                }
                Yaokan.instance().sendAirCmd(Config.DID, mActivity.remoteCtrl.getRid(), Swing.Ver, isOn);
                getShowText(isOn ? "verOn" : "verOff");
            } else {
                // Non-independent swing cycles through the current mode's vertical swing values
                // and sends them inside the full order.
                verIndex++;
                if (verIndex >= verList.size()) {
                    verIndex = 0;
                }
                if (verList.size() > 0) {
                    curVer = verList.get(verIndex);
                } else {
                    curVer = "";
                }
                sendCmd();
            }

        } else if (id == R.id.air_zy_tv) {//左右
            if (!isOpen) {
                AppUtil.shortToastOnUI("请先打开空调");
                return;
            }

            // The same parity toggle as the vertical branch, applied to horIndex with the
            // horizontal swing command.
            if (mActivity.remoteCtrl.getAirCmd().getAttributes().getHorizontalIndependent() == 1) {
                boolean isOn;
                horIndex++;
                if (horIndex % 2 == 1) {
                    isOn = true;
                } else {
                    isOn = false;
                }
                Yaokan.instance().sendAirCmd(Config.DID, mActivity.remoteCtrl.getRid(), Swing.Hor, isOn);
                getShowText(isOn ? "horOn" : "horOff");
            } else {
                horIndex++;
                if (horIndex >= horList.size()) {
                    horIndex = 0;
                }
                if (horList.size() > 0) {
                    curHor = horList.get(horIndex);
                } else {
                    curHor = "";
                }
                sendCmd();
            }
        }
        // Persists after every click that was not blocked, including the power toggle.
        saveAirStatus();
    }

    /**
     * 保存空调状态
     */
    private void saveAirStatus() {
        if (mActivity.remoteCtrl != null && !TextUtils.isEmpty(mActivity.remoteCtrl.getUuid())) {
            // The format is the one refreshRcData parses: on flag, then mode, speed, temperature,
            // vertical and horizontal indexes, joined by underscores. It is stored both on the
            // remote record through the SDK and locally under the remote's uuid.
            String curStatus = (isOpen ? 1 : 0) + "_" + modeIndex + "_" + speedIndex + "_" + tempIndex + "_" + verIndex + "_" + horIndex;
            mActivity.remoteCtrl.setAir_status_index(curStatus);
            Yaokan.instance().updateRc(mActivity.remoteCtrl);
            dataUtils.setKeyValue(mActivity.remoteCtrl.getUuid(), curStatus);
        }
    }


    /**
     * Values sent in each AirOrder. An empty string means the current mode offers no such option.
     */
    String curMode;
    String curSpeed;
    String curTemp;
    String curVer;
    String curHor;


    private void sendCmd() {
        // Always sends all five current values together, then refreshes labels and icons through
        // setText.
        Yaokan.instance().sendAirCmd(Config.DID, mActivity.remoteCtrl.getRid(), new AirOrder(curMode, curSpeed, curTemp, curVer, curHor));
        setText();
    }

    /**
     * modeList is filled by refreshRcData; the other four lists are rebuilt by refreshView for
     * each mode. All values are kept as strings.
     */
    List<String> modeList = new ArrayList<>();
    List<String> speedList = new ArrayList<>();
    List<String> tempList = new ArrayList<>();
    List<String> verList = new ArrayList<>();//上下 摇风
    List<String> horList = new ArrayList<>();//左右 摇风

    /**
     * 根据 curMode 刷新控件状态 等 整个界面
     */
    private void refreshView() {
        // With no command data or no mode it returns before setText, so the labels keep their old
        // state.
        if (mActivity.remoteCtrl.getAirCmd() == null || TextUtils.isEmpty(curMode))
            return;
        Mode curModeBean = null;
        // A mode string other than these five leaves curModeBean null. The lists then keep their
        // previous contents and only setText runs.
        switch (curMode) {
            case "auto":
                curModeBean = mActivity.remoteCtrl.getAirCmd().getAttributes().getAuto();
                break;
            case "cold":
                curModeBean = mActivity.remoteCtrl.getAirCmd().getAttributes().getCold();
                break;
            case "hot":
                curModeBean = mActivity.remoteCtrl.getAirCmd().getAttributes().getHot();
                break;
            case "wind":
                curModeBean = mActivity.remoteCtrl.getAirCmd().getAttributes().getWind();
                break;
            case "dry":
                curModeBean = mActivity.remoteCtrl.getAirCmd().getAttributes().getDry();
                break;
        }
        if (curModeBean != null) {
            //风量
            speedList.clear();
            int[] speeds = curModeBean.getSpeed();
            for (int val : speeds) {
                // Speeds are turned into strings so they match getShowText's "0" to "3" cases.
                speedList.add(val + "");
            }
            if (speedList.size() > 0) {
                // A stored index is kept if it still fits the new list; otherwise it resets to 0.
                // Example: speedIndex 3 on a mode with two speeds becomes 0.
                if (speedList.size() > speedIndex) {
                    curSpeed = speedList.get(speedIndex);
                } else {
                    speedIndex = 0;
                    curSpeed = speedList.get(speedIndex);
                }
                setViewStatus(air_fl_im, true);
            } else {
                setViewStatus(air_fl_im, false);
                curSpeed = "";
            }

            tempList.clear();
            int[] temps = curModeBean.getTemperature();
            for (int val : temps) {
                tempList.add(val + "");
            }
            // When a mode has no temperatures, the readout and both arrows are disabled through
            // setViewStatus.
            if (tempList.size() > 0) {
                if (tempList.size() > tempIndex) {
                    curTemp = tempList.get(tempIndex);
                } else {
                    tempIndex = 0;
                    curTemp = tempList.get(0);
                }
                setViewStatus(air_temperature_tv, true);
                setViewStatus(air_down_im, true);
                setViewStatus(air_up_im, true);
            } else {
                curTemp = "";
                setViewStatus(air_temperature_tv, false);
                setViewStatus(air_down_im, false);
                setViewStatus(air_up_im, false);
            }

            verList.clear();
            horList.clear();
            String[] swing = curModeBean.getSwing();
            // Swing entries are split by substring. The horizontal check comes first, so an entry
            // containing both words counts as horizontal. Entries with neither word are dropped.
            for (String val : swing) {
                if (val.contains("horizontal")) {
                    horList.add(val);
                } else if (val.contains("vertical")) {
                    verList.add(val);
                }
            }
            if (verList.size() > 0) {
                if (verList.size() > verIndex) {
                    curVer = verList.get(verIndex);
                } else {
                    verIndex = 0;
                    curVer = verList.get(verIndex);
                }
                setViewStatus(air_sx_im, true);
            } else {
                // With no vertical swing values, the icon stays enabled if the remote has
                // independent vertical swing, because that path toggles with its own command.
                if (mActivity.remoteCtrl.getAirCmd().getAttributes().getVerticalIndependent() == 1) {
                    setViewStatus(air_sx_im, true);
                } else {
                    setViewStatus(air_sx_im, false);
                }
                curVer = "";
            }

            if (horList.size() > 0) {
                if (horList.size() > horIndex) {
                    curHor = horList.get(horIndex);
                } else {
                    horIndex = 0;
                    curHor = horList.get(horIndex);
                }
                setViewStatus(air_zy_im, true);
            } else {
                // Same rule as vertical: independent horizontal swing keeps the icon enabled even
                // with an empty horList.
                if (mActivity.remoteCtrl.getAirCmd().getAttributes().getHorizontalIndependent() == 1) {
                    setViewStatus(air_zy_im, true);
                } else {
                    setViewStatus(air_zy_im, false);
                }
                curHor = "";
            }
        }
        setText();
    }

    /**
     * 控制 View 禁用可用
     *
     * @param view     目标控件
     * @param isEnable 是否可用
     */
    protected void setViewStatus(View view, boolean isEnable) {
        // An ImageButton is disabled, grayed with a tint on API 21 and later, and stays visible
        // because of the early return. A Button keeps its text. A disabled TextView shows "--".
        // Any view that reaches the last line is hidden with INVISIBLE, which keeps its layout
        // space.
        if (view != null) {
            if (view instanceof ImageButton) {
                view.setEnabled(isEnable);
                view.setFocusable(isEnable);
                view.setClickable(isEnable);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ((ImageButton) view).setImageTintList(isEnable ? null : getResources().getColorStateList(android.R.color.darker_gray));
                }
                return;
            } else if (view instanceof Button) {
                // 按钮保留原文字
            } else if (view instanceof TextView) {
                if (!isEnable)
                    ((TextView) view).setText("--");
            }
            view.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Refreshes the mode and speed icons and the temperature text from the current values. The
     * swing icons are set here only for swing directions that are not independent.
     */
    void setText() {
        getShowText(curMode);
        getShowText(curSpeed);

        ((TextView) mView.findViewById(R.id.air_temperature_tv)).setText(curTemp + "℃");

        // When a swing's independent flag is 1, its icon is updated right after each toggle in
        // onClick instead of here.
        if (mActivity.remoteCtrl.getAirCmd().getAttributes().getVerticalIndependent() == 0) {
            getShowText(curVer);
        }
        if (mActivity.remoteCtrl.getAirCmd().getAttributes().getHorizontalIndependent() == 0) {
            getShowText(curHor);
        }
    }

    /**
     * Maps a value to a label and sets the matching icon. The label is returned, but the callers
     * shown ignore it. The SDK-style names ("verticalOn") and the toggle names ("verOn") share
     * icons. An unknown value returns an empty string and changes nothing. val must be non-null,
     * because a string switch on null throws NullPointerException.
     */
    String getShowText(String val) {
        String showText = "";
        switch (val) {
            case "cold":
                showText = "制冷";
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_cold);
                break;
            case "hot":
                showText = "制热";
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_sun);
                break;
            case "wind":
                showText = "送风";
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_wind);
                break;
            case "auto":
                showText = "自动";
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_auto);
                break;
            case "dry":
                showText = "抽湿";
                air_ms_im.setImageResource(R.drawable.infrared_air_mode_wet);
                break;
            case "0":
                showText = "风速自动";
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_a);
                break;
            case "1":
                showText = "风速1";
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_1);
                break;
            case "2":
                showText = "风速2";
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_2);
                break;
            case "3":
                showText = "风速3";
                air_fl_im.setImageResource(R.drawable.infrared_air_wind_3);
                break;
            case "verticalOn":
            case "verOn":
                showText = "上下扫风开";
                air_sx_im.setImageResource(R.drawable.infrared_air_sx_0);
                break;
            case "verticalOff":
            case "verOff":
                showText = "上下扫风关";
                air_sx_im.setImageResource(R.drawable.infrared_air_sx_1);
                break;
            case "horizontalOn":
            case "horOn":
                showText = "左右扫风开";
                air_zy_im.setImageResource(R.drawable.infrared_air_zy_0);
                break;
            case "horizontalOff":
            case "horOff":
                showText = "左右扫风关";
                air_zy_im.setImageResource(R.drawable.infrared_air_zy_1);
                break;
        }
        return showText;
    }


    /**
     * Created in initView. It stores the status string under the remote's uuid and is read back by
     * refreshRcData.
     */
    DataUtils dataUtils;


}
