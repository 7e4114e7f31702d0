/*
 * Shows the details of one indoor-unit alarm and lets the user submit a remark that moves it to
 * the in-progress state. onCreate picks the data source from the "isAlertList" extra. Either a
 * serialized entity is passed in directly, or only an id is passed and initAlertNotiData fetches
 * the record on a worker thread, then hands it back to the UI thread. Both paths end in
 * initAlertListData, which fills the views and shows or hides the remark and handling sections by
 * status. The handle button sends the typed remark, the shared warningId and a stored login token
 * through handleAlertMsg, also off the UI thread.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertOneDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertOneDataEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.ContainsEmojiEditText;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述: 室内机报警消息界面
 */
public class IndoorUnitAlertMsgActivity extends BActivity {
    private static final String TAG = IndoorUnitAlert.class.getSimpleName();
    private AppTitleBar appTitleBar;

    /**
     * True when the caller passed a whole alarm entity; false when only an id was passed and the
     * record must be fetched.
     */
    private boolean isAlertList = false;

    private TextView alert_title;
    private TextView room_no_content;
    private TextView content_text;
    private TextView time_content;
    private RelativeLayout handle_layout;
    private TextView remark_content;
    private TextView handle_content;
    private RelativeLayout remark_layout;
    private RelativeLayout writeremark_layout;
    private ContainsEmojiEditText writeremark_content;
    private Button handle_btn;
    private Button cancel_btn;

    /**
     * Written by the fetch worker thread and read on the UI thread after runOnUiThread. warningId
     * is the single id used by both the detail request and the update request.
     */
    private NewDevicesAlertEntity entity;
    private String warningId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indoorunit_alert_msg);
        appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("报警详情");
        initView();
        // getExtras() must be non-null here. A missing "isAlertList" key yields false, which
        // selects the fetch path.
        isAlertList = getIntent().getExtras().getBoolean("isAlertList");
        if (isAlertList) {
            entity = (NewDevicesAlertEntity) getIntent().getSerializableExtra("entity");
            SysLog.e(TAG, "接收到的数据为：" + entity);
            // Copying the id from the entity means handleAlertMsg sends the same kind of id in
            // both launch modes.
            warningId = entity.getId();
            initAlertListData();
        } else {
            warningId = getIntent().getExtras().getString("warningId");
            // The worker in initAlertNotiData closes this dialog on every outcome, including parse
            // failures and IOException.
            AppUtil.openPragressDialog(IndoorUnitAlertMsgActivity.this, null, "请稍后");
            initAlertNotiData();
        }
    }

    /**
     * Fetches one alarm record by warningId with a blocking OkGo execute() on a new thread, so the
     * UI thread never waits on the network. On success it stores the record in entity and redraws.
     * Any failure shows a toast and closes the screen.
     */
    private void initAlertNotiData() {
        try {
            //避免内容太多   阻塞UI线程   开启子线程进行操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The token comes from shared preferences. When nothing is stored, the
                        // request goes out with an empty X-Auth-Token header.
                        String token = SharedPrefData.getString("h5_cookie_string", "");
                        Response responses = OkGo.get("https://ihome.example/community/locdevice/alarmlog/detail").
                                params("id", warningId).
                                headers("X-Auth-Token", token).
                                execute();
                        // Only HTTP 200 is parsed. Any other status closes the response unread and
                        // ends the screen.
                        if (200 == responses.code()) {//请求成功
                            try {
                                NewDevicesAlertOneDataEntity entityStr = new NewDevicesAlertOneDataConvert().convertResponse(responses);
                                // Both a null conversion result and a non-zero body code count as
                                // failure.
                                if (entityStr != null && entityStr.getCode() == 0) {
                                    entity = entityStr.getData();
                                    // View updates must run on the UI thread, so initAlertListData
                                    // is posted back rather than called directly.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initAlertListData();
                                        }
                                    });

                                } else {
                                    AppUtil.shortToastOnUI("处理异常！");
                                    finish();
                                }

                                SysLog.e(TAG, "接收到的报警列表为：" + entity);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                AppUtil.shortToastOnUI("处理异常！");
                                finish();
                            }
                        } else {
                            responses.close();
                            AppUtil.shortToastOnUI("处理异常！");
                            finish();
                        }
                        // Runs after every branch above, so the dialog is closed whether the
                        // record loaded or not.
                        AppUtil.closePragressDialog();
                    } catch (IOException e) {
                        AppUtil.closePragressDialog();
                        AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                        finish();
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            AppUtil.closePragressDialog();
            AppUtil.shortToast(AppUtil.getString(R.string.net_error));
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Fills every field from entity and switches the layout by status. For example, status "1"
     * shows the stored remark and operator and hides both buttons. Status "0" or "2" hides those
     * rows and shows the remark editor and handle button. Any other value, including null, takes
     * the last branch.
     */
    private void initAlertListData() {
        String status = entity.getStatus();//报警状态 0：未处理 1:已处理 2：处理中
        SysLog.e(TAG, "报警消息内容：" + entity + ":报警状态：" + status);
        String alert_title_str = "";
        if ("0".equals(status)) {
            remark_layout.setVisibility(View.GONE);
            handle_layout.setVisibility(View.GONE);
            writeremark_layout.setVisibility(View.VISIBLE);
            handle_btn.setVisibility(View.VISIBLE);
            alert_title_str = "未处理报警消息";
        } else if ("1".equals(status)) {
            alert_title_str = "已处理报警消息";
            remark_layout.setVisibility(View.VISIBLE);
            handle_layout.setVisibility(View.VISIBLE);
            writeremark_layout.setVisibility(View.GONE);
            handle_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            // The remark row shows the record's content, and the handler row shows operationName,
            // the value handleAlertMsg sends.
            remark_content.setText(entity.getContent());
            handle_content.setText(entity.getOperationName());
        } else {
            remark_layout.setVisibility(View.GONE);
            handle_layout.setVisibility(View.GONE);
            writeremark_layout.setVisibility(View.VISIBLE);
            handle_btn.setVisibility(View.VISIBLE);
            alert_title_str = "处理中报警消息";
        }
        alert_title.setText(alert_title_str);
        // trim() is called on the returned strings, so a null location or log content throws here.
        room_no_content.setText(entity.getLocationName().trim());
        content_text.setText(entity.getLogContent().trim());
        // createTime arrives as a decimal string. It is parsed to a long and formatted by
        // DateUtil; a non-numeric value throws NumberFormatException.
        String time = DateUtil.getDateTime(Long.parseLong(entity.getCreateTime()));

        time_content.setText(time.trim());
    }


    private void initView() {
        alert_title = (TextView) findViewById(R.id.alert_title);
        room_no_content = (TextView) findViewById(R.id.room_no_content);
        content_text = (TextView) findViewById(R.id.content_text);
        time_content = (TextView) findViewById(R.id.time_content);
        handle_layout = (RelativeLayout) findViewById(R.id.handle_layout);
        remark_content = (TextView) findViewById(R.id.remark_content);
        handle_content = (TextView) findViewById(R.id.handle_content);
        remark_layout = (RelativeLayout) findViewById(R.id.remark_layout);
        writeremark_layout = (RelativeLayout) findViewById(R.id.writeremark_layout);
        writeremark_content = (ContainsEmojiEditText) findViewById(R.id.writeremark_content);
        handle_btn = (Button) findViewById(R.id.handle_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        // Checks the remark before the token. An empty or whitespace-only remark only shows a
        // toast. A remark with no stored token also stops before any request is made.
        handle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = writeremark_content.getText().toString().trim();
                String token = SharedPrefData.getString("h5_cookie_string", "");
                if (!TextUtils.isEmpty(remark)) {
                    if (!TextUtils.isEmpty(token)) {
                        handleAlertMsg(remark, token);
                    } else {
                        AppUtil.shortToastOnUI("获取登录信息失败！");
                    }
                } else {
                    AppUtil.shortToast("请填写备注内容！");
                }
            }
        });
        // Leaves without sending anything; the alarm status stays unchanged.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the update for warningId on a worker thread. Body code "0" toasts success and closes
     * the screen. Code "1" shows the server's msg and keeps the screen open for another attempt.
     * Any other code, a non-200 status or unparsable JSON shows a generic error.
     */
    private void handleAlertMsg(final String remark, final String token) {
        try {
            //避免内容太多   阻塞UI线程   开启子线程进行操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> updateparams = new HashMap<>();
                        updateparams.put("ids", warningId);//id：异步参数
                        updateparams.put("content", remark);//处理信息备注  异步参数
                        // The status sent is always "2", so this screen only ever moves an alarm
                        // to in-progress.
                        updateparams.put("status", "2");//1已处理，2：处理中
                        // The stored phone number is sent as the operator only when LOGIN_H5_SUC
                        // equals "2"; otherwise the operator is an empty string.
                        boolean h5LoginStatus = "2".equals(SharedPrefData.getString("LOGIN_H5_SUC", ""));
                        if (h5LoginStatus) {
                            updateparams.put("operationName", SharedPrefData.getString("h5_user_phone", ""));
                        } else {
                            updateparams.put("operationName", "");
                        }
                        Response response = OkGo.post("https://ihome.example/community/locdevice/alarmlog/update").
                                params(updateparams).
                                headers("X-Auth-Token", token).
                                execute();
                        if (200 == response.code()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // getString throws JSONException when "code" is absent, which
                                // lands in the catch below.
                                if (jsonObject != null && jsonObject.getString("code").equals("0")) {

                                    AppUtil.shortToastOnUI("处理成功！");
                                    finish();
                                } else if (jsonObject != null && jsonObject.getString("code").equals("1")) {
                                    AppUtil.shortToastOnUI(jsonObject.getString("msg"));
                                } else {
                                    AppUtil.shortToastOnUI("处理异常！");
                                }
                            } catch (JSONException e) {
                                AppUtil.shortToastOnUI("处理异常！");
                                e.printStackTrace();
                            }
                        } else {
                            // The body is closed because it is never read on this path.
                            response.body().close();
                            AppUtil.shortToastOnUI("处理异常！");
                        }
                    } catch (IOException e) {
                        AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
            e.printStackTrace();
        }

    }

    /**
     * Adds nothing beyond the superclass; the worker threads started above are not tied to this
     * lifecycle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
