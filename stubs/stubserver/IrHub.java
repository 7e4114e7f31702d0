/*
 * Stand-in for an infrared/RF hub (the device the infrared SDK com.dorlavex.yaokansdk commands),
 * which cannot be had here. It listens on 127.0.0.1 only and speaks the SDK's hub protocol:
 *
 * - LAN link, TCP on port(): the app registers with "50"+YKTools.encode(5, {host, port, uid})
 *   (answered {"type":"register","result":"zhuce data ok"}, or "zhuce data error" when the text
 *   is not a registration with a cloud host), then sends Order JSON lines ({message_id, cmd:
 *   "command", code_type, rc_id, key, be_rc_type}). Each Order is kept (lastCommand(), commands());
 *   for an air conditioner (be_rc_type 7) the hub keeps the remote's state ("on"/"off", a state
 *   key such as "r_s1_26_u1_l0", "verticalOn"...) and reports it as {"type":"report_status",
 *   "rc_id", "status":[{"key":"power"},{"key":"ac_status"}]}. send(line) pushes any hub text to
 *   the linked apps; dropLinks() drops them (as when the hub goes away).
 * - UDP on the same port: "40" (who are you) and "41"+YKTools.encode(5, {ssid, psw}) (smart
 *   config: the Wi-Fi is kept, ssid()/psw()) are answered with its identity,
 *   YKTools.encode(5, {mac, did, ip, port}).
 * - Soft-AP provisioning, TCP on softApPort() (the SDK's NettyTcpClient peer, settings
 *   "yaokan.softap.host"/"yaokan.softap.port"): a line "42"+YKTools.encode(5, {host, port, ssid,
 *   psw, did, uid}) is kept (softApRegistration()), the hub takes the did if one is given, and
 *   answers its identity as one line.
 *
 * Start: IrHub.start(port, softApPort, mac, did) (0 = any free port), or
 * java stubserver.IrHub [port] [softApPort] [mac] [did]; then run the app with
 * -Dyaokan.hub=127.0.0.1:PORT (and -Dyaokan.softap.host=127.0.0.1 -Dyaokan.softap.port=SOFTAP).
 */
package stubserver;

import com.dorlavex.yk.YKTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class IrHub {

    private static final Pattern AC_STATE = Pattern.compile("[adrhw]_s\\d_\\d*_u[01]_l[01]");

    private final String mac;
    private volatile String did;
    private final ServerSocket lan;
    private final DatagramSocket udp;
    private final ServerSocket softAp;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final Map<String, String[]> acStates = new HashMap<>();
    private volatile String registration;
    private volatile String softApRegistration;
    private volatile String ssid;
    private volatile String psw;
    private volatile boolean stopped;

    private IrHub(int port, int softApPort, String mac, String did) throws IOException {
        this.mac = mac;
        this.did = did;
        InetAddress lo = InetAddress.getLoopbackAddress();
        lan = new ServerSocket(port, 50, lo);
        udp = new DatagramSocket(new InetSocketAddress(lo, lan.getLocalPort()));
        softAp = new ServerSocket(softApPort, 50, lo);
    }

    public static IrHub start(int port, int softApPort, String mac, String did) throws IOException {
        final IrHub hub = new IrHub(port, softApPort, mac, did);
        hub.thread("irhub-lan", new Runnable() {
            @Override
            public void run() {
                hub.acceptLan();
            }
        });
        hub.thread("irhub-udp", new Runnable() {
            @Override
            public void run() {
                hub.answerUdp();
            }
        });
        hub.thread("irhub-softap", new Runnable() {
            @Override
            public void run() {
                hub.acceptSoftAp();
            }
        });
        return hub;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18266;
        int softApPort = args.length > 1 ? Integer.parseInt(args[1]) : 18267;
        IrHub hub = start(port, softApPort, args.length > 2 ? args[2] : "5CCF7F0A1B2C", args.length > 3 ? args[3] : "YK00A1B2C3D4E5F6");
        System.out.println("Hub stand-in " + hub.mac + " / " + hub.did + " on 127.0.0.1:" + hub.port()
                + " (run the app with -Dyaokan.hub=127.0.0.1:" + hub.port() + " -Dyaokan.softap.host=127.0.0.1 -Dyaokan.softap.port="
                + hub.softApPort() + ")");
    }

    public int port() {
        return lan.getLocalPort();
    }

    public int softApPort() {
        return softAp.getLocalPort();
    }

    public String mac() {
        return mac;
    }

    public String did() {
        return did;
    }

    /** The last Order JSON received, or null. */
    public synchronized String lastCommand() {
        return commands.isEmpty() ? null : commands.get(commands.size() - 1);
    }

    /** Every Order JSON received, oldest first. */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** The decoded JSON of the last LAN registration, or null. */
    public String registration() {
        return registration;
    }

    /** The decoded JSON of the last soft-AP registration, or null. */
    public String softApRegistration() {
        return softApRegistration;
    }

    /** The Wi-Fi handed over by smart config or soft-AP provisioning. */
    public String ssid() {
        return ssid;
    }

    public String psw() {
        return psw;
    }

    /** How many apps are linked over the LAN. */
    public int linkCount() {
        return links.size();
    }

    /** Sends one line of hub text to every linked app. */
    public void send(String line) {
        for (Socket s : links) {
            write(s, line + "\n");
        }
    }

    /** Drops every LAN link, as when the hub goes away. */
    public void dropLinks() {
        for (Socket s : links) {
            close(s);
        }
        links.clear();
    }

    public void stop() {
        stopped = true;
        dropLinks();
        close(lan);
        close(softAp);
        udp.close();
    }

    // ------------------------------------------------------------------ LAN link

    private void acceptLan() {
        while (!stopped) {
            final Socket s;
            try {
                s = lan.accept();
            } catch (IOException e) {
                return;
            }
            links.add(s);
            thread("irhub-link", new Runnable() {
                @Override
                public void run() {
                    readLink(s);
                }
            });
        }
    }

    /** Splits the stream into messages: JSON objects, and encoded text ended by a "{", a line break or a complete decoding. */
    private void readLink(Socket s) {
        StringBuilder buf = new StringBuilder();
        byte[] b = new byte[2048];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(b)) > 0) {
                buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
                drain(s, buf);
            }
        } catch (IOException ignored) {
            // link closed
        } finally {
            links.remove(s);
            close(s);
        }
    }

    private void drain(Socket s, StringBuilder buf) {
        while (true) {
            int i = 0;
            while (i < buf.length() && Character.isWhitespace(buf.charAt(i))) {
                i++;
            }
            buf.delete(0, i);
            if (buf.length() == 0) {
                return;
            }
            if (buf.charAt(0) == '{') {
                int end = jsonEnd(buf);
                if (end < 0) {
                    return;
                }
                String json = buf.substring(0, end);
                buf.delete(0, end);
                onJson(s, json);
            } else {
                int end = 0;
                while (end < buf.length() && buf.charAt(end) != '{' && buf.charAt(end) != '\n' && buf.charAt(end) != '\r') {
                    end++;
                }
                String text = buf.substring(0, end);
                if (end == buf.length() && !completeEncoding(text)) {
                    return;
                }
                buf.delete(0, end);
                onText(s, text.trim());
            }
        }
    }

    private static int jsonEnd(CharSequence t) {
        int depth = 0;
        boolean str = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (str) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    str = false;
                }
            } else if (c == '"') {
                str = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return -1;
    }

    private static boolean completeEncoding(String text) {
        if (text.length() < 3) {
            return false;
        }
        String json = new YKTools().decode(5, text.substring(2));
        return json.startsWith("{") && jsonEnd(json) == json.length();
    }

    private void onText(Socket s, String text) {
        if (text.startsWith("50")) {
            String json = new YKTools().decode(5, text.substring(2));
            boolean ok = false;
            try {
                JsonObject reg = JsonParser.parseString(json).getAsJsonObject();
                ok = reg.has("host") && !reg.get("host").getAsString().isEmpty();
            } catch (RuntimeException ignored) {
                // not a registration
            }
            if (ok) {
                registration = json;
            }
            write(s, "{\"type\":\"register\",\"result\":\"" + (ok ? "zhuce data ok" : "zhuce data error") + "\"}\n");
        }
    }

    private void onJson(Socket s, String json) {
        JsonObject order;
        try {
            order = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!order.has("cmd") || !"command".equals(order.get("cmd").getAsString())) {
            return;
        }
        synchronized (this) {
            commands.add(json);
        }
        if (order.has("be_rc_type") && order.get("be_rc_type").getAsInt() == 7 && order.has("rc_id") && order.has("key")) {
            String report = airReport(order.get("rc_id").getAsString(), order.get("key").getAsString());
            if (report != null) {
                write(s, report + "\n");
            }
        }
    }

    /** Applies an air-conditioner key to the remote's state; the status report, or null for an unknown key. */
    private synchronized String airReport(String rcId, String key) {
        String[] st = acStates.get(rcId);
        if (st == null) {
            st = new String[]{"0", "a_s0_26_u0_l0"};
            acStates.put(rcId, st);
        }
        String[] parts = st[1].split("_", -1);
        if ("on".equals(key) || "off".equals(key)) {
            st[0] = "on".equals(key) ? "1" : "0";
        } else if (AC_STATE.matcher(key).matches()) {
            st[0] = "1";
            st[1] = key;
        } else if (key.startsWith("vertical")) {
            parts[3] = key.endsWith("On") ? "u1" : "u0";
            st[1] = String.join("_", parts);
        } else if (key.startsWith("horizontal")) {
            parts[4] = key.endsWith("On") ? "l1" : "l0";
            st[1] = String.join("_", parts);
        } else {
            return null;
        }
        JsonObject report = new JsonObject();
        report.addProperty("type", "report_status");
        report.addProperty("rc_id", rcId);
        JsonArray status = new JsonArray();
        status.add(pair("power", st[0]));
        status.add(pair("ac_status", st[1]));
        report.add("status", status);
        return report.toString();
    }

    private static JsonObject pair(String key, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("status", status);
        return o;
    }

    // ------------------------------------------------------------------ UDP: discovery and smart config

    private void answerUdp() {
        byte[] b = new byte[2048];
        while (!stopped) {
            DatagramPacket p = new DatagramPacket(b, b.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                return;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("41")) {
                try {
                    JsonObject wifi = JsonParser.parseString(new YKTools().decode(5, text.substring(2))).getAsJsonObject();
                    ssid = wifi.get("ssid").getAsString();
                    psw = wifi.get("psw").getAsString();
                } catch (RuntimeException e) {
                    continue;
                }
            } else if (!"40".equals(text)) {
                continue;
            }
            byte[] out = identity().getBytes(StandardCharsets.UTF_8);
            try {
                udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (IOException ignored) {
                // the asker is gone
            }
        }
    }

    private String identity() {
        JsonObject o = new JsonObject();
        o.addProperty("mac", mac);
        o.addProperty("did", did);
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("port", port());
        return new YKTools().encode(5, o.toString());
    }

    // ------------------------------------------------------------------ soft-AP provisioning

    private void acceptSoftAp() {
        while (!stopped) {
            final Socket s;
            try {
                s = softAp.accept();
            } catch (IOException e) {
                return;
            }
            thread("irhub-softap-link", new Runnable() {
                @Override
                public void run() {
                    provision(s);
                }
            });
        }
    }

    private void provision(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (!line.startsWith("42")) {
                    continue;
                }
                String json = new YKTools().decode(5, line.substring(2));
                try {
                    JsonObject reg = JsonParser.parseString(json).getAsJsonObject();
                    ssid = reg.get("ssid").getAsString();
                    psw = reg.get("psw").getAsString();
                    if (reg.has("did") && !reg.get("did").getAsString().isEmpty()) {
                        did = reg.get("did").getAsString();
                    }
                } catch (RuntimeException e) {
                    continue;
                }
                softApRegistration = json;
                write(s, identity() + "\n");
            }
        } catch (IOException ignored) {
            // link closed
        } finally {
            close(s);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void write(Socket s, String text) {
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The hub sends one message a packet, and TcpClient reads one message a read.
                Thread.sleep(30);
            }
        } catch (IOException | InterruptedException ignored) {
            // the app left
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
