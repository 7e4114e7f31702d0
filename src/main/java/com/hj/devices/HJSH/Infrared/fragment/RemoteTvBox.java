/*
 * Builds a set-top-box remote screen: a fixed pad of buttons plus a grid for any extra keys the
 * selected remote defines. onCreateView takes the command map from the hosting RemoteActivity and
 * fills a fixed list of key names. It then moves every command key missing from that list into a
 * second list, which drives the grid adapter. Each press on the pad or in the grid ends in
 * RemoteActivity.sendCMD. The pad's input-source buttons instead send a stored TV code, or call
 * the activity's setTvswttch when none is stored.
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
import com.dorlavex.yaokansdk.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 机顶盒
 */
public class RemoteTvBox extends BaseFragment {
    /**
     * Root view, inflated once in onCreateView; initView finds every pad button inside it.
     */
    private View mView;
    private RemoteActivity mActivity;

    /**
     * Command map of the current remote, keyed by key name; onCreateView replaces this empty map
     * with the activity's map.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    /**
     * Key names the fixed pad covers; any command key found here is kept out of the grid,
     * including the markers "-1" and "-2".
     */
    private List<String> mKeyList = new ArrayList<>();
    /**
     * Command keys absent from mKeyList, one grid cell per key.
     */
    private List<String> mOhersKeyList = new ArrayList<>();
    private RemoteControl mRemoteControl;
    private CoralGridView mRemoteCgv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remote_tvbox, null);
        // The cast requires the hosting activity to be a RemoteActivity; any other host throws
        // ClassCastException here.
        mActivity = (RemoteActivity) getActivity();
        mRcCommand = mActivity.remoteCtrl.getRcCommand();
        // Order matters: initKey must fill mKeyList before initKeyList filters against it, and
        // both must run before initView attaches the adapter that reads the filtered list.
        initKey();
        initKeyList();
        initView();
        return mView;
    }

    private void initView() {
        // A tap on the title bar is handed to the activity's setName.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.setName();
            }
        });
        View tvsetOnLl = mView.findViewById(R.id.remote_tvset_on_ll);
        View tvOnLl = mView.findViewById(R.id.remote_tv_on_ll);
        View tvsetInLl = mView.findViewById(R.id.remote_tvset_in_ll);
        View volOnIv = mView.findViewById(R.id.remote_tvset_vol_on_iv);
        View volOffIv = mView.findViewById(R.id.remote_tvset_vol_off_iv);
        View volIv = mView.findViewById(R.id.remote_tvset_vol_iv);
        View homeIv = mView.findViewById(R.id.remote_tvset_home_iv);
        View chOnIv = mView.findViewById(R.id.remote_tvset_ch_on_iv);
        View chOffIv = mView.findViewById(R.id.remote_tvset_ch_off_iv);
        View setIv = mView.findViewById(R.id.remote_tvset_set_iv);
        View backIv = mView.findViewById(R.id.remote_tvset_back_iv);
        View okIm = mView.findViewById(R.id.tv_set_ok_im);
        View leftIv = mView.findViewById(R.id.remote_tvset_left_iv);
        View onIv = mView.findViewById(R.id.remote_tvset_on_iv);
        View underIv = mView.findViewById(R.id.remote_tvset_under_iv);
        View rightIv = mView.findViewById(R.id.remote_tvset_right_iv);
        View oneTv = mView.findViewById(R.id.remote_tvset_one_tv);
        View towTv = mView.findViewById(R.id.remote_tvset_tow_tv);
        View threeTv = mView.findViewById(R.id.remote_tvset_three_tv);
        View fourTv = mView.findViewById(R.id.remote_tvset_four_tv);
        View fivesTv = mView.findViewById(R.id.remote_tvset_fives_tv);
        View sixTv = mView.findViewById(R.id.remote_tvset_six_tv);
        View sevenTv = mView.findViewById(R.id.remote_tvset_seven_tv);
        View eightTv = mView.findViewById(R.id.remote_tvset_eight_tv);
        View nineTv = mView.findViewById(R.id.remote_tvset_nine_tv);
        View ezroTv = mView.findViewById(R.id.remote_tvset_ezro_tv);
        mRemoteCgv = (CoralGridView) mView.findViewById(R.id.remote_cgv);

        // The adapter holds no copy; it reads mOhersKeyList and mRcCommand directly on each call.
        MyAdapter myAdapter = new MyAdapter();
        mRemoteCgv.setAdapter(myAdapter);

        // All 26 pad views share one listener, which tells them apart by view id.
        tvsetOnLl.setOnClickListener(mOnClickListener);
        tvOnLl.setOnClickListener(mOnClickListener);
        tvsetInLl.setOnClickListener(mOnClickListener);
        volOnIv.setOnClickListener(mOnClickListener);
        volOffIv.setOnClickListener(mOnClickListener);
        volIv.setOnClickListener(mOnClickListener);
        homeIv.setOnClickListener(mOnClickListener);
        chOnIv.setOnClickListener(mOnClickListener);
        chOffIv.setOnClickListener(mOnClickListener);
        setIv.setOnClickListener(mOnClickListener);
        backIv.setOnClickListener(mOnClickListener);
        okIm.setOnClickListener(mOnClickListener);
        leftIv.setOnClickListener(mOnClickListener);
        onIv.setOnClickListener(mOnClickListener);
        underIv.setOnClickListener(mOnClickListener);
        rightIv.setOnClickListener(mOnClickListener);
        oneTv.setOnClickListener(mOnClickListener);
        towTv.setOnClickListener(mOnClickListener);
        threeTv.setOnClickListener(mOnClickListener);
        fourTv.setOnClickListener(mOnClickListener);
        fivesTv.setOnClickListener(mOnClickListener);
        sixTv.setOnClickListener(mOnClickListener);
        sevenTv.setOnClickListener(mOnClickListener);
        eightTv.setOnClickListener(mOnClickListener);
        nineTv.setOnClickListener(mOnClickListener);
        ezroTv.setOnClickListener(mOnClickListener);
    }

    /**
     * 按键监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = "";
            // Maps the pressed view id to the key name used in mRcCommand and mKeyList; for
            // example, the CH+ image yields "ch+".
            switch (v.getId()) {
                case R.id.remote_tvset_on_ll://电源
                    key = "power";
                    break;
                // Both input-source views fall through to "-2", a marker handled below rather than
                // sent as it stands.
                case R.id.remote_tv_on_ll:
                case R.id.remote_tvset_in_ll://TV信号源
                    key = "-2";
                    break;
                case R.id.remote_tvset_vol_on_iv://vol+
                    key = "vol+";
                    break;
                case R.id.remote_tvset_vol_off_iv://vol-
                    key = "vol-";
                    break;
                case R.id.remote_tvset_vol_iv://mute
                    key = "mute";
                    break;
                case R.id.remote_tvset_home_iv://HOME
                    key = "boot";
                    break;
                case R.id.remote_tvset_ch_on_iv://CH+
                    key = "ch+";
                    break;
                case R.id.remote_tvset_ch_off_iv://CH-
                    key = "ch-";
                    break;
                case R.id.remote_tvset_set_iv://SET
                    key = "menu";
                    break;
                case R.id.remote_tvset_back_iv://返回
                    key = "back";
                    break;
                case R.id.tv_set_ok_im://OK
                    key = "ok";
                    break;
                case R.id.remote_tvset_left_iv://左
                    key = "left";
                    break;
                case R.id.remote_tvset_on_iv://上
                    key = "up";
                    break;
                case R.id.remote_tvset_under_iv://下
                    key = "down";
                    break;
                case R.id.remote_tvset_right_iv://右
                    key = "right";
                    break;
                case R.id.remote_tvset_one_tv://1
                    key = "1";
                    break;
                case R.id.remote_tvset_tow_tv://2
                    key = "2";
                    break;
                case R.id.remote_tvset_three_tv://3
                    key = "3";
                    break;
                case R.id.remote_tvset_four_tv://4
                    key = "4";
                    break;
                case R.id.remote_tvset_fives_tv://5
                    key = "5";
                    break;
                case R.id.remote_tvset_six_tv://6
                    key = "6";
                    break;
                case R.id.remote_tvset_seven_tv://7
                    key = "7";
                    break;
                case R.id.remote_tvset_eight_tv://8
                    key = "8";
                    break;
                case R.id.remote_tvset_nine_tv://9
                    key = "9";
                    break;
                case R.id.remote_tvset_ezro_tv://0
                    key = "0";
                    break;
            }
            // For "-2", the activity's stored tvCode is sent when present; TextUtils.isEmpty
            // treats null and "" alike, and either case calls setTvswttch instead.
            if ("-2".equals(key)) {
                String tvCode = mActivity.mControl.tvCode;
                if (TextUtils.isEmpty(tvCode)) {
                    mActivity.setTvswttch();
                } else {
                    mActivity.sendCMD(tvCode);
                }
            } else {
                // Fixed buttons send the key name itself, as grid buttons do through
                // keyCode.getSrcCode().
                mActivity.sendCMD(key);
            }
        }
    };

    /**
     * Grid adapter over mOhersKeyList; getItem and getItemId return fixed values because each
     * cell's button handles its own click.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields an empty grid instead of an exception.
            return mOhersKeyList == null ? 0 : mOhersKeyList.size();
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
            // Standard holder pattern: a new cell is inflated only when no recycled view is
            // offered, and its TextView is cached in the tag.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.yk_ctrl_adapter_expand, null);
                holder.mButton = (TextView) convertView.findViewById(R.id.key_btn);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String key = mOhersKeyList.get(position);
            // The key came from mRcCommand's own key set, so this lookup finds an entry as long as
            // the map has not changed since initKeyList.
            final KeyCode keyCode = mRcCommand.get(key);
            holder.mButton.setText(keyCode.getKn());
            // The listener is set again on every bind because recycled cells move between
            // positions; the captured keyCode makes the button send the code for the label it
            // currently shows.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.sendCMD(keyCode.getSrcCode());
                }
            });
            return convertView;
        }

    }

    class Holder {
        TextView mButton;
    }

    /**
     * Fixed key names covered by the pad. Only membership is used, by initKeyList, so the order
     * here has no effect.
     */
    private void initKey() {
        mKeyList.add("power");
        mKeyList.add("-1");
        mKeyList.add("-2");
        mKeyList.add("vol+");
        mKeyList.add("vol-");
        mKeyList.add("mute");
        mKeyList.add("boot");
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

    }

    /**
     * Collects each command key not in mKeyList. For example, command keys {"power", "ok",
     * "input"} leave only "input" for the grid. Each key takes a linear scan of mKeyList, and grid
     * order follows HashMap key-set iteration, which is unspecified.
     */
    private void initKeyList() {
        Set<String> strings = mRcCommand.keySet();
        Iterator<String> iterator = strings.iterator();
        boolean ishave;
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Reset for each key, so one match does not carry over to the next key.
            ishave = false;
            for (int i = 0; i < mKeyList.size(); i++) {
                if (key.equals(mKeyList.get(i))) {
                    ishave = true;
                    break;
                }
            }
            if (!ishave) {
                mOhersKeyList.add(key);
            }
        }
    }
}
