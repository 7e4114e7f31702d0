/*
 * Walks the user through matching a TV's infrared codes one candidate at a time. onCreateView
 * copies the candidate list and ids from the hosting DevAddRemoteMatched. initView wires the three
 * key views, their three MyAnimUtil highlights and the yes/no buttons to one shared click
 * listener. mConditionSizeNew is the step all clicks share: the key for the current step passes
 * its key name to mActivity.getFastMatched and swaps the phone panel for the TV panel, and yes
 * moves to the next step. No moves to the next candidate through mActivity.setMatchMsg and
 * restarts at step 0, and after three confirmed steps the remote is stored in CoralApplication and
 * the naming screen opens.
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

/**
 * AddTv 添加电视界面
 **/

public class AddTv extends BaseFragment {
    private static final String TAG = AddTv.class.getSimpleName();

    /**
     * Cast from getActivity, so this fragment can only be hosted by DevAddRemoteMatched; any other
     * host throws ClassCastException in onCreateView.
     */
    private DevAddRemoteMatched mActivity;
    private View mView;


    /**
     * Highlights indexed by step: 0 power, 1 channel up, 2 volume up. The yes handler starts the
     * entry whose index equals the new step, so this order must match the step numbers checked in
     * the click listener.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();


    public View tv_set_ll, tv_set_rl;
    public TextView tv_set_ll_num_tv, tv_set_ll_tv, tv_set_rl_num_tv, tv_set_rl_tv;
    public List<MatchingData> dataList = new ArrayList<>();
    /**
     * 1-based position of the candidate shown as "n/mSize"; the no handler wraps it back to 1 once
     * it passes mSize.
     */
    private int mSubscript = 1;                //用于显示 序号

    private int mConditionSizeNew = 0;                //用于显示 动画序号  当前状态   0 表示电源 1 表示 频道+ 2表示音量+
    /**
     * Step count that ends matching: when a yes raises mConditionSizeNew to this value the remote
     * is saved instead of starting another highlight.
     */
    private int mConditionSize = 3;                //用于显示 动画序号   总状态
    private int mBid = 0;
    private int mTid = 0;

    public int mSize = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_add_tv, null);
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mBid = mActivity.mBid;
        mTid = mActivity.mTid;
        // Fixed once at creation from the host's list; with an empty list the counters read "1/0".
        mSize = dataList.size();
        initView();
        return mView;
    }

    private void initView() {
        //频道+按键
        ImageView tv_set_ch_add_im = (ImageView) mView.findViewById(R.id.tv_set_ch_add_im);
        //电源按键
        View tv_set_switch_ll = mView.findViewById(R.id.tv_set_switch_ll);
        //音量+按键
        ImageView tv_set_vol_add_im = (ImageView) mView.findViewById(R.id.tv_set_vol_add_im);

        //按键的闪烁动画
        View tv_set_switch_an = mView.findViewById(R.id.tv_set_switch_an);
        View tv_set_ch_add_an = mView.findViewById(R.id.tv_set_ch_add_an);
        View tv_set_vol_add_an = mView.findViewById(R.id.tv_set_vol_add_an);

        //手机页    动画部分   从上到下依次   开电视   频道+ 音量+
        MyAnimUtil myAnimUtil = new MyAnimUtil(tv_set_switch_an);
        MyAnimUtil myAnimUtil1 = new MyAnimUtil(tv_set_ch_add_an);
        MyAnimUtil myAnimUtil2 = new MyAnimUtil(tv_set_vol_add_an);

        mAnimatorList.add(myAnimUtil);
        mAnimatorList.add(myAnimUtil1);
        mAnimatorList.add(myAnimUtil2);

        // Only the first highlight runs at start, matching the initial step 0.
        myAnimUtil.start();


        //手机页   文本部分
        tv_set_ll = mView.findViewById(R.id.tv_set_ll);
        tv_set_ll_num_tv = (TextView) mView.findViewById(R.id.tv_set_ll_num_tv);
        tv_set_ll_tv = (TextView) mView.findViewById(R.id.tv_set_ll_tv);


        //电视页文本部分
        tv_set_rl = mView.findViewById(R.id.tv_set_Rl);
        tv_set_rl_num_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_num_tv);
        tv_set_rl_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_tv);


        tv_set_ll_num_tv.setText("1" + "/" + mSize);
        tv_set_rl_num_tv.setText("1" + "/" + mSize);

        //按钮部分
        View tv_set_Rl_ok_fl = mView.findViewById(R.id.tv_set_Rl_ok_fl);
        View tv_set_Rl_no_fl = mView.findViewById(R.id.tv_set_Rl_no_fl);

        mViewList.add(tv_set_ch_add_im);
        mViewList.add(tv_set_switch_ll);
        mViewList.add(tv_set_vol_add_im);


        tv_set_vol_add_im.setOnClickListener(mOnClickListener);
        tv_set_switch_ll.setOnClickListener(mOnClickListener);
        tv_set_ch_add_im.setOnClickListener(mOnClickListener);
        tv_set_Rl_ok_fl.setOnClickListener(mOnClickListener);
        tv_set_Rl_no_fl.setOnClickListener(mOnClickListener);


    }

    /**
     * Writes the same "s/mSize" counter to both panels. str is placed in the TV prompt as the icon
     * to look for, and the empty string passed by the no handler leaves the icon name out of the
     * sentence.
     */
    private void setText(String s, String str) {
        tv_set_ll_num_tv.setText(s + "/" + mSize);
        //手机    提示
        tv_set_ll_tv.setText("请将手机对准电视机,点击正在闪烁的按键");
        tv_set_rl_num_tv.setText(s + "/" + mSize);
        //电视    提示
        tv_set_rl_tv.setText("如果电视上出现" + str + "图标,请点击是");

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //电源      下一步按钮
                case R.id.tv_set_switch_ll:
                    // Ignored unless power is the current step, so tapping a key out of order does
                    // nothing.
                    if (mConditionSizeNew != 0) {
                        break;
                    }
                    AppUtil.Vibrate(getActivity(), 100); //震动100毫秒
                    //手机页发生逻辑变化
                    tv_set_ll.setVisibility(View.GONE);

                    //电视页发生逻辑变化
                    tv_set_rl.setVisibility(View.VISIBLE);
                    // Shows the current candidate's number, then asks the host to send the power
                    // code for that candidate.
                    setText(mSubscript + "", "电源");

                    //切换数据
                    mActivity.getFastMatched("power");
                    break;
                //频道     下一步按钮
                case R.id.tv_set_ch_add_im:
                    // Channel up only acts on step 1, that is after power has been confirmed with
                    // yes.
                    if (mConditionSizeNew != 1) {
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
                //音量       下一步按钮
                case R.id.tv_set_vol_add_im:
                    // Volume up only acts on step 2, the last step.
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

                    // All highlights are stopped before the next one starts, so after a yes at
                    // most one blinks.
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        MyAnimUtil myAnimUtil = mAnimatorList.get(i);
                        myAnimUtil.cancel();
                    }
                    // Example: power confirmed gives 0 to 1 and starts highlight 1; channel gives
                    // 1 to 2; volume gives 2 to 3, which equals mConditionSize and saves the
                    // remote.
                    mConditionSizeNew++;
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // The matched remote is handed on through static CoralApplication fields,
                        // using the host's mTid, DevAddRemoteMatched.YKRid and the host's
                        // remoteCtrl.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "电视";
                        CoralApplication.mControl.newId = "-1";
                        CoralApplication.mControl.newTid = mActivity.mTid + "";
                        CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;

                        CoralApplication.remoteCtrl = mActivity.remoteCtrl;

                        //方案成功，跳转创建记忆遥控
                        Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
                        startActivity(intent);
                        // Finishing the host removes the matching screen, so back from the naming
                        // screen does not return here.
                        mActivity.finish();
                    } else {
                        // Not done yet: blink the key for the new step and bring the phone panel
                        // back.
                        MyAnimUtil myAnimUtil0 = mAnimatorList.get(mConditionSizeNew);
                        myAnimUtil0.start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }
                    break;

                case R.id.tv_set_Rl_no_fl:

                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Example with mSize 3: mSubscript 3 becomes 4, which is over mSize, so it
                    // wraps to 1 and the candidates cycle.
                    mSubscript += 1;
                    // Any progress on the rejected candidate is dropped; the next candidate starts
                    // again from power.
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize) {
                        mSubscript = 1;
                    }
                    //获取下一个的数据
                    mActivity.setMatchMsg();

                    // Starts at 1 because entry 0 is restarted just below.
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        MyAnimUtil myAnimUtil = mAnimatorList.get(i);
                        myAnimUtil.cancel();
                    }
                    MyAnimUtil myAnimUtil01 = mAnimatorList.get(0);
                    myAnimUtil01.start();

                    setText(mSubscript + "", "");
                    // Runs after setMatchMsg, so the title is read from the remoteCtrl the host
                    // holds once it has moved to the next candidate.
                    mActivity.setRemoteTtile(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;

            }

        }
    };


}
