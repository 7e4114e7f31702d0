/*
 * Shows scenes in a two-level list whose groups are Maps holding a "title" string and a "data"
 * list. A group titled with the all-scenes resource string gets exactly one child: a GridView fed
 * by mGridViewAdapter with the whole data list. A group titled with the scene-device string gets
 * one switch-style row per data item. Both kinds share one recycled child layout, and getChildView
 * switches between the grid and switch sections and re-attaches listeners on each bind. Grid taps
 * and long presses report the grid position, and a tap on any slot or the more button of a
 * scene-device row reports the group and child through one callback.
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

import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class smarthomeAllScenesListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private AdapterOnClickListener listener;
    /**
     * Each group Map holds a "title" String and a "data" List. The constructor replaces this empty
     * list with the caller's list, which may be null.
     */
    private List<Map> list = new ArrayList<Map>();

    public smarthomeAllScenesListAdapter(Context context, List<Map> list, AdapterOnClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The all-scenes group reports one child whatever its data size, so 12 scenes still give 1,
     * because that single row holds a grid of all of them. Other groups report one child per data
     * item, or 0 for a null list.
     */
    @Override
    public int getChildrenCount(int deviceType) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        Map map = list.get(deviceType);
        List<Object> listItem = (List<Object>) map.get("data");
        String deviceTitle = (String) map.get("title");
        if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_allScenes_title))) {
            return 1;
        } else {
            return listItem == null ? 0 : listItem.size();
        }
    }

    /**
     * No group or child objects or ids are exposed; the view methods read the Map list directly.
     */
    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the tagged holder when a recycled view is given and shows the group's "title"; an
     * index at or past the list size leaves the header unbound.
     */
    @Override
    public View getGroupView(int deviceType, boolean b, View convertView, ViewGroup viewGroup) {
        MyViewHoder_title myViewHoder_title;
        if (convertView == null) {
            myViewHoder_title = new MyViewHoder_title();
            convertView = View.inflate(context, R.layout.item_smarthomelist_title, null);
            myViewHoder_title.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);

            convertView.setTag(myViewHoder_title);
        } else {
            myViewHoder_title = (MyViewHoder_title) convertView.getTag();
        }
        if (list.size() <= deviceType) return convertView;
        Map map = list.get(deviceType);
        String deviceTitle = (String) map.get("title");
        myViewHoder_title.item_title_tv.setText(deviceTitle);
        return convertView;
    }

    /**
     * Binds a child row using one layout that holds a switch section and a grid section. Rows are
     * recycled, so each of the two branches sets the visibility of both sections, and a title
     * matching neither leaves the previous content in place.
     */
    @Override
    public View getChildView(final int deviceType, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final MyViewHoder myViewHoder;
        if (convertView == null) {
            myViewHoder = new MyViewHoder();
            convertView = View.inflate(context, R.layout.item_smarthome_allscenes, null);
            myViewHoder.item_switch_view = convertView.findViewById(R.id.item_switch);
            myViewHoder.item_scenes_view = (GridView) convertView.findViewById(R.id.item_scenes);

            myViewHoder.item_rl_switch01_view = convertView.findViewById(R.id.item_rl_switch01);
            myViewHoder.item_rl_switch02_view = convertView.findViewById(R.id.item_rl_switch02);
            myViewHoder.item_rl_switch03_view = convertView.findViewById(R.id.item_rl_switch03);
            myViewHoder.item_rl_switchmore_view = convertView.findViewById(R.id.item_rl_switchmore);

            myViewHoder.item_rl_switch01_img = (ImageView) convertView.findViewById(R.id.item_rl_switch01_img);
            myViewHoder.item_rl_switch02_img = (ImageView) convertView.findViewById(R.id.item_rl_switch02_img);
            myViewHoder.item_rl_switch03_img = (ImageView) convertView.findViewById(R.id.item_rl_switch03_img);
            myViewHoder.item_rl_switch_name = (TextView) convertView.findViewById(R.id.item_rl_switch_name);

            myViewHoder.item_rl_switch01_name = (TextView) convertView.findViewById(R.id.item_rl_switch01_name);
            myViewHoder.item_rl_switch02_name = (TextView) convertView.findViewById(R.id.item_rl_switch02_name);
            myViewHoder.item_rl_switch03_name = (TextView) convertView.findViewById(R.id.item_rl_switch03_name);

            convertView.setTag(myViewHoder);
        } else {
            myViewHoder = (MyViewHoder) convertView.getTag();
        }

        if (this.list.size() < deviceType) return convertView;
        Map map = this.list.get(deviceType);
        List<Object> listItem = (List<Object>) map.get("data");
        if (listItem.size() < childPosition) return convertView;
        String deviceTitle = (String) map.get("title");
        if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {
            scenesDeviceModel ScenesDeviceModel = (scenesDeviceModel) listItem.get(childPosition);
            myViewHoder.item_rl_switch01_name.setText(ScenesDeviceModel.deviceOneKeyName);
            myViewHoder.item_rl_switch02_name.setText(ScenesDeviceModel.deviceTwoKeyName);
            myViewHoder.item_rl_switch03_name.setText(ScenesDeviceModel.deviceThreeKeyName);
            myViewHoder.item_rl_switch_name.setText(ScenesDeviceModel.deviceName);
            // deviceSmallType controls the key slots: 0 shows slot one, 1 shows slots one and two,
            // and any other value shows all three.
            if (ScenesDeviceModel.deviceSmallType == 0) {
                myViewHoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else if (ScenesDeviceModel.deviceSmallType == 1) {
                myViewHoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else {
                myViewHoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.VISIBLE);
            }

            myViewHoder.item_scenes_view.setVisibility(View.GONE);
            myViewHoder.item_switch_view.setVisibility(View.VISIBLE);
        } else if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_allScenes_title))) {
            myViewHoder.item_switch_view.setVisibility(View.GONE);
            myViewHoder.item_scenes_view.setVisibility(View.VISIBLE);

            // A new grid adapter is built on each bind over the group's data list, so the grid
            // shows its current items. For this group childPosition is always 0, since
            // getChildrenCount returns 1.
            mGridViewAdapter adapter = new mGridViewAdapter(context, listItem);

            myViewHoder.item_scenes_view.setAdapter(adapter);

            // 设置点击
            myViewHoder.item_scenes_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {
                    listener.onScenesClickListener(position);
                }
            });

            // 设置长按
            myViewHoder.item_scenes_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onScenesLongClickListener(position);
                    return true;
                }
            });
        }
        // All four targets report the same callback with the group and child, so the callback does
        // not say which slot was tapped. They are attached for grid rows too, where the switch
        // section is hidden.
        myViewHoder.item_rl_switchmore_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScenesDeviceMoreClickListener(deviceType, childPosition);
            }
        });
        myViewHoder.item_rl_switch01_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScenesDeviceMoreClickListener(deviceType, childPosition);
            }
        });
        myViewHoder.item_rl_switch02_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScenesDeviceMoreClickListener(deviceType, childPosition);
            }
        });
        myViewHoder.item_rl_switch03_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScenesDeviceMoreClickListener(deviceType, childPosition);
            }
        });
        return convertView;
    }


    /**
     * With false, child rows are not selectable list items, so taps reach only the listeners
     * inside each row and the grid.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    // 自定义Adapter
    public class mGridViewAdapter extends BaseAdapter {
        /**
         * The grid adapter reads the List object held in the group Map, so it sees that list's
         * current contents, and its count is the list size.
         */
        private Context context;
        private List<Object> listItem;

        public mGridViewAdapter(Context context, List<Object> listItem) {
            this.context = context;
            this.listItem = listItem;
        }

        @Override
        public int getCount() {
            return this.listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the scene cell only when no recycled view is given, then looks up the image and
         * text views on every call. The drawable is found by name in this package's resources:
         * scenesImgId 3 gives "smarthomescenes3".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_smarthome_scenes, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            TextView textView = (TextView) convertView.findViewById(R.id.text);

            scenesModel scenesModel = (scenesModel) listItem.get(position);
            String value = "smarthomescenes" + scenesModel.scenesImgId;
            imageView.setImageResource(context.getResources().getIdentifier(value, "drawable", context.getPackageName()));
            textView.setText(scenesModel.scenesName);

            int i = clickItem;
            return convertView;
        }

        //-1表示没有item会被选中
        private int clickItem = -1;

        public void setSelection(int position) {
            clickItem = position;
        }

    }

    /**
     * Holds view references looked up once per inflated child layout and kept in its tag, covering
     * both the switch section and the scene grid.
     */
    private class MyViewHoder {
        public TextView item_rl_switch_name;
        public TextView item_rl_switch01_name;
        public TextView item_rl_switch02_name;
        public TextView item_rl_switch03_name;
        public GridView item_scenes_view;
        public View item_switch_view;
        public View item_rl_switch01_view;
        public View item_rl_switch02_view;
        public View item_rl_switch03_view;
        public View item_rl_switchmore_view;

        public ImageView item_rl_switch01_img;
        public ImageView item_rl_switch02_img;
        public ImageView item_rl_switch03_img;
    }

    private class MyViewHoder_title {
        public TextView item_title_tv;
    }

    /**
     * Scene-device rows report the group and child. Grid cells report only their grid position,
     * since they all sit in the one child of the all-scenes group.
     */
    public interface AdapterOnClickListener {
        void onScenesDeviceMoreClickListener(int deviceType, int position);

        void onScenesClickListener(int position);

        void onScenesLongClickListener(int position);
    }
}
