/*
 * Shows the brand list held by the hosting DevSelectRemoteBrand in a ListView with a letter side
 * bar for jumping, and sends a tapped brand to the next screen. onCreateView copies the brand
 * list, tid and isRf from the host before initView and initData run. A tap records the brand name
 * in Config.curBName. For bids 4041 and 4042 it then calls Yaokan bindBedDevice; otherwise it
 * opens DevAddRemoteMatched when tid is 7 or isRf is set, and DevNewAddRemoteMatched in every
 * other case.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.activity.DevAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevNewAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevSelectRemoteBrand;
import com.hj.devices.HJSH.Infrared.sortlistview.SideBar;
import com.hj.devices.HJSH.Infrared.sortlistview.SortAdapter;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.Results;

import java.util.ArrayList;
import java.util.List;

public class DevSelectBrandFragment extends BaseFragment {

    private ListView mRemoteLv;
    private TextView mRemoteDialogTv;
    private SideBar mRemoteSb;
    private ListView mRemoteLv1;
    private SortAdapter adapter;
    private List<Results> mBrandList = new ArrayList<>();
    private DevSelectRemoteBrand mActivity;
    private View view;
    private int tid = 0;
    private boolean isRf = false;
    private int bid = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast from getActivity, so the host must be DevSelectRemoteBrand.
        mActivity = (DevSelectRemoteBrand) getActivity();
        mBrandList = mActivity.mBrandList;
        tid = mActivity.tid;
        isRf = mActivity.isRf;
        view = View.inflate(getActivity(), R.layout.fragment_remote, null);
        initView();
        initData();
        return view;
    }


    private void initView() {
        mRemoteLv = (ListView) view.findViewById(R.id.remote_lv);
        mRemoteDialogTv = (TextView) view.findViewById(R.id.remote_dialog_tv);
        mRemoteSb = (SideBar) view.findViewById(R.id.remote_sb);
        // Same id as mRemoteLv, so both fields point to one ListView: the adapter set on mRemoteLv
        // and the listeners set on mRemoteLv1 act on the same list.
        mRemoteLv1 = (ListView) view.findViewById(R.id.remote_lv);

        mRemoteSb.setTextView(mRemoteDialogTv);
        //设置右侧触摸监听
        mRemoteSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mRemoteLv1.setSelection(position);
                }

            }
        });
        mRemoteLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mBrandList directly, the same list given to SortAdapter, so the
                // adapter's row order must follow that list.
                Results re = mBrandList.get(position);
                if (re != null) {
                    Config.curBName = re.getName();
                    if (tid == 7 || isRf) {
                        // For these two bids no activity opens: bid is kept and bindBedDevice gets
                        // Config.MAC, Config.DID and tid, then the handler returns.
                        if(re.getBid() == 4041 || re.getBid() == 4042) {
                            bid = re.getBid();
                            Yaokan.instance().bindBedDevice(Config.MAC, Config.DID, tid);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DevAddRemoteMatched.class);
                        // Type 3 is the default; the later put under the same key replaces it with
                        // 6 when isRf is set.
                        intent.putExtra("ACTIVITY_TYPE", 3);
                        intent.putExtra("tid", tid);
                        intent.putExtra("create", true);
                        intent.putExtra("bid", re.getBid());
                        intent.putExtra("gid", 0);
                        // Passed as true in this branch even when it was reached only by tid 7.
                        intent.putExtra("isRf", true);
                        intent.putExtra("tag", mActivity.S_TAG);
                        if(isRf){
                            intent.putExtra("ACTIVITY_TYPE", 6);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DevNewAddRemoteMatched.class);
                        intent.putExtra("bid", re.getBid());
                        intent.putExtra("tid", tid);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void initData() {
        adapter = new SortAdapter(getActivity(), mBrandList);
        mRemoteLv.setAdapter(adapter);


    }

}
