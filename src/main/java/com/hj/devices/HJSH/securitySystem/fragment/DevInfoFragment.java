/*
 * Shows a paged history for the current central control device in a pull-to-refresh list:
 * operation logs when the host DevInfo activity's mType is 0, alarm logs otherwise. Each page is
 * fetched by a blocking POST inside an RxJava Observable that runs on an I/O thread. The results
 * are mapped into GIZAlarmInfo rows and delivered on the main thread, where getData clears or
 * appends to mAlarmInfo. That list is the activity's mInfos, held by reference. Pull-down reloads
 * page 1, pull-up requests the next page, and only the latest request subscription is kept live.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevInfo;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class DevInfoFragment extends BFragment {
	private static final String TAG = "DevInfoFragment";

	private DevInfo		activity;
	private ListView info_lv;
	public MyAdapter	adapter;
    public PullToRefreshListView mPullToRefresh;
    /**
     * Replaced in onCreateView by the activity's mInfos, so rows added here are also in the
     * activity's list.
     */
    private List<GIZAlarmInfo> mAlarmInfo = new ArrayList<>();

    //分页请求，初始化为1
    private int mPageNo = 1;

    /**
     * Subscription of the request in flight; getData and onDestroy dispose it.
     */
    private Disposable disposable;

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_security_info, null);
		activity = (DevInfo) getActivity();
        // The adapter counts and reads this shared list directly, so it must be assigned before
        // the adapter is set.
        mAlarmInfo = activity.mInfos;
        mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.info_lv);
        info_lv = mPullToRefresh.getRefreshableView();
		adapter = new MyAdapter();
		info_lv.setAdapter(adapter);
        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
		return view;
	}

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restarting at page 1 makes the success handler clear the list before adding rows.
            mPageNo = 1;
            getData(mPageNo);
        }
        @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number is advanced before the request, e.g. after page 2 a pull-up asks for
            // page 3.
            mPageNo++;
            getData(mPageNo);
        }
    };

    /**
     * Nothing is requested until getData subscribes; the blocking execute then runs on the io
     * scheduler. Asks for page pageNo, 20 rows each, of the alarm log for the device held in
     * CoralApplication.entity, sending the token stored under h5_cookie_string as X-Auth-Token.
     */
    public Observable<List<GIZAlarmInfo>> getAlarmList(final int pageNo) {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String mCookie = SharedPrefData.getString("h5_cookie_string", "");

                Response execute = OkGo.<String>post("https://ihome.example/community/locdevice/alarmlog/page")
                        .params("devicesId", CoralApplication.entity.controlDevice.getDid())
                        .params("pageSize", 20)
                        .params("pageNo", pageNo)
                        .headers("X-Auth-Token", mCookie)
                        .execute();
                // Only HTTP 200 is parsed; any other code closes the response and signals an
                // error, which getData turns into a page rollback.
                if (200 == execute.code()) {
                    try {
                        NewDevicesAlertDataEntity mEntity = new NewDevicesAlertDataConvert().convertResponse(execute);

                        List<GIZAlarmInfo> mInfo = new ArrayList<>();
                        // A null converted entity emits an empty list, which getData treats as no
                        // more data.
                        if (null != mEntity) {
                            List<NewDevicesAlertEntity> mEntities = mEntity.getData().getResultList();
                            for(int i = 0; i < mEntities.size(); i++) {
                                NewDevicesAlertEntity mlogger = mEntities.get(i);
                                GIZAlarmInfo alarmInfo = new GIZAlarmInfo();
                                // Type 1 marks an alarm row, which the adapter shows without an
                                // operator name.
                                alarmInfo.type = 1;
                                // createTime must be numeric text; a non-numeric value makes
                                // parseLong throw, and the catch below turns that into onError.
                                alarmInfo.time = DateUtil.getDateTime(Long.parseLong(mlogger.getCreateTime()));
                                alarmInfo.handle = mlogger.getLogContent();
                                alarmInfo.village_name = mlogger.getCommunityName();
                                mInfo.add(alarmInfo);
                            }
                        }
                        emitter.onNext(mInfo);
                        SysLog.e(TAG, "接收到的报警列表为：" + mEntity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    execute.close();
                    emitter.onError(new Exception("网络错误"));
                }
            }
        });
    }

    /**
     * Same request and mapping as getAlarmList but against the operation log, whose rows are maps
     * read by the keys createDate, content, operationName and communityName; rows are tagged type
     * 0 and carry the operator in handler.
     */
    public Observable<List<GIZAlarmInfo>> getOperationlog(final int pageNo) {
        return Observable.create(new ObservableOnSubscribe<List<GIZAlarmInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GIZAlarmInfo>> emitter) throws Exception {
                String mCookie = SharedPrefData.getString("h5_cookie_string", "");

                Response execute = OkGo.<String>post("https://ihome.example/community/locdevice/operationlog/page")
                        .params("devicesId", CoralApplication.entity.controlDevice.getDid())
                        .params("pageSize", 20)
                        .params("pageNo", pageNo)
                        .headers("X-Auth-Token", mCookie)
                        .execute();
                if (200 == execute.code()) {
                    try {
                        NewDevicesOperationLogListEntity mEntity = new NewDevicesOperationLogListConvert().convertResponse(execute);

                        List<GIZAlarmInfo> mInfo = new ArrayList<>();
                        if (null != mEntity) {
                            List<Map<String,String>> mEntities = mEntity.getData().getResultList();
                            for(int i = 0; i < mEntities.size(); i++) {
                                Map<String, String> mlogger = mEntities.get(i);
                                GIZAlarmInfo alarmInfo = new GIZAlarmInfo();
                                alarmInfo.type = 0;
                                alarmInfo.time =DateUtil.getDateTime(Long.parseLong(mlogger.get("createDate")));
                                alarmInfo.handle = mlogger.get("content");
                                alarmInfo.handler = mlogger.get("operationName");
                                alarmInfo.village_name = mlogger.get("communityName");
                                mInfo.add(alarmInfo);
                            }
                        }
                        emitter.onNext(mInfo);
                        SysLog.e(TAG, "接收到的操作列表为：" + mEntity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    execute.close();
                    emitter.onError(new Exception("网络错误"));
                }
            }
        });
    }

    public void getData(int pageNum) {
        Observable<List<GIZAlarmInfo>> observable = null;
        // mType 0 selects the operation log; any other value selects alarms.
        if (activity.mType == 0) {
            observable = getOperationlog(pageNum);
        } else {
            observable = getAlarmList(pageNum);
        }
        // Disposing first means an older page's result cannot arrive after a newer request and
        // clear or append out of order.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<GIZAlarmInfo> list1) -> {
                            // A first page replaces the list; it is cleared here, on the main
                            // thread, so a first page with no rows leaves the list empty.
                            if (pageNum <= 1) {
                                mAlarmInfo.clear();
                            }
                            // An empty page adds nothing. It refreshes the list, ends the refresh
                            // and tells the user there is no more data.
                            if (list1.size() > 0) {
                                mAlarmInfo.addAll(list1);
                                adapter.notifyDataSetChanged();
                                mPullToRefresh.onRefreshComplete();
                            } else {
                                adapter.notifyDataSetChanged();
                                mPullToRefresh.onRefreshComplete();
                                AppUtil.shortToast("没有更多数据");
                            }
                        },
                        (Throwable e) -> {
                            // An error ends the refresh and steps a failed pull-up back to the
                            // previous page. The list keeps the rows it already had.
                            if (pageNum > 1) {
                                // e.g. a failed request for page 4 sets mPageNo back to 3, so the
                                // next pull-up asks for page 4 again.
                                mPageNo = pageNum - 1;
                            }
                            // Passing false only ends the refresh animation, posted through
                            // runOnUiThread.
                            reflushPage(false);
                            e.printStackTrace();
                        });
    }

    @Override
    public void onDestroy() {
        // Disposing the live request stops its handlers from touching the adapter or refresh view
        // after the fragment is destroyed.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Renders mAlarmInfo by position; getItem returns null and ids are 0, so getView reads the
     * list directly.
     */
    class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
            return mAlarmInfo == null ? 0 : mAlarmInfo.size();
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
			Holder hoder;
			if (convertView == null) {
				hoder = new Holder();
				convertView = View.inflate(getActivity(), R.layout.item_security_warning, null);
				hoder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				hoder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				hoder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
				hoder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				hoder.msg_dot = (ImageView) convertView.findViewById(R.id.amm_new_msg_dot);
				convertView.setTag(hoder);
			} else {
				hoder = (Holder) convertView.getTag();
			}
            GIZAlarmInfo alarmInfo = mAlarmInfo.get(position);
            hoder.time_tv.setText("" + alarmInfo.time);
			// Type 0 shows the operator row, type 1 hides it, and any other type builds the title
			// from mac and handle. Every branch sets name_tv visibility because a recycled row may
			// have shown another type.
			if (alarmInfo.type == 0) {
				hoder.title_tv.setText("" + alarmInfo.handle);
				hoder.name_tv.setVisibility(View.VISIBLE);
				hoder.name_tv.setText("用户名 :" + alarmInfo.handler);
                hoder.address_tv.setText("小区 : "+alarmInfo.village_name);
            } else if (1 == alarmInfo.type) {
                hoder.title_tv.setText("" + alarmInfo.handle);
                hoder.name_tv.setVisibility(View.GONE);
                hoder.address_tv.setText("小区 : "+alarmInfo.village_name);
            } else {
                hoder.title_tv.setText(alarmInfo.mac + "智能网关" + alarmInfo.handle + "了");
				hoder.name_tv.setVisibility(View.GONE);
                hoder.address_tv.setText("小区 : "+alarmInfo.village_name);
            }
            // The new-message dot is hidden on every row.
            hoder.msg_dot.setVisibility(View.INVISIBLE);
			return convertView;
		}

	}

	/**
	 * Views of one row, cached in the row's tag so recycled rows skip findViewById.
	 */
	class Holder {
		TextView	address_tv;
		TextView	name_tv;
		TextView	time_tv;
		TextView	title_tv;
		ImageView	msg_dot;
	}

	/**
	 * Posts to the UI thread so it can be called from any thread: true redraws the list, false
	 * only ends the pull-to-refresh animation.
	 */
	private void reflushPage(final boolean hasData) {
		if (hasData) {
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
}
