/*
 * Shows the device types that the host activity keeps in its local list as a grid of icons with
 * labels, and opens brand selection for the one the user taps. The fragment reads the list
 * straight from the activity, so it must be hosted by DevTypeList or the cast in onCreateView
 * fails. Grid cells and click positions both index into that same list. A tap stores the type name
 * in the shared Config.curTName before starting DevSelectRemoteBrand, so the next screen can read
 * the name from there.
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

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.DeviceTypeZJG;
import com.hj.devices.HJSH.Infrared.activity.DevSelectRemoteBrand;
import com.hj.devices.HJSH.Infrared.activity.DevTypeList;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;

import java.util.List;

public class DevTypeListFragment extends BaseFragment {
    private DevTypeList mActivity;
    private GridView mDevTypeGv;
    private List<DeviceTypeZJG> mDeviceType;
    /**
     * Icons are looked up by index in setModelIm, not in list order, so reordering this array
     * changes which type gets which picture.
     */
    private int[] mIms = {R.drawable.infrared_type_boxtv, R.drawable.infrared_type_tv, R.drawable.infrared_type_air,
            R.drawable.infrared_type_dvd, R.drawable.infrared_type_tou, R.drawable.infrared_type_net_boxtv, R.drawable.infrared_type_fan};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_remote_dev_type0, null);

        // The list is shared with the activity rather than copied, so changes the activity makes
        // to it show up the next time the grid asks the adapter.
        mActivity = (DevTypeList) getActivity();
        mDeviceType = mActivity.mDeviceType_Local;
        mDevTypeGv = (GridView) view.findViewById(R.id.dev_type_gv);
        setData();

        return view;
    }

    /**
     * The listener and adapter are attached only after mDevTypeGv has been found, because both
     * need the grid to exist.
     */
    private void setData() {
        mDevTypeGv.setOnItemClickListener(mOnItemClickListener);

        MyAdapter adapter = new MyAdapter();
        mDevTypeGv.setAdapter(adapter);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position matches the adapter position because getCount and getView use the
            // same list.
            DeviceTypeZJG mTypeAdapterModel = mDeviceType.get(position);
            Config.curTName = mTypeAdapterModel.name;
            Intent intent = new Intent(getActivity(), DevSelectRemoteBrand.class);
            intent.putExtra("tid", mTypeAdapterModel.tid);
            // isRf is always false here, so brand selection is always opened for the infrared
            // path.
            intent.putExtra("isRf", false);
            intent.putExtra("tid", mTypeAdapterModel.tid);
            startActivity(intent);
        }

    };

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list is treated as empty, so the grid shows nothing instead of throwing.
            return mDeviceType == null ? 0 : mDeviceType.size();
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
            Holder h;
            // Holder caches the two child views on each recycled cell, so findViewById runs once
            // per cell and not on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_dev_type0, null);
                h = new Holder();

                h.item_dev_im = (ImageView) convertView.findViewById(R.id.item_dev_im);
                h.itme_tv = (TextView) convertView.findViewById(R.id.itme_tv);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }

            DeviceTypeZJG mTypeAdapterModel = mDeviceType.get(position);
            h.itme_tv.setText(mTypeAdapterModel.name + "");
            setModelIm(mTypeAdapterModel.tid, h.item_dev_im);
            return convertView;
        }

        // Maps the device type id to its icon in mIms
        private void setModelIm(int tid, ImageView image) {
            // The tid values are not in icon order; for example tid 7 uses mIms[2] and tid 10 uses
            // mIms[5]. Any tid not listed here sets no image, so a recycled cell keeps the icon it
            // last showed.
            switch (tid) {
                case 1:
                    image.setImageResource(mIms[0]);
                    break;
                case 2:
                    image.setImageResource(mIms[1]);
                    break;
                case 3:
                    image.setImageResource(mIms[3]);
                    break;
                case 5:
                    image.setImageResource(mIms[4]);
                    break;
                case 6:
                    image.setImageResource(mIms[6]);
                    break;
                case 7:
                    image.setImageResource(mIms[2]);
                    break;
                case 10:
                    image.setImageResource(mIms[5]);
                    break;
            }
        }

    }

    class Holder {
        public ImageView item_dev_im;
        public TextView itme_tv;
    }
}
