/*
 * Feeds an ExpandableListView with device rows taken from a caller-supplied list of lists, where
 * the outer index is the group position. Group 0 is headed as online devices and group 1 as
 * offline devices. Only group 0 rows get their text, icon, mode buttons and click handlers filled
 * in. Each row is drawn from the first non-null source in a fixed order: a newDevicesEntity
 * extension, a YkDevice, or else a gateway GizWifiCentralControlDevice with its GizDeviceData.
 * Button presses, taps and long presses are not handled here but passed, as group and child
 * positions, to the AdapterOnClickListener given to the constructor.
 */
package com.hj.devices.HJSH.securitySystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.dorlavex.yaokansdk.model.YkDevice;

import java.util.ArrayList;
import java.util.List;

public class SecuritySystemAdapter extends BaseExpandableListAdapter {

    /**
     * The tag comes from DevList's simple name, so log lines from this adapter appear under that
     * tag.
     */
    private static final String TAG = DevList.class.getSimpleName();
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own reference, so the list may be
     * null or be changed from outside. The count methods guard against null, but the view methods
     * index it directly.
     */
    public List<List<GizWifiEntity>> list = new ArrayList<List<GizWifiEntity>>();
    /**
     * Called with no null check in every click handler, so the constructor must get a non-null
     * listener or the first press throws.
     */
    private AdapterOnClickListener listener;

    public SecuritySystemAdapter(Context context, List<List<GizWifiEntity>> list, AdapterOnClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view draws nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both a null or empty outer list and a null inner list give zero children for that group.
        if (list == null || list.size() == 0) {
            return 0;
        }

        List<GizWifiEntity> childList = list.get(groupPosition);
        return childList == null ? 0 : childList.size();
    }

    /**
     * Always null, like getChild below. The view methods read entries straight from list by
     * position, so these lookups are not used to build rows.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Group and child ids are always 0 and hasStableIds is false, so the list view cannot use ids
     * to keep track of rows across data changes.
     */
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
        final MyViewHoder_title hoder_title;
        // View-holder pattern: a new title view is inflated only when there is none to recycle,
        // and its child views are cached in the tag.
        if (convertView == null) {
            hoder_title = new MyViewHoder_title();
            convertView = View.inflate(context, R.layout.item_security_system_title, null);

            hoder_title.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
            hoder_title.item_title_ll = convertView.findViewById(R.id.item_title_ll);
            convertView.setTag(hoder_title);
        } else {
            hoder_title = (MyViewHoder_title) convertView.getTag();
        }
        // A position past the end of the list returns the view without binding it, instead of
        // throwing.
        if (list.size() <= groupPosition) {
            return convertView;
        }
        // The header at group 0 always hides item_title_ll.
        if (groupPosition == 0) {
            hoder_title.item_title_tv.setText("在线设备");
            hoder_title.item_title_ll.setVisibility(View.GONE);
        } else {
            hoder_title.item_title_tv.setText("离线设备");
            // Every other header reads index 1, whatever its own position. It shows item_title_ll
            // only when that group is null or empty, so an offline header with no entries looks
            // different from one that has entries.
            List<GizWifiEntity> list2 = this.list.get(1);
            if (list2 == null || list2.size() == 0) {
                hoder_title.item_title_ll.setVisibility(View.VISIBLE);
            } else {
                hoder_title.item_title_ll.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MyViewHoder hoder;
        // Same holder caching as the group view, here for the child row layout.
        if (convertView == null) {
            hoder = new MyViewHoder();
            convertView = View.inflate(context, R.layout.item_security_system, null);
            hoder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            hoder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            hoder.item_mac = (TextView) convertView.findViewById(R.id.item_mac);
            hoder.item_im = (ImageView) convertView.findViewById(R.id.item_im);
            hoder.item_rl_bf = convertView.findViewById(R.id.item_rl_bf);
            hoder.item_rl_cf = convertView.findViewById(R.id.item_rl_cf);
            hoder.item_rl_zj = convertView.findViewById(R.id.item_rl_zj);
            hoder.cf_btn = (Button) convertView.findViewById(R.id.cf_btn);
            hoder.bf_btn = (Button) convertView.findViewById(R.id.bf_btn);
            hoder.zj_btn = (Button) convertView.findViewById(R.id.zj_btn);
            hoder.item__bottom_im = convertView.findViewById(R.id.item__bottom_im);
            hoder.item_ll = convertView.findViewById(R.id.item_ll);
            hoder.item = convertView.findViewById(R.id.item);
            convertView.setTag(hoder);
        } else {
            hoder = (MyViewHoder) convertView.getTag();
        }
        // Both guards return the view unbound when the positions no longer match the data, for
        // example after the lists shrink.
        if (list.size() <= groupPosition) {
            return convertView;
        }
        if (list.get(groupPosition).size() <= childPosition) {
            return convertView;
        }

        final List<GizWifiEntity> list1 = this.list.get(groupPosition);
        final GizWifiEntity entity = list1.get(childPosition);
        final GizWifiCentralControlDevice controlDevice = entity.controlDevice;
        final GizDeviceData deviceData = entity.deviceData;
        // Filled in by whichever branch handles the row, and used only to build the long-press
        // confirmation text.
        String name = "";
        // 状态置为没点击
        hoder.cf_btn.setSelected(false);
        hoder.bf_btn.setSelected(false);
        hoder.zj_btn.setSelected(false);

        // Everything below, including the click handlers, runs only for group 0. A row in any
        // other group is returned as it was inflated or recycled.
        if (groupPosition == 0) {
            hoder.item_ll.setVisibility(View.VISIBLE);
            if (entity.newDevicesEntity != null) {
                String name2 = entity.newDevicesEntity.getLocationName();
                name = entity.newDevicesEntity.getLocationName();
                hoder.item_name.setText("分机名称 : " + name2);
                hoder.item_mac.setText("房间位置 : " + entity.newDevicesEntity.getLocationFullName());

                // A status of "1" gets the online icon, and the command id then picks one button
                // to highlight: 8044 selects cf_btn, 8043 bf_btn and 8045 zj_btn. Any other id
                // leaves none selected. Any other status only gets the off icon.
                if ("1".equals(entity.newDevicesEntity.getStatus())) {
                    hoder.item_im.setImageResource(R.drawable.indoor_unit_online);
                    if ("8044".equals(entity.newDevicesEntity.getCommandId())) {
                        hoder.cf_btn.setSelected(true);
                        hoder.bf_btn.setSelected(false);
                        hoder.zj_btn.setSelected(false);
                    } else if ("8043".equals(entity.newDevicesEntity.getCommandId())) {
                        hoder.cf_btn.setSelected(false);
                        hoder.bf_btn.setSelected(true);
                        hoder.zj_btn.setSelected(false);
                    } else if ("8045".equals(entity.newDevicesEntity.getCommandId())) {
                        hoder.cf_btn.setSelected(false);
                        hoder.bf_btn.setSelected(false);
                        hoder.zj_btn.setSelected(true);
                    } else {
                        hoder.cf_btn.setSelected(false);
                        hoder.bf_btn.setSelected(false);
                        hoder.zj_btn.setSelected(false);
                    }

                } else {
                    // 不在线图标
                    hoder.item_im.setImageResource(R.drawable.indoor_unit_off);
                }
            } else if (entity.ykDevice != null) {
                // A Yk device row hides item_ll, which the other two row kinds show after it is
                // set visible above.
                hoder.item_ll.setVisibility(View.GONE);
                YkDevice ykDevice = entity.ykDevice;
                String name2 = ykDevice.getName();
                // The name ends with a closing quote and a type suffix because msgString opens the
                // quote.
                name = ykDevice.getName() + "”的遥看设备";
                hoder.item_name.setText("遥看名称 : " + name2);
                hoder.item_mac.setText("遥看MAC : " + ykDevice.getMac());
                SysLog.e(TAG, "遥看设备的DID为：" + ykDevice.getDid());
                if (ykDevice.isOnline()) {
                    SysLog.e(TAG, "遥看在线！！！");
                    hoder.item_im.setImageResource(R.drawable.infrared_0);
                } else {
                    SysLog.e(TAG, "遥看离线！！");
                    hoder.item_im.setImageResource(R.drawable.infrared_1);
                }

            } else {
                // Gateway branch, reached when neither extension is set; controlDevice is
                // dereferenced with no null check.
                String name2 = controlDevice.getAlias();

                // An empty or null alias falls back to a fixed default label, which is both shown
                // and used in the delete message.
                if (TextUtils.isEmpty(name2)) {
                    name2 = "智能网关";
                }
                name = name2 + "”的智能网关";
                hoder.item_name.setText("网关名称 : " + name2);

                hoder.item_mac.setText("网关MAC : " + controlDevice.getMacAddress());
                // 网关是绑定模式
                if (controlDevice.isBind()) {
                    // 判断网关如果在线情况下的图标
                    if (controlDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled
                            && controlDevice.isSubscribed()) {
                        hoder.item_im.setImageResource(R.drawable.security_gateway);
                        // Reached only when the gateway is bound, controlled and subscribed. Then
                        // enum2_4 picks the highlighted button: 0 selects cf_btn, 1 bf_btn, 2
                        // zj_btn, and any other value none. deviceData must be non-null here.
                        if (deviceData.enum2_4 == 0) {
                            hoder.cf_btn.setSelected(true);
                            hoder.bf_btn.setSelected(false);
                            hoder.zj_btn.setSelected(false);
                        } else if (1 == deviceData.enum2_4) {
                            hoder.cf_btn.setSelected(false);
                            hoder.bf_btn.setSelected(true);
                            hoder.zj_btn.setSelected(false);
                        } else if (2 == deviceData.enum2_4) {
                            hoder.cf_btn.setSelected(false);
                            hoder.bf_btn.setSelected(false);
                            hoder.zj_btn.setSelected(true);
                        } else {
                            hoder.cf_btn.setSelected(false);
                            hoder.bf_btn.setSelected(false);
                            hoder.zj_btn.setSelected(false);
                        }
                    } else {
                        hoder.item_im.setImageResource(R.drawable.security_offline_gateway);
                    }
                } else {// 网关处于未绑定模式
                    hoder.item_im.setImageResource(R.drawable.security_offline_gateway);
                }
            }


            // 分线
            if (list1 == null) {
                // The divider shows under every row but the last: with 3 children, positions 0 and
                // 1 show it and position 2 hides it.
                hoder.item__bottom_im.setVisibility(View.GONE);
            } else if ((list1.size() - 1) != childPosition) {
                hoder.item__bottom_im.setVisibility(View.VISIBLE);
            } else {
                hoder.item__bottom_im.setVisibility(View.GONE);
            }

            // 布防
            hoder.bf_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positions are passed, so the listener must look the entity up in the
                    // same list this adapter reads.
                    listener.onDefenseClickListener(groupPosition, childPosition);
                }
            });

            // 撤防
            hoder.cf_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRevokedClickListener(groupPosition, childPosition);
                }
            });

            // 在家
            hoder.zj_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHomeClickListener(groupPosition, childPosition);
                }
            });

            // item响应手机控制
            hoder.item.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // In group 0 the tap is passed on after a 200 ms delay posted through
                    // AppUtil.runOnUiThreadDelayed. Other groups get a toast whose text depends on
                    // whether deviceInfo is set.
                    if (groupPosition == 0) {
                        AppUtil.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemClickListener(groupPosition, childPosition);
                            }
                        }, 200);
                    } else {
                        if (entity.deviceInfo != null) {
                            AppUtil.shortToast("设备离线,暂不能操作");
                        } else {
                            AppUtil.shortToast("智能网关处于离线状态");
                        }
                    }
                }
            });

            // Opens the quoted device name. Yk and gateway names already end with the closing
            // quote and a type suffix, while a newDevicesEntity name is its bare location name.
            final String msgString = "您是否确认要删除名称为“" + name;

            hoder.item.setOnLongClickListener(new View.OnLongClickListener() {

                // Logs the message, then passes it to the listener after the same 200 ms delay as
                // a tap.
                public boolean onLongClick(View v) {
                    SysLog.e(TAG, msgString);
                    AppUtil.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemLongClickListener(groupPosition, childPosition, msgString);
                        }
                    }, 200);
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the item click.
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * 子项不可选择
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Because children are not selectable, the list's own child-click callback does not fire;
        // taps reach the handler set on each row's item view instead.
        return false;
    }

    /**
     * Caches the header's views so that recycled header views skip findViewById.
     */
    private class MyViewHoder_title {
        public TextView item_title_tv;
        public View item_title_ll;
    }

    /**
     * Caches the child row's views. Only some of them are written in getChildView; the three
     * item_rl_ views and item_layout are looked up but not used there.
     */
    private class MyViewHoder {
        public LinearLayout item_layout;
        public TextView item_name;
        public TextView item_mac;
        public ImageView item_im;
        public View item_rl_bf;
        public View item_rl_cf;
        public View item_rl_zj;

        public Button cf_btn;
        public Button bf_btn;
        public Button zj_btn;
        public View item__bottom_im;
        public View item_ll;
        public View item;
    }

    /**
     * Every callback gets the group and child positions of the row that was touched. The
     * long-press one also gets the confirmation text built from the device name.
     */
    public interface AdapterOnClickListener {
        void onDefenseClickListener(int groupPosition, int childPosition);

        void onHomeClickListener(int groupPosition, int childPosition);

        void onRevokedClickListener(int groupPosition, int childPosition);

        void onItemClickListener(int groupPosition, int childPosition);

        void onItemLongClickListener(int groupPosition, int childPosition, String msgs);
    }
}
