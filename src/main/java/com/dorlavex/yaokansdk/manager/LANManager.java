package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link to the hubs on the local network (LAN).
 *
 * Hub addresses come from the setting Yaokan.HUB_PROPERTY ("host:port", several separated by ","),
 * as the code has no other LAN discovery. At each address a hub answers UDP datagrams on that
 * port: "40" (who are you) and "41"+YKTools.encode(5, {"ssid","psw"}) (smart config) are both
 * answered with YKTools.encode(5, {"mac","did","ip","port"}). A hub that is one of the user's
 * (in the SDK database) or is being configured gets a line-protocol TcpClient to ip:port; its
 * link coming up (ConfigTake 4) reports it online, its link dropping reports it offline and a new
 * link is tried every RETRY_MS.
 */
public class LANManager extends BaseManager {
    private static final String TAG = "LANManager";
    static final long RETRY_MS = 10000;
    private static final int ANSWER_MS = 1500;
    private static LANManager instance;

    private final List<InetSocketAddress> hubs = new ArrayList<>();
    /** Links by hub MAC. */
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private Timer timer = new Timer("yk-lan", true);
    private int index;

    private static final class Link {
        final LanDevice device;
        final TcpClient client;
        boolean wanted = true;
        /** Offline already reported since the link was last up (so retries do not repeat it). */
        boolean offlineReported;

        Link(LanDevice device, TcpClient client) {
            this.device = device;
            this.client = client;
        }
    }

    public static synchronized LANManager instanceLANManager() {
        if (instance == null) {
            instance = new LANManager();
        }
        return instance;
    }

    /** Takes the application and the hub addresses ("host:port[,host:port...]"); drops any earlier links. */
    synchronized void init(Application app, String hubSetting) {
        stop();
        ctx = app;
        hubs.clear();
        if (!TextUtils.isEmpty(hubSetting)) {
            for (String one : hubSetting.split(",")) {
                InetSocketAddress a = parseAddress(one.trim());
                if (a != null) {
                    hubs.add(a);
                }
            }
        }
        timer = new Timer("yk-lan", true);
    }

    static InetSocketAddress parseAddress(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            return InetSocketAddress.createUnresolved(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    List<InetSocketAddress> hubAddresses() {
        return new ArrayList<>(hubs);
    }

    /** Asks every hub address who is there (in the background) and links the user's hubs. */
    public void discover() {
        if (hubs.isEmpty()) {
            return;
        }
        new Thread("yk-lan-discover") {
            @Override
            public void run() {
                for (InetSocketAddress hub : hubAddresses()) {
                    LanDevice found = ask(hub, "40");
                    if (found != null) {
                        onFound(found);
                    }
                }
            }
        }.start();
    }

    /**
     * Sends one datagram to a hub address and waits briefly for its identity; null if none came.
     * Runs on the caller's thread.
     */
    LanDevice ask(InetSocketAddress hub, String datagram) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(ANSWER_MS);
            byte[] out = datagram.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(hub.getHostString()), hub.getPort()));
            byte[] in = new byte[1024];
            DatagramPacket answer = new DatagramPacket(in, in.length);
            socket.receive(answer);
            return identity(new String(in, 0, answer.getLength(), StandardCharsets.UTF_8), hub);
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            Logger.e(TAG, "ask " + hub + ": " + e.getMessage());
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /** A hub identity answer (encoded JSON {mac, did, ip, port}) as a LanDevice; null if it is none. */
    static LanDevice identity(String encoded, InetSocketAddress from) {
        try {
            JSONObject o = new JSONObject(new YKTools().decode(5, encoded.trim()));
            String mac = o.optString("mac");
            if (TextUtils.isEmpty(mac)) {
                return null;
            }
            String ip = o.optString("ip", from.getHostString());
            int port = o.optInt("port", from.getPort());
            return new LanDevice(o.optString("did"), mac, TextUtils.isEmpty(ip) ? from.getHostString() : ip, port);
        } catch (Exception e) {
            return null;
        }
    }

    /** A hub answered: link it if it is one of the user's or the one being configured. */
    void onFound(LanDevice found) {
        YkDevice known = DBUtils.findDevice(found.getMac());
        Yaokan yk = Yaokan.instance();
        boolean configuring = yk != null && found.getMac().equals(yk.getConfigMac());
        if (known == null && !configuring) {
            return;
        }
        if (known != null) {
            found.setName(known.getName());
            if (TextUtils.isEmpty(found.getDid())) {
                found.setDid(known.getDid());
            }
        }
        link(found);
    }

    /** Opens the line-protocol link to a hub, or re-reports it online when its link is already up. */
    synchronized void link(LanDevice device) {
        Link old = links.get(device.getMac());
        if (old != null && old.wanted) {
            if (old.device.isOnline()) {
                YkDevice d = old.device.transToDevice();
                notify(d, true);
            }
            return;
        }
        TcpClient client = new TcpClient(device.getIp(), device.getPort(), index++, device.getMac(), Yaokan.uid());
        links.put(device.getMac(), new Link(device, client));
        client.connect();
    }

    /**
     * The LAN link of the hub with this MAC came up (TcpClient's ConfigTake 4). Holds the lock of
     * link(), so a re-report of the same hub waits until this report has ended a pending
     * configuration, and the configuration result is given once.
     */
    synchronized void onLinkUp(String mac) {
        Link l = mac == null ? null : links.get(mac);
        if (l == null || !l.wanted) {
            return;
        }
        l.device.setOnline(true);
        l.offlineReported = false;
        notify(l.device.transToDevice(), true);
    }

    /** The LAN link of the hub with this MAC failed or dropped: report it offline and retry later. */
    public void linkDown(String mac) {
        final Link l = mac == null ? null : links.get(mac);
        if (l == null || !l.wanted) {
            return;
        }
        l.device.setOnline(false);
        if (!l.offlineReported && Yaokan.instance() != null) {
            l.offlineReported = true;
            notify(l.device, false);
        }
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (l.wanted && !l.device.isOnline()) {
                        l.client.connect();
                    }
                }
            }, RETRY_MS);
        } catch (IllegalStateException ignored) {
            // stopped meanwhile
        }
    }

    /** Sends one line to the hub with this did (or MAC) if its LAN link is up; false otherwise. */
    public boolean send(String did, String line) {
        for (Link l : links.values()) {
            if (l.wanted && l.device.isOnline() && (TextUtils.equals(did, l.device.getDid()) || TextUtils.equals(did, l.device.getMac()))) {
                l.client.sendStrCmds(line + "\n", 1003);
                return true;
            }
        }
        return false;
    }

    /** Closes every link. */
    synchronized void stop() {
        timer.cancel();
        for (Link l : links.values()) {
            l.wanted = false;
            l.client.disconnect();
        }
        links.clear();
    }
}
