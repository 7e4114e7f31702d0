/*
 * Builds a TV remote-control screen inside RemoteActivity, with the same structure as
 * RemoteProjector plus a number pad, "-/--", info, home and exit buttons. On view creation it
 * takes the key-name-to-KeyCode map from the activity's remote controller. It then lists the key
 * names the fixed buttons handle and gathers every other key name of that map into mOhersKeyList
 * for a grid. Fixed buttons share one listener that turns a view id into a key name and passes it
 * to the activity's sendCMD, while grid cells send the KeyCode's source code. initKey has to run
 * before initKeyList, which filters against mKeyList.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.view.CoralGridView;
import com.hj.devices.R;
import com.dorlavex.yaokansdk.model.KeyCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 电视机适配
 */

public class RemoteTv extends BaseFragment {
    /**
     * Host activity cast from getActivity(); the fragment needs its remoteCtrl, title bar, setName
     * and sendCMD.
     */
    private RemoteActivity mActivity;
    private View mView;
    private CoralGridView mRemoteCgv;
    /**
     * Key name to KeyCode. The initial empty map is swapped in onCreateView for the activity's
     * map, which the grid reads for labels and codes.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    /**
     * Names handled by fixed buttons, filled by initKey; a key name found here never gets a grid
     * cell.
     */
    private List<String> mKeyList = new ArrayList<String>();
    /**
     * Key names of mRcCommand that have no fixed button, in HashMap key-set order; this list
     * drives the grid's cell count.
     */
    private List<String> mOhersKeyList = new ArrayList<String>();

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remotetv, null);
        mActivity = (RemoteActivity) getActivity();
        // From here on, lookups for grid labels and codes go through the activity's map.
        mRcCommand = mActivity.remoteCtrl.getRcCommand();
        // Order matters: the filter in initKeyList needs mKeyList filled first, and initView
        // builds the adapter only after mOhersKeyList is complete.
        initKey();
        initKeyList();
        initView();
        return mView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Tapping the activity's title calls its setName.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.setName();
            }
        });
        // remotetv_on_ll, remotetv_in_ll and remotetv_home_ll map to "power", "-1" and "home".
        // remote_tvset_home_iv maps to "exit" instead.
        View tvOnLl = mView.findViewById(R.id.remotetv_on_ll);
        View tvInLl = mView.findViewById(R.id.remotetv_in_ll);
        View tvHomeLl = mView.findViewById(R.id.remotetv_home_ll);
        View tvsetVolOnIv = mView.findViewById(R.id.remote_tvset_vol_on_iv);
        View tvsetVolOffIv = mView.findViewById(R.id.remote_tvset_vol_off_iv);
        View tvsetVolIv = mView.findViewById(R.id.remote_tvset_vol_iv);
        View tvsetHomeIv = mView.findViewById(R.id.remote_tvset_home_iv);
        View tvsetChOnIv = mView.findViewById(R.id.remote_tvset_ch_on_iv);
        View tvsetChOffIv = mView.findViewById(R.id.remote_tvset_ch_off_iv);
        View tvsetSetIv = mView.findViewById(R.id.remote_tvset_set_iv);
        View tvsetBackIv = mView.findViewById(R.id.remote_tvset_back_iv);
        View tvSetOkIm = mView.findViewById(R.id.tv_set_ok_im);
        View tvsetLeftIv = mView.findViewById(R.id.remote_tvset_left_iv);
        View tvsetOnIv = mView.findViewById(R.id.remote_tvset_on_iv);
        View tvsetUnderIv = mView.findViewById(R.id.remote_tvset_under_iv);
        View tvsetRightIv = mView.findViewById(R.id.remote_tvset_right_iv);
        // Number pad: remote_tvset_one_tv to remote_tvset_nine_tv send "1" to "9",
        // remote_tvset_ezro_tv sends "0", remote_tvset_other_tv sends "-/--" and
        // remote_tvset_info_tv sends "info".
        View tvsetOneTv = mView.findViewById(R.id.remote_tvset_one_tv);
        View tvsetTowTv = mView.findViewById(R.id.remote_tvset_tow_tv);
        View tvsetThreeTv = mView.findViewById(R.id.remote_tvset_three_tv);
        View tvsetFourTv = mView.findViewById(R.id.remote_tvset_four_tv);
        View tvsetFivesTv = mView.findViewById(R.id.remote_tvset_fives_tv);
        View tvsetSixTv = mView.findViewById(R.id.remote_tvset_six_tv);
        View tvsetSevenTv = mView.findViewById(R.id.remote_tvset_seven_tv);
        View tvsetEightTv = mView.findViewById(R.id.remote_tvset_eight_tv);
        View tvsetNineTv = mView.findViewById(R.id.remote_tvset_nine_tv);
        View tvsetEzroTv = mView.findViewById(R.id.remote_tvset_ezro_tv);
        View tvsetOtherTv = mView.findViewById(R.id.remote_tvset_other_tv);
        View tvsetInfoTv = mView.findViewById(R.id.remote_tvset_info_tv);
        // The grid shows the key names left in mOhersKeyList.
        mRemoteCgv = (CoralGridView) mView.findViewById(R.id.remote_cgv);
        MyAdapter myAdapter = new MyAdapter();
        mRemoteCgv.setAdapter(myAdapter);
        // All 28 views registered below share mOnClickListener, and each has its own case in that
        // listener's switch.
        tvOnLl.setOnClickListener(mOnClickListener);
        tvInLl.setOnClickListener(mOnClickListener);
        tvHomeLl.setOnClickListener(mOnClickListener);
        tvsetVolOnIv.setOnClickListener(mOnClickListener);
        tvsetVolOffIv.setOnClickListener(mOnClickListener);
        tvsetVolIv.setOnClickListener(mOnClickListener);
        tvsetHomeIv.setOnClickListener(mOnClickListener);
        tvsetChOnIv.setOnClickListener(mOnClickListener);
        tvsetChOffIv.setOnClickListener(mOnClickListener);
        tvsetSetIv.setOnClickListener(mOnClickListener);
        tvsetBackIv.setOnClickListener(mOnClickListener);
        tvSetOkIm.setOnClickListener(mOnClickListener);
        tvsetLeftIv.setOnClickListener(mOnClickListener);
        tvsetOnIv.setOnClickListener(mOnClickListener);
        tvsetUnderIv.setOnClickListener(mOnClickListener);
        tvsetRightIv.setOnClickListener(mOnClickListener);
        tvsetOneTv.setOnClickListener(mOnClickListener);
        tvsetTowTv.setOnClickListener(mOnClickListener);
        tvsetThreeTv.setOnClickListener(mOnClickListener);
        tvsetFourTv.setOnClickListener(mOnClickListener);
        tvsetFivesTv.setOnClickListener(mOnClickListener);
        tvsetSixTv.setOnClickListener(mOnClickListener);
        tvsetSevenTv.setOnClickListener(mOnClickListener);
        tvsetEightTv.setOnClickListener(mOnClickListener);
        tvsetNineTv.setOnClickListener(mOnClickListener);
        tvsetEzroTv.setOnClickListener(mOnClickListener);
        tvsetOtherTv.setOnClickListener(mOnClickListener);
        tvsetInfoTv.setOnClickListener(mOnClickListener);
    }

    /**
     * 设置按键id对应的键值
     */
    private void initKey() {
        // Each name must equal the string mOnClickListener sets for some button, so that key is
        // left out of the grid. "0" appears twice, which does not change the result because a
        // single matching entry is enough to exclude a key.
        mKeyList.add("power");

        mKeyList.add("-1");

        mKeyList.add("home");

        mKeyList.add("vol+");

        mKeyList.add("vol-");

        mKeyList.add("mute");

        mKeyList.add("exit");

        mKeyList.add("ch+");

        mKeyList.add("ch-");

        mKeyList.add("menu");

        mKeyList.add("back");

        mKeyList.add("ok");

        mKeyList.add("left");

        mKeyList.add("up");

        mKeyList.add("down");

        mKeyList.add("right");

        mKeyList.add("0");

        mKeyList.add("1");

        mKeyList.add("2");

        mKeyList.add("3");

        mKeyList.add("4");

        mKeyList.add("5");

        mKeyList.add("6");

        mKeyList.add("7");

        mKeyList.add("8");

        mKeyList.add("9");

        mKeyList.add("0");

        mKeyList.add("-/--");

        mKeyList.add("info");
    }

    /**
     * Keeps each key name of mRcCommand that matches none of the 29 entries in mKeyList. For
     * example, map keys {power, 1, sleep} give mOhersKeyList = [sleep].
     */
    private void initKeyList() {
        Set<String> codes = mRcCommand.keySet();
        for (String code : codes) {
            // isHas remains true while no fixed-button name equals code; the first match clears it
            // and breaks out of the scan.
            boolean isHas = true;
            for (int i = 0; i < mKeyList.size(); i++) {
                if (code.equals(mKeyList.get(i))) {
                    isHas = false;
                    break;
                }
            }
            if (isHas) {
                mOhersKeyList.add(code);
            }
        }
    }

    /**
     * Grid adapter, one cell per leftover key name. getItem returns null and getItemId returns 0,
     * so cell content comes only from getView.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Yields 0 cells when every key in the map already has a fixed button.
            return mOhersKeyList == null ? 0 : mOhersKeyList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the Holder stored in a recycled cell's tag, so findViewById runs only for
            // newly inflated cells.
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.yk_ctrl_adapter_expand, null);
                holder.mButton = (TextView) view.findViewById(R.id.key_btn);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String keyId = mOhersKeyList.get(i);
            // The KeyCode is looked up by name: getKn gives the button text, and getSrcCode is
            // what a tap sends.
            final KeyCode keyCode = mRcCommand.get(keyId);
            holder.mButton.setText(keyCode.getKn());
            // Rebinding replaces the listener, since a recycled cell may have carried another
            // key's listener.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.sendCMD(keyCode.getSrcCode());
                }
            });
            return view;
        }
    }

    /**
     * Caches the cell's TextView between binds.
     */
    class Holder {
        TextView mButton;
    }

    /**
     * Shared by all fixed buttons: translates the clicked view's id into a key name and sends that
     * name through the activity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every view given this listener has a case below, so key is set for any click that
            // reaches it.
            String key = "";
            switch (view.getId()) {
                case R.id.remotetv_on_ll:
                    key = "power";
                    break;
                case R.id.remotetv_in_ll:
                    key = "-1";
                    break;
                case R.id.remotetv_home_ll:
                    key = "home";
                    break;
                case R.id.remote_tvset_vol_on_iv:
                    key = "vol+";
                    break;
                case R.id.remote_tvset_vol_off_iv:
                    key = "vol-";
                    break;
                case R.id.remote_tvset_vol_iv:
                    key = "mute";
                    break;
                // This button sends "exit"; the "home" name belongs to remotetv_home_ll.
                case R.id.remote_tvset_home_iv://关闭
                    key = "exit";
                    break;
                case R.id.remote_tvset_ch_on_iv:
                    key = "ch+";
                    break;
                case R.id.remote_tvset_ch_off_iv:
                    key = "ch-";
                    break;
                case R.id.remote_tvset_set_iv:
                    key = "menu";
                    break;
                case R.id.remote_tvset_back_iv:
                    key = "back";
                    break;
                case R.id.tv_set_ok_im:
                    key = "ok";
                    break;
                case R.id.remote_tvset_left_iv:
                    key = "left";
                    break;
                case R.id.remote_tvset_on_iv:
                    key = "up";
                    break;
                case R.id.remote_tvset_under_iv:
                    key = "down";
                    break;
                case R.id.remote_tvset_right_iv:
                    key = "right";
                    break;
                case R.id.remote_tvset_one_tv:
                    key = "1";
                    break;
                case R.id.remote_tvset_tow_tv:
                    key = "2";
                    break;
                case R.id.remote_tvset_three_tv:
                    key = "3";
                    break;
                case R.id.remote_tvset_four_tv:
                    key = "4";
                    break;
                case R.id.remote_tvset_fives_tv:
                    key = "5";
                    break;
                case R.id.remote_tvset_six_tv:
                    key = "6";
                    break;
                case R.id.remote_tvset_seven_tv:
                    key = "7";
                    break;
                case R.id.remote_tvset_eight_tv:
                    key = "8";
                    break;
                case R.id.remote_tvset_nine_tv:
                    key = "9";
                    break;
                case R.id.remote_tvset_ezro_tv:
                    key = "0";
                    break;
                case R.id.remote_tvset_other_tv:
                    key = "-/--";
                    break;
                case R.id.remote_tvset_info_tv:
                    key = "info";
                    break;
            }
            // Only "-2" is held back here, so "-1" from remotetv_in_ll does reach sendCMD.
            if ("-2".equals(key)) {
                return;
            }
            // The key name itself is sent; tapping remote_tvset_fives_tv, for example, sends "5".
            mActivity.sendCMD(key);
        }
    };
}
