/*
 * Feeds an ExpandableListView of home devices grouped under headers, where each group is a Map
 * whose "title" String chooses how children are drawn and whose "data" List holds the models.
 * getChildView picks one of four containers (security, switch or socket, curtain, scene grid) by
 * matching the title against localized strings, fills it from the model, and rebinds every click
 * and seek listener so taps report the current group and child index to the
 * AdapterOnClickListener. Security and scene groups always show one child; the scene child hosts a
 * nested grid adapter over the whole data list. Security state is read from the shared
 * CoralApplication.entity rather than from the group data.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class smartHomeListAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor replaces this default with the caller's list reference, so edits the caller
     * makes show after a notify call; it may end up null, which the count methods handle.
     */
    public List<Map> list = new ArrayList<>();
    private AdapterOnClickListener listener;
    private Context context;
    /**
     * Replaced with a fresh grid adapter each time the scene child is bound, so it only ever
     * refers to the most recently bound grid.
     */
    private mGridViewAdapter mGridViewAdapter;

    public smartHomeListAdapter(Context context, List<Map> mapList, AdapterOnClickListener listener) {
        this.list = mapList;
        this.listener = listener;
        this.context = context;
    }


    @Override
    public int getGroupCount() {
        // A null group list yields zero groups instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (list == null || list.size() == 0)
            return count;
        Map map = list.get(groupPosition);
        List list = (List) map.get("data");
        String title = (String) map.get("title");
        // Security and scene groups report exactly one child whatever the data size, because their
        // one row draws the whole group (three mode buttons, or a grid of every scene).
        if (title.equals(AppUtil.getString(R.string.smarthome_AnFang_title)) || title.equals(AppUtil.getString(R.string.smarthome_scenes_title)))
            return 1;
        // Switch, socket and curtain groups get one row per model; a missing "data" list gives
        // zero rows.
        if (list != null)
            return list.size();
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children carry no item objects or ids here; views read straight from list, so
        // callers must not rely on these values.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyViewHoder_title hoder_title;
        if (convertView == null) {
            hoder_title = new MyViewHoder_title();
            convertView = View.inflate(context, R.layout.item_smarthomelist_title, null);
            hoder_title.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
            convertView.setTag(hoder_title);
        } else {
            hoder_title = (MyViewHoder_title) convertView.getTag();
        }
        // A position past the end returns the recycled view unchanged, which can still show a
        // previous title.
        if (list.size() <= groupPosition)
            return convertView;
        Map<String, Object> map = list.get(groupPosition);
        String title = (String) map.get("title");
        hoder_title.item_title_tv.setText(title);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MyViewHoder hoder;
        // One layout holds every child kind; the holder caches all sub-views once and each bind
        // below decides which container is visible.
        if (convertView == null) {
            hoder = new MyViewHoder();
            convertView = View.inflate(context, R.layout.item_smarthome_list, null);
            hoder.item_ll_view = convertView.findViewById(R.id.item_ll);
            hoder.item_switch_view = convertView.findViewById(R.id.item_switch);
            hoder.item_curtain_view = convertView.findViewById(R.id.item_curtain);
            hoder.item_scenes_view = (GridView) convertView.findViewById(R.id.item_scenes);
            hoder.item_rl_bf_view = convertView.findViewById(R.id.item_rl_bf);
            hoder.item_rl_cf_view = convertView.findViewById(R.id.item_rl_cf);
            hoder.item_rl_zj_view = convertView.findViewById(R.id.item_rl_zj);
            hoder.item_rl_more_view = convertView.findViewById(R.id.item_rl_more);
            hoder.item_rl_curtainmore = convertView.findViewById(R.id.item_rl_curtainmore);
            hoder.item_rl_curtain_name = (TextView) convertView.findViewById(R.id.item_rl_curtain_name);
            hoder.curtain_slider = (SeekBar) convertView.findViewById(R.id.curtain_slider);
            hoder.item_rl_switch01_view = convertView.findViewById(R.id.item_rl_switch01);
            hoder.item_rl_switch02_view = convertView.findViewById(R.id.item_rl_switch02);
            hoder.item_rl_switch03_view = convertView.findViewById(R.id.item_rl_switch03);
            hoder.item_rl_switchmore_view = convertView.findViewById(R.id.item_rl_switchmore);
            hoder.item_rl_bf_img_tag = (ImageView) convertView.findViewById(R.id.item_rl_bf_tag);
            hoder.item_rl_cf_img_tag = (ImageView) convertView.findViewById(R.id.item_rl_cf_tag);
            hoder.item_rl_zj_img_tag = (ImageView) convertView.findViewById(R.id.item_rl_zj_tag);
            hoder.item_rl_switch01_img = (ImageView) convertView.findViewById(R.id.item_rl_switch01_img);
            hoder.item_rl_switch02_img = (ImageView) convertView.findViewById(R.id.item_rl_switch02_img);
            hoder.item_rl_switch03_img = (ImageView) convertView.findViewById(R.id.item_rl_switch03_img);
            hoder.item_rl_seperate_line = (ImageView) convertView.findViewById(R.id.separate_line);
            hoder.item_rl_switch_name = (TextView) convertView.findViewById(R.id.item_rl_switch_name);
            hoder.item_rl_switch01_name = (TextView) convertView.findViewById(R.id.item_rl_switch01_name);
            hoder.item_rl_switch02_name = (TextView) convertView.findViewById(R.id.item_rl_switch02_name);
            hoder.item_rl_switch03_name = (TextView) convertView.findViewById(R.id.item_rl_switch03_name);
            convertView.setTag(hoder);
        } else {
            hoder = (MyViewHoder) convertView.getTag();
        }
        if (list.size() < groupPosition)
            return convertView;

        Map<String, Object> map = list.get(groupPosition);
        List list1 = (List) map.get("data");
        // Every branch below runs only when the data list has an element at childPosition, so a
        // security group with an empty data list still gets its one row but leaves the recycled
        // view as it was.
        if (list1.size() < childPosition)
            return convertView;

        String title = (String) map.get("title");
        if (list1.size() > childPosition) {
            // Each branch sets the visibility of all four containers, because a recycled view may
            // last have shown another kind of device.
            if (title.equals(AppUtil.getString(R.string.smarthome_AnFang_title))) {
                hoder.item_switch_view.setVisibility(View.GONE);
                hoder.item_curtain_view.setVisibility(View.GONE);
                hoder.item_scenes_view.setVisibility(View.GONE);
                hoder.item_ll_view.setVisibility(View.VISIBLE);
                hoder.item_rl_seperate_line.setVisibility(View.GONE);
                // Defaults to 0 when there is no shared entity or device data, so the third case
                // below then marks the cf button.
                int type = 0;
                if (CoralApplication.entity != null && CoralApplication.entity.deviceData != null)
                    type = CoralApplication.entity.deviceData.enum2_4;
                // Exactly one of the three mode icons is highlighted: 2 marks zj, 1 marks bf, and
                // any other value marks cf. For example, enum2_4 == 1 draws bf with security_click
                // and the other two with security_unclick.
                if (type == 2) {
                    hoder.item_rl_cf_img_tag.setImageResource(R.drawable.security_unclick);
                    hoder.item_rl_bf_img_tag.setImageResource(R.drawable.security_unclick);
                    hoder.item_rl_zj_img_tag.setImageResource(R.drawable.security_click);
                } else if (type == 1) {
                    hoder.item_rl_cf_img_tag.setImageResource(R.drawable.security_unclick);
                    hoder.item_rl_bf_img_tag.setImageResource(R.drawable.security_click);
                    hoder.item_rl_zj_img_tag.setImageResource(R.drawable.security_unclick);
                } else {
                    hoder.item_rl_cf_img_tag.setImageResource(R.drawable.security_click);
                    hoder.item_rl_bf_img_tag.setImageResource(R.drawable.security_unclick);
                    hoder.item_rl_zj_img_tag.setImageResource(R.drawable.security_unclick);
                }
            } else if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
                switchModel childSwitch = (switchModel) list1.get(childPosition);

                hoder.item_rl_switch01_name.setText(childSwitch.deviceOneKeyName);
                hoder.item_rl_switch02_name.setText(childSwitch.deviceTwoKeyName);
                hoder.item_rl_switch03_name.setText(childSwitch.deviceThreeKeyName);
                hoder.item_rl_switch_name.setText(childSwitch.deviceName);

                // The separator is set visible first and hidden only for the last child, so a
                // recycled view that was last in its group does not keep it hidden.
                hoder.item_rl_seperate_line.setVisibility(View.VISIBLE);
                if (childPosition == list1.size() - 1) {
                    hoder.item_rl_seperate_line.setVisibility(View.GONE);
                }
                // deviceSmallType 0 shows one key, 1 shows two, and any other value shows all
                // three; unused keys use INVISIBLE rather than GONE so the shown keys keep their
                // positions.
                if (childSwitch.deviceSmallType == 0) {
                    SysLog.e("一键灯", "设备ID：" + childSwitch.deviceId + "  " + "设备名称：" + childSwitch.deviceOneKeyName);
                    hoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                    hoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                    hoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
                } else if (childSwitch.deviceSmallType == 1) {
                    SysLog.e("二键灯", "设备ID：" + childSwitch.deviceId + "  " + "设备名称1：" + childSwitch.deviceOneKeyName + "  " + "设备名称2：" + childSwitch.deviceTwoKeyName);
                    hoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                    hoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                    hoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
                } else {
                    SysLog.e("三键灯", "设备ID：" + childSwitch.deviceId + "  " + "设备名称1：" + childSwitch.deviceOneKeyName + "  " + "设备名称2：" + childSwitch.deviceTwoKeyName + "  " + "设备名称3：" + childSwitch.deviceThreeKeyName);
                    hoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                    hoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                    hoder.item_rl_switch03_view.setVisibility(View.VISIBLE);
                }

                // A status of 0 means off and every other value means on; all three icons are set
                // even for hidden keys.
                if (childSwitch.deviceOneKeyStatus == 0) {
                    hoder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                } else {
                    hoder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                }
                if (childSwitch.deviceTwoKeyStatus == 0) {
                    hoder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_off);
                } else {
                    hoder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_on);
                }
                if (childSwitch.deviceThreeKeyStatus == 0) {
                    hoder.item_rl_switch03_img.setImageResource(R.drawable.smarthome_switch_off);
                } else {
                    hoder.item_rl_switch03_img.setImageResource(R.drawable.smarthome_switch_on);
                }
                hoder.item_ll_view.setVisibility(View.GONE);
                hoder.item_curtain_view.setVisibility(View.GONE);
                hoder.item_scenes_view.setVisibility(View.GONE);
                hoder.item_switch_view.setVisibility(View.VISIBLE);
            } else if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
                // Sockets reuse the switch container with only the first key, whose name, on/off
                // icon and click listener serve the socket.
                socketModel childSocket = (socketModel) list1.get(childPosition);
                hoder.item_rl_switch01_name.setText(childSocket.deviceOneKeyName);
                hoder.item_rl_switch_name.setText(childSocket.deviceName);

                hoder.item_rl_seperate_line.setVisibility(View.VISIBLE);
                if (childPosition == list1.size() - 1) {
                    hoder.item_rl_seperate_line.setVisibility(View.GONE);
                }
                if (childSocket.deviceOneKeyStatus == 0) {
                    hoder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_socket_off);
                } else {
                    hoder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_socket_on);
                }

                hoder.item_ll_view.setVisibility(View.GONE);
                hoder.item_curtain_view.setVisibility(View.GONE);
                hoder.item_scenes_view.setVisibility(View.GONE);
                hoder.item_switch_view.setVisibility(View.VISIBLE);

                // Keys two and three must be hidden here, since a recycled switch row may have
                // left them visible.
                hoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                hoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
                hoder.item_switch_view.setVisibility(View.GONE);
                hoder.item_ll_view.setVisibility(View.GONE);
                hoder.item_scenes_view.setVisibility(View.GONE);
                hoder.item_curtain_view.setVisibility(View.VISIBLE);
                curtainModel childCurtain = (curtainModel) list1.get(childPosition);
                hoder.item_rl_seperate_line.setVisibility(View.VISIBLE);


                if (childPosition == list1.size() - 1) {
                    hoder.item_rl_seperate_line.setVisibility(View.GONE);
                }
                hoder.item_rl_curtain_name.setText(childCurtain.deviceName);
                // The stored status is the slider position; SeekBar clamps values outside its
                // range. Setting it from code does not call onStopTrackingTouch, so binding sends
                // no change to the listener.
                hoder.curtain_slider.setProgress(childCurtain.deviceStatus);
            } else if (title.equals(AppUtil.getString(R.string.smarthome_scenes_title))) {
                hoder.item_switch_view.setVisibility(View.GONE);
                hoder.item_ll_view.setVisibility(View.GONE);
                hoder.item_curtain_view.setVisibility(View.GONE);
                hoder.item_scenes_view.setVisibility(View.VISIBLE);
                hoder.item_rl_seperate_line.setVisibility(View.GONE);

                // The scene grid gets a new adapter over the same data list on every bind, so its
                // cells always match the current scene models.
                mGridViewAdapter = new mGridViewAdapter(context, list1);
                hoder.item_scenes_view.setAdapter(mGridViewAdapter);

                hoder.item_scenes_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the grid cell index is reported, not the group or child, since the
                        // scene group has a single child.
                        listener.onScenesClickListener(position);
                    }
                });
            }
        }


        // All listeners are attached on every bind whatever container is visible, replacing the
        // ones from the view's previous use so the captured groupPosition and childPosition are
        // the current ones.
        hoder.item_rl_bf_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDefenseClickListener(groupPosition, childPosition);
            }
        });
        hoder.item_rl_cf_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRevokedClickListener(groupPosition, childPosition);
            }
        });
        hoder.item_rl_zj_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHomeClickListener(groupPosition, childPosition);
            }
        });
        hoder.item_rl_more_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnFangMoreClickListener(groupPosition, childPosition);
            }
        });

        hoder.item_rl_switch01_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch01ClickListener(groupPosition, childPosition);
            }
        });

        hoder.item_rl_switch02_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch02ClickListener(groupPosition, childPosition);
            }
        });

        hoder.item_rl_switch03_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch03ClickListener(groupPosition, childPosition);
            }
        });

        hoder.item_rl_switchmore_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitchMoreClickListener(groupPosition, childPosition);
            }
        });

        hoder.item_rl_curtainmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCurtainMoreClickListener(groupPosition, childPosition);
            }
        });

        // Only the end of a drag is reported, so one drag sends a single final progress value
        // instead of one per step.
        hoder.curtain_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekBarChangeListener(groupPosition, childPosition, seekBar.getProgress());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list rows; all interaction goes through the listeners set
        // on their inner views.
        return false;
    }

    //    ExpandableListView的子组件
    private class MyViewHoder {
        /**
         * Fields cover every container and control of the shared child layout; only the subset for
         * the current device kind is visible after a bind.
         */
        public SeekBar curtain_slider;
        public GridView item_scenes_view;
        public View item_curtain_view, item_rl_bf_view, item_rl_cf_view, item_rl_zj_view, item_rl_more_view, item_switch_view, item_rl_curtainmore;
        public View item_ll_view, item_rl_switch01_view, item_rl_switch02_view, item_rl_switch03_view, item_rl_switchmore_view;
        public TextView item_rl_curtain_name, item_rl_switch_name, item_rl_switch01_name, item_rl_switch02_name, item_rl_switch03_name;
        public ImageView item_rl_bf_img_tag, item_rl_cf_img_tag, item_rl_zj_img_tag, item_rl_switch01_img, item_rl_switch02_img, item_rl_switch03_img, item_rl_seperate_line;
    }

    //ExpandableListView的父组件
    private class MyViewHoder_title {
        /**
         * Holds the header TextView so recycled header views skip the lookup.
         */
        public TextView item_title_tv;
    }

    /**
     * 代理接口
     */
    public interface AdapterOnClickListener {
        /**
         * superPosition is the group index and subPosition the child index, both as captured when
         * the row was bound.
         */
        void onAnFangMoreClickListener(int superPosition, int subPosition);

        void onCurtainMoreClickListener(int superPosition, int subPosition);

        void onSwitchMoreClickListener(int superPosition, int subPosition);

        /**
         * position is the index of the tapped cell within the scene group's data list.
         */
        void onScenesClickListener(int position);

        void onDefenseClickListener(int superPosition, int subPosition);

        void onRevokedClickListener(int superPosition, int subPosition);

        void onHomeClickListener(int superPosition, int subPosition);

        void onSwitch01ClickListener(int superPosition, int subPosition);

        void onSwitch02ClickListener(int superPosition, int subPosition);

        void onSwitch03ClickListener(int superPosition, int subPosition);

        /**
         * position here is the slider progress read when the user lifts off the SeekBar, not a
         * list index.
         */
        void onSeekBarChangeListener(int superPosition, int subPosition, int position);
    }

    /**
     * Draws the scene group's data list as grid cells, one scenesModel per cell, from the layout
     * item_smarthome_scenes.
     */
    public class mGridViewAdapter extends BaseAdapter {
        private Context context;
        private List<Object> listItem;  //数据集合
        /**
         * Starts at -1 and changes only through setSelection.
         */
        private int clickItem = -1;

        //构造方法
        public mGridViewAdapter(Context context, List<Object> listItem) {
            this.context = context;
            this.listItem = listItem;
        }

        //设置选中的position
        public void setSelection(int position) {
            this.clickItem = position;
        }

        @Override
        public int getCount() {
            // The list is read directly, so each element must be a scenesModel for getView to
            // cast.
            return listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cell views are reused as they are, so getView resets their visibility
                // and content on every call.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_smarthome_scenes, null);
            }

            ImageView img = (ImageView) convertView.findViewById(R.id.image);
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            scenesModel model = (scenesModel) listItem.get(position);

            // A model with scenesId -1 and scenesImgId 101 draws as an empty slot: the cell stays
            // INVISIBLE and keeps its grid space.
            if (model.scenesId == -1 && model.scenesImgId == 101) {
                convertView.setVisibility(View.INVISIBLE);
                return convertView;
            }
            // Needed because a recycled cell may have been hidden as an empty slot before.
            convertView.setVisibility(View.VISIBLE);

            // The icon is looked up by name in the app's drawables: scenesImgId 3 gives
            // "smarthomescenes3". getIdentifier returns 0 when no drawable has that name.
            String imgName = "smarthomescenes" + model.scenesImgId;
            img.setImageResource(context.getResources().getIdentifier(imgName, "drawable", context.getPackageName()));
            tv.setText(model.scenesName);
            return convertView;
        }

    }
}
