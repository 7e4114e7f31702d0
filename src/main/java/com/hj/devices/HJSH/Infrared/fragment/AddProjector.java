/*
 * Checks candidate infrared code sets for a projector with a single power-key test. The host
 * DevAddRemoteMatched supplies the candidates and does the matching work through getFastMatched
 * and setMatchMsg. This fragment switches between a prompt panel and a confirmation panel and
 * counts which candidate is current. Because mConditionSize is 1, one "yes" after the power key
 * accepts the candidate, stores the result in CoralApplication and opens the naming screen. A "no"
 * moves on to the next candidate.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AddProjector extends BaseFragment {
    private View mView;
    private final static String TAG = "AddProjector";
    /**
     * Holds only the power hint, at index 0, which matches step 0.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    public List<MatchingData> dataList = new ArrayList();//数据列表
    /**
     * Candidate count read once in onCreateView and shown as the denominator of the counter.
     */
    public int mSize; // 数据条数
    /**
     * 1-based index of the candidate under test; it wraps back to 1 after mSize.
     */
    private int mSubscript = 1; //脚标

    public View tv_set_ll;
    public View tv_set_rl;
    public TextView tv_set_ll_num_tv;
    public TextView tv_set_ll_tv;
    public TextView tv_set_rl_num_tv;
    public TextView tv_set_rl_tv;
    /**
     * Current step; the power button acts only while this is 0.
     */
    private int mConditionSizeNew = 0;
    /**
     * One confirmed step is enough to accept a candidate.
     */
    private int mConditionSize = 1;
    private DevAddRemoteMatched mActivity;
    private int mBid;
    private int mTid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_add_projector, null);
        // The host must be DevAddRemoteMatched, or the cast throws ClassCastException.
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mBid = mActivity.mBid;
        mTid = mActivity.mTid;
        mSize = dataList.size();
        initView();
        return mView;
    }

    private void initView() {
        View tv_set_switch_ll = (View) mView.findViewById(R.id.tv_set_switch_ll);
        View tv_set_switch_an = (View) mView.findViewById(R.id.tv_set_switch_an);
        MyAnimUtil ma1 = new MyAnimUtil(tv_set_switch_an);
        mAnimatorList.add(ma1);
        // Starts the power hint at once, since power is the only step.
        ma1.start();
        tv_set_ll = (View) mView.findViewById(R.id.tv_set_ll);
        tv_set_ll_num_tv = (TextView) mView.findViewById(R.id.tv_set_ll_num_tv);
        tv_set_ll_tv = (TextView) mView.findViewById(R.id.tv_set_ll_tv);
        tv_set_rl = (View) mView.findViewById(R.id.tv_set_Rl);
        tv_set_rl_num_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_num_tv);
        tv_set_rl_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_tv);
        // Both panels start at candidate 1, e.g. "1/3" for three candidates.
        tv_set_ll_num_tv.setText("1/" + mSize);
        tv_set_rl_num_tv.setText("1/" + mSize);
        View tv_set_Rl_ok_fl = (View) mView.findViewById(R.id.tv_set_Rl_ok_fl);
        View tv_set_Rl_no_fl = (View) mView.findViewById(R.id.tv_set_Rl_no_fl);
        mViewList.add(tv_set_switch_ll);
        tv_set_switch_ll.setOnClickListener(mOnClickListener);
        tv_set_Rl_ok_fl.setOnClickListener(mOnClickListener);
        tv_set_Rl_no_fl.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_set_switch_ll: //开关键
                    if (mConditionSizeNew != 0) {
                        return;
                    }
                    AppUtil.Vibrate(AddProjector.this.getActivity(), 100);
                    // Hides the prompt and shows the confirmation panel so the user can say
                    // whether the projector reacted.
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "");
                    // Passes the key name "power" to the host's getFastMatched.
                    AddProjector.this.mActivity.getFastMatched("power");
                    break;
                case R.id.tv_set_Rl_ok_fl: // 对对对
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    // Going from 0 to 1 equals mConditionSize, so the first confirmation finishes
                    // matching.
                    mConditionSizeNew++;
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // Hands the result on through static fields of CoralApplication; the id is
                        // set to "-1" and the tid comes from the host.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "投影仪";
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
                        mAnimatorList.get(mConditionSizeNew).start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_set_Rl_no_fl: // 不是不是
                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Moves to the next candidate; e.g. with mSize 3, rejecting candidate 3 gives
                    // 4, which wraps to 1.
                    mSubscript++;
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize)
                        mSubscript = 1;
                    // Runs before setRemoteTtile below, which reads the host's remoteCtrl.
                    mActivity.setMatchMsg();
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    // Starts the power hint again for the new candidate.
                    mAnimatorList.get(0).start();
                    setText(mSubscript + "");
                    mActivity.setRemoteTtile(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;
            }
        }
    };

    /**
     * Writes the same "s/mSize" counter into both panels and resets both fixed prompt texts.
     */
    private void setText(String s) {
        tv_set_ll_num_tv.setText(s + "/" + mSize);
        tv_set_ll_tv.setText("请将手机对准投影仪,点击正在闪烁的按键");
        tv_set_rl_num_tv.setText(s + "/" + mSize);
        tv_set_rl_tv.setText("如果投影仪打开或者关闭请点击“是”");
    }

}
