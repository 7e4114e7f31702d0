/*
 * Matches a DVD player remote by testing candidate codes in two verification steps: power first,
 * then play. onCreateView takes the candidate list from the hosting DevAddRemoteMatched and starts
 * the power key's blink. Each step accepts a tap only on its own key. That tap vibrates, shows the
 * yes/no panel and passes "power" or "play" to the activity's getFastMatched. "Yes" on step 0
 * moves to step 1 and flashes the play key, while "yes" on step 1 stores the chosen remote in
 * static CoralApplication fields and opens the naming screen. "No" at either step moves to the
 * next candidate and restarts at step 0.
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

public class AddDvd extends BaseFragment {
    private static final String TAG = "AddDvd";
    private View mView;
    private DevAddRemoteMatched mActivity;
    private int mBid;
    private int mTid;
    /**
     * Candidate count, read once here. It is used as the counter denominator and as the wrap limit
     * for mSubscript.
     */
    public int mSize;

    public View tv_set_ll;
    public TextView tv_set_ll_num_tv;
    public TextView tv_set_ll_tv;
    public View tv_set_rl;
    public TextView tv_set_rl_num_tv;
    public TextView tv_set_rl_tv;

    /**
     * The index equals the step: 0 is the power key's blink and 1 is the play key's. The order of
     * the two add calls in initView therefore matters.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    public List<MatchingData> dataList = new ArrayList<>();
    //region 匹配的序号
    private int mSubscript = 1;
    /**
     * Either 0 or 1 during matching. Reaching mConditionSize (2) completes matching, and "no"
     * resets it to 0.
     */
    private int mConditionSizeNew = 0;        //当前正在进行的验证项
    private int mConditionSize = 2;           //验证项总数
    //endregion

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_add_dvd, null);
        // The cast requires this fragment to be hosted by DevAddRemoteMatched. The candidate list
        // is the activity's own list object.
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mBid = mActivity.mBid;
        mTid = mActivity.mTid;
        mSize = dataList.size();
        initView();
        return mView;
    }

    private void initView() {
        //region 确定 电源
        ImageView okIm = (ImageView) mView.findViewById(R.id.check_code_dvd_ok_im);
        View switchLl = mView.findViewById(R.id.check_code_dvd_switch_ll);
        ImageView okAn = (ImageView) mView.findViewById(R.id.check_code_dvd_ok_an);
        View switchAn = mView.findViewById(R.id.check_code_dvd_switch_an);
        MyAnimUtil switchAnim = new MyAnimUtil(switchAn);
        MyAnimUtil okAnim = new MyAnimUtil(okAn);
        // Added in step order; the click handler looks them up by step number.
        mAnimatorList.add(switchAnim);
        mAnimatorList.add(okAnim);
        // Only the power key blinks at first, since step 0 expects it.
        switchAnim.start();
        //endregion
        //region 提示
        tv_set_ll = mView.findViewById(R.id.tv_set_ll);
        tv_set_ll_num_tv = (TextView) mView.findViewById(R.id.tv_set_ll_num_tv);
        tv_set_ll_tv = (TextView) mView.findViewById(R.id.tv_set_ll_tv);
        //endregion
        //region 判断
        tv_set_rl = mView.findViewById(R.id.tv_set_Rl);
        tv_set_rl_num_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_num_tv);    //提示条数
        tv_set_rl_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_tv);           //提示
        // The initial counter shows candidate 1 of mSize, e.g. "1/6"; an empty list gives "1/0".
        String s = "1/" + mSize;
        tv_set_ll_num_tv.setText(s);
        tv_set_rl_num_tv.setText(s);
        View okView = mView.findViewById(R.id.tv_set_Rl_ok_fl);
        View noView = mView.findViewById(R.id.tv_set_Rl_no_fl);
        //endregion
        mViewList.add(okIm);
        mViewList.add(switchLl);
        okIm.setOnClickListener(mOnClickListener);
        switchLl.setOnClickListener(mOnClickListener);
        okView.setOnClickListener(mOnClickListener);
        noView.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //region 第一步、第二步点击
                case R.id.check_code_dvd_ok_im:
                    // The play key counts only during step 1, after the power test has been
                    // confirmed.
                    if (mConditionSizeNew != 1) {
                        return;
                    }
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "");
                    // Passes "play" to the activity's getFastMatched. The yes/no panel is already
                    // visible so the user can answer.
                    mActivity.getFastMatched("play");
                    break;
                case R.id.check_code_dvd_switch_ll:
                    // The power key counts only during step 0.
                    if (mConditionSizeNew != 0) {
                        return;
                    }
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "");
                    mActivity.getFastMatched("power");
                    break;
                //endregion

                //region 否
                case R.id.tv_set_Rl_no_fl:
                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Advance to the next candidate and wrap after the last one. With mSize 4,
                    // index 4 becomes 5, which exceeds 4, so it returns to 1.
                    mSubscript++;
                    // Any rejection, even at step 1, restarts the new candidate from the power
                    // test.
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize) {
                        mSubscript = 1;
                    }
                    mActivity.setMatchMsg();
                    //重新验证
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    //按钮抖动选择状态
                    mAnimatorList.get(0).start();
                    setText(mSubscript + "");
                    // Refreshes the title from the activity's remoteCtrl name and model.
                    mActivity.setRemoteTtile(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;
                //endregion
                //region 是
                case R.id.tv_set_Rl_ok_fl:

                    //下一步验证开始
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mConditionSizeNew += 1;
                    // Trace: the first "yes" makes the step 1, which is not 2, so the else branch
                    // flashes the play key. The second "yes" makes it 2 and completes matching.
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // The chosen remote reaches the next screen through static
                        // CoralApplication fields: id "-1", type from the activity's mTid, and rid
                        // from DevAddRemoteMatched.YKRid.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "DVD播放机";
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
     * Writes "i/mSize" into both counters and sets both prompts. For example, i "3" with 7
     * candidates gives "3/7".
     */
    private void setText(String i) {
        tv_set_ll_num_tv.setText(i + "/" + mSize);
        tv_set_ll_tv.setText("请将手机对准DVD,点击正在闪烁的按键");
        tv_set_rl_num_tv.setText(i + "/" + mSize);
        tv_set_rl_tv.setText("如果DVD打开或者关闭,请点击是“是”");
    }
}
