/*
 * Shows the user's saved remotes in a grid read from the hosting UserDevList's mControlList, each
 * with an icon chosen by its type id. An entry whose newId is "-1" is drawn as an add tile and
 * opens DevTypeList. Any other entry is stored in the static CoralApplication.mControl before
 * RemoteActivity starts. A long press asks for confirmation, then deletes the remote on the server
 * from a background thread. The entry is removed from the shared list on the UI thread only when
 * the server answers with code "0".
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.activity.DevTypeList;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class UserDevListFragment extends BaseFragment {

    private static final String TAG = "UserDevListFragment";

    /**
     * Set by casting getActivity(), so this fragment must be hosted by UserDevList.
     */
    private UserDevList mActivity;
    private GridView mDevTypeGv;
    public MyAdapter mAdapter;
    /**
     * The same list object the activity holds, not a copy, so removals through either reference
     * are seen by both.
     */
    public List<MyRemoteControl> mControlList;
    /**
     * Icon table: setModelIm maps type ids to indexes 0–6, and index 7 is the add tile.
     */
    private int[] mIms = {R.drawable.infrared_type_boxtv, R.drawable.infrared_type_tv, R.drawable.infrared_type_air,
            R.drawable.infrared_type_dvd, R.drawable.infrared_type_tou, R.drawable.infrared_type_net_boxtv,
            R.drawable.infrared_type_fan, R.drawable.infrared_type_add};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_remote_dev_type, null);
        mActivity = (UserDevList) getActivity();
        mControlList = mActivity.mControlList;
        mDevTypeGv = (GridView) view.findViewById(R.id.dev_type_gv);
        setData();
        return view;
    }

    private void setData() {
        mDevTypeGv.setOnItemClickListener(mOnItemClickListener);
        mDevTypeGv.setOnItemLongClickListener(mOnItemLongClickListener);
        mAdapter = new MyAdapter();
        mDevTypeGv.setAdapter(mAdapter);
    }

    /**
     * 点击监听
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored when the list is null or the position lies past its end.
            if (mControlList == null) {
                return;
            } else if (mControlList.size() > position) {
                MyRemoteControl myRemoteControl = mControlList.get(position);
                if ("-1".equals(myRemoteControl.newId)) {
                    Intent intent = new Intent(getActivity(), DevTypeList.class);
                    startActivity(intent);
                } else {
                    // The selection reaches RemoteActivity only through this static field; the
                    // intent carries no extras.
                    CoralApplication.mControl = myRemoteControl;
                    SysLog.e(TAG, "控制时的参数为：" + CoralApplication.mControl.toString());
                    Intent intent = new Intent(getActivity(), RemoteActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 长按监听
     */
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            //表尾
            if (position == mControlList.size() - 1) {
                return true;
            }
            //非表尾
            String mContent = "是否名称为 \"" + mControlList.get(position).newName + "\" 的删除此遥控？";
            SecurityDialog.show_Dialog(getActivity(), mContent, new SecurityDialog.DialogListener() {
                @Override
                public void mListener(boolean checkedItem, boolean isLeftOper, String etInfo) {
                    // Only the left-hand dialog button confirms the deletion; the other button
                    // does nothing.
                    if (isLeftOper) {
                        deleteRemoteControl(position);
                    }
                }
            });
            return true;
        }
    };


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return mControlList == null ? 0 : mControlList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_dev_type, null);
                holder.item_dev_im = (ImageView) convertView.findViewById(R.id.item_dev_im);
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.item_model = (TextView) convertView.findViewById(R.id.item_model);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MyRemoteControl myRemoteControl = mControlList.get(position);
            // The "-1" entry gets fixed texts and its own background instead of a name and type
            // icon.
            if ("-1".equals(myRemoteControl.newId)) {
                holder.item_dev_im.setImageResource(mIms[7]);
                holder.itme_name.setText("添加遥控器");
                holder.item_model.setText("使用手机遥控家电");
                convertView.setBackgroundResource(R.drawable.infrared_type_1);
            } else {
                if (myRemoteControl != null) {
                    String name = myRemoteControl.newName;
                    holder.itme_name.setText("" + name);
                    convertView.setBackgroundResource(R.drawable.infrared_type);
                    // newTid must parse as an int; a non-numeric value throws
                    // NumberFormatException during layout.
                    setModelIm(Integer.parseInt(myRemoteControl.newTid), holder.item_dev_im);
                }
            }
            return convertView;
        }

        /**
         * Maps a type id to its icon. For example, tid 7 shows mIms[2]; ids with no case, such as
         * 4, 8 or 9, leave the image as it was.
         */
        private void setModelIm(int tid, ImageView im) {
            switch (tid) {
                case 1://TV-盒
                    im.setImageResource(mIms[0]);
                    break;
                case 2://TV
                    im.setImageResource(mIms[1]);
                    break;
                case 3://DVD
                    im.setImageResource(mIms[3]);
                    break;
                case 5://投影仪
                    im.setImageResource(mIms[4]);
                    break;
                case 6://Fan
                    im.setImageResource(mIms[6]);
                    break;
                case 7://AC
                    im.setImageResource(mIms[2]);
                    break;
                case 10://机顶盒
                    im.setImageResource(mIms[5]);
                    break;
            }
        }
    }

    class Holder {
        public ImageView item_dev_im;
        public TextView itme_name;
        public TextView item_model;
    }

    /**
     * 删除远程控制器
     */
    private void deleteRemoteControl(final int position) {
        // Any progress dialog already open is closed first, so only one dialog shows.
        AppUtil.closePragressDialog();
        AppUtil.openPragressDialog(mActivity, null, "请稍后");
        // The entry is read on the calling thread before the worker starts, so the request targets
        // the remote that was long-pressed.
        final MyRemoteControl myRemoteControl = mControlList.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String cookie = SharedPrefData.getString("h5_cookie_string", "");
                    // The synchronous execute blocks its thread, which is why the request runs on
                    // a new Thread. It sends the remote's id as a form field and the saved cookie
                    // string as the X-Auth-Token header.
                    Response response = OkGo.<String>post("https://ihome.example/community/terminal/cont/delete")
                            .params("controllerId", myRemoteControl.newId)
                            .params("accessToken", "YOUR_ACCESS_TOKEN")
                            .headers("X-Auth-Token", cookie)
                            .execute();
                    AppUtil.closePragressDialog();
                    // On any non-200 status the body is closed unread and a failure toast is
                    // shown.
                    if (HttpURLConnection.HTTP_OK != response.code()) {
                        response.body().close();
                        AppUtil.shortToastOnUI("删除失败！");
                    } else {
                        JSONObject response_Json = new JSONObject(response.body().string());
                        // Only a "code" of "0" counts as success; a missing "code" makes getString
                        // throw JSONException, which lands in the catch below.
                        if (response_Json != null && response_Json.getString("code").equals("0")) {
                            // The list change and the adapter refresh run on the UI thread because
                            // the grid is bound to this list. The index used is the one captured
                            // at the long press.
                            AppUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.mControlList.remove(position);
                                    mControlList = mActivity.mControlList;
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            AppUtil.shortToastOnUI("删除成功！");
                        } else {
                            AppUtil.shortToastOnUI("删除失败！");
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any failure, whether network, body reading or JSON parsing, closes the
                    // dialog and reports the deletion as failed.
                    AppUtil.closePragressDialog();
                    AppUtil.shortToastOnUI("删除失败！");
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
