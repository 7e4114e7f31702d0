/*
 * Builds the rows of an expandable list used to compose a scene: each group is a Map whose "title"
 * string, matched against localized resource strings, decides what its children show. The
 * scene-image group shows a grid of selectable pictures, the name group shows an editable scene
 * name, and the device group shows one row per device as a switch, socket or curtain panel. Every
 * user action is forwarded to the AdapterOnClickListener with the group and child positions, and
 * the caller updates the data and refreshes the list. Two public fields hold state between binds:
 * scenes_name, which follows the name field's text, and isAddScenes, set while the device group
 * header is bound.
 */
package com.hj.devices.HJSH.smarthome.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesImgModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each group Map is read under "title" (String), "data" (a List for the device and image groups)
 * and, for the device group, "type" (Integer). One child layout holds every panel, and each bind
 * shows only the panel that fits the row.
 */
public class smartHomeAddScenesAdapter extends BaseExpandableListAdapter {

    /**
     * getGroupCount and getChildrenCount treat a null list as having no groups.
     */
    private List<Map> list = new ArrayList<Map>();
    private AdapterOnClickListener listener;
    private Context context;
    /**
     * Only getGroupView writes this, when it binds the device group header: true when that group's
     * "type" is 0, otherwise false.
     */
    public boolean isAddScenes;
    /**
     * Starts as the constructor argument and then holds the trimmed text of the name field after
     * each edit. The name row shows it when it is bound again.
     */
    public String scenes_name;

    /**
     * Keeps the caller's list object rather than a copy, so the caller's later changes to it
     * appear after the list is refreshed.
     */
    public smartHomeAddScenesAdapter(Context context, List<Map> list, AdapterOnClickListener listener,String scenes_name) {
        this.list = list;
        this.listener = listener;
        this.context = context;
        this.scenes_name = scenes_name;
    }

    /**
     * The callbacks pass positions as they were when the row was bound, and the caller maps them
     * back to entries in its own list.
     */
    public interface AdapterOnClickListener {
        /**
         * The argument is the index of the tapped cell in the image grid, not a child position of
         * the expandable list.
         */
        void onScenesClickListener(int childPosition);
        void onChooseDeviceClickListener();
        void onSwitch01ClickListener(int groupPosition, int childPosition);
        void onSwitch02ClickListener(int groupPosition, int childPosition);
        void onSwitch03ClickListener(int groupPosition, int childPosition);
        void onSwitchMoreClickListener(int groupPosition, int childPosition);
        /**
         * status is the slider progress when the user lifts the finger, not the intermediate
         * values during a drag.
         */
        void onSeekBarChangeListener(int groupPosition, int childPosition, int status);
    }


    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The image and name groups always report one child, and every other group reports the size of
     * its "data" list, or 0 when that list is missing. For example, a device group with three
     * entries in "data" gives three children, while an image group with twelve pictures gives one
     * child that holds the whole grid.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (list == null || list.size() == 0) {
            return 0;
        }

        int count = 0;
        Map temp_map = list.get(groupPosition);
        List temp_list = (List) temp_map.get("data");
        String title = (String) temp_map.get("title");
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_img_title))
                || title.equals(AppUtil.getString(R.string.smarthome_addscenes_name_title))) {
            count = 1;
        } else {
            if (temp_list != null) {
                count = temp_list.size();
            }
        }
        return count;
    }

    /**
     * Rows are bound straight from list by position, so group and child objects are not returned
     * through these accessors.
     */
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

    /**
     * With every id set to 0, ids cannot tell rows apart, so this must stay false.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Header rows reuse a recycled view through its tag holder. The edit button appears only on
     * the device group header, where its label and the isAddScenes flag come from the group's
     * "type".
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MyViewHoder_title holder = null;
        if (convertView == null) {
            holder = new MyViewHoder_title();
            convertView = View.inflate(context, R.layout.item_smarthome_addscenes_title,
                    null);
            holder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.item_title_btn = (TextView) convertView.findViewById(R.id.item_title_btn);

            convertView.setTag(holder);
        } else {
            holder = (MyViewHoder_title) convertView.getTag();
        }

        // A position past the end of list returns the recycled header unchanged instead of reading
        // a missing entry.
        if (list.size() <= groupPosition) {
            return convertView;
        }

        final Map temp_map = (Map) list.get(groupPosition);
        String title = (String) temp_map.get("title");

        // The button is hidden first because a recycled header may come from the device group.
        // Without this reset, other headers would keep a visible button.
        holder.item_title_btn.setVisibility(View.GONE);
        if(title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))){
            holder.item_title_btn.setVisibility(View.VISIBLE);
            // The device group map must carry an Integer under "type". The cast unboxes it, and
            // type 0 selects add mode.
            int type = (int)temp_map.get("type");
            if(type == 0){//添加模式
                isAddScenes = true;
                holder.item_title_btn.setText("添加");

            }else{
                isAddScenes = false;
                holder.item_title_btn.setText("编辑");
            }
        }

        holder.item_title_tv.setText(title);
        // The click handler is attached on every header, but the user can only tap it where the
        // button is visible, which is the device group header.
        holder.item_title_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChooseDeviceClickListener();
            }
        });
        return convertView;
    }

    /**
     * Builds or reuses a child row, picks the panel from the group title and, for devices, from
     * each entry's "type", and then reattaches every listener so that the recycled row reports
     * this bind's positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final  MyViewHoder holder;
        // Every panel and widget is looked up once and kept in the holder, so rebinding a recycled
        // row needs no further findViewById calls.
        if (convertView == null) {
            holder = new MyViewHoder();
            convertView = View.inflate(context, R.layout.item_smarthome_addscenes, null);

            holder.item_switch_view = convertView.findViewById(R.id.item_switch);
            holder.item_curtain_view = convertView.findViewById(R.id.item_curtain);
            holder.item_scenes_name_view = convertView.findViewById(R.id.item_scenes_name);
            holder.item_scenes_view = (GridView) convertView.findViewById(R.id.item_scenes);
            holder.item_rl_switch01_view = convertView.findViewById(R.id.item_rl_switch01);
            holder.item_rl_switch02_view = convertView.findViewById(R.id.item_rl_switch02);
            holder.item_rl_switch03_view = convertView.findViewById(R.id.item_rl_switch03);
            holder.item_rl_switchmore_view = convertView.findViewById(R.id.item_rl_switchmore);

            holder.scenes_name_text = (EditText) convertView.findViewById(R.id.scenes_name_text);
            holder.item_rl_curtain_name = (TextView) convertView.findViewById(R.id.item_rl_curtain_name);
            holder.curtain_slider = (SeekBar) convertView.findViewById(R.id.curtain_slider);
            holder.item_rl_switch01_img = (ImageView) convertView.findViewById(R.id.item_rl_switch01_img);
            holder.item_rl_switch02_img = (ImageView) convertView.findViewById(R.id.item_rl_switch02_img);
            holder.item_rl_switch03_img = (ImageView) convertView.findViewById(R.id.item_rl_switch03_img);
            holder.item_rl_switch_name = (TextView) convertView.findViewById(R.id.item_rl_switch_name);
            holder.item_rl_switch01_name = (TextView) convertView.findViewById(R.id.item_rl_switch01_name);
            holder.item_rl_switch02_name = (TextView) convertView.findViewById(R.id.item_rl_switch02_name);
            holder.item_rl_switch03_name = (TextView) convertView.findViewById(R.id.item_rl_switch03_name);

            convertView.setTag(holder);
        }
        else {
            holder = (MyViewHoder) convertView.getTag();
        }

        // Returns the recycled row unchanged when groupPosition is beyond list.size().
        if (list.size() < groupPosition) {
            return convertView;
        }

        final Map temp_map = (Map) list.get(groupPosition);
        List data_list = new ArrayList();

        // Only groups after the first read their "data" list, and the first group works with an
        // empty list. A child position beyond the data size returns the recycled row unchanged.
        if (groupPosition != 0) {
            data_list = (List) temp_map.get("data");
            if (data_list.size() < childPosition) {
                return convertView;
            }
        }


        String title = (String) temp_map.get("title");

        // Each element of the device data list is a Map with a String "type" (switch, socket or
        // curtain title) and a model object under "data".
        if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {//设备
            final Map group = (Map) data_list.get(childPosition);
            String type = (String) group.get("type");

            if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {//开关类型

                // All four panel visibilities are set on every bind because the row may have shown
                // another kind of item before.
                holder.item_switch_view.setVisibility(View.VISIBLE);
                holder.item_scenes_name_view.setVisibility(View.GONE);
                holder.item_curtain_view.setVisibility(View.GONE);
                holder.item_scenes_view.setVisibility(View.GONE);
                // Slots 2 and 3 start INVISIBLE, so they keep their space in the layout, and are
                // made visible below only when enough keys are chosen.
                holder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                holder.item_rl_switch03_view.setVisibility(View.INVISIBLE);


                switchModel model = (switchModel) group.get("data");
                // num counts the chosen keys, and the names list keeps their names in key order,
                // so slot N of the row shows the Nth chosen key.
                int num = 0;//选中了几个按钮
                final List<String> temp_switch_choose_name_list = new ArrayList<String>();//选中按钮的名称

                holder.item_rl_switch_name.setText(model.deviceName);

                if(model.deviceOneKeyChoosed == 1){
                    num = 1;
                    temp_switch_choose_name_list.add(model.deviceOneKeyName);
                }
                // The second key counts only when deviceSmallType is above 0 and the third only
                // when it is 2. A two-key switch (type 1) with keys one and two chosen gives num 2
                // and names [one, two]. Its third key is never counted, even if flagged.
                if(model.deviceTwoKeyChoosed == 1 && model.deviceSmallType > 0){
                    num++;
                    temp_switch_choose_name_list.add(model.deviceTwoKeyName);
                }
                if(model.deviceThreeKeyChoosed == 1 && model.deviceSmallType == 2){
                    num++;
                    temp_switch_choose_name_list.add(model.deviceThreeKeyName);
                }

                // A single-key switch always shows key one's status and name, whether or not that
                // key is flagged as chosen.
                if(model.deviceSmallType == 0){

                    if (model.deviceOneKeyStatus == 0) {
                        holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                    } else {
                        holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                    }
                    holder.item_rl_switch01_name.setText(model.deviceOneKeyName);


                } else if (model.deviceSmallType == 1) {//两键
                    // With one key chosen on a two-key switch, slot 1 shows whichever key is
                    // chosen. If only key two is chosen, slot 1 shows key two's status and name.
                    if (num == 1) {
                        if (model.deviceOneKeyChoosed == 1) {
                            if (model.deviceOneKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        } else{
                            if (model.deviceTwoKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        }
                        holder.item_rl_switch01_name.setText(temp_switch_choose_name_list.get(0));

                    }else if (num == 2){

                        // Both keys are chosen, so slot 1 maps to key one and slot 2 to key two,
                        // and slot 2 is made visible.
                        if (model.deviceOneKeyStatus == 0) {
                            holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                        } else {
                            holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                        }

                        if (model.deviceTwoKeyStatus == 0) {
                            holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_off);
                        } else {
                            holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_on);
                        }

                        holder.item_rl_switch02_view.setVisibility(View.VISIBLE);

                        holder.item_rl_switch01_name.setText(temp_switch_choose_name_list.get(0));
                        holder.item_rl_switch02_name.setText(temp_switch_choose_name_list.get(1));
                    }

                } else {//三键

                    // Three-key switch with one chosen key: slot 1 takes that key's name from the
                    // list and its status from the first chosen flag found, checking keys one, two
                    // and three in that order.
                    if (num == 1) {//选中一个按钮

                        holder.item_rl_switch01_name.setText(temp_switch_choose_name_list.get(0));

                        if (model.deviceOneKeyChoosed == 1) {

                            if (model.deviceOneKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }

                        } else if (model.deviceTwoKeyChoosed == 1) {
                            if (model.deviceTwoKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        } else if (model.deviceThreeKeyChoosed == 1) {
                            if (model.deviceThreeKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        }

                    } else if (num == 2) {//选中两个按钮

                        holder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                        holder.item_rl_switch01_name.setText(temp_switch_choose_name_list.get(0));
                        holder.item_rl_switch02_name.setText(temp_switch_choose_name_list.get(1));

                        // Slot 1 takes the lower-numbered chosen key: key one if chosen, otherwise
                        // key two. With keys two and three chosen, num is 2, the names are [two,
                        // three], slot 1 shows key two and slot 2 shows key three.
                        if (model.deviceOneKeyChoosed == 1) {

                            if (model.deviceOneKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }

                        } else if (model.deviceTwoKeyChoosed == 1) {
                            if (model.deviceTwoKeyStatus == 0) {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        }


                        // Slot 2 takes the higher-numbered chosen key: key three if chosen,
                        // otherwise key two (the case where keys one and two are chosen).
                        if (model.deviceThreeKeyChoosed == 1) {
                            if (model.deviceThreeKeyStatus == 0) {
                                holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        } else if (model.deviceTwoKeyChoosed == 1) {
                            if (model.deviceTwoKeyStatus == 0) {
                                holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_off);
                            } else {
                                holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_on);
                            }
                        }

                    }else if (num == 3){//遍历设置三个按钮

                        // All three keys are chosen, so each slot maps directly to its own key and
                        // all three slots are shown.
                        holder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                        holder.item_rl_switch03_view.setVisibility(View.VISIBLE);

                        holder.item_rl_switch01_name.setText(temp_switch_choose_name_list.get(0));
                        holder.item_rl_switch02_name.setText(temp_switch_choose_name_list.get(1));
                        holder.item_rl_switch03_name.setText(temp_switch_choose_name_list.get(2));

                        if (model.deviceThreeKeyStatus == 0) {
                            holder.item_rl_switch03_img.setImageResource(R.drawable.smarthome_switch_off);
                        } else {
                            holder.item_rl_switch03_img.setImageResource(R.drawable.smarthome_switch_on);
                        }

                        if (model.deviceTwoKeyStatus == 0) {
                            holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_off);
                        } else {
                            holder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_on);
                        }

                        if (model.deviceOneKeyStatus == 0) {
                            holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_off);
                        } else {
                            holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
                        }


                    }

                }


            } else if (type.equals(AppUtil.getString(R.string.smarthome_socket_title))) {//插座类型

                // A socket reuses the switch panel with socket drawables and a single slot, and
                // slots 2 and 3 are hidden further down.
                holder.item_switch_view.setVisibility(View.VISIBLE);
                holder.item_scenes_name_view.setVisibility(View.GONE);
                holder.item_curtain_view.setVisibility(View.GONE);
                holder.item_scenes_view.setVisibility(View.GONE);


                //设置该view的值：
                final socketModel model = (socketModel) group.get("data");
                holder.item_rl_switch01_name.setText(model.deviceOneKeyName);
                holder.item_rl_switch_name.setText(model.deviceName);

                if (model.deviceOneKeyStatus == 0) {
                    holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_socket_off);
                } else {
                    holder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_socket_on);
                }

                holder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                holder.item_rl_switch03_view.setVisibility(View.INVISIBLE);

            } else if (type.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {//窗帘类型
                holder.item_switch_view.setVisibility(View.GONE);
                holder.item_scenes_name_view.setVisibility(View.GONE);
                holder.item_curtain_view.setVisibility(View.VISIBLE);
                holder.item_scenes_view.setVisibility(View.GONE);

                //设置该view的值：
                final curtainModel model = (curtainModel) group.get("data");
                holder.item_rl_curtain_name.setText(model.deviceName);
                // Any value above 100 is capped at 100 and written back into the model, so the
                // caller's data also holds the capped value. Values below 100 are passed on
                // unchanged.
                if (model.deviceStatus > 100) {
                    model.deviceStatus = 100;
                }

                holder.curtain_slider.setProgress(model.deviceStatus);
            }else{
                // A device type that matches none of the three titles leaves the row with every
                // panel hidden.
                holder.item_switch_view.setVisibility(View.GONE);
                holder.item_scenes_name_view.setVisibility(View.GONE);
                holder.item_curtain_view.setVisibility(View.GONE);
                holder.item_scenes_view.setVisibility(View.GONE);
            }


        }else if(title.equals(AppUtil.getString(R.string.smarthome_addscenes_name_title))){

            // setText also fires the watcher added on an earlier bind, and it stores the trimmed
            // text back into scenes_name.
            holder.scenes_name_text.setText(scenes_name);
            // The name row shows only the edit field panel.
            holder.item_switch_view.setVisibility(View.GONE);
            holder.item_scenes_name_view.setVisibility(View.VISIBLE);
            holder.item_curtain_view.setVisibility(View.GONE);
            holder.item_scenes_view.setVisibility(View.GONE);

        } else if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_img_title))) {//场景
            holder.item_switch_view.setVisibility(View.GONE);
            holder.item_curtain_view.setVisibility(View.GONE);
            holder.item_scenes_view.setVisibility(View.VISIBLE);
            holder.item_scenes_name_view.setVisibility(View.GONE);


            // A new grid adapter is built on each bind over this group's data list, whose elements
            // must be scenesImgModel objects.
            mGridViewAdapter mSwitchShortcutAdapter = new mGridViewAdapter(context, data_list);
            holder.item_scenes_view.setAdapter(mSwitchShortcutAdapter);

            // The grid position of the tapped picture goes to the caller, which is expected to
            // update the isImgChoosed flags and refresh the list.
            holder.item_scenes_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View itemView, int childPosition, long id) {

                    listener.onScenesClickListener(childPosition);
                }
            });
        }

        // These listeners are attached to every child row, whatever its panel. The captured
        // groupPosition and childPosition are the ones from this bind, so a recycled row reports
        // the row it now shows.
        holder.item_rl_switch01_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch01ClickListener(groupPosition,childPosition);
            }
        });
        holder.item_rl_switch02_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch02ClickListener(groupPosition,childPosition);
            }
        });
        holder.item_rl_switch03_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch03ClickListener(groupPosition,childPosition);
            }
        });
        holder.item_rl_switchmore_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitchMoreClickListener(groupPosition,childPosition);
            }
        });

        // The anonymous watcher needs a final reference to read the field's current text.
        final MyViewHoder finalHolder = holder;
        // The watcher from the previous bind is removed and a new one is added. It writes the
        // trimmed text into scenes_name, which is what the name row shows when it is rebound.
        holder.scenes_name_text.removeTextChangedListener(holder.scenes_name_watcher);
        holder.scenes_name_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are stripped, so typing " Home " stores "Home".
                scenes_name = finalHolder.scenes_name_text.getText().toString().trim();
            }
        };
        holder.scenes_name_text.addTextChangedListener(holder.scenes_name_watcher);

        // Only onStopTrackingTouch reports to the caller, so a drag sends one value when the touch
        // ends rather than one per step.
        holder.curtain_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekBarChangeListener(groupPosition,childPosition,seekBar.getProgress());
            }
        });

        return convertView;
    }


    /**
     * Children are not selectable, so input reaches the caller only through the listeners attached
     * to the views inside each row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Sets the grid's height to the sum of the measured heights of the items at indices 0, 4, 8
     * and so on. With 10 items it measures items 0, 4 and 8 and uses their combined height. A grid
     * without an adapter is left unchanged.
     */
    public void setGridViewHeight(GridView gridView) {

        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i += 4) {
            // adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, gridView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so each item is measured at the size it asks
            // for.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }


    /**
     * Feeds the scene image grid: each cell shows a drawable chosen by the model's image id, plus
     * a check mark that follows the model's isImgChoosed flag.
     */
    public class mGridViewAdapter extends BaseAdapter {

        private List<Object> listItem;
        /**
         * setSelection stores an index here, and -1 means no index has been set.
         */
        private int clickItem = -1;// 记录点击的项
        private Context context;

        public mGridViewAdapter(Context context, List<Object> list) {
            this.context = context;
            this.listItem = list;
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

            // A cell layout is inflated only when the grid has no recycled view to reuse.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_smarthome_addscenes_img, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.image);
            ImageView chooseimg = (ImageView) convertView.findViewById(R.id.chooseimg);
            scenesImgModel model = (scenesImgModel) listItem.get(position);
            // The drawable is found by name at run time: an image id of 3 gives
            // "smarthomescenes3", which getIdentifier resolves among this package's drawables,
            // returning 0 when no drawable has that name.
            String name = "smarthomescenes" + model.scenesImgId;

            // The check mark is taken from the model on every bind, so a recycled cell never keeps
            // another picture's mark.
            if (model.isImgChoosed) {
                chooseimg.setImageResource(R.drawable.smarthome_choose);
            } else {
                chooseimg.setImageResource(R.drawable.smarthome_nochoose);
            }

            iv.setImageResource(context.getResources().getIdentifier(name,
                    "drawable", context.getPackageName()));

            return convertView;
        }

    }


    /**
     * Holds the views of one child row. scenes_name_watcher keeps the watcher added on the last
     * bind, so the next bind can remove it before adding its own.
     */
    private class MyViewHoder {
        public View item_switch_view, item_curtain_view, item_scenes_name_view;
        public GridView item_scenes_view;
        public View item_rl_switch01_view, item_rl_switch02_view, item_rl_switch03_view, item_rl_switchmore_view;
        public ImageView item_rl_switch01_img, item_rl_switch02_img, item_rl_switch03_img;
        public TextView item_rl_switch01_name, item_rl_switch02_name, item_rl_switch03_name, item_rl_switch_name, item_rl_curtain_name;
        public EditText scenes_name_text;
        public TextWatcher scenes_name_watcher;
        public SeekBar curtain_slider;
    }

    /**
     * Holds the title label and the edit button of a group header row.
     */
    private class MyViewHoder_title {
        public TextView item_title_tv;
        public TextView item_title_btn;
    }

}
