/*
 * Shows the host activity's devices in an expanded list so the user can pick which switch keys,
 * sockets and curtains go into a scene. The adapter calls back one handler per control. Each
 * handler finds the group map by position and reads its "data" list and "title". It ignores child
 * positions past the list end, picks the model type by comparing the title with a localized
 * string, changes selection fields on that model in place and refreshes the adapter. The models
 * live in the activity's mAllDataList, so the activity sees every change directly. onCreateView
 * must run before any callback, since it sets activity and adapter.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.adapter.addScenesChooseDeviceAdapter;
import com.hj.devices.HJSH.smarthome.ui.addScenesChooseDevice;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.List;
import java.util.Map;

public class addScenesChooseDeviceFragment extends BaseFragment implements addScenesChooseDeviceAdapter.AdapterOnClickListener{
	
	private View view;
	private ExpandableListView smarthome_elv;
	private addScenesChooseDeviceAdapter adapter;
	public PullToRefreshExpandableListView mPullToRefresh;
	// 上下文对象
	private addScenesChooseDevice activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = View.inflate(getActivity(), R.layout.fragment_smart_home_common_page, null);
		// The cast requires this fragment to be hosted by addScenesChooseDevice; any other host
		// throws ClassCastException here.
		activity = (addScenesChooseDevice) getActivity();
		
		mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.smarthome_elv);
		
		smarthome_elv = mPullToRefresh.getRefreshableView();
		
		// The adapter is built over the activity's own mAllDataList, so the adapter and these
		// handlers read and write the same model objects.
		adapter = new addScenesChooseDeviceAdapter(getActivity(), activity.mAllDataList, this);
		
		smarthome_elv.setAdapter(adapter);
		
		// Every group starts expanded, and the group click listener below returns true to consume
		// the click, so no group can be collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			smarthome_elv.expandGroup(i);
		}
		
		smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		return view;
	}

	@Override
	public void onSwitch01ClickListener(int groupPosition, int childPosition) {
		
		// Each group map holds a "data" list of models and a "title" string that names the device
		// kind.
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		// A child position at or past the end of the list is ignored without refreshing.
		if (list.size() <= childPosition) {
			return;
		}
		// Titles are matched against localized resource strings, so the group titles must come
		// from the same resources.
		if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			
			switchModel model = (switchModel) list.get(childPosition);
			
			// count ends as the number of chosen keys after this toggle; the key just turned off
			// adds nothing.
			int count = 0;
			
			if (model.deviceOneKeyChoosed == 1) {
				model.deviceOneKeyChoosed = 0;
			}else {
				model.deviceOneKeyChoosed = 1;
				count = count + 1;
			}
			
			if (model.deviceTwoKeyChoosed == 1) {
				count = count + 1;
			}
			
			if (model.deviceThreeKeyChoosed == 1) {
				count = count + 1;
			}
			
			// The all-keys flag follows the keys. With deviceSmallType 1, turning key one on while
			// key two is chosen gives count 2, which equals 1 + 1, so the flag becomes 1. Turning
			// any key off makes it 0.
			if ((model.deviceSmallType + 1) == count) {
				model.deviceAllKeyChoosed = 1;
			}else {
				model.deviceAllKeyChoosed = 0;
			}
			
			adapter.notifyDataSetChanged();
			
		}else if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
			
			// A socket has one boolean selection, so this control just flips it, the same as the
			// all-keys control below.
			socketModel model = (socketModel) list.get(childPosition);
			
			if (model.deviceAllKeyChoosed) {
				model.deviceAllKeyChoosed = false;
			}else {
				model.deviceAllKeyChoosed = true;
			}
			
			adapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onSwitch02ClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			
			switchModel model = (switchModel) list.get(childPosition);
			
			// Same recount as for key one, with key two as the key being toggled.
			int count = 0;
			
			if (model.deviceTwoKeyChoosed == 1) {
				model.deviceTwoKeyChoosed = 0;
			}else {
				model.deviceTwoKeyChoosed = 1;
				count = count + 1;
			}
			
			if (model.deviceOneKeyChoosed == 1) {
				count = count + 1;
			}
			
			if (model.deviceThreeKeyChoosed == 1) {
				count = count + 1;
			}
			
			if ((model.deviceSmallType + 1) == count) {
				model.deviceAllKeyChoosed = 1;
			}else {
				model.deviceAllKeyChoosed = 0;
			}
			
			adapter.notifyDataSetChanged();
			
		}
		
	}

	@Override
	public void onSwitch03ClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			
			switchModel model = (switchModel) list.get(childPosition);
			
			// Same recount as for key one, with key three as the key being toggled.
			int count = 0;
			
			if (model.deviceThreeKeyChoosed == 1) {
				model.deviceThreeKeyChoosed = 0;
			}else {
				model.deviceThreeKeyChoosed = 1;
				count = count + 1;
			}
			
			if (model.deviceOneKeyChoosed == 1) {
				count = count + 1;
			}
			
			if (model.deviceTwoKeyChoosed == 1) {
				count = count + 1;
			}
			
			if ((model.deviceSmallType + 1) == count) {
				model.deviceAllKeyChoosed = 1;
			}else {
				model.deviceAllKeyChoosed = 0;
			}
			
			adapter.notifyDataSetChanged();
			
		}
		
	}

	@Override
	public void onSwitchMoreClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			
			switchModel model = (switchModel) list.get(childPosition);
			
			// The all-keys flag is flipped first, and then the key flags are forced to match it.
			// Only the deviceSmallType + 1 keys the switch has are chosen.
			if (model.deviceAllKeyChoosed == 1) {
				model.deviceAllKeyChoosed = 0;
			}else {
				model.deviceAllKeyChoosed = 1;
			}
			
			if (model.deviceAllKeyChoosed == 1) {
				model.deviceOneKeyChoosed = 1;
				model.deviceTwoKeyChoosed = model.deviceSmallType >= 1 ? 1 : 0;
				model.deviceThreeKeyChoosed = model.deviceSmallType >= 2 ? 1 : 0;
			}else {
				model.deviceOneKeyChoosed = 0;
				model.deviceTwoKeyChoosed = 0;
				model.deviceThreeKeyChoosed = 0;
			}
			
			adapter.notifyDataSetChanged();
			
		}else if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
			
			socketModel model = (socketModel) list.get(childPosition);
			
			if (model.deviceAllKeyChoosed) {
				model.deviceAllKeyChoosed = false;
			}else {
				model.deviceAllKeyChoosed = true;
			}
			
			adapter.notifyDataSetChanged();
			
		}
		
	}

	@Override
	public void onCurtainMoreClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
			
			curtainModel model = (curtainModel) list.get(childPosition);
			
			// Choosing a curtain resets its position to 50; unchoosing it leaves the last position
			// stored.
			if (model.deviceAllKeyChoosed) {
				model.deviceAllKeyChoosed = false;
			}else {
				model.deviceAllKeyChoosed = true;
			}
			
			if (model.deviceAllKeyChoosed) {
				model.deviceStatus = 50;
			}
			
			adapter.notifyDataSetChanged();
			
		}
		
	}

	@Override
	public void onSeekBarChangeListener(int groupPosition, int childPosition, int progress) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
			
			curtainModel model = (curtainModel) list.get(childPosition);
			
			// Moving the slider also chooses the curtain and stores the raw progress as its
			// status.
			model.deviceAllKeyChoosed = true;
			
			model.deviceStatus = progress;
			
			adapter.notifyDataSetChanged();
			
		}
	}

}
