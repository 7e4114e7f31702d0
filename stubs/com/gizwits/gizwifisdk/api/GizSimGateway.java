/*
 * Part of the Gizwits SDK stand-in (not an SDK type): one simulated gateway. It keeps the
 * security state (mode, zones, arm / at-home blocks, address) and the smart-home state (switches,
 * sockets, curtains, scene panels, scenes), and answers the app's data-point writes and binary
 * command frames. All of it runs on the main thread (GizWifiSDK hands the work there).
 *
 * Frames are [cmd][len hi][len lo][payload]; each command is answered with cmd|0x40 and the same
 * framing, except 0x02/0x03 whose 3-byte answer is [0x42|0x43][result][zone number].
 *   0x01 address text "bsName&communityId&phhId&number&orgId" -> 41 [0 ok | 1 bad]
 *   0x02 add wireless zone [alarm][disarm][delay][0 x5] name -> 42 [0 ok | 1 full | 2 bad] [zone]
 *   0x03 add remote control [0 x6] name                     -> 43 [0 | 1 | 2] [zone]
 *   0x05 [1 arm | 2 at home] -> 45 [mode][delay][wired mask][wireless mask, 4 B big-endian][text]
 *   0x07 the 0x45 payload     -> 47 [0 stored | 1 bad]
 *   0x09 [0]                  -> 49 "type$serial$name$permanent,..." (type 1 wired, 2 wireless; serial = zone-1)
 *   0x80 text                 -> C0 "ZON" + type digit (0 wireless, 1 remote, 2 wired) + 4-digit zone
 *                                   + "$" + sensor MAC (16 hex) + "$" + message; or a plain message
 *   0x21 [1 | 0][seconds]     -> 61 [1 open | 0 closed | 2 bad][seconds]; while open, new devices join
 *                                   one by one (joinDelayMs apart), each reported with A2
 *   0x22 [id][type]           -> 62 [0 | 1]      0x2B [id][group][len][name] -> 6B [0 | 1]
 *   0x23 [id][00 00][40][04][mask][state] or [id][00 00][43][01][position]
 *                             -> 63 [id][type][40][00][02][s0][s1] | [id][type][43][00][01][pos]; 63 [1] on failure
 *   0x28 [0]                  -> 68 [count] then [id][type][01] per device
 *   0x29 [0] | [2][type] | [3][id] -> 69 [mode][echo] then [id][type][group][nlen][name][slen][state]
 *   0x2C [0] -> 6C [scene][records len][nlen][name + icon digit]...   0x2D [scene] -> 6D [scene][n][records]
 *   0x2E [n][nlen][name+icon][records] -> 6E [0 | 1]   0x2F [scene] + 0x2E payload -> 6F [0 | 1]
 *   0x30 [scene] -> 70 [0 | 1]   0x31 [scene | FF all off] -> 71 [0 | 1], then A2 per changed device
 *   0x32 [id][type][mask][16 scene slots] -> 72 [0 | 1]
 *   0x33 [id] -> 73 [id][type][mask][1 none linked | 0][16 slots]
 * Ids are 2 bytes big-endian (devices use 1..127), type = bigType<<4 | smallType (1 switch, 3 socket,
 * 5 curtain, 7 scene panel; smallType = keys-1), switch and socket states are key bits (bit 0 key 1).
 * Reports the gateway sends on its own use sn 0: A2 device states, 61 end of the pairing window,
 * the full status after a mode change, a zone's status once its sensor is learnt.
 */
package com.gizwits.gizwifisdk.api;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class GizSimGateway {

    static final int WIRED = 0;
    static final int WIRELESS = 1;
    static final int REMOTE = 2;
    private static final String[] GROUPS = {"wired", "wireless", "remote"};
    private static final int[] GROUP_SIZE = {8, 32, 8};
    private static final int SWITCH = 1;
    private static final int SOCKET = 3;
    private static final int CURTAIN = 5;
    private static final int PANEL = 7;

    final GizSimCloud cloud;
    final String did;
    final String mac;
    final String productKey;
    volatile String alias = "";
    volatile String remark = "";
    volatile boolean online = true;

    private int mode;
    private int lastDelay;
    private byte[] name = new byte[0];
    private byte[] village = new byte[0];
    private byte[] address = new byte[0];
    private boolean alarm;
    private final Block arm = new Block(1);
    private final Block home = new Block(2);
    private final List<Zone> zones = new ArrayList<>();
    private Zone lastPaired;
    private final List<Node> nodes = new ArrayList<>();
    private final List<Node> joinable = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();
    private boolean pairingOpen;
    private final Object pairingWindow = new Object();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private GizSimGateway(GizSimCloud cloud, String did, String mac, String productKey) {
        this.cloud = cloud;
        this.did = did;
        this.mac = mac;
        this.productKey = productKey;
    }

    // ------------------------------------------------------------------ what tests may look at

    public String getMac() {
        return mac;
    }

    public String getDid() {
        return did;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isOnline() {
        return online;
    }

    /** Powers the gateway on or off (an offline gateway times out every command). */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** 0 disarmed, 1 armed, 2 at home. */
    public int getMode() {
        return mode;
    }

    /** The status map the gateway reports: {"data": {...}, "alerts": {"alarm": ...}}. */
    public ConcurrentHashMap<String, Object> getStatus() {
        return status();
    }

    /** Zones as "group number name", e.g. "wireless 2 Hall PIR". */
    public List<String> getZones() {
        List<String> list = new ArrayList<>();
        for (Zone z : zoneList()) {
            list.add(GROUPS[z.group] + " " + z.number + " " + z.name);
        }
        return list;
    }

    public boolean isPairing() {
        return pairingOpen;
    }

    public List<Integer> getDeviceIds() {
        List<Integer> ids = new ArrayList<>();
        for (Node n : nodes) {
            ids.add(n.id);
        }
        return ids;
    }

    /** The name as the device reports it, e.g. "Hall&L1&L2&L3"; null for an unknown id. */
    public String getDeviceName(int id) {
        Node n = node(id);
        return n == null ? null : n.name;
    }

    /** Key bits of a switch or socket (bit 0 = key 1), position of a curtain; -1 for an unknown id. */
    public int getDeviceState(int id) {
        Node n = node(id);
        return n == null ? -1 : n.big == CURTAIN ? n.position : n.state;
    }

    public List<Integer> getSceneIds() {
        List<Integer> ids = new ArrayList<>();
        for (Scene s : scenes) {
            ids.add(s.id);
        }
        return ids;
    }

    /** The scene's name with its icon digit, e.g. "Home3"; null for an unknown id. */
    public String getSceneName(int id) {
        Scene s = scene(id);
        return s == null ? null : utf8(s.name);
    }

    /** What reached the gateway and what it answered, one line each ("<- 23 000A ...", "-> 63 ..."). */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ------------------------------------------------------------------ data points

    ConcurrentHashMap<String, Object> status() {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put("enum2_4", mode);
        data.put("ReadNum_1_100_1", lastDelay);
        data.put("expand4_32", name.clone());
        data.put("ReadExpand1_64", village.clone());
        data.put("ReadExpand2_128", address.clone());
        ConcurrentHashMap<String, Object> alerts = new ConcurrentHashMap<>();
        alerts.put("alarm", alarm);
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("data", data);
        map.put("alerts", alerts);
        return map;
    }

    /** Applies a data-point write; true when the mode changed. */
    boolean writeData(ConcurrentHashMap<String, Object> map) {
        log.add("<- data " + map.keySet());
        boolean changed = false;
        Integer m = toInt(map.get("enum2_4"));
        if (m != null && m >= 0 && m <= 2) {
            changed = m != mode;
            setMode(m);
        }
        byte[] n = toBytes(map.get("expand4_32"));
        if (n != null) {
            name = n;
        }
        return changed;
    }

    private void setMode(int m) {
        mode = m;
        lastDelay = m == 1 ? arm.delay : m == 2 ? home.delay : 0;
        if (m == 0) {
            alarm = false;
        }
        for (Zone z : zones) {
            armZone(z);
        }
    }

    /** A wireless zone is armed as the mode's block says; disarmed, only a permanent one stays armed. */
    private void armZone(Zone z) {
        if (z.group == WIRELESS) {
            int bit = 1 << (z.number - 1);
            z.b1 = mode == 1 ? (arm.wireless & bit) != 0 : mode == 2 ? (home.wireless & bit) != 0 : z.b2;
        }
    }

    void setCustomInfo(String remark, String alias) {
        if (remark != null) {
            this.remark = remark;
        }
        if (alias != null) {
            this.alias = alias;
        }
    }

    void reportStatus() {
        cloud.sdk.report(this, null, status());
    }

    void reportFrame(byte[] frame) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("binary", frame);
        log.add("-> report " + hex(frame));
        cloud.sdk.report(this, null, map);
    }

    // ------------------------------------------------------------------ zones

    static final class Zone {
        final int group;
        final int number;
        volatile String name = "";
        int delay;
        boolean b1, b2, b3, b4, b5;
        byte[] sensor = new byte[8];

        Zone(int group, int number) {
            this.group = group;
            this.number = number;
        }

        /** Numeric id: the group in the high byte, the zone number in the low byte. */
        String subDid() {
            return String.valueOf((group + 1) * 256 + number);
        }
    }

    List<Zone> zoneList() {
        List<Zone> list = new ArrayList<>(zones);
        Collections.sort(list, new Comparator<Zone>() {
            public int compare(Zone a, Zone b) {
                return a.group != b.group ? a.group - b.group : a.number - b.number;
            }
        });
        return list;
    }

    boolean hasZone(Zone z) {
        return zones.contains(z);
    }

    boolean deleteZone(String subDid) {
        for (Zone z : zones) {
            if (z.subDid().equals(subDid)) {
                zones.remove(z);
                if (lastPaired == z) {
                    lastPaired = null;
                }
                log.add("<- delete zone " + subDid);
                return true;
            }
        }
        return false;
    }

    ConcurrentHashMap<String, Object> zoneStatus(Zone z) {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put("bool1", z.b1);
        data.put("bool2", z.b2);
        data.put("bool3", z.b3);
        data.put("bool4", z.b4);
        data.put("bool5", z.b5);
        data.put("num2_1_255_2", z.delay);
        data.put("expand4_32", bytes(z.name));
        data.put("expand3_8", z.sensor.clone());
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("data", data);
        return map;
    }

    /** Applies a write to a zone; bool4 true puts it in pairing mode until its sensor is learnt. */
    void writeZone(final Zone z, ConcurrentHashMap<String, Object> map) {
        log.add("<- zone " + z.subDid() + " data " + map.keySet());
        Boolean v;
        if ((v = toBool(map.get("bool1"))) != null) z.b1 = v;
        if ((v = toBool(map.get("bool2"))) != null) z.b2 = v;
        if ((v = toBool(map.get("bool3"))) != null) z.b3 = v;
        if ((v = toBool(map.get("bool5"))) != null) z.b5 = v;
        Integer d = toInt(map.get("num2_1_255_2"));
        if (d != null) {
            z.delay = Math.max(0, Math.min(255, d));
        }
        byte[] n = toBytes(map.get("expand4_32"));
        if (n != null) {
            z.name = utf8(n).trim();
        }
        byte[] s = toBytes(map.get("expand3_8"));
        if (s != null && s.length == 8) {
            z.sensor = s;
        }
        if ((v = toBool(map.get("bool4"))) != null) {
            boolean start = v && !z.b4;
            z.b4 = v;
            if (start) {
                cloud.handler.postAtTime(new Runnable() {
                    public void run() {
                        learnSensor(z);
                    }
                }, z, SystemClock.uptimeMillis() + cloud.pairingDelayMs);
            }
        }
    }

    private void learnSensor(Zone z) {
        if (!hasZone(z) || !z.b4) {
            return;
        }
        if (Arrays.equals(z.sensor, new byte[8])) {
            byte[] m = macBytes();
            z.sensor = new byte[]{0x00, 0x12, 0x4B, 0x00, m[4], m[5], (byte) (z.group + 1), (byte) z.number};
        }
        z.b4 = false;
        lastPaired = z;
        log.add("-> zone " + z.subDid() + " sensor " + hex(z.sensor));
        cloud.sdk.report(this, z, zoneStatus(z));
    }

    // ------------------------------------------------------------------ smart-home devices and scenes

    static final class Node {
        final int id;
        final int big;
        final int small;
        int group = 0xFF;
        String name = "";
        int state;
        int position;
        int linkMask;
        final int[] links = new int[16];

        Node(int id, int big, int small) {
            this.id = id;
            this.big = big;
            this.small = small;
            Arrays.fill(links, 0xFF);
        }

        int type() {
            return big << 4 | small;
        }

        int keyMask() {
            return big == SWITCH || big == PANEL ? (1 << (small + 1)) - 1 : 1;
        }
    }

    static final class Scene {
        final int id;
        byte[] name;
        byte[] records;

        Scene(int id, byte[] name, byte[] records) {
            this.id = id;
            this.name = name;
            this.records = records;
        }
    }

    private Node node(int id) {
        for (Node n : nodes) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    private Scene scene(int id) {
        for (Scene s : scenes) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ binary commands

    static final class Reply {
        byte[] frame;
        final List<byte[]> reports = new ArrayList<>();
    }

    Reply command(byte[] f) {
        log.add("<- " + hex(f));
        Reply r = new Reply();
        int cmd = f.length > 0 ? f[0] & 0xFF : 0;
        int answer = (cmd | 0x40) & 0xFF;
        if (f.length < 3 || f.length - 3 != u16(f, 1)) {
            r.frame = cmd == 0x02 || cmd == 0x03 ? new byte[]{(byte) answer, 2, 0} : frame(answer, 1);
        } else {
            byte[] p = Arrays.copyOfRange(f, 3, f.length);
            switch (cmd) {
                case 0x01: r.frame = frame(answer, setAddress(p)); break;
                case 0x02: r.frame = addZone(answer, WIRELESS, p, 8); break;
                case 0x03: r.frame = addZone(answer, REMOTE, p, 6); break;
                case 0x05: r.frame = frame(answer, readBlock(p)); break;
                case 0x07: r.frame = frame(answer, writeBlock(p)); break;
                case 0x09: r.frame = frame(answer, zoneTable()); break;
                case 0x80: r.frame = frame(answer, pairingResult()); break;
                case 0x21: r.frame = frame(answer, pairing(p)); break;
                case 0x22: r.frame = frame(answer, deleteNode(p)); break;
                case 0x23: r.frame = control(p); break;
                case 0x28: r.frame = frame(answer, deviceList()); break;
                case 0x29: r.frame = frame(answer, deviceInfo(p)); break;
                case 0x2B: r.frame = frame(answer, rename(p)); break;
                case 0x2C: r.frame = frame(answer, sceneList()); break;
                case 0x2D: r.frame = frame(answer, sceneRecords(p)); break;
                case 0x2E: r.frame = frame(answer, saveScene(-1, p, 0)); break;
                case 0x2F: r.frame = frame(answer, p.length < 1 ? 1 : saveScene(p[0] & 0xFF, p, 1)); break;
                case 0x30: r.frame = frame(answer, deleteScene(p)); break;
                case 0x31: r.frame = frame(answer, runScene(p, r.reports)); break;
                case 0x32: r.frame = frame(answer, setLinks(p)); break;
                case 0x33: r.frame = frame(answer, links(p)); break;
                default: r.frame = frame(answer, 1); break;
            }
        }
        log.add("-> " + hex(r.frame));
        return r;
    }

    private int setAddress(byte[] p) {
        if (utf8(p).trim().split("&").length < 5) {
            return 1;
        }
        address = p;
        return 0;
    }

    private byte[] addZone(int answer, int group, byte[] p, int header) {
        String zoneName = p.length > header ? utf8(Arrays.copyOfRange(p, header, p.length)).trim() : "";
        if (zoneName.isEmpty()) {
            return new byte[]{(byte) answer, 2, 0};
        }
        int number = 0;
        for (int i = 1; i <= GROUP_SIZE[group] && number == 0; i++) {
            if (zone(group, i) == null) {
                number = i;
            }
        }
        if (number == 0) {
            return new byte[]{(byte) answer, 1, 0};
        }
        Zone z = new Zone(group, number);
        z.name = zoneName;
        if (group == WIRELESS) {
            z.b2 = p[0] != 0;
            z.b3 = p[1] != 0;
            z.delay = p[2] & 0xFF;
        }
        zones.add(z);
        armZone(z);
        return new byte[]{(byte) answer, 0, (byte) number};
    }

    private Zone zone(int group, int number) {
        for (Zone z : zones) {
            if (z.group == group && z.number == number) {
                return z;
            }
        }
        return null;
    }

    private byte[] readBlock(byte[] p) {
        Block b = p.length == 1 ? block(p[0]) : null;
        if (b == null) {
            return p;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b.mode);
        out.write(b.delay);
        out.write(b.wired);
        out.write(b.wireless >>> 24);
        out.write(b.wireless >>> 16);
        out.write(b.wireless >>> 8);
        out.write(b.wireless);
        out.write(b.text, 0, b.text.length);
        return out.toByteArray();
    }

    private int writeBlock(byte[] p) {
        Block b = p.length >= 7 ? block(p[0]) : null;
        if (b == null) {
            return 1;
        }
        b.delay = p[1] & 0xFF;
        b.wired = p[2] & 0xFF;
        b.wireless = (int) u32(p, 3);
        b.text = Arrays.copyOfRange(p, 7, p.length);
        for (Zone z : zones) {
            armZone(z);
        }
        return 0;
    }

    private Block block(byte mode) {
        return mode == 1 ? arm : mode == 2 ? home : null;
    }

    private byte[] zoneTable() {
        StringBuilder sb = new StringBuilder();
        for (Zone z : zoneList()) {
            if (z.group == REMOTE) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(z.group == WIRED ? 1 : 2).append('$').append(z.number - 1).append('$')
                    .append(plain(z.name)).append('$').append(z.b2 ? 1 : 0);
        }
        return bytes(sb.toString());
    }

    private byte[] pairingResult() {
        Zone z = lastPaired;
        lastPaired = null;
        if (z == null || !hasZone(z)) {
            return bytes("没有新对码的防区");
        }
        return bytes("ZON" + (z.group + 2) % 3 + String.format("%04d", z.number) + "$" + hex(z.sensor)
                + "$" + plain(z.name) + "对码成功");
    }

    private byte[] pairing(byte[] p) {
        if (p.length >= 1 && p[0] == 1) {
            final int seconds = p.length > 1 ? p[1] & 0xFF : 180;
            cloud.handler.removeCallbacksAndMessages(pairingWindow);
            pairingOpen = true;
            long now = SystemClock.uptimeMillis();
            List<Node> waiting = new ArrayList<>(joinable);
            for (int i = 0; i < waiting.size(); i++) {
                final Node n = waiting.get(i);
                cloud.handler.postAtTime(new Runnable() {
                    public void run() {
                        if (pairingOpen && joinable.remove(n)) {
                            nodes.add(n);
                            reportFrame(stateFrame(0xA2, n));
                        }
                    }
                }, pairingWindow, now + cloud.joinDelayMs * (i + 1));
            }
            cloud.handler.postAtTime(new Runnable() {
                public void run() {
                    pairingOpen = false;
                    cloud.handler.removeCallbacksAndMessages(pairingWindow);
                    reportFrame(frame(0x61, new byte[]{0, 0}));
                }
            }, pairingWindow, now + seconds * 1000L);
            return new byte[]{1, (byte) seconds};
        }
        if (p.length >= 1 && p[0] == 0) {
            pairingOpen = false;
            cloud.handler.removeCallbacksAndMessages(pairingWindow);
            return new byte[]{0, 0};
        }
        return new byte[]{2, 0};
    }

    private int deleteNode(byte[] p) {
        Node n = p.length == 4 ? node(u16(p, 0)) : null;
        if (n == null || n.type() != u16(p, 2)) {
            return 1;
        }
        nodes.remove(n);
        for (Scene s : scenes) {
            s.records = withoutDevice(s.records, n.id);
        }
        n.linkMask = 0;
        Arrays.fill(n.links, 0xFF);
        joinable.add(n);
        return 0;
    }

    private byte[] control(byte[] p) {
        Node n = p.length >= 7 ? node(u16(p, 0)) : null;
        int attr = p.length >= 7 ? p[4] & 0xFF : 0;
        if (n != null && attr == 0x40 && p.length >= 10 && (n.big == SWITCH || n.big == SOCKET)) {
            int mask = u16(p, 6) & n.keyMask();
            n.state = (n.state & ~mask) | (u16(p, 8) & mask);
            return stateFrame(0x63, n);
        }
        if (n != null && attr == 0x43 && n.big == CURTAIN) {
            n.position = Math.min(100, p[6] & 0xFF);
            return stateFrame(0x63, n);
        }
        return frame(0x63, 1);
    }

    /** [id][type][attr][0][len][state]: the body of 0x63 and A2. */
    private static byte[] stateFrame(int cmd, Node n) {
        if (n.big == CURTAIN) {
            return frame(cmd, new byte[]{(byte) (n.id >> 8), (byte) n.id, (byte) (n.type() >> 8), (byte) n.type(), 0x43, 0, 1, (byte) n.position});
        }
        return frame(cmd, new byte[]{(byte) (n.id >> 8), (byte) n.id, (byte) (n.type() >> 8), (byte) n.type(), 0x40, 0, 2,
                (byte) (n.state >> 8), (byte) n.state});
    }

    private byte[] deviceList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(nodes.size());
        for (Node n : nodes) {
            out.write(n.id >> 8);
            out.write(n.id);
            out.write(n.type() >> 8);
            out.write(n.type());
            out.write(1);
        }
        return out.toByteArray();
    }

    private byte[] deviceInfo(byte[] p) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int how = p.length > 0 ? p[0] : -1;
        if (how == 0 || (how == 2 || how == 3) && p.length >= 3) {
            out.write(p, 0, how == 0 ? 1 : 3);
            for (Node n : nodes) {
                if (how == 0 || how == 2 && n.type() == u16(p, 1) || how == 3 && n.id == u16(p, 1)) {
                    byte[] nm = bytes(n.name);
                    out.write(n.id >> 8);
                    out.write(n.id);
                    out.write(n.type() >> 8);
                    out.write(n.type());
                    out.write(n.group);
                    out.write(nm.length);
                    out.write(nm, 0, nm.length);
                    if (n.big == SWITCH || n.big == SOCKET) {
                        out.write(2);
                        out.write(n.state >> 8);
                        out.write(n.state);
                    } else if (n.big == CURTAIN) {
                        out.write(1);
                        out.write(n.position);
                    } else {
                        out.write(0);
                    }
                }
            }
            return out.toByteArray();
        }
        return p.length > 0 ? new byte[]{p[0]} : new byte[0];
    }

    private int rename(byte[] p) {
        Node n = p.length >= 4 ? node(u16(p, 0)) : null;
        int len = p.length >= 4 ? p[3] & 0xFF : -1;
        if (n == null || len < 1 || len > 127 || p.length != 4 + len) {
            return 1;
        }
        n.group = p[2] & 0xFF;
        n.name = utf8(Arrays.copyOfRange(p, 4, p.length));
        return 0;
    }

    private byte[] sceneList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Scene s : scenes) {
            out.write(s.id);
            out.write(s.records.length);
            out.write(s.name.length);
            out.write(s.name, 0, s.name.length);
        }
        return out.toByteArray();
    }

    private byte[] sceneRecords(byte[] p) {
        Scene s = p.length >= 1 ? scene(p[0] & 0xFF) : null;
        if (s == null) {
            return new byte[]{p.length >= 1 ? p[0] : 0, 0};
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(s.id);
        out.write(s.records.length);
        out.write(s.records, 0, s.records.length);
        return out.toByteArray();
    }

    /** Adds (id -1) or replaces a scene from [n][nlen][name + icon][records] at offset from. */
    private int saveScene(int id, byte[] p, int from) {
        if (p.length < from + 2) {
            return 1;
        }
        int devLen = p[from] & 0xFF;
        int nameLen = p[from + 1] & 0xFF;
        if (devLen < 1 || nameLen < 1 || p.length != from + 2 + nameLen + devLen) {
            return 1;
        }
        byte[] sceneName = Arrays.copyOfRange(p, from + 2, from + 2 + nameLen);
        byte[] records = Arrays.copyOfRange(p, from + 2 + nameLen, p.length);
        if (!validRecords(records)) {
            return 1;
        }
        if (id >= 0) {
            Scene s = scene(id);
            if (s == null) {
                return 1;
            }
            s.name = sceneName;
            s.records = records;
            return 0;
        }
        for (int i = 1; i <= 127; i++) {
            if (scene(i) == null) {
                scenes.add(new Scene(i, sceneName, records));
                return 0;
            }
        }
        return 1;
    }

    private boolean validRecords(byte[] r) {
        int i = 0;
        while (i < r.length) {
            if (i + 3 > r.length) {
                return false;
            }
            Node n = node(u16(r, i));
            int size = recordSize(r[i + 2]);
            if (n == null || size < 0 || i + size > r.length) {
                return false;
            }
            if (size == 8 ? n.big != SWITCH && n.big != SOCKET : n.big != CURTAIN) {
                return false;
            }
            i += size;
        }
        return true;
    }

    private static int recordSize(byte attr) {
        return attr == 0x40 ? 8 : attr == 0x43 ? 5 : -1;
    }

    private static byte[] withoutDevice(byte[] r, int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i + 3 <= r.length) {
            int size = Math.min(Math.max(recordSize(r[i + 2]), 3), r.length - i);
            if (u16(r, i) != id) {
                out.write(r, i, size);
            }
            i += size;
        }
        return out.toByteArray();
    }

    private int deleteScene(byte[] p) {
        Scene s = p.length >= 1 ? scene(p[0] & 0xFF) : null;
        if (s == null) {
            return 1;
        }
        scenes.remove(s);
        for (Node n : nodes) {
            for (int e = 0; e < 16; e++) {
                if (n.links[e] == s.id) {
                    n.links[e] = 0xFF;
                    n.linkMask &= ~(1 << e);
                }
            }
        }
        return 0;
    }

    private int runScene(byte[] p, List<byte[]> reports) {
        if (p.length < 1) {
            return 1;
        }
        int id = p[0] & 0xFF;
        List<Node> changed = new ArrayList<>();
        if (id == 0xFF) {
            for (Node n : nodes) {
                if ((n.big == SWITCH || n.big == SOCKET) && n.state != 0 || n.big == CURTAIN && n.position != 0) {
                    n.state = 0;
                    n.position = 0;
                    changed.add(n);
                }
            }
        } else {
            Scene s = scene(id);
            if (s == null) {
                return 1;
            }
            byte[] r = s.records;
            for (int i = 0; i + 3 <= r.length && recordSize(r[i + 2]) > 0; i += recordSize(r[i + 2])) {
                Node n = node(u16(r, i));
                if (n == null) {
                    continue;
                }
                int before = n.big == CURTAIN ? n.position : n.state;
                if (r[i + 2] == 0x40) {
                    int mask = u16(r, i + 4) & n.keyMask();
                    n.state = (n.state & ~mask) | (u16(r, i + 6) & mask);
                } else {
                    n.position = Math.min(100, r[i + 4] & 0xFF);
                }
                if (before != (n.big == CURTAIN ? n.position : n.state) && !changed.contains(n)) {
                    changed.add(n);
                }
            }
        }
        for (Node n : changed) {
            reports.add(stateFrame(0xA2, n));
        }
        return 0;
    }

    private int setLinks(byte[] p) {
        Node n = p.length == 22 ? node(u16(p, 0)) : null;
        if (n == null || n.big != PANEL || n.type() != u16(p, 2)) {
            return 1;
        }
        n.linkMask = u16(p, 4);
        for (int e = 0; e < 16; e++) {
            n.links[e] = p[6 + e] & 0xFF;
        }
        return 0;
    }

    private byte[] links(byte[] p) {
        Node n = p.length >= 2 ? node(u16(p, 0)) : null;
        if (n == null || n.big != PANEL) {
            return p.length >= 2 ? new byte[]{p[0], p[1]} : p;
        }
        byte[] out = new byte[23];
        out[0] = (byte) (n.id >> 8);
        out[1] = (byte) n.id;
        out[2] = (byte) (n.type() >> 8);
        out[3] = (byte) n.type();
        out[4] = (byte) (n.linkMask >> 8);
        out[5] = (byte) n.linkMask;
        out[6] = (byte) (n.linkMask == 0 ? 1 : 0);
        for (int e = 0; e < 16; e++) {
            out[7 + e] = (byte) n.links[e];
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    static final class Block {
        final int mode;
        int delay;
        int wired;
        int wireless;
        byte[] text = new byte[0];

        Block(int mode) {
            this.mode = mode;
        }
    }

    static byte[] frame(int cmd, int status) {
        return frame(cmd, new byte[]{(byte) status});
    }

    static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 3];
        f[0] = (byte) cmd;
        f[1] = (byte) (payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        return f;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
    }

    private static long u32(byte[] b, int at) {
        return (long) u16(b, at) << 16 | u16(b, at + 2);
    }

    private byte[] macBytes() {
        byte[] m = new byte[6];
        for (int i = 0; i < 6 && 2 * i + 2 <= mac.length(); i++) {
            m[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        return m;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A name without the separators of the text answers. */
    private static String plain(String s) {
        return s.replaceAll("[$,_]", " ");
    }

    private static Boolean toBool(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        if (o instanceof String) {
            return "true".equalsIgnoreCase((String) o) || "1".equals(o);
        }
        return null;
    }

    private static Integer toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                return Integer.parseInt(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static byte[] toBytes(Object o) {
        return o instanceof byte[] ? ((byte[]) o).clone() : o instanceof String ? bytes((String) o) : null;
    }

    // ------------------------------------------------------------------ loading

    static GizSimGateway fromJson(GizSimCloud cloud, JSONObject o) throws JSONException {
        GizSimGateway g = new GizSimGateway(cloud, o.getString("did"), GizSimCloud.normalizeMac(o.getString("mac")), o.getString("productKey"));
        if (g.mac.length() != 12) {
            throw new JSONException("gateway mac must have 12 hex digits: " + o.getString("mac"));
        }
        g.alias = o.optString("alias", "");
        g.online = o.optBoolean("online", true);
        g.name = bytes(o.optString("name", ""));
        g.village = bytes(o.optString("village", ""));
        g.address = bytes(o.optString("address", ""));
        g.alarm = o.optBoolean("alarm", false);
        readBlock(o.optJSONObject("armBlock"), g.arm, 0xFF, -1);
        readBlock(o.optJSONObject("homeBlock"), g.home, 0, 0);
        JSONArray zs = o.optJSONArray("zones");
        for (int i = 0; zs != null && i < zs.length(); i++) {
            JSONObject z = zs.getJSONObject(i);
            int group = Arrays.asList(GROUPS).indexOf(z.getString("group"));
            int number = z.getInt("zone");
            if (group < 0 || number < 1 || number > GROUP_SIZE[group] || g.zone(group, number) != null) {
                throw new JSONException("bad or repeated zone: " + z);
            }
            Zone zone = new Zone(group, number);
            zone.name = z.optString("name", "");
            zone.delay = z.optInt("delay", 0);
            zone.b1 = z.optBoolean("bool1", false);
            zone.b2 = z.optBoolean("bool2", false);
            zone.b3 = z.optBoolean("bool3", false);
            zone.b5 = z.optBoolean("bool5", false);
            String sensor = z.optString("sensorMac", "");
            for (int k = 0; k < 8 && 2 * k + 2 <= sensor.length(); k++) {
                zone.sensor[k] = (byte) Integer.parseInt(sensor.substring(2 * k, 2 * k + 2), 16);
            }
            g.zones.add(zone);
        }
        readNodes(o.optJSONArray("devices"), g, g.nodes);
        readNodes(o.optJSONArray("joinable"), g, g.joinable);
        JSONArray ss = o.optJSONArray("scenes");
        for (int i = 0; ss != null && i < ss.length(); i++) {
            JSONObject s = ss.getJSONObject(i);
            int id = s.getInt("id");
            if (id < 1 || id > 127 || g.scene(id) != null) {
                throw new JSONException("scene id must be 1..127 and unique: " + s);
            }
            g.scenes.add(new Scene(id, bytes(s.getString("name") + s.optInt("icon", 0)), actions(g, s.getJSONArray("actions"))));
        }
        g.setMode(o.optInt("mode", 0));
        return g;
    }

    private static void readBlock(JSONObject o, Block b, int wired, int wireless) throws JSONException {
        b.wired = wired;
        b.wireless = wireless;
        if (o == null) {
            return;
        }
        b.delay = o.optInt("delay", 0);
        b.text = bytes(o.optString("text", ""));
        if (o.has("wiredZones")) {
            b.wired = bits(o.getJSONArray("wiredZones"));
        }
        if (o.has("wirelessZones")) {
            b.wireless = bits(o.getJSONArray("wirelessZones"));
        }
    }

    /** Zone or key numbers (1-based) as bits (bit 0 = number 1). */
    private static int bits(JSONArray a) throws JSONException {
        int m = 0;
        for (int i = 0; a != null && i < a.length(); i++) {
            m |= 1 << (a.getInt(i) - 1);
        }
        return m;
    }

    private static void readNodes(JSONArray a, GizSimGateway g, List<Node> into) throws JSONException {
        List<String> types = Arrays.asList("", "switch", "", "socket", "", "curtain", "", "panel");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject d = a.getJSONObject(i);
            int id = d.getInt("id");
            int big = types.indexOf(d.getString("type"));
            int keys = big == SWITCH || big == PANEL ? d.optInt("keys", 1) : 1;
            if (id < 1 || id > 127 || big < 1 || keys < 1 || keys > 3 || g.node(id) != null || g.joinableNode(id) != null) {
                throw new JSONException("device id must be 1..127 and unique, type switch/socket/curtain/panel, keys 1..3: " + d);
            }
            Node n = new Node(id, big, big == SWITCH || big == PANEL ? keys - 1 : 0);
            StringBuilder name = new StringBuilder(d.optString("name", ""));
            JSONArray keyNames = d.optJSONArray("keyNames");
            for (int k = 0; big != CURTAIN && keyNames != null && k < keyNames.length(); k++) {
                name.append('&').append(keyNames.getString(k));
            }
            n.name = name.toString();
            n.state = bits(d.optJSONArray("on")) & n.keyMask();
            n.position = Math.min(100, d.optInt("position", 0));
            JSONArray links = d.optJSONArray("links");
            for (int e = 0; links != null && e < links.length() && e < 16; e++) {
                if (!links.isNull(e)) {
                    n.links[e] = links.getInt(e) & 0xFF;
                    n.linkMask |= 1 << e;
                }
            }
            into.add(n);
        }
    }

    private Node joinableNode(int id) {
        for (Node n : joinable) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    /** Scene actions {"device": id, "on": [keys], "off": [keys]} or {"device": id, "position": p} as records. */
    private static byte[] actions(GizSimGateway g, JSONArray a) throws JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < a.length(); i++) {
            JSONObject act = a.getJSONObject(i);
            Node n = g.node(act.getInt("device"));
            if (n == null || n.big == PANEL) {
                throw new JSONException("scene action for no switch, socket or curtain: " + act);
            }
            out.write(n.id >> 8);
            out.write(n.id);
            if (n.big == CURTAIN) {
                out.write(new byte[]{0x43, 0x01, (byte) Math.min(100, act.getInt("position"))}, 0, 3);
            } else {
                int on = bits(act.optJSONArray("on")) & n.keyMask();
                int mask = (on | bits(act.optJSONArray("off"))) & n.keyMask();
                out.write(new byte[]{0x40, 0x04, (byte) (mask >> 8), (byte) mask, (byte) (on >> 8), (byte) on}, 0, 6);
            }
        }
        return out.toByteArray();
    }
}
