/*
 * Shows a network set-top box remote. onCreateView inflates the layout and keeps the hosting
 * RemoteActivity, then runs initKey and initKeyList, and wires fourteen fixed buttons in initView.
 * Every button goes to one shared listener, which maps its view id to a command name and passes it
 * to the activity's sendCMD. initKey collects every key of mRcCommand not found in mKeyList into
 * mOhersKeyList. MyAdapter builds one cell per entry of mOhersKeyList, showing the key's getKn and
 * sending its getSrcCode.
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
import java.util.List;
import java.util.Set;

/**
 * 网络机顶盒页面
 */

public class RemoteNetTvBox extends BaseFragment {

    private CoralGridView mRemoteCgv;
    private View mView;
    private RemoteControl mRemoteControl;
    /**
     * Maps key name to KeyCode. initKey reads its keys, and MyAdapter's cells look up each KeyCode
     * here.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    /**
     * Names covered by fixed buttons, filled by initKeyList.
     */
    private List<String> mKeyList = new ArrayList<>();
    private RemoteActivity mActivity;
    /**
     * Keys of mRcCommand with no match in mKeyList at the time initKey ran.
     */
    private List<String> mOhersKeyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_net_tvbox, null);
        // The cast throws ClassCastException under another activity. sendCMD, setName and
        // mAtbTitle come from it.
        mActivity = (RemoteActivity) getActivity();
        initKey();
        initKeyList();
        initView();

        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Tapping the title bar on this page calls the activity's setName.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {//标题栏回调监听
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });
        // The views are looked up first and wired below. Every id needs a case in
        // mOnClickListener, or its tap sends nothing.
        View power = mView.findViewById(R.id.tv_net_set_power_ll);
        View tvOn = mView.findViewById(R.id.tv_net_set_on_ll);
        View tvIn = mView.findViewById(R.id.tv_net_set_in_ll);

        View add = mView.findViewById(R.id.net_set_vol_add_im);
        View less = mView.findViewById(R.id.net_set_vol_less_im);
        View home = mView.findViewById(R.id.net_set_vol_home_im);

        View mute = mView.findViewById(R.id.net_set_mute_im);
        View menu = mView.findViewById(R.id.net_set_vol_menu_im);
        View back = mView.findViewById(R.id.net_set_back_im);

        View up = mView.findViewById(R.id.net_set_up_im);
        View ok = mView.findViewById(R.id.net_set_ok_im);
        View right = mView.findViewById(R.id.net_set_right_im);
        View bottom = mView.findViewById(R.id.net_set_bottom_im);
        View left = mView.findViewById(R.id.net_set_left_im);

        power.setOnClickListener(mOnClickListener);
        tvOn.setOnClickListener(mOnClickListener);
        tvIn.setOnClickListener(mOnClickListener);

        add.setOnClickListener(mOnClickListener);
        less.setOnClickListener(mOnClickListener);
        home.setOnClickListener(mOnClickListener);

        mute.setOnClickListener(mOnClickListener);
        menu.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);

        up.setOnClickListener(mOnClickListener);
        ok.setOnClickListener(mOnClickListener);
        right.setOnClickListener(mOnClickListener);
        bottom.setOnClickListener(mOnClickListener);
        left.setOnClickListener(mOnClickListener);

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
            // One cell per entry of mOhersKeyList.
            return mOhersKeyList == null ? 0 : mOhersKeyList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads mOhersKeyList by position, so neither the item nor the id is used.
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
            Holder holder;
            View view;
            // A cell is inflated and tagged only when no recycled view is supplied.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.yk_ctrl_adapter_expand, null);
                holder.mButton = view.findViewById(R.id.key_btn);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                view = convertView;
            }
            // Position picks a name from mOhersKeyList, and that name is looked up in mRcCommand,
            // whose keySet the name came from.
            final String keyName = mOhersKeyList.get(position);
            final KeyCode keyCode = mRcCommand.get(keyName);
            holder.mButton.setText(keyCode.getKn());
            // The listener is rebound on each call, so a recycled cell sends the code for its
            // current position.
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
            // cmd stays empty for any id without a case, and the check below then skips sending.
            String cmd = "";
            switch (v.getId()) {
                case R.id.tv_net_set_power_ll:
                    cmd = "power";
                    break;
                case R.id.tv_net_set_on_ll:
                    // This button sends the "-1" name; the input button sends "-2".
                    cmd = "-1";
                    break;
                case R.id.tv_net_set_in_ll:
                    cmd = "-2";
                    break;
                case R.id.net_set_vol_add_im://音量+ ch+
                    cmd = "vol+";
                    break;
                case R.id.net_set_vol_less_im://音量- ch-
                    cmd = "vol-";
                    break;
                // The home button sends "boot", a name that initKeyList also lists.
                case R.id.net_set_vol_home_im://home
                    cmd = "boot";
                    break;
                case R.id.net_set_mute_im://静音
                    cmd = "mute";
                    break;
                case R.id.net_set_vol_menu_im://menu
                    cmd = "menu";
                    break;
                case R.id.net_set_back_im://返回
                    cmd = "back";
                    break;
                case R.id.net_set_up_im://向上
                    cmd = "up";
                    break;
                case R.id.net_set_ok_im://ok
                    cmd = "ok";
                    break;
                case R.id.net_set_right_im://向右
                    cmd = "right";
                    break;
                case R.id.net_set_bottom_im://向下
                    cmd = "down";
                    break;
                case R.id.net_set_left_im://向左
                    cmd = "left";
                    break;
            }

            // Returns before sendCMD when no name was chosen.
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            mActivity.sendCMD(cmd);
        }
    };

    /**
     * 保存所有值
     */
    private void initKeyList() {
        // "ch+" and "ch-" are listed even though no button here sends them, so keys with those
        // names are also treated as fixed.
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

    }

    /**
     * 初除掉的多余的值
     */
    private void initKey() {
        // Keeps each map key that matches none of mKeyList. For example, with mKeyList holding
        // "power" and "ok", keys {"power", "ok", "red"} leave only "red".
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
