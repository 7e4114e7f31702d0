/*
 * Runs a three-step key test that checks whether each candidate infrared code set can control an
 * internet TV box. The host DevAddRemoteMatched supplies the candidate list and does the matching
 * work through getFastMatched and setMatchMsg. This fragment tracks which step and which candidate
 * are current, and switches between a prompt panel (tv_set_ll) and a confirmation panel
 * (tv_set_rl). The steps run in a fixed order: power, back, volume up. Confirming all three stores
 * the result in CoralApplication and opens the naming screen, while rejecting any step moves on to
 * the next candidate and starts again at power.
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

public class AddNetTVBox extends BaseFragment {
    private View mView;
    private final static String TAG = "AddNetTVBox";
    /**
     * Blinking hint animations in the order power, back, volume up, so each list index equals the
     * step number held in mConditionSizeNew.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    public List<MatchingData> dataList = new ArrayList();//数据列表
    /**
     * Read once in onCreateView and used as the denominator of the "n/mSize" counter, so later
     * changes to the activity's list do not update it.
     */
    public int mSize; // 数据条数
    /**
     * 1-based index of the candidate under test; it goes back to 1 after it passes mSize.
     */
    private int mSubscript = 1; //脚标

    public View tv_set_ll;
    public View tv_set_rl;
    public TextView tv_set_ll_num_tv;
    public TextView tv_set_ll_tv;
    public TextView tv_set_rl_num_tv;
    public TextView tv_set_rl_tv;
    /**
     * Current step, from 0 to mConditionSize - 1; each key button responds only when this equals
     * its own step.
     */
    private int mConditionSizeNew = 0;
    /**
     * Number of confirmed steps a candidate needs before it is accepted.
     */
    private int mConditionSize = 3;
    private DevAddRemoteMatched mActivity;
    private int mBid;
    private int mTid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_add_net_tvbox, null);
        // The host must be DevAddRemoteMatched, or this cast throws ClassCastException; dataList
        // then refers to the activity's own list.
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mBid = mActivity.mBid;
        mTid = mActivity.mTid;
        mSize = dataList.size();
        initView();
        return mView;
    }

    private void initView() {
        ImageView net_set_back_im = (ImageView) mView.findViewById(R.id.net_set_back_im);
        View tv_set_switch_ll = (View) mView.findViewById(R.id.tv_set_switch_ll);
        ImageView net_set_vol_add_im = (ImageView) mView.findViewById(R.id.net_set_vol_add_im);
        View tv_set_switch_an = (View) mView.findViewById(R.id.tv_set_switch_an);
        View net_set_back_an = (View) mView.findViewById(R.id.net_set_back_an);
        View net_set_vol_add_an = (View) mView.findViewById(R.id.net_set_vol_add_an);
        MyAnimUtil ma1 = new MyAnimUtil(tv_set_switch_an);
        MyAnimUtil ma2 = new MyAnimUtil(net_set_back_an);
        MyAnimUtil ma3 = new MyAnimUtil(net_set_vol_add_an);
        mAnimatorList.add(ma1);
        mAnimatorList.add(ma2);
        mAnimatorList.add(ma3);
        // Only the power hint starts, because matching always begins at step 0.
        ma1.start();
        tv_set_ll = (View) mView.findViewById(R.id.tv_set_ll);
        tv_set_ll_num_tv = (TextView) mView.findViewById(R.id.tv_set_ll_num_tv);
        tv_set_ll_tv = (TextView) mView.findViewById(R.id.tv_set_ll_tv);
        tv_set_rl = (View) mView.findViewById(R.id.tv_set_Rl);
        tv_set_rl_num_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_num_tv);
        tv_set_rl_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_tv);
        // Both panels start at candidate 1, e.g. "1/5" when there are five candidates.
        tv_set_ll_num_tv.setText("1/" + mSize);
        tv_set_rl_num_tv.setText("1/" + mSize);
        View tv_set_Rl_ok_fl = (View) mView.findViewById(R.id.tv_set_Rl_ok_fl);
        View tv_set_Rl_no_fl = (View) mView.findViewById(R.id.tv_set_Rl_no_fl);
        mViewList.add(net_set_back_im);
        mViewList.add(tv_set_switch_ll);
        mViewList.add(net_set_vol_add_im);
        net_set_back_im.setOnClickListener(mOnClickListener);
        tv_set_switch_ll.setOnClickListener(mOnClickListener);
        net_set_vol_add_im.setOnClickListener(mOnClickListener);
        tv_set_Rl_ok_fl.setOnClickListener(mOnClickListener);
        tv_set_Rl_no_fl.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_set_switch_ll: //电源键
                    // Ignores presses out of order; power acts only at step 0, back only at 1,
                    // volume only at 2.
                    if (mConditionSizeNew != 0) {
                        return;
                    }
                    AppUtil.Vibrate(AddNetTVBox.this.getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    // Updates the counter and puts the name of the key just pressed into the
                    // confirmation text.
                    setText(mSubscript + "", "电源");
                    AddNetTVBox.this.mActivity.getFastMatched("power");
                    break;
                case R.id.net_set_back_im: // 回退键
                    if (mConditionSizeNew != 1) {
                        return;
                    }
                    AppUtil.Vibrate(AddNetTVBox.this.getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "返回");
                    AddNetTVBox.this.mActivity.getFastMatched("back");
                    break;
                case R.id.net_set_vol_add_im: // 音量键
                    if (mConditionSizeNew != 2) {
                        return;
                    }
                    AppUtil.Vibrate(AddNetTVBox.this.getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "音量");
                    AddNetTVBox.this.mActivity.getFastMatched("vol+");
                    break;
                case R.id.tv_set_Rl_ok_fl: // 对对对
                    // Stops every hint so that only the next step's hint blinks after it starts
                    // below.
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mConditionSizeNew++;
                    // With mConditionSize 3, the third confirmation (power, back and volume up all
                    // accepted) completes the match.
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // Hands the result on through static fields of CoralApplication, not
                        // through Intent extras.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "互联网盒子";
                        CoralApplication.mControl.newId = "-1";
                        CoralApplication.mControl.newTid = mActivity.mTid + "";
                        CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;
                        // 存储匹配成功的信息
                        CoralApplication.remoteCtrl = mActivity.remoteCtrl;
                        Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
                        startActivity(intent);
                        // Finishing the host also destroys this fragment.
                        mActivity.finish();
                    } else {
                        // Example: after power is confirmed the step becomes 1, so the back hint
                        // at index 1 starts and the prompt panel comes back.
                        mAnimatorList.get(mConditionSizeNew).start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_set_Rl_no_fl: // 不是不是
                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Moves to the next candidate; e.g. with mSize 4, rejecting candidate 4 gives
                    // 5, which wraps to 1.
                    mSubscript++;
                    // Any rejection restarts at power, so a candidate must pass all steps in a
                    // row.
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize)
                        mSubscript = 1;
                    // Runs before setRemoteTtile below, which reads the host's remoteCtrl.
                    mActivity.setMatchMsg();
                    // Starts at 1 because animator 0 is started again straight after.
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mAnimatorList.get(0).start();
                    // The key name is left empty here; the next key press rewrites the
                    // confirmation text.
                    setText(mSubscript + "", "");
                    mActivity.setRemoteTtile(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;
            }
        }
    };

    /**
     * Writes the same "s/mSize" counter into both panels so each shows the current candidate; s1
     * is the key name placed in the confirmation prompt.
     */
    private void setText(String s, String s1) {
        tv_set_ll_num_tv.setText(s + "/" + mSize);
        tv_set_ll_tv.setText("请将手机对准机顶盒,点击正在闪烁的按键");
        tv_set_rl_num_tv.setText(s + "/" + mSize);
        tv_set_rl_tv.setText("如果电视上出现" + s1 + "图标,请点击是");
    }

}
