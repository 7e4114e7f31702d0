/*
 * Walks the user through matching a set-top box's infrared codes one candidate at a time, with the
 * same flow as the TV screen but the steps channel up, ok, volume up. onCreateView takes the
 * candidate list from the hosting DevAddRemoteMatched and initView binds the three keys, their
 * MyAnimUtil highlights and the yes/no buttons to one listener. mConditionSizeNew holds the
 * current step: the matching key sends its code through mActivity.getFastMatched, yes advances,
 * and no asks the host for the next candidate with setMatchMsg and restarts at step 0. Three
 * confirmed steps store the remote in CoralApplication, open DevSetYkSecondDeviceName and finish
 * the host.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.MyAnimUtil;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.activity.DevAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevSetYkSecondDeviceName;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.dorlavex.yaokansdk.model.MatchingData;

import java.util.ArrayList;
import java.util.List;

public class AddTvBox extends BaseFragment {
    private static final String TAG = AddTvBox.class.getSimpleName();

    /**
     * Cast from getActivity, so only DevAddRemoteMatched can host this fragment.
     */
    private DevAddRemoteMatched mActivity;

    private View view;
    private View tv_set_ll, tv_set_rl;
    private TextView tv_set_ll_num_tv, tv_set_ll_tv, tv_set_rl_num_tv, tv_set_rl_tv;
    public List<MatchingData> dataList = new ArrayList<>();

    private List<View> mViewList = new ArrayList<>();

    /**
     * Highlights in step order, 0 channel up, 1 ok, 2 volume up; the yes handler starts the entry
     * at the new step index.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    /**
     * Candidate number shown as "n/mSize", wrapped back to 1 by the no handler after it passes
     * mSize.
     */
    private int mSubscript = 1;                //用于显示 序号

    private int mConditionSizeNew = 0;                //用于显示 动画序号  当前状态   0 表示频道+ 1 表示 ok 2表示音量+
    /**
     * When a yes brings the step to this value, matching is complete and the remote is saved.
     */
    private int mConditionSize = 3;                //用于显示 动画序号   总状态

    public int mSize;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_add_tvbox, null);
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        // Taken once here; an empty list shows "1/0" and a list that changes later is not counted
        // again.
        mSize = dataList.size();

        initView();
        return view;
    }

    private void initView() {
        ImageView tvbox_ch_add_im = (ImageView) view.findViewById(R.id.tvbox_ch_add_im);
        View tvbox_ok_im = view.findViewById(R.id.tvbox_ok_im);
        ImageView tvbox_vol_add_im = (ImageView) view.findViewById(R.id.tvbox_vol_add_im);


        View tvbox_ch_add_an = view.findViewById(R.id.tvbox_ch_add_an);
        View tvbox_ok_an = view.findViewById(R.id.tvbox_ok_an);
        View tvbox_vol_add_an = view.findViewById(R.id.tvbox_vol_add_an);


        //手机页    动画部分   从上到下依次   频道+ ok 音量+
        MyAnimUtil myAnimUtil1 = new MyAnimUtil(tvbox_ch_add_an);
        MyAnimUtil myAnimUtil2 = new MyAnimUtil(tvbox_ok_an);
        MyAnimUtil myAnimUtil3 = new MyAnimUtil(tvbox_vol_add_an);

        mAnimatorList.add(myAnimUtil1);
        mAnimatorList.add(myAnimUtil2);
        mAnimatorList.add(myAnimUtil3);

        // Only the channel up highlight blinks at start, since the step begins at 0.
        myAnimUtil1.start();


        //手机页   文本部分
        tv_set_ll = view.findViewById(R.id.tv_set_ll);
        tv_set_ll_num_tv = (TextView) view.findViewById(R.id.tv_set_ll_num_tv);
        tv_set_ll_tv = (TextView) view.findViewById(R.id.tv_set_ll_tv);


        //电视页文本部分
        tv_set_rl = view.findViewById(R.id.tv_set_Rl);
        tv_set_rl_num_tv = (TextView) view.findViewById(R.id.tv_set_Rl_num_tv);
        tv_set_rl_tv = (TextView) view.findViewById(R.id.tv_set_Rl_tv);


        tv_set_ll_num_tv.setText("1" + "/" + mSize);
        tv_set_rl_num_tv.setText("1" + "/" + mSize);

        //按钮部分
        View tv_set_Rl_ok_fl = view.findViewById(R.id.tv_set_Rl_ok_fl);
        View tv_set_Rl_no_fl = view.findViewById(R.id.tv_set_Rl_no_fl);

        mViewList.add(tvbox_ch_add_im);
        mViewList.add(tvbox_ok_im);
        mViewList.add(tvbox_vol_add_im);

        tvbox_vol_add_im.setOnClickListener(mOnClickListener);
        tvbox_ok_im.setOnClickListener(mOnClickListener);
        tvbox_ch_add_im.setOnClickListener(mOnClickListener);
        tv_set_Rl_ok_fl.setOnClickListener(mOnClickListener);
        tv_set_Rl_no_fl.setOnClickListener(mOnClickListener);
    }

    /**
     * Sets the "s/mSize" counter on both panels; str names the icon in the TV prompt and is empty
     * when called from the no handler.
     */
    private void setText(String s, String str) {
        tv_set_ll_num_tv.setText(s + "/" + mSize);
        //手机    提示
        tv_set_ll_tv.setText("请将手机对准机顶盒,点击正在闪烁的按键");
        tv_set_rl_num_tv.setText(s + "/" + mSize);
        //电视    提示
        tv_set_rl_tv.setText("如果电视上出现" + str + "图标,请点击是");

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvbox_ok_im:
                    // ok only reacts on step 1, after channel up was confirmed.
                    if (mConditionSizeNew != 1) {
                        break;
                    }
                    AppUtil.Vibrate(getActivity(), 100); //震动100毫秒
                    //手机页发生逻辑变化
                    tv_set_ll.setVisibility(View.GONE);
                    //电视页发生逻辑变化
                    tv_set_rl.setVisibility(View.VISIBLE);
                    // Shows the candidate number, then asks the host to send the ok code for that
                    // candidate.
                    setText(mSubscript + "", "ok");

                    //切换数据
                    mActivity.getFastMatched("ok");
                    break;
                case R.id.tvbox_ch_add_im:
                    // Step 0: the first key of the sequence.
                    if (mConditionSizeNew != 0) {
                        break;
                    }
                    AppUtil.Vibrate(getActivity(), 100); //震动100毫秒
                    //手机页发生逻辑变化
                    tv_set_ll.setVisibility(View.GONE);
                    //电视页发生逻辑变化
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "频道");

                    //切换数据
                    mActivity.getFastMatched("ch+");
                    break;
                case R.id.tvbox_vol_add_im:
                    // Step 2: the last key; a yes after this one completes matching.
                    if (mConditionSizeNew != 2) {
                        break;
                    }
                    AppUtil.Vibrate(getActivity(), 100); //震动100毫秒
                    //手机页发生逻辑变化
                    tv_set_ll.setVisibility(View.GONE);
                    //电视页发生逻辑变化
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "音量");

                    //切换数据
                    mActivity.getFastMatched("vol+");
                    break;

                case R.id.tv_set_Rl_ok_fl:

                    // Every highlight is stopped before the next is started, so at most one
                    // blinks.
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        MyAnimUtil myAnimUtil = mAnimatorList.get(i);
                        myAnimUtil.cancel();
                    }
                    // Example: 0 to 1 starts the ok highlight, 1 to 2 starts volume up, 2 to 3
                    // equals mConditionSize and saves.
                    mConditionSizeNew++;
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // Publishes the matched remote through static CoralApplication fields with
                        // the host's mTid, DevAddRemoteMatched.YKRid and remoteCtrl.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "电视盒子";
                        CoralApplication.mControl.newId = "-1";
                        CoralApplication.mControl.newTid = mActivity.mTid + "";
                        CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;

                        CoralApplication.remoteCtrl = mActivity.remoteCtrl;

                        //方案成功，跳转创建记忆遥控
                        Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
                        startActivity(intent);
                        mActivity.finish();
                    } else {
                        // Matching continues: blink the key for the new step and show the phone
                        // panel again.
                        MyAnimUtil myAnimUtil0 = mAnimatorList.get(mConditionSizeNew);
                        myAnimUtil0.start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }
                    break;

                case R.id.tv_set_Rl_no_fl:

                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Example with mSize 2: mSubscript 2 becomes 3, over mSize, so it wraps to 1.
                    mSubscript += 1;
                    // A rejected candidate loses any confirmed steps; the next one starts from
                    // channel up.
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize) {
                        mSubscript = 1;
                    }

                    //获取下一个的数据
                    mActivity.setMatchMsg();

                    // Index 0 is skipped because it is started right after the loop.
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        MyAnimUtil myAnimUtil = mAnimatorList.get(i);
                        myAnimUtil.cancel();
                    }
                    MyAnimUtil myAnimUtil01 =  mAnimatorList.get(0);
                    myAnimUtil01.start();

                    setText(mSubscript + "", "");
                    // Called after setMatchMsg, so the title reflects the remoteCtrl the host
                    // holds after that call.
                    mActivity.setRemoteTtile(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;

            }
        }
    };
}
