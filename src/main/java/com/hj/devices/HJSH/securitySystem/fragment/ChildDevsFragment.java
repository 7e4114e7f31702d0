/*
 * Shows the central control device's sub-devices in a pull-to-refresh expandable list with three
 * fixed groups. Each group's rows come from the host ChildDevs activity's mEntitylists, which the
 * fragment holds by reference rather than copying. onCreateView must run first: it reads the
 * activity's device and lists, and initView then builds MyAdapter and expands every group. A tap
 * on a row or a group's add icon passes the positions back to the activity, and a pull-down asks
 * the activity to reload. A long press asks for confirmation, deletes the sub-device through the
 * SDK and, on success, removes the entry from the shared list.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.ChildDevs;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.List;

public class ChildDevsFragment extends BFragment {

	public MyAdapter		adapter;
	private View			view;
	public ChildDevs		activity;
	public ExpandableListView attri_elv;
	/**
	 * The outer index is the group position, and this list must hold no more entries than mTitle
	 * and title_im, which getGroupView indexes with the same position.
	 */
	public List<List<GizWifiEntity>>	    mEntitylists;
	public PullToRefreshExpandableListView mPullToRefresh;
	private GizWifiCentralControlDevice	device;
	/**
	 * Group header texts and icons, indexed by group position; each array has three entries.
	 */
	private String []	mTitle		= { "有线安防", "无线安防", "无线遥控器" };
	private int []		title_im	= { R.drawable.security_cable, R.drawable.security_wireless_wifi,
			R.drawable.security_wireless };

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_attributeslist, null);
		// The cast ties this fragment to the ChildDevs activity; any other host throws
		// ClassCastException here.
		activity = (ChildDevs) getActivity();
		device = activity.device;
		// Both fields point at the activity's own objects, so later changes the activity makes to
		// the list contents appear after notifyDataSetChanged.
		mEntitylists = activity.mEntitylists;
		mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.attri_elv);
		attri_elv = mPullToRefresh.getRefreshableView();
		mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
		// Only pulling from the top is enabled, so the empty pull-up handler below is not reached.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initView();
		return view;
	}

	private void initView() {
		adapter = new MyAdapter();
		attri_elv.setAdapter(adapter);
		//展开所有组
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			attri_elv.expandGroup(i);
		}
		// Returning true consumes the header click, so the groups expanded above cannot be
		// collapsed by tapping them.
		attri_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	PullToRefreshBase.OnRefreshListener2<ExpandableListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
		// Loading is delegated to the activity; the rows redraw only when the adapter is notified,
		// for example through refreshData.
		@Override public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			//获取数据
			activity.getData();
		}

		@Override public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		}
	};

	@Override public void onStart() {
		super.onStart();
		// Redraws on every start so changes made to the shared lists while the fragment was
		// stopped are shown.
		refreshData();
	}

	public void refreshData(){
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds rows by indexing mEntitylists with the given positions; getGroup and getChild return
	 * null and every id is 0, so nothing here reads them.
	 */
	private class MyAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return mEntitylists == null ? 0 : mEntitylists.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<GizWifiEntity> childlist = mEntitylists.get(groupPosition);
			// A null inner list counts as a group with no children.
			if (childlist == null) {
				return 0;
			}
			return childlist.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final MyViewHoder_title title_hoder;
			if (convertView == null) {
				title_hoder = new MyViewHoder_title();
				convertView = View.inflate(getActivity(), R.layout.item_attr_title, null);
				title_hoder.item_title_iv = convertView.findViewById(R.id.item_title_iv);
				title_hoder.itme_title_tv = (TextView) convertView.findViewById(R.id.itme_title_tv);
				title_hoder.item_add_im = (ImageView) convertView.findViewById(R.id.item_add_im);
				convertView.setTag(title_hoder);
			} else {
				title_hoder = (MyViewHoder_title) convertView.getTag();
			}
			// A recycled header can come from another group, so both visibility states are set:
			// group 0 never shows the add icon, groups 1 and 2 always do.
			if (0 == groupPosition) {
				title_hoder.item_add_im.setVisibility(View.GONE);
			} else {
				title_hoder.item_add_im.setVisibility(View.VISIBLE);
			}
			title_hoder.itme_title_tv.setText(mTitle[groupPosition] + "");
			title_hoder.item_title_iv.setBackgroundResource(title_im[groupPosition]);
			// A new listener is attached on every bind so it captures this call's groupPosition,
			// not the position the recycled view was first built for.
			title_hoder.item_add_im.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					activity.mStartActivity_Add(groupPosition);
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final MyViewHoder hoder;
			if (convertView == null) {
				hoder = new MyViewHoder();
				convertView = View.inflate(getActivity(), R.layout.item_attr_info, null);
				hoder.item_rl = convertView.findViewById(R.id.item_rl);
				hoder.item_ll1 = convertView.findViewById(R.id.item_ll1);
				hoder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				hoder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				hoder.item_yj = (TextView) convertView.findViewById(R.id.item_yj);
				hoder.item_ck = (TextView) convertView.findViewById(R.id.item_ck);
				hoder.item_ql = (TextView) convertView.findViewById(R.id.item_ql);
				hoder.item_more = convertView.findViewById(R.id.item_more);
				hoder.itme_line = convertView.findViewById(R.id.itme_line);
				hoder.item_ll0 = convertView.findViewById(R.id.item_ll0);
				hoder.item_ll_name_tv = (TextView) convertView.findViewById(R.id.item_ll_name_tv);
				hoder.item_ll_id_tv = (TextView) convertView.findViewById(R.id.item_ll_id_tv);
				convertView.setTag(hoder);
			} else {
				hoder = (MyViewHoder) convertView.getTag();
			}
			List<GizWifiEntity> childlist = mEntitylists.get(groupPosition);
			final GizWifiEntity entity = childlist.get(childPosition);
			final GizWifiSubDevice subDevice = entity.subDevice;
			GizDeviceData childDeviceData = entity.childDeviceData;
			// Group 2 uses the compact ll0 row with zone number and name; groups 0 and 1 use ll1
			// with name, delay and the bool2 text. Each branch sets both rows' visibility because
			// recycled children can move between groups.
			if (2 == groupPosition) {
				hoder.item_ll1.setVisibility(View.GONE);
				hoder.item_ll0.setVisibility(View.VISIBLE);
				// Keeps only the low 8 bits of the numeric sub-device id, e.g. "300" gives 300 &
				// 0xFF = 44; a non-numeric id makes parseInt throw NumberFormatException.
				int subDid = Integer.parseInt(subDevice.getSubDid()) & 0xFF;
				hoder.item_ll_id_tv.setText("防区 : " + subDid);
				hoder.item_ll_name_tv.setText("防区名称 : " + childDeviceData.name);
				hoder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
			} else {
				hoder.item_ll0.setVisibility(View.GONE);
				hoder.item_ll1.setVisibility(View.VISIBLE);
				hoder.item_name.setText("防区名称 : " + childDeviceData.name);
				// A delay of 0 shows the immediate wording; any other value, e.g. 30, is shown as
				// the number followed by the seconds unit.
				if (childDeviceData.num2_1_255_2 == 0) {
					hoder.item_time.setText("报警延时 : " +"立即");
				} else {
					hoder.item_time.setText("报警延时 : " + childDeviceData.num2_1_255_2+"秒");
				}
				hoder.item_yj.setText("" + childDeviceData.isForever(childDeviceData.bool2));
				// Group 0 shows the bool1 text in item_ck on white; group 1 hides item_ck, shows
				// the zone number in item_ql and tints the row while bool3 is true.
				if (0 == groupPosition) {
					hoder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
					hoder.item_ck.setVisibility(View.VISIBLE);
					hoder.item_ck.setText("" + childDeviceData.isOpen(childDeviceData.bool1));
				} else {
					hoder.item_ck.setVisibility(View.GONE);
					int subDid = Integer.parseInt(subDevice.getSubDid()) & 0xFF;
					hoder.item_ql.setText("防区 : " + subDid);
					if (childDeviceData.bool3) {
						hoder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.cff000_66));
					} else {
						hoder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
					}
				}
				// The divider is hidden under the group's last child and shown under every other
				// child.
				if (childlist.size() - 1 == childPosition) {
					hoder.itme_line.setVisibility(View.INVISIBLE);
				} else {
					hoder.itme_line.setVisibility(View.VISIBLE);
				}
			}
			// Rebound on every bind for the same reason as the header listener; the long-click
			// handler returns true so the press is not also handled as a click.
			hoder.item_rl.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					activity.mStartActivity_Set(groupPosition, childPosition);
				}
			});
			hoder.item_rl.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(View v) {
					deleteSubDevice(groupPosition, childPosition, entity.subDevice.getSubDid());
					return true;
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; taps are handled by the item_rl listeners instead.
			return false;
		}
	}

	/**
	 * Caches a header's views in the convertView tag so recycled headers skip findViewById.
	 */
	class MyViewHoder_title {
		public View		    item_title_iv;
		public TextView		itme_title_tv;
		public ImageView	item_add_im;
	}

	class MyViewHoder {
		public View		item_rl;
		public View		item_ll1;
		public TextView	item_name;
		public TextView	item_time;
		public TextView	item_yj;
		public TextView	item_ck;
		public TextView	item_ql;
		public View		item_more;
		public View		itme_line;
		public View		item_ll0;
		public TextView item_ll_name_tv;
		public TextView item_ll_id_tv;
	}

	/**
	 * The entry object is fetched now and kept, so the success callback removes it by identity
	 * even if positions have shifted meanwhile. The prompt wording follows the group: 0 and 1 name
	 * their own group, any other position uses the third title's wording.
	 */
	private void deleteSubDevice(int groupPosition, int childPosition, String did) {
		GizWifiEntity childlist = mEntitylists.get(groupPosition).get(childPosition);
		String name = childlist.childDeviceData.name;
		String content = "";
		if (groupPosition == 1) {
			content = "您是否确认要删除无线安防下的" + name + "防区吗？？";
		} else if (groupPosition == 0) {
			content = "您是否确认要删除有线安防下的" + name + "防区吗？？";
		} else {
			content = "您是否确认要删除无线遥控器下的" + name + "防区吗？？";
		}
		SecurityDialog.show_Dialog(getActivity(), content, new SecurityDialog.DialogListener() {
			@Override public void mListener(boolean isView, boolean isComfim, String result) {
				// Nothing is sent unless the dialog reports confirmation; the SDK reports the
				// outcome through didDiscovered.
				if (isComfim) {
					GizWifiSDKApi.deleteSubDevice(device, did, new GizWifiCentralControlDeviceListener() {
						@Override public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice device,
								                         List<GizWifiSubDevice> deviceList) {
							super.didDiscovered(result, device, deviceList);
							// Only a success code changes the list; any other code leaves it
							// untouched and shows the failure toast.
							if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
								// The inner list removed from is the same object this fragment's
								// list already holds, so the notify that follows redraws without
								// the entry.
								activity.mEntitylists.get(groupPosition).remove(childlist);
								mEntitylists = activity.mEntitylists;
								adapter.notifyDataSetChanged();
								AppUtil.shortToast("操作成功");
							} else {
								AppUtil.shortToast("操作失败");
							}
						}
					});
				}
			}
		});
	}
}
