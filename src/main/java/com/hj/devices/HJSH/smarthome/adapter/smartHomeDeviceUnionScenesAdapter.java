/*
 * Drives an expandable list where each group is one map from the caller's list and has a single
 * child, a grid of selectable cells. getGroupView shows the map's "title" string. getChildView
 * reads the map's "data" list and compares the title with two string resources to choose between a
 * scene grid and a device grid. Taps on grid cells go to the matching AdapterOnClickListener
 * callback with the cell's index in that data list. Every map therefore needs a String "title" and
 * a "data" list whose elements match the model type that the title selects.
 */
package com.hj.devices.HJSH.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.model.scenesDeviceUnionScenesModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class smartHomeDeviceUnionScenesAdapter extends BaseExpandableListAdapter {

	// Each entry is one group. The constructor replaces this empty list with the caller's list
	// reference, so the caller's later changes show up after the view is refreshed.
	private List<Map> list = new ArrayList();
	private Context context;
	private AdapterOnClickListener listener;
	private class MyViewHoder_title{
		public TextView item_title_tv;
	}
	private class MyViewHoder{
		public GridView item_scenes_view;
	}
	
	public smartHomeDeviceUnionScenesAdapter(Context context ,List<Map> list,AdapterOnClickListener listener) {
		this.list = list;
		this.listener=listener;
		this.context=context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A non-empty list gives every group exactly one child, the grid. For example, three maps
		// produce three groups with one grid each.
		return list == null || list.size() == 0 ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MyViewHoder_title mViewHoder;
		if (convertView == null) {
			mViewHoder = new MyViewHoder_title();
			convertView = View.inflate(context, R.layout.item_smarthomelist_title,null);
			mViewHoder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			convertView.setTag(mViewHoder);
		}else{
			mViewHoder=(MyViewHoder_title) convertView.getTag();
		}
		// A position past the end of the list returns the inflated view without setting its title.
		if (list.size() <= groupPosition) {
			return convertView;
		}
		String title = (String) list.get(groupPosition).get("title");
		mViewHoder.item_title_tv.setText(title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MyViewHoder mViewHoder;
		if (convertView == null) {
			mViewHoder = new MyViewHoder();
			convertView = View.inflate(context, R.layout.item_smarthome_unionscenes,null);
			mViewHoder.item_scenes_view = (GridView) convertView.findViewById(R.id.item_scenes);
			convertView.setTag(mViewHoder);
		}else{
			mViewHoder = (MyViewHoder) convertView.getTag();
		}
		if (list.size() < groupPosition) {
			return convertView;
		}
		// The "data" list is passed straight to the cell adapters, which read items from it by
		// index and cast them to the model type.
		Map map = list.get(groupPosition);

		List dataList = (List) map.get("data");
		if (dataList.size() < childPosition) {
			return convertView;
		}
		
		String title = (String)map.get("title");
		// The title alone decides which cell adapter and callback are used. If a title matches
		// neither resource, a recycled grid keeps the adapter and listener it had before.
		if (title.equals(AppUtil.getString(R.string.smarthome_union_device))) {//关联场景设备
			// A new cell adapter is built on every bind. Elements of dataList must be scenesModel
			// here.
			mViewHoder.item_scenes_view.setAdapter(new mGridViewScenesAdapter(context, dataList));
			mViewHoder.item_scenes_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position,
						long arg3) {
					// The position is the index into this group's dataList, so the listener must
					// resolve it against the same list.
					listener.onScenesClickListener(position);
				}
				
			});
		}
		if (title.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {//场景移动设备
			// On this branch the elements of dataList must be scenesDeviceUnionScenesModel.
			mViewHoder.item_scenes_view.setAdapter(new mGridViewDeviceAdapter(context, dataList));
			mViewHoder.item_scenes_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position,
						long arg3) {
					listener.onScenesDeviceClickListener(position);
				}
				
			});
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps are handled only by the grid's own item listener.
		return false;
	}

	// Exactly one of the two callbacks fires per tap, depending on which title the tapped grid
	// belongs to.
	public interface AdapterOnClickListener {
		void onScenesClickListener(int position);

		void onScenesDeviceClickListener(int position);
	}

	// Builds device cells with a fixed icon, the device name, and a check mark that follows
	// deviceUnionStatus.
	public class mGridViewDeviceAdapter extends BaseAdapter {
		private List<Object> listItem;
		private Context context;
		/**
		 * The starting value of -1 matches no position until setSelection is called.
		 */
		private int clickItem = -1;

		public mGridViewDeviceAdapter(Context context, List<Object> list) {
			this.context = context;
			listItem = list;
		}

		public void setSelection(int position) {
			clickItem = position;
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its inflated layout, but its child views are looked up again
			// and every field is reset on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_smarthome_unionscense_cell, null);
			}
			
			ImageView img = (ImageView) convertView.findViewById(R.id.image);
			ImageView chooseImg = (ImageView) convertView.findViewById(R.id.chooseimg);
			scenesDeviceUnionScenesModel model = (scenesDeviceUnionScenesModel) listItem.get(position);
			// Both branches set the check image, so a recycled cell never shows the previous
			// item's state.
			if (model.deviceUnionStatus) {
				chooseImg.setImageResource(R.drawable.smarthome_choose);
			}else{
				chooseImg.setImageResource(R.drawable.smarthome_nochoose);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			img.setImageResource(R.drawable.smarthome_scenesdevice);
			text.setText(model.deviceName);
			
			if (clickItem == position) {
			}
			return convertView;
		}
	}
	
	// Builds scene cells that get their icon from the scene's image id and a check mark that
	// follows scenesStatus.
	public class mGridViewScenesAdapter extends BaseAdapter {
		private List<Object> listItem;
		private Context context;
		private int clickItem = -1;

		public mGridViewScenesAdapter(Context context, List<Object> list) {
			this.context = context;
			listItem = list;
		}

		public void setSelection(int position) {
			clickItem = position;
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_smarthome_unionscense_cell, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.image);
			ImageView chooseImg = (ImageView) convertView.findViewById(R.id.chooseimg);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			scenesModel model = (scenesModel)listItem.get(position);
			if (model.scenesStatus) {
				chooseImg.setImageResource(R.drawable.smarthome_choose);
			}else{
				chooseImg.setImageResource(R.drawable.smarthome_nochoose);
			}
			// scene icons are drawables named "smarthomescenes" + image id
			String uri = "smarthomescenes" + model.scenesImgId;
			// getIdentifier returns 0 when no drawable has that name. For example, a scenesImgId
			// of 3 looks up the drawable "smarthomescenes3" in the app's own package.
			int imageResource = context.getResources().getIdentifier(uri, "drawable", context.getPackageName());
			img.setImageResource(imageResource);
			text.setText(model.scenesName);
			return convertView;
		}
	}
}
