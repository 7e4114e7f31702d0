/*
 * Shows a DVD remote. onCreateView inflates the layout and takes the key map from the hosting
 * RemoteActivity's remoteCtrl. It then splits the map's key names into those that have a fixed
 * button (mKeyList) and the rest (mOhersKeyList). All fixed buttons share one listener, which
 * turns the clicked view id into a command name and passes it to the activity's sendCMD. The
 * leftover keys fill a CoralGridView through MyAdapter, where each cell shows the key's getKn text
 * and sends its getSrcCode when tapped. initKeyList must run before initKey, and both before
 * initView, which gives the adapter to the grid.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
 * DVD页面
 */

public class RemoteDvd extends BaseFragment {

    private View mView;
    private CoralGridView mRemoteCgv;
    private RemoteActivity mActivity;
    /**
     * Maps key name to KeyCode. onCreateView replaces this map with the activity's map, and both
     * initKey and the grid cells read from it.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    /**
     * Names that a fixed button already covers, filled by initKeyList and only used to filter the
     * grid.
     */
    private List<String> mKeyList = new ArrayList<>();
    /**
     * Keys of mRcCommand that have no fixed button. Their order follows the map's key iteration
     * order, so the grid order is not fixed.
     */
    private List<String> mOhersKeyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remotedvd, null);
        // The cast throws ClassCastException if this fragment is hosted by another activity.
        // sendCMD, setName and mAtbTitle all come from this activity.
        mActivity = (RemoteActivity) getActivity();
        mRcCommand = mActivity.remoteCtrl.getRcCommand();
        // This order matters: initKey compares against mKeyList, so an empty list would send every
        // key to the grid, fixed ones included.
        initKeyList();
        initKey();
        initView();

        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Tapping the activity's title bar while this page is shown calls the activity's setName.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {//标题栏回调监听
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });

        mRemoteCgv = (CoralGridView) mView.findViewById(R.id.remote_cgv);
        MyAdapter myAdapter = new MyAdapter();
        mRemoteCgv.setAdapter(myAdapter);

        // Each id wired here needs a case in mOnClickListener's switch. Otherwise cmd stays empty
        // and the tap sends nothing.
        mView.findViewById(R.id.dvd_switch_ll).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_tvon_ll).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_in_ll).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_vol_add_im).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_vol_less_im).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_play_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_mute_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_menu_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_back_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_up_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_down_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_left_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_right_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_ok_im).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_home_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_stop_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_go_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_time_out_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_previous_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_previous0_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_next_iv).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.dvd_next0_iv).setOnClickListener(mOnClickListener);
    }

    /**
     * Caches the cell's TextView in the view tag, so recycled cells skip findViewById.
     */
    class Holder {
        TextView mButton;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per leftover key. For example, three unmatched keys give three cells.
            return mOhersKeyList == null ? 0 : mOhersKeyList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads mOhersKeyList by position directly, so neither the item object nor the
            // id is used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 获取cgv
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder ;
            View view;
            // A new cell is inflated and tagged only when the grid has no recycled view to offer.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.yk_ctrl_adapter_expand, null);
                holder.mButton = view.findViewById(R.id.key_btn);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                view = convertView;
            }
            // Position picks a name from mOhersKeyList, and that name is looked up in mRcCommand.
            // Every name came from that map's own keySet, so the lookup hits an existing entry.
            final String keyName = mOhersKeyList.get(position);
            final KeyCode keyCode = mRcCommand.get(keyName);
            holder.mButton.setText(keyCode.getKn());
            // The listener is set on every bind, not only when the cell is inflated, so a recycled
            // cell sends the code of its current position.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grid keys send their key name, as the fixed buttons do.
                    mActivity.sendCMD(keyCode.getSrcCode());
                }
            });
            return view;
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cmd starts empty. Ids with no case, or whose case sets nothing, leave it empty.
            String cmd = "";
            switch (v.getId()){
                case R.id.dvd_switch_ll:
                    cmd = "power";
                    break;
                case R.id.dvd_tvon_ll:
                    // This button sends the "-1" name; dvd_in_ll sends "-2".
                    cmd = "-1";
                    break;
                case R.id.dvd_in_ll:
                    cmd = "-2";
                    break;
                case R.id.dvd_vol_add_im://音量+
                    cmd = "vol+";
                    break;
                case R.id.dvd_vol_less_im://音量-
                    cmd = "vol-";
                    break;
                case R.id.dvd_play_iv://source
                    cmd = "switch";
                    break;
                case R.id.dvd_mute_iv://静音
                    cmd = "mute";
                    break;
                case R.id.dvd_menu_iv://menu
                    cmd = "menu";
                    break;
                case R.id.dvd_back_iv://返回
                    cmd = "back";
                    break;
                case R.id.dvd_up_iv://向上
                    cmd = "up";
                    break;
                case R.id.dvd_down_iv://向下
                    cmd = "down";
                    break;
                case R.id.dvd_left_iv://向左
                    cmd = "left";
                    break;
                case R.id.dvd_right_iv://向右
                    cmd = "right";
                    break;
                case R.id.dvd_ok_im://ok
                    cmd = "ok";
                    break;
                case R.id.dvd_home_iv://home
                    cmd = "home";
                    break;
                case R.id.dvd_stop_iv://stop
                    cmd = "stop";
                    break;
                case R.id.dvd_go_iv://播放
                    cmd = "play";
                    break;
                // Sends the same "stop" name as dvd_stop_iv.
                case R.id.dvd_time_out_iv://stop
                    cmd = "stop";
                    break;
                case R.id.dvd_previous_iv://上一首
                    cmd = "previous";
                    break;
                // previous0 and next0 set no name, so a tap on them reaches the empty check below
                // and sends nothing.
                case R.id.dvd_previous0_iv:
                    break;
                case R.id.dvd_next_iv://下一首
                    cmd = "next";
                    break;
                case R.id.dvd_next0_iv:
                    break;
            }

            // Stops an empty name from reaching sendCMD.
            if (TextUtils.isEmpty(cmd)){
                return;
            }
            mActivity.sendCMD(cmd);
        }
    };

    /**
     * 保存所有值
     */
    private void initKeyList() {
        // Each entry matches a name sent by a fixed button, which keeps that key out of the grid.
        // "home" is sent by dvd_home_iv but is not listed here, so a "home" key in the map also
        // gets a grid cell.
        mKeyList.add("power");
        mKeyList.add("-1");
        mKeyList.add("-2");
        mKeyList.add("vol+");
        mKeyList.add("vol-");
        mKeyList.add("mute");
        mKeyList.add("stop");
        mKeyList.add("previous");
        mKeyList.add("next");
        mKeyList.add("back");
        mKeyList.add("ok");
        mKeyList.add("left");
        mKeyList.add("up");
        mKeyList.add("down");
        mKeyList.add("right");
        mKeyList.add("menu");
        mKeyList.add("switch");
        mKeyList.add("play");
    }

    /**
     * 初除掉的多余的值
     */
    private void initKey() {
        // Keeps each map key that matches none of mKeyList. For example, keys {"power", "vol+",
        // "eject"} leave only "eject", which gives one grid cell.
        Set<String> keys = mRcCommand.keySet();
        for (String key : keys) {
            boolean isOther = true;
            for (int i = 0; i < mKeyList.size(); i++) {
                // The match is exact and case-sensitive, and the inner loop stops at the first
                // hit.
                if (key.equals(mKeyList.get(i))) {
                    isOther = false;
                    break;
                }
            }
            if (isOther) {
                mOhersKeyList.add(key);
            }
        }
    }

}
