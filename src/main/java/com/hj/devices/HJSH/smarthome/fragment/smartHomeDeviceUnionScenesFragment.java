/*
 * Lets the user bind a scene to a device: the fragment shows the host smartHomeDeviceUnionScenes
 * activity's mAllDataList in an always-expanded list and edits the activity's mAllScenesDeviceList
 * and mAllScenesList in place. A device tap marks that device as the only selected one and selects
 * the scene it is already bound to. A scene tap then copies that scene's id, image and name onto
 * the selected device. After each change the adapter is notified so it redraws from the same
 * lists.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.scenesDeviceUnionScenesModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.smarthome.adapter.smartHomeDeviceUnionScenesAdapter;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceUnionScenes;
import com.hj.devices.R;

public class smartHomeDeviceUnionScenesFragment extends BaseFragment implements smartHomeDeviceUnionScenesAdapter.AdapterOnClickListener {

    /**
     * Host activity. It owns every list this fragment reads and changes, so the adapter and the
     * click handlers always work on the same objects.
     */
    private smartHomeDeviceUnionScenes activity;
    public smartHomeDeviceUnionScenesAdapter adapter;
    private View view;

    public PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView smarthome_elv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = View.inflate(getActivity(), R.layout.fragment_smart_home_common_page, null);
        // The cast assumes the fragment is hosted only by smartHomeDeviceUnionScenes; any other
        // host throws ClassCastException here.
        activity = (smartHomeDeviceUnionScenes) getActivity();

        mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.smarthome_elv);
        smarthome_elv = mPullToRefresh.getRefreshableView();
        // The adapter gets the activity's list itself, so later edits to the model objects show up
        // after notifyDataSetChanged without building a new adapter.
        adapter = new smartHomeDeviceUnionScenesAdapter(getActivity(), activity.mAllDataList,this);
        smarthome_elv.setAdapter(adapter);

        // Groups are expanded once, using the group count the adapter has when the view is
        // created.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            smarthome_elv.expandGroup(i);
        }
        smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                // Returning true consumes the group click, so the user cannot collapse a group.
                return true;
            }

        });
        return view;
    }

    @Override
    public void onScenesDeviceClickListener(int position) {
        // Ignores positions that fall outside the device list, for example a tap that arrives
        // while the list is shrinking.
        if(activity.mAllScenesDeviceList.size()<=position){
            return;
        }

        scenesDeviceUnionScenesModel data=activity.mAllScenesDeviceList.get(position);
        scenesModel scenes=null;
        // Selects the scene whose id equals the device's bound scene id and clears every other
        // flag. If no scene matches, none stays selected.
        for(int i=0;i<activity.mAllScenesList.size();i++){
            scenes=activity.mAllScenesList.get(i);
            if(data.deviceUnionScenesId == scenes.scenesId){
                scenes.scenesStatus = true;
            }else{
                scenes.scenesStatus = false;
            }

        }

        // Makes the tapped device the only selected one, which onScenesClickListener relies on
        // when it looks for the device to bind.
        for(int i=0;i<activity.mAllScenesDeviceList.size();i++){
            data=activity.mAllScenesDeviceList.get(i);
            if(i==position){
                data.deviceUnionStatus=true;
            }else{
                data.deviceUnionStatus=false;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScenesClickListener(int position) {
        if(activity.mAllScenesList.size()<=position || activity.mAllScenesDeviceList.isEmpty()){
            return;
        }

        // If no device is selected, the loop leaves data on the last device, so the scene binds to
        // it. With an empty device list the click is ignored.
        scenesDeviceUnionScenesModel data=activity.mAllScenesDeviceList.get(0);
        for(int i=0;i<activity.mAllScenesDeviceList.size();i++){
            data = activity.mAllScenesDeviceList.get(i);
            if(data.deviceUnionStatus == true){
                break;
            }
        }

        scenesModel scenes=null;
        for(int i=0;i<activity.mAllScenesList.size();i++){
            scenes=activity.mAllScenesList.get(i);
            if(i==position){
                scenes.scenesStatus = true;
                data.deviceUnionScenesId = scenes.scenesId;
                data.deviceUnionImgId = scenes.scenesImgId;
                data.deviceUnionScenesName = scenes.scenesName;
            }else{
                scenes.scenesStatus = false;
            }
        }

        // Only the model objects were changed, so the list has to be redrawn.
        adapter.notifyDataSetChanged();
    }
}
