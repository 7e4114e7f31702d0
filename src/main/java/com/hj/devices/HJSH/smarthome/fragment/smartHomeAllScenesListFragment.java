/*
 * Shows every scene of the host smartHomeAllScenesList activity as a list whose groups stay
 * expanded, and turns the adapter's click callbacks into navigation or device commands. All the
 * data it reads lives on the host activity. The host must fill mAllDataList, mAllScenesList,
 * mAllScenesDeviceList and the socket, switch and curtain lists before these callbacks run. A tap
 * on a scene opens the scene editor. A tap on a scene device's more button opens device settings.
 * A long press asks for confirmation and then writes a delete command through the host's mDevice
 * and listener. The scene with id 255 is refused for both editing and deleting.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.smarthome.adapter.smarthomeAllScenesListAdapter;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAddScenes;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAllScenesList;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceSet;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;

// 所有场景页面fragment
public class smartHomeAllScenesListFragment extends BaseFragment implements smarthomeAllScenesListAdapter.AdapterOnClickListener{
    /*
    * 场景页面的ui元素；
    */
    private View view;
    /**
     * Recreated on every onCreateView over the host's mAllDataList, so it always reflects the list
     * object the host holds at that moment.
     */
    public smarthomeAllScenesListAdapter adapter;
    public PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView smarthome_elv;

    private smartHomeAllScenesList activity;
    public scenesModel deleteModel; // 存储需要删除的场景信息

    /*
    * 获得类的对象为fragment附予控件；
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The view is inflated only once and kept in the field, so a later onCreateView reuses it;
        // the lookups and adapter setup below still run every time.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_smart_home_common_page, null);
        }

        // The cast throws ClassCastException unless this fragment is hosted by
        // smartHomeAllScenesList, and every callback below depends on it.
        activity = (smartHomeAllScenesList)getActivity();

        mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.smarthome_elv);
        smarthome_elv = mPullToRefresh.getRefreshableView();

        adapter = new smarthomeAllScenesListAdapter(getActivity(), activity.mAllDataList,  smartHomeAllScenesListFragment.this);
        smarthome_elv.setAdapter(adapter);

        // 展开所有组
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Only the groups present when the view is created are expanded here; groups the
            // adapter gains later are not expanded by this loop.
            smarthome_elv.expandGroup(i);
        }

        //Set expanded/collapsed listener
        smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the groups expanded above can never
                // be collapsed by the user.
                return true;  //屏蔽掉组的展开与折叠点击事件
            }
        });
        return view;
    }
    /*
    *  跳转到设备设置页面
    *  scenesPosition:场景所在位置
    *  devicePosition:设备所在位置
    */
    @Override
    public void onScenesDeviceMoreClickListener(int scenesPosition, int devicePosition) {
        // devicePosition indexes mAllScenesDeviceList directly, and any index at or past its size
        // is ignored without feedback.
        if(activity.mAllScenesDeviceList.size() <= devicePosition){ // 防止数组越界
            return;
        }

        Bundle Bd = new Bundle(); // 传递场景列表
        Bd.putSerializable("scenes",(Serializable) activity.mAllScenesList);

        scenesDeviceModel deviceModel = activity.mAllScenesDeviceList.get(devicePosition); // 跳转到设备设置页面；
        Intent intent = new Intent(getActivity(), smartHomeDeviceSet.class);
        intent.putExtra("deviceSmallType", deviceModel.deviceSmallType);
        intent.putExtra("deviceBigType", deviceModel.deviceBigType);
        intent.putExtra("data", deviceModel);
        intent.putExtras(Bd);
        // Started from the fragment with smartHomeAllScenesList.mResultCode as the request code,
        // so the result is matched by that code.
        startActivityForResult(intent, smartHomeAllScenesList.mResultCode);
    }

    /*
    *  跳转到场景添加页(可修改)
    *  position:场景所在位置
    */
    @Override
    public void onScenesClickListener(int position) {
        // An out-of-range position returns silently instead of throwing IndexOutOfBoundsException.
        if(activity.mAllScenesList.size() <= position){
            return;
        }
        scenesModel model = activity.mAllScenesList.get(position);

        // Id 255 marks the all-off scene, which only gets the toast below.
        if(model.scenesId != 255){
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("socket", (Serializable) activity.mAllSocketDeviceList); // 传递插座列表
            mBundle.putSerializable("switch", (Serializable) activity.mAllSwitchDeviceList); // 传递开关列表
            mBundle.putSerializable("curtain", (Serializable) activity.mAllCurtainDeviceList); // 传递窗帘列表
            mBundle.putSerializable("scenes", model); // 传递场景信息

            Intent intent = new Intent(activity, smartHomeAddScenes.class);
            intent.putExtras(mBundle);
            intent.putExtra("isAddScenes",1);
            startActivity(intent);
        }else{
            AppUtil.shortToast("全关场景不允许此操作");
        }
    }

    /*
    *  显示对话框(可删除)
    *  position:场景位置
    */
    @Override
    public void onScenesLongClickListener(int position) {
        if(activity.mAllScenesList.size() <= position){
            return;
        }
        final scenesModel model = activity.mAllScenesList.get(position);
        if(model.scenesId != 255){ // 判断不是全关场景
            // 全关场景不可以删除
            SecurityDialog.show_Dialog(activity,"您是否确认要删除名称为"+model.scenesName+"的场景吗？", new SecurityDialog.DialogListener(){
                @Override
                public void mListener(boolean cancelFlag, boolean okFlag,String strPwd) {
                    if (okFlag) {
                        // 删除场景
                        deleteModel = model;
                        // deleteModel is set before the write, so it holds the scene most recently
                        // confirmed for deletion. The payload is one byte, the scene id narrowed
                        // by the cast; for example, id 3 gives {0x03}.
                        byte[] sceneId = {(byte)model.scenesId};
                        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_delete_scenes,sceneId, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
                    }
                    // 取消则不任何操作
                }
            });
        }else{
            AppUtil.shortToast("全关场景不允许此操作");
        }
    }
}
