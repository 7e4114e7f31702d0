/*
 * Walks the user through matching an air conditioner remote by trying the candidate codes one at a
 * time. onCreateView reads the candidate list from the hosting DevAddRemoteMatched and starts the
 * off key's blink animation. A tap on that key vibrates, swaps the hint panel for the yes/no panel
 * and passes "on" to the activity's getFastMatched. "No" moves to the next candidate, wrapping
 * back to the first, and restarts the blink. "Yes" ends the only verification step, stores the
 * chosen remote in static fields on CoralApplication and opens the naming screen.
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

public class AddAir extends BaseFragment {
    private static final String TAG = "AddAir";
    private View mView;
    private DevAddRemoteMatched mActivity;
    
    /**
     * Number of candidates, read once in onCreateView. It is the denominator of the "n/total"
     * counters and the limit at which mSubscript wraps.
     */
    public int mSize;

    //region 第二个数字
    public TextView mAirTemperatureTv;
    //endregion

    public View tv_set_ll;
    public TextView tv_set_ll_num_tv;
    public TextView tv_set_ll_tv;
    public View tv_set_rl;
    public TextView tv_set_rl_num_tv;
    public TextView tv_set_rl_tv;

    /**
     * Blink animations indexed by verification step: entry i marks the key to press during step i.
     * The list must therefore hold at least mConditionSize entries.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    public List<MatchingData> dataList = new ArrayList<>();

    //region 匹配的序号
    private int mSubscript = 1;
    /**
     * Runs from 0 to mConditionSize-1. Taps on the blinking key are accepted only at step 0, and
     * "no" resets it to 0. The candidate index mSubscript above is 1-based.
     */
    private int mConditionSizeNew = 0;        //当前正在进行的验证项
    private int mConditionSize = 1;           //验证项总数
    //endregion

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_add_air, null);
        // The cast requires this fragment to be hosted by DevAddRemoteMatched. The candidate list
        // is shared with it by reference, not copied.
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mSize = dataList.size();
        initView();
        return mView;
    }

    private void initView() {

        TextView offTv = (TextView) mView.findViewById(R.id.air_off_tv);
        mAirTemperatureTv = (TextView) mView.findViewById(R.id.air_temperature_tv);
        // Stays hidden until the first tap on the off key. That tap makes it visible even when the
        // step guard then ignores the tap.
        mAirTemperatureTv.setVisibility(View.INVISIBLE);
        View offAn = mView.findViewById(R.id.air_off_an);
        MyAnimUtil offAnim = new MyAnimUtil(offAn);
        mAnimatorList.add(offAnim);

        // Blinking starts at once so the user sees which key to press first.
        offAnim.start();
        //region 提示
        tv_set_ll = mView.findViewById(R.id.tv_set_ll);
        tv_set_ll_num_tv = (TextView) mView.findViewById(R.id.tv_set_ll_num_tv);
        tv_set_ll_tv = (TextView) mView.findViewById(R.id.tv_set_ll_tv);
        //endregion
        //region 判断
        tv_set_rl = mView.findViewById(R.id.tv_set_Rl);
        tv_set_rl_num_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_num_tv);    //提示条数
        tv_set_rl_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_tv);           //提示
        // The initial counter shows candidate 1 of mSize, e.g. "1/4"; an empty list gives "1/0".
        String s = "1/" + mSize;
        tv_set_ll_num_tv.setText(s);
        tv_set_rl_num_tv.setText(s);
        View okView = mView.findViewById(R.id.tv_set_Rl_ok_fl);
        View noView = mView.findViewById(R.id.tv_set_Rl_no_fl);
        //endregion
        mViewList.add(offTv);
        offTv.setOnClickListener(mOnClickListener);
        okView.setOnClickListener(mOnClickListener);
        noView.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //region 第一步点击
                case R.id.air_off_tv:
                    mAirTemperatureTv.setVisibility(View.VISIBLE);
                    // Ignore the tap unless verification is at its first step.
                    if (mConditionSizeNew != 0) {
                        return;
                    }
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "");
                    // The yes/no panel is now showing so the user can report whether the device
                    // reacted.
                    mActivity.getFastMatched("on");
                    break;
                //endregion

                //region 否
                case R.id.tv_set_Rl_no_fl:
                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Advance to the next candidate and wrap after the last one. With mSize 3,
                    // index 3 becomes 4, which exceeds 3, so it returns to 1; with mSize 0 it also
                    // returns to 1.
                    mSubscript++;
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize) {
                        mSubscript = 1;
                    }
                    mActivity.setMatchMsg();
                    //region  重新验证
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    //endregion
                    //region 按钮抖动选择状态
                    mAnimatorList.get(0).start();
                    setText(mSubscript + "");
                    // Refreshes the title from the activity's remoteCtrl name and model.
                    mActivity.setRemoteTtile(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    //endregion
                    break;
                //endregion
                //region 是
                case R.id.tv_set_Rl_ok_fl:

                    //下一步验证开始
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mConditionSizeNew += 1;
                    // With mConditionSize 1, the first "yes" always reaches this branch.
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // The chosen remote reaches the next screen through static fields on
                        // CoralApplication: id "-1", type from the activity's mTid, and rid from
                        // DevAddRemoteMatched.YKRid.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "空调";
                        CoralApplication.mControl.newId = "-1";
                        CoralApplication.mControl.newTid = mActivity.mTid + "";
                        CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;
                        CoralApplication.remoteCtrl = mActivity.remoteCtrl;
                        Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
                        startActivity(intent);
                        // Finishing the matching activity takes it off the back stack, so going
                        // back from the naming screen does not return here.
                        mActivity.finish();
                        return;
                    } else {
                        //按钮抖动
                        mAnimatorList.get(mConditionSizeNew).start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }
                    break;
                //endregion
            }
        }
    };

    /**
     * Writes "i/mSize" into both counters and sets both prompts. For example, i "2" with 5
     * candidates gives "2/5".
     */
    private void setText(String i) {
        tv_set_ll_num_tv.setText(i + "/" + mSize);
        tv_set_ll_tv.setText("请将手机对准空调,点击正在闪烁的按键");
        tv_set_rl_num_tv.setText(i + "/" + mSize);
        tv_set_rl_tv.setText("如果空调打开,请点击是");
    }
}
