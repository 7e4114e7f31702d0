/*
 * Builds a projector remote-control screen inside RemoteActivity, with fixed buttons for the
 * common keys and a grid for the rest. On view creation it takes the key-name-to-KeyCode map from
 * the activity's remote controller. It then records the key names the fixed buttons handle and
 * gathers every other key name of that map for the grid. All fixed buttons share one listener that
 * turns a view id into a key name and passes it to the activity's sendCMD, while grid cells send
 * the KeyCode's source code. initKey has to run before initKeyList, because the filter compares
 * against mKeyList.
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

public class RemoteProjector extends BaseFragment {
    /**
     * Host activity cast from getActivity(). It supplies remoteCtrl, the title bar, setName and
     * sendCMD, and any other host type makes the cast throw ClassCastException.
     */
    private RemoteActivity mActivity;
    private View mView;
    private CoralGridView mRemoteCgv;
    /**
     * Maps a key name to its KeyCode. onCreateView replaces the initial empty map with the map
     * from the activity's remote controller, and the grid looks up labels and codes here.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    private RemoteControl mRemoteControl;
    /**
     * Key names that have a fixed button in the layout, filled by initKey; any name in this list
     * is kept out of the grid.
     */
    private List<String> mKeyList = new ArrayList<String>();
    /**
     * Key names from mRcCommand that have no fixed button, filled by initKeyList. They follow
     * HashMap key-set order, so their order in the grid is not fixed.
     */
    private List<String> mOhersKeyList = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remote_projector, null);
        mActivity = (RemoteActivity) getActivity();
        mRcCommand = mActivity.remoteCtrl.getRcCommand();
        // initKey must run before initKeyList, which filters against mKeyList. initView comes last
        // so the grid adapter is created after mOhersKeyList is filled.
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
        View tvsetOnLl = mView.findViewById(R.id.remote_tvset_on_ll);
        View tvOnLl = mView.findViewById(R.id.remote_tv_on_ll);
        View tvsetInLl = mView.findViewById(R.id.remote_tvset_in_ll);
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
        // The grid shows only the key names left over in mOhersKeyList.
        mRemoteCgv = (CoralGridView) mView.findViewById(R.id.remote_cgv);
        MyAdapter myAdapter = new MyAdapter();
        mRemoteCgv.setAdapter(myAdapter);
        // Every fixed button shares mOnClickListener, which tells them apart by view id.
        tvsetOnLl.setOnClickListener(mOnClickListener);
        tvOnLl.setOnClickListener(mOnClickListener);
        tvsetInLl.setOnClickListener(mOnClickListener);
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
    }

    /**
     * 设置按键id对应的键值
     */
    private void initKey() {
        // Each name must equal the string mOnClickListener sets for a button. "-1" and "-2" belong
        // to the remote_tv_on_ll and remote_tvset_in_ll buttons, which send nothing.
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
     * Collects every key name of mRcCommand that is not in mKeyList, scanning the list once per
     * key. For example, map keys {power, vol+, hdmi} leave mOhersKeyList = [hdmi].
     */
    private void initKeyList() {
        Set<String> codes = mRcCommand.keySet();
        for (String code : codes) {
            // isHas stays true until a fixed-button name matches; a match clears it and ends the
            // inner loop.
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
     * Grid adapter with one cell per name in mOhersKeyList. getItem and getItemId return no data,
     * so only getCount and getView carry content.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // A recycled cell keeps its Holder in the view tag, so findViewById runs only when a
            // new cell is inflated.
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
            // The label comes from getKn, and a tap sends getSrcCode rather than the key name that
            // the fixed buttons send.
            final KeyCode keyCode = mRcCommand.get(keyId);
            holder.mButton.setText(keyCode.getKn());
            // The listener is replaced on every bind because a recycled cell may have shown a
            // different key before.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.sendCMD(keyCode.getSrcCode());
                }
            });
            return view;
        }
    }

    class Holder {
        TextView mButton;
    }

    /**
     * Shared by all fixed buttons: maps the clicked view's id to a key name and passes that name
     * to the activity's sendCMD.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays empty when no case matches, and the empty check below then returns without
            // sending.
            String key = "";
            switch (view.getId()) {
                case R.id.remote_tvset_on_ll:
                    key = "power";
                    break;
                case R.id.remote_tv_on_ll:
                    key = "-1";
                    break;
                case R.id.remote_tvset_in_ll:
                    key = "-2";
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
                case R.id.remote_tvset_home_iv:
                    key = "boot";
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
            }
            // The "-1" and "-2" buttons send nothing.
            if ("-1".equals(key)) {
                return;
            }
            if ("-2".equals(key)) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            mActivity.sendCMD(key);
        }
    };
}
