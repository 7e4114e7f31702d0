/*
 * Holds one remote control: Gson-mapped fields describing it, plus either an air-conditioner
 * command object or a list of key commands. parseJs fills the commands from a response object, and
 * setRcCmd stores the full list and clears the cached view. getRcCmd lazily rebuilds that view
 * without commands whose name contains "_r", and getRcCommand reads from that view.
 * getRc_command_type derives the command type from be_rc_type, rf and studyId with the same
 * precedence as Order's RF constructor. Equality and hashing use rid alone.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dorlavex.litepal.crud.LitePalSupport;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.JsonUtil;
import com.dorlavex.yaokansdk.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteCtrl extends LitePalSupport {

    @Expose
    @SerializedName("rid")
    private String rid;
    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("rmodel")
    private String rmodel;
    @Expose
    @SerializedName("rf")
    private String rf = "0";
    @Expose
    @SerializedName("study_id")
    private String studyId = "0";
    @Expose
    @SerializedName("rc_command_type")
    private int rc_command_type = 1;
    @Expose
    @SerializedName("bid")
    private int bid;
    @Expose
    @SerializedName("be_rc_type")
    private int be_rc_type;
    @Expose
    @SerializedName("be_rmodel")
    private String be_rmodel;
    @Expose
    @SerializedName("provider")
    private String provider = "";
    @Expose
    @SerializedName("rf_body")
    private String rf_body = "";
    @Expose
    @SerializedName("place")
    private String place = "";
    @Expose
    @SerializedName("device_id")
    private String device_id = "";

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    private String x = "";

    @Expose
    @SerializedName("mac")
    private String mac;
    // 过滤掉 "_r" 命令后的缓存列表
    public List<RcCmd> curList;

    @Expose
    @SerializedName("air_status_index")
    private String air_status_index = "";

    public boolean isRf() {
        return "1".equals(getRf());
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getRf_body() {
        return rf_body;
    }

    public void setRf_body(String rf_body) {
        this.rf_body = rf_body;
    }


    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAir_status_index() {
        return air_status_index;
    }

    public void setAir_status_index(String air_status_index) {
        this.air_status_index = air_status_index;
    }

    /**
     * Recomputes and stores the value on every call, so a value from setRc_command_type survives
     * only when no rule matches. Later checks win: be_rc_type 1 gives 3, rf "1" gives 4, and a
     * studyId other than "0" gives 2. For example, rf "1" with studyId "7" returns 2.
     */
    public int getRc_command_type() {
        if (be_rc_type == 1) rc_command_type = 3;
        if (!TextUtils.isEmpty(rf) && "1".equals(rf)) {
            rc_command_type = 4;//rf设备
        }
        if (!TextUtils.isEmpty(studyId) && !"0".equals(studyId)) {
            rc_command_type = 2;//已习码提交的studyid
        }
        return rc_command_type;
    }

    public void setRc_command_type(int rc_command_type) {
        this.rc_command_type = rc_command_type;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    private String airCmdString;
    private AirCmd airCmd;


    public void initAirCmd() {
        // A null or empty string leaves airCmd as it was. Call this when only airCmdString has
        // been populated.
        if (!TextUtils.isEmpty(airCmdString)) {
            airCmd = new Gson().fromJson(airCmdString, AirCmd.class);
        }
    }


    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Two remotes with the same rid are equal whatever their other fields hold, and two null rids
     * also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteCtrl remoteCtrl = (RemoteCtrl) o;
        return Objects.equals(rid, remoteCtrl.rid);
    }


    public String getName() {
        return name;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Kept consistent with equals by hashing rid alone.
     */
    @Override
    public int hashCode() {
        return Objects.hash(rid);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAirCmdString() {
        return airCmdString;
    }

    public void setAirCmdString(String airCmdString) {
        this.airCmdString = airCmdString;
    }

    public AirCmd getAirCmd() {
        return airCmd;
    }

    public void setAirCmd(AirCmd airCmd) {
        this.airCmd = airCmd;
    }

    /**
     * Mutates and returns the given remoteCtrl, so be_rc_type must be set beforehand because it
     * picks the branch. A missing "data" or "rc_command" raises JSONException, which is logged and
     * leaves the remote as updated so far.
     */
    public static RemoteCtrl parseJs(RemoteCtrl remoteCtrl, JSONObject jsonObject) {
        try {
            JSONObject json = jsonObject.getJSONObject("data");
            if (7 == remoteCtrl.getBe_rc_type()) {
                //空调
                String cmd = json.getJSONObject("rc_command").toString();
                // Type 7 keeps both the parsed object and its JSON text, so initAirCmd can later
                // rebuild the object from the string.
                AirCmd airCmd = new Gson().fromJson(cmd, AirCmd.class);
                remoteCtrl.setAirCmd(airCmd);
                remoteCtrl.setAirCmdString(cmd);
            } else {
                Object json_rc_command = json.get("rc_command");
                Type listType = new TypeToken<HashMap<String, RcCmd>>() {
                }.getType();
                // If the parsed result is not a HashMap, the existing command list is left
                // untouched.
                Object map = JsonUtil.parseObjecta(json_rc_command.toString(), listType);
                if (map != null && map instanceof HashMap) {
                    Iterator<Map.Entry<String, RcCmd>> iterator = ((HashMap) map).entrySet().iterator();
                    List<RcCmd> rcCmds = new ArrayList<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, RcCmd> next = iterator.next();
                        RcCmd rcCmd = next.getValue();
                        String st = next.getKey();
                        // The map key becomes the command's value. Entries with a null command or
                        // an empty key are dropped.
                        if (rcCmd != null && !TextUtils.isEmpty(st)) {
                            rcCmd.setRid(remoteCtrl.getRid());
                            rcCmd.setValue(st);
                            rcCmds.add(rcCmd);
                        }
                    }
                    Collections.sort(rcCmds, new Comparator<RcCmd>() {
                        @Override
                        public int compare(RcCmd o1, RcCmd o2) {
                            if (o1 == null || o2 == null) return 0;
                            // Each command scores (300 if stand_key is 1, else 0) minus order_no,
                            // and higher scores sort first. A stand key at order 5 (295) precedes
                            // an ordinary key at order 1 (-1), and within a group lower order_no
                            // comes first. An ordinary key at order 0 (0) still beats a stand key
                            // at order 400 (-100).
                            int a = o1.getStand_key() == 1 ? 300 : 0;
                            int b = o2.getStand_key() == 1 ? 300 : 0;
                            return ((b - o2.getOrder_no()) - (a - o1.getOrder_no()));
                        }
                    });

                    // setRcCmd also drops the cached filtered list, so the next getRcCmd call sees
                    // these commands.
                    remoteCtrl.setRcCmd(rcCmds);
                }
            }

        } catch (JSONException e) {
            DBUtils.saveCrashLog("parseRc", e.getMessage());
            Logger.e("error:" + e.getMessage());
        }
        return remoteCtrl;
    }


    public String getBe_rmodel() {
        return be_rmodel;
    }

    public void setBe_rmodel(String be_rmodel) {
        this.be_rmodel = be_rmodel;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRmodel() {
        return rmodel;
    }

    public void setRmodel(String rmodel) {
        this.rmodel = rmodel;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    private List<RcCmd> rc_command;

    /**
     * Builds the filtered list once and returns that same list object afterwards. With no commands
     * set it returns an empty list rather than null.
     */
    public List<RcCmd> getRcCmd() {
        if (null == curList) {
            curList = new ArrayList<>();
            if (null != rc_command) {
                for (RcCmd rcCmd : rc_command) {
                    if (rcCmd.getName().contains("_r")) continue;
                    curList.add(rcCmd);
                }
            }
        }
        return curList;
    }


    /**
     * The keys of getRcCmd() by key name (value), each shown by its display name and sent by its
     * key name.
     */
    public HashMap<String, KeyCode> getRcCommand() {
        HashMap<String, KeyCode> rcCommand = new HashMap<>();
        for (RcCmd rcCmd : getRcCmd()) {
            // Keyed by value, so when two commands share a value only the later one is kept.
            rcCommand.put(rcCmd.getValue(), new KeyCode(rcCmd.getName(), rcCmd.getValue()));
        }
        return rcCommand;
    }

    /**
     * Returns the unfiltered list, including "_r" commands, or null if no list has been set.
     */
    public List<RcCmd> getRcCmdAll() {
        return rc_command;
    }

    public void setRcCmd(List<RcCmd> rcCmd) {
        this.rc_command = rcCmd;
        this.curList = null;
    }


}
