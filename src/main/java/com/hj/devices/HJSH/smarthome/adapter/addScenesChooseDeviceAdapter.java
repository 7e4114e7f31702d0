/*
 * Backs an expandable list whose groups are Maps holding a "title" string and a "data" list of
 * device models, and shows switch, socket or curtain rows by comparing that title with localized
 * resource strings. getGroupCount and getChildrenCount size the list from this map structure,
 * getGroupView shows the title, and getChildView rebinds a recycled row holder to one device's
 * names, visible keys and selection icons. Taps on key and "more" views go to the
 * AdapterOnClickListener with the group and child positions, while releasing the curtain slider
 * writes the selection and position straight into the curtainModel held in the caller's list.
 */
package com.hj.devices.HJSH.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class addScenesChooseDeviceAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, so the caller's
     * later edits show up on the next refresh, and slider changes land in the caller's model
     * objects.
     */
    private List<Map> list = new ArrayList<>();
    private AdapterOnClickListener listener;
    private Context context;

    public addScenesChooseDeviceAdapter(Context context, List<Map> list, AdapterOnClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.context = context;

    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (list == null || list.size() == 0) return 0;
        // The "data" entry is read as a raw List; a group without one reports zero children
        // instead of failing.
        List data = (List) list.get(groupPosition).get("data");
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Items are not exposed through getGroup or getChild; the view methods read the group map
        // directly by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which is acceptable only because hasStableIds returns false, so the list
        // view does not rely on ids across data changes.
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
        // View-holder pattern: a new title row is inflated and its TextView cached in the tag, and
        // a recycled row reuses the cached lookup.
        MyViewHoder_title hoder = null;
        if (convertView == null) {
            hoder = new MyViewHoder_title();
            convertView = View.inflate(context, R.layout.item_smarthomelist_title, null);
            hoder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
            convertView.setTag(hoder);
        } else {
            hoder = (MyViewHoder_title) convertView.getTag();
        }

        // A position past the end returns the row without binding, so it keeps whatever text it
        // last showed.
        if (list.size() <= groupPosition) {
            return convertView;
        }

        Map map = list.get(groupPosition);
        String title = (String) map.get("title");
        hoder.item_title_tv.setText(title);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,  boolean isLastChild, View convertView, ViewGroup parent) {
        // Final so that the slider listener created below can update this row's choose icon.
        final MyViewHoder hoder;
        if(convertView == null){
            hoder = new MyViewHoder();
            convertView = View.inflate(context, R.layout.item_smarthome_addscenes_choosedevice,null);
            hoder.item_switch_view = convertView.findViewById(R.id.item_switch);
            hoder.item_curtain_view = convertView.findViewById(R.id.item_curtain);
            hoder.item_rl_switch01_view = convertView.findViewById(R.id.item_rl_switch01);
            hoder.item_rl_switch02_view = convertView.findViewById(R.id.item_rl_switch02);
            hoder.item_rl_switch03_view = convertView.findViewById(R.id.item_rl_switch03);
            hoder.item_rl_switchmore_view = convertView.findViewById(R.id.item_rl_switchmore);
            hoder.item_rl_curtainmore = convertView.findViewById(R.id.item_rl_curtainmore);
            hoder.item_rl_curtain_name = (TextView)convertView.findViewById(R.id.item_rl_curtain_name);
            hoder.curtain_slider=(SeekBar)convertView.findViewById(R.id.curtain_slider);
            hoder.item_rl_switch01_img = (ImageView)convertView.findViewById(R.id.item_rl_switch01_img);
            hoder.item_rl_switch02_img = (ImageView)convertView.findViewById(R.id.item_rl_switch02_img);
            hoder.item_rl_switch03_img = (ImageView)convertView.findViewById(R.id.item_rl_switch03_img);
            hoder.curtain_chooseimg = (ImageView)convertView.findViewById(R.id.curtain_choose);
            hoder.item_rl_switch01_chooseimg = (ImageView)convertView.findViewById(R.id.item_rl_switch01_chooseimg);
            hoder.item_rl_switch02_chooseimg = (ImageView)convertView.findViewById(R.id.item_rl_switch02_chooseimg);
            hoder.item_rl_switch03_chooseimg = (ImageView)convertView.findViewById(R.id.item_rl_switch03_chooseimg);
            hoder.item_rl_all_chooseimg = (ImageView)convertView.findViewById(R.id.item_rl_all_chooseimg);
            hoder.item_rl_seperate_line = (ImageView)convertView.findViewById(R.id.separate_line);
            hoder.item_rl_switch_name = (TextView)convertView.findViewById(R.id.item_rl_switch_name);
            hoder.item_rl_switch01_name = (TextView)convertView.findViewById(R.id.item_rl_switch01_name);
            hoder.item_rl_switch02_name = (TextView)convertView.findViewById(R.id.item_rl_switch02_name);
            hoder.item_rl_switch03_name = (TextView)convertView.findViewById(R.id.item_rl_switch03_name);
            convertView.setTag(hoder);
        }else {
            hoder = (MyViewHoder)convertView.getTag();
        }

        if (list.size() <= groupPosition) {
            return convertView;
        }

        Map map = list.get(groupPosition);
        final List listData = (List)map.get("data");
        // Out-of-range positions return the row unbound, as in getGroupView.
        if(listData.size() <= childPosition) return convertView;
        String title = (String)map.get("title");
        // The group title decides which model class the children are cast to, so a group's "data"
        // list must hold switchModel, socketModel or curtainModel objects matching its title.
        if(title.equals(AppUtil.getString(R.string.smarthome_switch_title))){
             final switchModel smarthome = (switchModel)listData.get(childPosition);
             hoder.item_rl_switch01_name.setText(smarthome.deviceOneKeyName);
             hoder.item_rl_switch02_name.setText(smarthome.deviceTwoKeyName);
             hoder.item_rl_switch03_name.setText(smarthome.deviceThreeKeyName);
             hoder.item_rl_switch_name.setText(smarthome.deviceName);

             // The separator is hidden only under the last child of a group, e.g. with 3 children
             // it shows under children 0 and 1.
             hoder.item_rl_seperate_line.setVisibility(childPosition == listData.size() - 1 ? View.GONE : View.VISIBLE);

             // deviceSmallType picks the number of keys: 0 shows key 1, 1 shows keys 1 and 2, any
             // other value shows all three; INVISIBLE rather than GONE keeps the hidden keys'
             // space so the visible keys stay in place.
             if(smarthome.deviceSmallType == 0 ){
               hoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
               hoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
               hoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);

             }else if(smarthome.deviceSmallType == 1){
                 hoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                 hoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                 hoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
             }else{
                 hoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                 hoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                 hoder.item_rl_switch03_view.setVisibility(View.VISIBLE);
             }
             // Key icons always show the "on" image regardless of device state, since this screen
             // only picks keys for a scene.
             hoder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_switch_on);
             hoder.item_rl_switch02_img.setImageResource(R.drawable.smarthome_switch_on);
             hoder.item_rl_switch03_img.setImageResource(R.drawable.smarthome_switch_on);

             // Each choose flag counts as chosen only when it equals 1; any other value shows the
             // unchosen icon.
             if(smarthome.deviceOneKeyChoosed == 1){
                 hoder.item_rl_switch01_chooseimg.setImageResource(R.drawable.smarthome_choose);
             }else{
                 hoder.item_rl_switch01_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
             }
             if(smarthome.deviceTwoKeyChoosed == 1){
                 hoder.item_rl_switch02_chooseimg.setImageResource(R.drawable.smarthome_choose);
             }else{
                 hoder.item_rl_switch02_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
             }
             if(smarthome.deviceThreeKeyChoosed == 1){
                 hoder.item_rl_switch03_chooseimg.setImageResource(R.drawable.smarthome_choose);
             }else{
                 hoder.item_rl_switch03_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
             }
             if(smarthome.deviceAllKeyChoosed == 1){
                 hoder.item_rl_all_chooseimg.setImageResource(R.drawable.smarthome_choose);
             }else{
                 hoder.item_rl_all_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
             }
            // Shown last so that a row recycled from a curtain displays the switch panel.
            hoder.item_curtain_view.setVisibility(View.GONE);
            hoder.item_switch_view.setVisibility(View.VISIBLE);

        }else if(title.equals(AppUtil.getString(R.string.smarthome_socket_title))){
            // A socket reuses the switch panel with only key 1, labelled with deviceOneKeyName.
            final socketModel smarthome = (socketModel)listData.get(childPosition);

            hoder.item_rl_switch01_name.setText(smarthome.deviceOneKeyName);
            hoder.item_rl_switch_name.setText(smarthome.deviceName);

            hoder.item_rl_seperate_line.setVisibility(childPosition == listData.size() - 1 ? View.GONE : View.VISIBLE);

            hoder.item_rl_switch01_img.setImageResource(R.drawable.smarthome_socket_on);

            // The socket has a single boolean flag, so the key 1 icon and the "all" icon always
            // match each other.
            if(smarthome.deviceAllKeyChoosed){
                hoder.item_rl_switch01_chooseimg.setImageResource(R.drawable.smarthome_choose);
            }else{
                hoder.item_rl_switch01_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
            }
            if(smarthome.deviceAllKeyChoosed){
                hoder.item_rl_all_chooseimg.setImageResource(R.drawable.smarthome_choose);
            }else{
                hoder.item_rl_all_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
            }
            hoder.item_curtain_view.setVisibility(View.GONE);
            hoder.item_switch_view.setVisibility(View.VISIBLE);
            // Keys 2 and 3 are hidden again because a row recycled from a two or three key switch
            // would still have them visible.
            hoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
            hoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);

        }else if(title.equals(AppUtil.getString(R.string.smarthome_curtain_title))){

            hoder.item_switch_view.setVisibility(View.GONE);
            hoder.item_curtain_view.setVisibility(View.VISIBLE);

            final curtainModel smarthome = (curtainModel)listData.get(childPosition);
            hoder.item_rl_curtain_name.setText(smarthome.deviceName);

            hoder.item_rl_seperate_line.setVisibility(childPosition == listData.size() - 1 ? View.GONE : View.VISIBLE);

            // Progress is clamped to 100 and written back into the model, e.g. a stored 130
            // becomes 100 both on the slider and in the data.
            if(smarthome.deviceStatus>100){
                 smarthome.deviceStatus=100;
            }
            hoder.curtain_slider.setProgress(smarthome.deviceStatus);
            if(smarthome.deviceAllKeyChoosed){
                hoder.curtain_chooseimg.setImageResource(R.drawable.smarthome_choose);
            }else{
                hoder.curtain_chooseimg.setImageResource(R.drawable.smarthome_nochoose);
            }
        }

        // Listeners are set again on every bind so they capture this row's current positions; a
        // recycled row would otherwise report the positions of the device it showed before.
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
        // Only the release of the slider is handled; moving and pressing do nothing, so the model
        // changes once per drag.
        hoder.curtain_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//动态监听状态
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }//按下监听状态

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Looks up the model through the listData and childPosition captured at bind time,
                // marks it chosen and stores the final progress without calling the
                // AdapterOnClickListener.
                curtainModel smarthome = (curtainModel)listData.get(childPosition);
                smarthome.deviceAllKeyChoosed = true;
                smarthome.deviceStatus = seekBar.getProgress();
                // The icon is set directly on this row, so the change shows without refreshing the
                // adapter.
                hoder.curtain_chooseimg.setImageResource(R.drawable.smarthome_choose);//松开滑块后标记为已选
            }
        });

        return convertView;
    }

    private class MyViewHoder_title {
        public TextView item_title_tv;
    }

    /**
     * Caches the child row's sub-views so getChildView does not repeat the findViewById lookups on
     * recycled rows.
     */
    private class MyViewHoder{
        public View item_switch_view;
        public View item_curtain_view;
        public View item_rl_switch01_view;
        public View item_rl_switch02_view;
        public View item_rl_switch03_view;
        public View item_rl_switchmore_view;
        public View item_rl_curtainmore;
        public TextView item_rl_curtain_name,item_rl_switch_name;
        public TextView item_rl_switch01_name,item_rl_switch02_name,item_rl_switch03_name;
        public ImageView item_rl_seperate_line,item_rl_switch01_img,item_rl_switch02_img,item_rl_switch03_img,item_rl_all_chooseimg,curtain_chooseimg
                ,item_rl_switch01_chooseimg,item_rl_switch02_chooseimg,item_rl_switch03_chooseimg;
        public SeekBar curtain_slider;
    }

    /**
     * Callbacks receive group and child positions so the receiver can find the device in the same
     * list of maps given to this adapter.
     */
    public interface AdapterOnClickListener {
        void onSwitch01ClickListener(int groupPosition, int childPosition);

        void onSwitch02ClickListener(int groupPosition, int childPosition);

        void onSwitch03ClickListener(int groupPosition, int childPosition);

        void onSwitchMoreClickListener(int groupPosition, int childPosition);

        void onCurtainMoreClickListener(int groupPosition, int childPosition);

        void onSeekBarChangeListener(int groupPosition, int childPosition, int progress);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so input reaches the device only through the key, "more"
        // and slider views that have their own listeners.
        return false;
    }
}
