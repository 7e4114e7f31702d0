/*
 * Shows a paged list of alarm-log entries for the current device, loaded 20 at a time from an HTTP
 * endpoint through pull-to-refresh. Pulling down resets the page number to 1 and reloads, while
 * pulling up raises it and appends the next page. getData runs the request on a worker thread,
 * parses it with NewDevicesAlertDataConvert, and posts list changes and refresh completion to the
 * UI thread. When a request fails, rollbackPage undoes the page increment. Each row shows the
 * time, text and status of an entry, and tapping a row opens IndoorUnitAlertMsgActivity with that
 * entry.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Works on the host IndoorUnitAlert's list and device entity. Its own state is only the page
 * number and the views.
 */
public class NewDeviceAlertFragment extends BFragment {
    private static final String TAG = NewDeviceAlertFragment.class.getSimpleName();;
    private ListView info_lv;
    private MyAdapter adapter;
    /**
     * Declared static, but onCreateView replaces it with the activity's list. From then on the
     * adapter and getData read and change the activity's list object.
     */
    private static List<NewDevicesAlertEntity> newDevicesAlertEntityList = new ArrayList<>();
    private IndoorUnitAlert activity;
    /**
     * 当前页码
     */
    private int mPageNo = 1;
    private PullToRefreshListView mPullToRefresh;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_security_info, null);
        // The host must be IndoorUnitAlert, or this cast throws. Its list must exist before this
        // view is created.
        activity = (IndoorUnitAlert) getActivity();
        newDevicesAlertEntityList=activity.newDevicesAlertEntityLists;
        mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.info_lv);
        // The adapter is set on the inner ListView that PullToRefreshListView wraps.
        info_lv = mPullToRefresh.getRefreshableView();
        adapter = new MyAdapter();
        info_lv.setAdapter(adapter);
        // No page is requested here. The list shows whatever the activity's list already holds
        // until getData runs.
        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        return view;
    }
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restarting at page 1 tells getData to clear the list before adding the new rows.
            mPageNo = 1;
            getData(mPageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number is raised before the request. A failed request lowers it again
            // through rollbackPage, so the next pull retries the same page. For example, at page 2
            // a pull asks for page 3, and if that fails mPageNo returns to 2.
            mPageNo++;
            getData(mPageNo);
        }
    };
    /**
     * The request runs on a worker thread; the list and the UI are changed on the UI thread.
     */
    public void getData(final int mPageNoIn) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String cookie = SharedPrefData.getString("h5_cookie_string", "");
                    // Sends the device id from the app-wide entity, a fixed page size of 20, the
                    // requested page, and the stored cookie as X-Auth-Token. An empty cookie is
                    // still sent.
                    PostRequest request = OkGo.<String>post("https://service.example/community/locdevice/alarmlog/page")
                            .params("devicesId", CoralApplication.entity.newDevicesEntity.getDevicesId())
                            .params("pageSize", 20)
                            .params("pageNo", mPageNoIn)
                            .headers("X-Auth-Token", cookie);
                    Response response = null;
                    try {
                        response = request.execute();
                        if (200 == response.code()) {
                            try {
                                NewDevicesAlertDataConvert convert = new NewDevicesAlertDataConvert();
                                // A null result from the converter counts as "no more data", not
                                // as an error, so the page number is kept.
                                NewDevicesAlertDataEntity resultJSONObject = convert.convertResponse(response);
                                if (resultJSONObject != null) {
                                    // If getData() returns null, this line throws and takes the
                                    // error path below, which rolls the page back.
                                    final List<NewDevicesAlertEntity> newDevicesAlertEntities = resultJSONObject.getData().getResultList();
                                    // The list is changed on the UI thread, where the adapter reads
                                    // it. A null or empty page adds nothing and shows a toast.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mPageNoIn == 1) {
                                                newDevicesAlertEntityList.clear();
                                            }
                                            if (newDevicesAlertEntities != null) {
                                                newDevicesAlertEntityList.addAll(newDevicesAlertEntities);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    // An empty page is not rolled back, so mPageNo stays at the
                                    // page just asked for.
                                    if (newDevicesAlertEntities == null || newDevicesAlertEntities.size() == 0) {
                                        AppUtil.shortToast("没有更多数据");
                                    }
                                } else {
                                    AppUtil.shortToast("没有更多数据");
                                }
                                // Ends the refresh animation whether or not any rows came back.
                                reflushPage(false);
                            } catch (Throwable t) {
                                // Parsing failures undo the page increment, end the refresh, and
                                // show the network-error text.
                                rollbackPage(mPageNoIn);
                                reflushPage(false);
                                AppUtil.shortToast(AppUtil.getString(R.string.net_error));
                                t.printStackTrace();
                            }
                        } else {
                            // The unread reply is closed before the network error is reported.
                            response.close();
                            rollbackPage(mPageNoIn);
                            reflushPage(false);
                            AppUtil.shortToast(AppUtil.getString(R.string.net_error));
                        }
                    } catch (IOException e) {
                        rollbackPage(mPageNoIn);
                        reflushPage(false);
                        AppUtil.shortToast(AppUtil.getString(R.string.net_error));
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if the thread cannot be created or started, so there is no page to roll
            // back.
            reflushPage(false);
            AppUtil.shortToast(AppUtil.getString(R.string.net_error));
            e.printStackTrace();
        }

    }
    /**
     * Passing true posts an adapter refresh, and passing false posts onRefreshComplete. Every call
     * in this file passes false.
     */
    private void reflushPage(final boolean isFlush) {
        if (isFlush) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPullToRefresh.onRefreshComplete();
                }
            });
        }

    }
    /**
     * Lowers mPageNo only if it is above 1 and still equals the failed page. A pull-down reset or
     * another change made meanwhile is left as it is. For example, a failed page 3 with mPageNo at
     * 3 gives 2, but if a pull-down has already set it to 1, nothing changes.
     */
    private void rollbackPage(final int pageNo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
            }
        });
    }
    /**
     * Caches the row's views in its tag. item is the clickable row container.
     */
    class Holder {
        TextView status_text;
        TextView alert_time_text;
        TextView alert_content_text;
        ImageView status_img;
        View item;
    }
    /**
     * Reads the list directly. getItem and getItemId return fixed values, so the click listener
     * captures the entry itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newDevicesAlertEntityList == null ? 0 : newDevicesAlertEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View item = null;
            try {
                // A recycled row brings its Holder along, so only new rows inflate and look up
                // their views.
                if (convertView != null) {
                    holder = (Holder) convertView.getTag();
                    item = convertView;
                } else {
                    holder = new Holder();
                    item = View.inflate(getActivity(), R.layout.item_newdevices_alert_warning, null);
                    holder.status_text = (TextView) item.findViewById(R.id.status_text);
                    holder.alert_time_text = (TextView) item.findViewById(R.id.alert_time_text);
                    holder.alert_content_text = (TextView) item.findViewById(R.id.alert_content_text);
                    holder.status_img = (ImageView) item.findViewById(R.id.status_img);
                    holder.item=(RelativeLayout)item.findViewById(R.id.item);
                    item.setTag(holder);
                }
                final NewDevicesAlertEntity info = newDevicesAlertEntityList.get(position);
                // createTime must be a numeric string, and logContent must be non-null. Any
                // failure here is caught below, and the row is returned with its fields cleared.
                Long createTimt=Long.parseLong(info.getCreateTime());
                final String time= DateUtil.getDateTime(createTimt);
                final String logContent=info.getLogContent().trim();
                holder.alert_time_text.setText(time);
                holder.alert_content_text.setText(logContent);
                SysLog.e(TAG,"时间为："+time+"内容为："+logContent);
                // Status "0" and "1" each get their own text, color and icon. Anything else,
                // including null, is shown as in progress.
                if ("0".equals(info.getStatus())) {//未处理
                    holder.status_text.setText("未处理");
                    holder.status_text.setTextColor(Color.parseColor("#e91224"));
                    holder.status_img.setBackgroundResource(R.drawable.newdevices_01);
                } else if ("1".equals(info.getStatus())){//已处理
                    holder.status_text.setText("已处理");
                    holder.status_text.setTextColor(Color.parseColor("#159827"));
                    holder.status_img.setBackgroundResource(R.drawable.newdevices_02);
                } else {//处理中
                    holder.status_text.setText("处理中");
                    holder.status_text.setTextColor(Color.parseColor("#e0ef62"));
                    holder.status_img.setBackgroundResource(R.drawable.newdevices_03);
                }
                /**
                 * 功能描述:响应点击事件
                 */
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set again on every bind, so a recycled row opens the
                        // entry it now shows. The entry goes in as a Serializable under "entity",
                        // with isAlertList set to true.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), IndoorUnitAlertMsgActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("entity",info);
                                intent.putExtra("isAlertList", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Clearing the fields keeps a recycled row from showing the previous entry's text
                // and opening its detail page when this entry fails to bind.
                if (holder != null && holder.item != null) {
                    holder.alert_time_text.setText("");
                    holder.alert_content_text.setText("");
                    holder.status_text.setText("");
                    holder.status_img.setBackgroundResource(0);
                    holder.item.setOnClickListener(null);
                }
                e.printStackTrace();
            }
            return item;
        }
    }

}
