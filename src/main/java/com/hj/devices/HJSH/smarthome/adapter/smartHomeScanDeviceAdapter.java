/*
 * Binds a two-level list of scanned devices. Each group is a Map whose "title" string becomes the
 * header and whose "data" list supplies the child rows. getChildView compares the group title with
 * localized resource strings to decide how each child is cast and drawn: a switch with up to three
 * keys, a one-key socket, a curtain with a slider, or a scene panel with up to three keys. Child
 * rows reuse one inflated layout whose holder sits in the view tag, so every bind resets
 * visibility and re-attaches listeners. User actions go back to the AdapterOnClickListener as the
 * group index and child position, plus the slider value when a drag ends.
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
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class smartHomeScanDeviceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private AdapterOnClickListener listener;
    /**
     * Each element should hold a "title" String and a "data" List; the group index used by every
     * method is the position in this list.
     */
    private List<Map> list = new ArrayList<Map>();

    /**
     * Stores the caller's list object itself, so the empty list above is replaced and may become
     * null, which getGroupCount and getChildrenCount report as zero.
     */
    public smartHomeScanDeviceAdapter(Context context, List<Map> list, AdapterOnClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Counts children from the group's "data" list, and a null list gives 0; the parameter is the
     * group position, named deviceType here and in the view methods.
     */
    @Override
    public int getChildrenCount(int deviceType) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        Map map = list.get(deviceType);
        List<Object> listItem = (List<Object>) map.get("data");
        return listItem == null ? 0 : listItem.size();
    }

    /**
     * Groups and children are not exposed as objects, and all ids are 0 with unstable ids
     * declared; the view methods read the Map list directly instead.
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
     * Inflates the header and finds its TextView only when no recycled view is given, then shows
     * the group's "title"; an index at or past the list size leaves the header unbound.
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
     * Binds one child row. The layout holds both a switch section and a curtain section, and rows
     * are recycled across groups, so each branch below sets which section and which key slots are
     * visible. A title matching none of the four resource strings leaves the recycled content as
     * it was.
     */
    @Override
    public View getChildView(final int deviceType, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final MyViewHoder myViewHoder;
        if (convertView == null) {
            myViewHoder = new MyViewHoder();
            convertView = View.inflate(context, R.layout.item_smarthome_scandevice, null);
            myViewHoder.item_switch_view = convertView.findViewById(R.id.item_switch);
            myViewHoder.item_curtain_view = convertView.findViewById(R.id.item_curtain);

            myViewHoder.item_rl_switch01_view = convertView.findViewById(R.id.item_rl_switch01);
            myViewHoder.item_rl_switch02_view = convertView.findViewById(R.id.item_rl_switch02);
            myViewHoder.item_rl_switch03_view = convertView.findViewById(R.id.item_rl_switch03);
            myViewHoder.item_rl_switchmore_view = convertView.findViewById(R.id.item_rl_switchmore);

            myViewHoder.item_rl_curtainmore = convertView.findViewById(R.id.item_rl_curtainmore);

            myViewHoder.item_rl_curtain_name = (TextView) convertView.findViewById(R.id.item_rl_curtain_name);
            myViewHoder.curtain_slider = (SeekBar) convertView.findViewById(R.id.curtain_slider);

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
        // The branch is chosen by text equality with localized strings, so the titles put into the
        // group Maps must come from these same string resources.
        if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel SwitchModel = (switchModel) listItem.get(childPosition);
            myViewHoder.item_rl_switch01_name.setText(SwitchModel.deviceOneKeyName);
            myViewHoder.item_rl_switch02_name.setText(SwitchModel.deviceTwoKeyName);
            myViewHoder.item_rl_switch03_name.setText(SwitchModel.deviceThreeKeyName);
            myViewHoder.item_rl_switch_name.setText(SwitchModel.deviceName);

            // deviceSmallType sets how many key slots show: 0 shows slot one only, 1 shows slots
            // one and two, and any other value, such as 2, shows all three. INVISIBLE keeps the
            // space of the hidden slots in the row.
            if (SwitchModel.deviceSmallType == 0) {
                myViewHoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else if (SwitchModel.deviceSmallType == 1) {
                myViewHoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else {
                myViewHoder.item_rl_switch01_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.VISIBLE);
            }

            // A status of 0 draws the off image, and any non-zero status draws the on image; each
            // key is checked separately.
            if (SwitchModel.deviceOneKeyStatus == 0) {
                myViewHoder.item_rl_switch01_img.setBackgroundResource(R.drawable.smarthome_switch_off);
            } else {
                myViewHoder.item_rl_switch01_img.setBackgroundResource(R.drawable.smarthome_switch_on);
            }

            if (SwitchModel.deviceTwoKeyStatus == 0) {
                myViewHoder.item_rl_switch02_img.setBackgroundResource(R.drawable.smarthome_switch_off);
            } else {
                myViewHoder.item_rl_switch02_img.setBackgroundResource(R.drawable.smarthome_switch_on);
            }

            if (SwitchModel.deviceThreeKeyStatus == 0) {
                myViewHoder.item_rl_switch03_img.setBackgroundResource(R.drawable.smarthome_switch_off);
            } else {
                myViewHoder.item_rl_switch03_img.setBackgroundResource(R.drawable.smarthome_switch_on);
            }

            // Both sections are set on every bind because a recycled row may last have shown a
            // curtain.
            myViewHoder.item_curtain_view.setVisibility(View.GONE);
            myViewHoder.item_switch_view.setVisibility(View.VISIBLE);

        } else if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
            // A socket uses only the first key slot. Slots two and three are hidden below, and
            // slot one is never hidden by any branch, so it stays visible.
            socketModel SocketModel = (socketModel) listItem.get(childPosition);

            myViewHoder.item_rl_switch01_name.setText(SocketModel.deviceOneKeyName);
            myViewHoder.item_rl_switch_name.setText(SocketModel.deviceName);
            if (SocketModel.deviceOneKeyStatus == 0) {
                myViewHoder.item_rl_switch01_img.setBackgroundResource(R.drawable.smarthome_socket_off);
            } else {
                myViewHoder.item_rl_switch01_img.setBackgroundResource(R.drawable.smarthome_socket_on);
            }
            myViewHoder.item_curtain_view.setVisibility(View.GONE);
            myViewHoder.item_switch_view.setVisibility(View.VISIBLE);

            myViewHoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
            myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);

        } else if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
            myViewHoder.item_switch_view.setVisibility(View.GONE);
            myViewHoder.item_curtain_view.setVisibility(View.VISIBLE);

            curtainModel CurtainModel = (curtainModel) listItem.get(childPosition);
            myViewHoder.item_rl_curtain_name.setText(CurtainModel.deviceName);

            // The stored curtain status becomes the slider position, and setProgress clamps it to
            // the SeekBar's range. Setting it here reports nothing, because onProgressChanged is
            // empty and only onStopTrackingTouch calls the listener.
            myViewHoder.curtain_slider.setProgress(CurtainModel.deviceStatus);
        } else if (deviceTitle.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {
            myViewHoder.item_curtain_view.setVisibility(View.GONE);
            myViewHoder.item_switch_view.setVisibility(View.VISIBLE);

            scenesDeviceModel ScenesDeviceModel = (scenesDeviceModel) listItem.get(childPosition);
            myViewHoder.item_rl_switch01_name.setText(ScenesDeviceModel.deviceOneKeyName);
            myViewHoder.item_rl_switch02_name.setText(ScenesDeviceModel.deviceTwoKeyName);
            myViewHoder.item_rl_switch03_name.setText(ScenesDeviceModel.deviceThreeKeyName);
            myViewHoder.item_rl_switch_name.setText(ScenesDeviceModel.deviceName);

            // Only types 0 and 1 hide slots here, and any other type shows slots two and three
            // again.
            if (ScenesDeviceModel.deviceSmallType == 0) {
                myViewHoder.item_rl_switch02_view.setVisibility(View.INVISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else if (ScenesDeviceModel.deviceSmallType == 1) {
                myViewHoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.INVISIBLE);
            } else {
                myViewHoder.item_rl_switch02_view.setVisibility(View.VISIBLE);
                myViewHoder.item_rl_switch03_view.setVisibility(View.VISIBLE);
            }

            // Scene keys are drawn with one fixed image for all three slots, with no status check
            // as in the switch branch.
            myViewHoder.item_rl_switch01_img.setBackgroundResource(R.drawable.smarthome_scenesdevice);
            myViewHoder.item_rl_switch02_img.setBackgroundResource(R.drawable.smarthome_scenesdevice);
            myViewHoder.item_rl_switch03_img.setBackgroundResource(R.drawable.smarthome_scenesdevice);
        }

        // Listeners are re-attached on every bind and replace those from the row's previous use,
        // so a click reports the group and child the view shows now. Each anonymous listener
        // captures the final parameters.
        myViewHoder.item_rl_switch01_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSwitch01ClickListener(deviceType, childPosition);
            }
        });
        myViewHoder.item_rl_switch02_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSwitch02ClickListener(deviceType, childPosition);
            }
        });
        myViewHoder.item_rl_switch03_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSwitch03ClickListener(deviceType, childPosition);
            }
        });
        // The "more" buttons for switches and curtains are wired for every row type, whichever
        // section is visible.
        myViewHoder.item_rl_switchmore_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSwitchMoreClickListener(deviceType, childPosition);
            }
        });
        myViewHoder.item_rl_curtainmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCurtainMoreClickListener(deviceType, childPosition);
            }
        });
        // Only the end of a drag is reported, so each gesture sends one change carrying the final
        // progress, not one per intermediate step.
        myViewHoder.curtain_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekBarChangeListener(deviceType, childPosition, seekBar.getProgress());
            }
        });
        return convertView;
    }


    /**
     * With false, the list does not treat child rows as selectable items, so all interaction goes
     * through the listeners attached inside each row.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Caches the view lookups made once per inflated child layout. It is stored as the row's tag
     * and fetched on reuse, and it covers both the switch and curtain sections of that layout.
     */
    private class MyViewHoder {
        public TextView item_rl_switch_name;
        public TextView item_rl_switch01_name;
        public TextView item_rl_switch02_name;
        public TextView item_rl_switch03_name;
        public TextView item_rl_curtain_name;

        public View item_switch_view;
        public View item_curtain_view;
        public View item_rl_switch01_view;
        public View item_rl_switch02_view;
        public View item_rl_switch03_view;
        public View item_rl_switchmore_view;
        public View item_rl_curtainmore;

        public ImageView item_rl_switch01_img;
        public ImageView item_rl_switch02_img;
        public ImageView item_rl_switch03_img;

        public SeekBar curtain_slider;
    }

    /**
     * Holds the header's title view, cached in the tag in the same way.
     */
    private class MyViewHoder_title {
        public TextView item_title_tv;
    }

    /**
     * Receives row actions as the group index and the child position within that group; the slider
     * callback also carries the SeekBar progress at the end of a drag.
     */
    public interface AdapterOnClickListener {
        void onSwitch01ClickListener(int deviceType, int position);

        void onSwitch02ClickListener(int deviceType, int position);

        void onSwitch03ClickListener(int deviceType, int position);

        void onSwitchMoreClickListener(int deviceType, int position);

        void onCurtainMoreClickListener(int deviceType, int position);

        void onSeekBarChangeListener(int deviceType, int position, int present);
    }
}
