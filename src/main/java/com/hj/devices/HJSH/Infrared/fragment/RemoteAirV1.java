/*
 * Drives an air-conditioner remote screen by building an order string from the mode, fan and
 * temperature chosen on screen, then sending the key code that string maps to. State starts from
 * the host RemoteActivity's saved control (the current order and the on/off value), is parsed by
 * syncStateFromOrder, and is changed by button clicks. Each click updates mV1Code or mSwitch,
 * looks up a KeyCode in the remote's command map, stores the new state through DBUtils, sends the
 * raw code via the activity and redraws the icons. The order string keeps a fan character first, a
 * mode character second, and for two modes a two-digit temperature.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.DBUtils;
import com.hj.devices.HJSH.Infrared.DevInfraredInfo;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.dorlavex.yaokansdk.model.KeyCode;
import com.dorlavex.yaokansdk.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteAirV1 extends BaseFragment {
    /**
     * Keys are order strings such as a mode code with or without a temperature, plus "on" and
     * "off"; initView replaces this empty map with the remote's own command map.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();

    private RemoteActivity mActivity;
    private ImageView air_ms_im, air_fl_im, air_sx_im, air_zy_im;
    private TextView air_temperature_tv;
    private View air_temperature_fl;
    private MyRemoteControl mControl;
    private RemoteControl mRemoteControl;

    private int[] mModels = {R.drawable.infrared_air_mode_cold, R.drawable.infrared_air_mode_sun, R.drawable.infrared_air_mode_wind,
            R.drawable.infrared_air_mode_wet, R.drawable.infrared_air_mode_auto};
    private int[] mWinds = {R.drawable.infrared_air_wind_a, R.drawable.infrared_air_wind_1, R.drawable.infrared_air_wind_2, R.drawable.infrared_air_wind_3};
    private int[] mWindsx = {R.drawable.infrared_air_sx_0, R.drawable.infrared_air_sx_1};
    private int[] mWindzy = {R.drawable.infrared_air_zy_0, R.drawable.infrared_air_zy_1};
    /**
     * The index into this array is mMode_v1; only indexes 1 and 4 carry a temperature suffix.
     */
    private String[] mode_v1 = new String[]{"aa", "ar", "ad", "aw", "ah"};
    private View mView;
    private String mV1Code = "aa";
    private String mSwitch = "on";
    private int mMode_v1 = 0;
    /**
     * Temperature for the two temperature-carrying modes, kept between 16 and 30 by the up and
     * down buttons.
     */
    private int mAir = 16;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remoteair, null);
        initView();
        return mView;
    }

    private void initView() {
        mActivity = (RemoteActivity) getActivity();
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });
        mControl = mActivity.mControl;
        mRemoteControl = mControl.remoteControl;
        mRcCommand = mActivity.remoteCtrl.getRcCommand();
        // Control state must be read before syncStateFromOrder, which derives mMode_v1 and mAir
        // from this order string.
        mV1Code = mControl.CurrentOrder;
        mSwitch = mControl.data;
        syncStateFromOrder();

        air_temperature_tv = (TextView) mView.findViewById(R.id.air_temperature_tv);
        air_temperature_fl = mView.findViewById(R.id.air_temperature_fl);
        air_ms_im = (ImageView) mView.findViewById(R.id.air_ms_im);
        air_fl_im = (ImageView) mView.findViewById(R.id.air_fl_im);
        air_sx_im = (ImageView) mView.findViewById(R.id.air_sx_im);
        air_zy_im = (ImageView) mView.findViewById(R.id.air_zy_im);

        TextView air_ds_tv = (TextView) mView.findViewById(R.id.air_ds_tv);
        TextView air_sc_tv = (TextView) mView.findViewById(R.id.air_sc_tv);

        mView.findViewById(R.id.air_off_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_ms_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_fl_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_sx_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_zy_tv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_up_im).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.air_down_im).setOnClickListener(mOnClickListener);

        air_ds_tv.setOnClickListener(mOnClickListener);
        air_sc_tv.setOnClickListener(mOnClickListener);

        // setView runs last because it writes to the image and text views found above.
        setView();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.air_ms_tv:
                    // Mode steps through the five codes and wraps to 0. For example, stepping from
                    // index 0 to 1 with mAir 16 gives "ar16", and the next step gives plain "ad".
                    mMode_v1++;
                    if (mMode_v1 >= mode_v1.length) {
                        mMode_v1 = 0;
                    }
                    mV1Code = mode_v1[mMode_v1];
                    if (mMode_v1 == 1 || mMode_v1 == 4) {
                        mV1Code += mAir;
                    }

                    break;
                case R.id.air_up_im:
                    if (mMode_v1 == 1 || mMode_v1 == 4) {
                        mAir++;
                        if (mAir >= 30) {
                            mAir = 30;
                        }
                        // Keeps the first two characters and swaps the temperature, so "ar16"
                        // becomes "ar17"; the clamp comes first, so repeated taps at 30 keep
                        // sending "ar30".
                        mV1Code = mV1Code.substring(0, 2) + mAir;
                    }
                    break;
                case R.id.air_down_im:
                    if (mMode_v1 == 1 || mMode_v1 == 4) {
                        mAir--;
                        if (mAir <= 16) {
                            mAir = 16;
                        }
                        mV1Code = mV1Code.substring(0, 2) + mAir;
                    }
                    break;
            }

            // This runs for every button, including power, and may shorten mV1Code. The power case
            // then discards the composed code and uses the "on" or "off" key instead.
            KeyCode keyCode = composeOderAndGetCode();
            switch (v.getId()) {
                case R.id.air_ds_tv:
                    break;
                case R.id.air_sc_tv:
                    break;
                case R.id.air_off_tv:
                    if ("on".equals(mSwitch)) {
                        mSwitch = "off";
                    } else {
                        mSwitch = "on";
                    }
                    keyCode = mRcCommand.get(mSwitch);
                    break;
            }
            // 更新UI
            operateAndShow(keyCode);
        }

    };

    private void operateAndShow(KeyCode keyCode) {
        // A missing key means nothing is saved, sent or redrawn, though mode, temperature or
        // switch fields may already have changed.
        if (keyCode == null)
            return;

        List<DevInfraredInfo> list = new ArrayList<DevInfraredInfo>();
        DevInfraredInfo devInfraredInfo = new DevInfraredInfo();
        devInfraredInfo.id = mRemoteControl.getRid() + "";
        devInfraredInfo.order = mV1Code;
        devInfraredInfo.data = mSwitch;
        list.add(devInfraredInfo);

        DBUtils.action(list, 10011, new DBUtils.ActionListener() {
            @Override
            public void action(List<DevInfraredInfo> list) {
            }
        });

        // The database save is queued before the raw code is sent, and the screen is redrawn only
        // after sending.
        mActivity.sendCMD(keyCode.getSrcCode());
        setView();
    }

    // Cuts the order down to wind and mode characters unless the mode is "h" or "r"
    private KeyCode composeOderAndGetCode() {
        // mV1Code must have at least two characters here, or substring throws.
        String type = mV1Code.substring(1, 2);
        if ("h".equals(type)
                || "r".equals(type)) {

        } else {
            mV1Code = mV1Code.substring(0, 2);
        }

        return mRcCommand.get(mV1Code);
    }

    private void syncStateFromOrder() {
        if (mV1Code == null || mV1Code.length() < 2) {
            return;
        }
        // The mode is found by the second character alone; if none matches, mMode_v1 keeps its
        // earlier value.
        for (int i = 0; i < mode_v1.length; i++) {
            if (mode_v1[i].charAt(1) == mV1Code.charAt(1)) {
                mMode_v1 = i;
                break;
            }
        }
        if (mV1Code.length() >= 4 && (mMode_v1 == 1 || mMode_v1 == 4)) {
            // The two digits after the mode are read as the temperature, so "ah24" gives mAir 24.
            mAir = Integer.parseInt(mV1Code.substring(2, 4));
        }
    }

    private void setView() {
        // When off, the temperature panel is hidden and the icons keep whatever they last showed.
        if (!"on".equals(mSwitch)) {
            air_temperature_fl.setVisibility(View.GONE);
            return;
        }

        air_temperature_fl.setVisibility(View.VISIBLE);
        String s = mV1Code.substring(0, 1);
        // The first character picks a fan icon from "a" to "d"; any other character leaves the fan
        // icon unchanged.
        switch (s) {
            case "a":
                air_fl_im.setImageResource(mWinds[0]);
                break;
            case "b":
                air_fl_im.setImageResource(mWinds[1]);
                break;
            case "c":
                air_fl_im.setImageResource(mWinds[2]);
                break;
            case "d":
                air_fl_im.setImageResource(mWinds[3]);
                break;
        }


        s = mV1Code.substring(1, 2);
        switch (s) {
            case "a":
                air_ms_im.setImageResource(mModels[4]);
                // Modes without a temperature suffix show a fixed temperature text rather than
                // mAir.
                air_temperature_tv.setText("26℃");
                break;
            case "d":
                air_ms_im.setImageResource(mModels[3]);
                air_temperature_tv.setText("18℃");
                break;
            case "w":
                air_ms_im.setImageResource(mModels[2]);
                air_temperature_tv.setText("18℃");
                break;
            case "h":
                air_ms_im.setImageResource(mModels[1]);
                // Needs four characters; composeOderAndGetCode leaves the full "h" and "r" codes
                // in place, so the digits are still there.
                s = mV1Code.substring(2, 4);
                air_temperature_tv.setText(s + "℃");
                break;
            case "r":
                air_ms_im.setImageResource(mModels[0]);
                s = mV1Code.substring(2, 4);
                air_temperature_tv.setText(s + "℃");
            break;
        }


    }


}
