/*
 * Plain-socket client for one hub, identified by mMac, that reads newline-ended messages and sends
 * commands. connect() starts a SocketThread that opens the socket, sets up the streams, and then
 * reads in a loop. The default listener registers right after connecting, splits the read bytes
 * into messages and passes each one to LANManager, and reports a lost link to LANManager.linkDown.
 * Writes run on a single-worker executor, apart from the reader thread, and use the same
 * mOutputStream the reader thread sets up.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.AppRegister;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description Socket请求
 */
public class TcpClient {

    String TAG_log = "Ykk_Socket";

    private String host;//服务端IP地址

    private int tcp_port;//socket服务端端口

    /**
     * Key under which LANManager and Yaokan events report this hub.
     */
    private String mMac;

    /**
     * Set by disconnect() to end the read loop; reset to false after each successful connect, so
     * an earlier disconnect does not stop a new link.
     */
    private boolean isStop = false;

    private InputStream mInputStream;//从服务器得到数据

    private OutputStream mOutputStream;//向服务器中写数据

    private Socket mSocket;

    private SocketThread mSocketThread;

    // Runs writes one at a time in submission order; the worker ends when idle.
    private final ExecutorService mSendExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private OnDataReceiveListener onDataReceiveListener = null;

    // The bytes of a hub message whose line break has not arrived yet.
    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();

    /**
     * Last code passed to sendByteCmd, handed to onDataReceive for the next reads; the default
     * listener ignores it.
     */
    private int requestCode = -1;

    private String uid;
    private String type;
    private int mIndex;

    public TcpClient() {

    }

    public TcpClient(String host, int tcp_port, int mIndex, String mac, String uid) {
        this(host, tcp_port, mIndex, mac, uid, "");
    }

    public TcpClient(String host, int tcp_port, int mIndex, String mac, String uid, String type) {
        this.host = host;
        this.tcp_port = tcp_port;
        this.mIndex = mIndex;
        this.mMac = mac;
        this.uid = uid;
        this.type = type;
        // Default listener; setOnDataReceiveListener replaces it, and registration, line splitting
        // and linkDown reporting then stop too.
        onDataReceiveListener = new OnDataReceiveListener() {
            @Override
            public void onConnectSuccess() {
                // Registers as soon as the socket opens, and the write runs on a separate thread.
                // An empty HOST sends an empty payload. A message cut off by the last link is
                // dropped.
                mPending.reset();
                sendByteCmd(getRegisterCode().getBytes(), 1002);
            }

            @Override
            public void onDataReceive(byte[] buffer, int size, int requestCode) {
                // Only the first size bytes are valid. The hub ends each message with a line
                // break, so a read may hold part of a message or several; bytes after the last
                // break wait in mPending for the next read. Each message is decoded with the
                // platform default charset.
                for (int i = 0; i < size; i++) {
                    if (buffer[i] != '\n') {
                        mPending.write(buffer[i]);
                        continue;
                    }
                    // Example: reads "ab\ncd" and then "e\n" give two messages, "ab" and then
                    // "cde", since "cd" waits in mPending between reads.
                    String msg = new String(mPending.toByteArray());
                    mPending.reset();
                    if (!TextUtils.isEmpty(msg)) {
                        LANManager.instanceLANManager().parseMsg(mMac, LANManager.class.getName(), msg);
                        if (Yaokan.instance() != null) {
                            Yaokan.instance().onBBC(MsgType.ConfigTake, new YkMessage(5, mMac, null), null);
                        }
                    }
                }
            }

            @Override
            public void onConnectFail() {
                // Called on a failed connect, on end of stream and on any read error, including
                // the error caused by disconnect() closing the socket.
                LANManager.instanceLANManager().linkDown(mMac);
            }
        };
    }

    /**
     * Returns "" when Yaokan.HOST is empty; otherwise the AppRegister JSON, with the port turned
     * into a String, is encoded by YKTools with 5 and prefixed with "50". No line break is added.
     */
    public String getRegisterCode() {
        String data = "";
        if (!TextUtils.isEmpty(Yaokan.HOST)) {
            String json = new Gson().toJson(new AppRegister(Yaokan.HOST, Yaokan.PORT + "", uid));
            Logger.e("getRegisterCode:" + json);
            YKTools ykTools = new YKTools();
            String encode = ykTools.encode(5, json);
            data = "50" + encode;
        }
        return data;
    }

    public void connect() {
        Logger.e("TCP:" + "connect");
        // Each call starts a new thread; the new thread closes any socket still held before
        // opening its own.
        mSocketThread = new SocketThread(host, tcp_port);
        mSocketThread.start();
    }

    /**
     * Socket.isConnected stays true after a connected socket is closed, so the read loop also
     * checks isStop, and disconnect() sets mSocket to null.
     */
    public boolean isConnect() {
        if (mSocket != null) {
            return mSocket.isConnected();
        }
        return false;
    }

    public void disconnect() {
        Logger.e("TCP:" + "disconnect");
        // Set before closing, so the read error that the close causes ends the loop even if
        // another check would pass.
        isStop = true;
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
            if (mInputStream != null) {
                mInputStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mSocketThread != null) {
            mSocketThread.interrupt();
        }
    }

    private class SocketThread extends Thread {

        private String ip;
        private int port;


        public SocketThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }


        @Override
        public void run() {
            Log.d(TAG_log, "SocketThread start ");
            super.run();


            try {
                // mSocket is shared with disconnect() and isConnect(), so an older link is closed
                // before the field is replaced.
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }

                InetAddress serverAddr = InetAddress.getByName(ip);
                mSocket = new Socket(serverAddr, port);


                if (!isConnect()) {
                    onDataReceiveListener.onConnectFail();
                    Log.e(TAG_log, "SocketThread connect fail");
                    return;
                }

                mOutputStream = mSocket.getOutputStream();
                mInputStream = mSocket.getInputStream();
                isStop = false;
                // Runs the registration only after both streams are assigned, because sendByteCmd
                // drops data while mOutputStream is null.
                onDataReceiveListener.onConnectSuccess();
            } catch (IOException e) {
                onDataReceiveListener.onConnectFail();
                Log.e(TAG_log, "SocketThread connect io exception = " + e.getMessage());
                e.printStackTrace();
                return;
            }

            Log.d(TAG_log, "SocketThread connect over ");
            // listening
            if (Yaokan.instance() != null) {
                // Tells Yaokan the link is up (code 4); each message read later is reported with
                // code 5.
                Yaokan.instance().onBBC(MsgType.ConfigTake, new YkMessage(4, mMac, null), null);
            }
            while (isConnect() && !isStop && !isInterrupted()) {
                try {
                    // A new 1024-byte buffer on each read; a message longer than one read is
                    // joined through mPending.
                    byte[] buffer = new byte[1024];
                    if (null == mInputStream) return;
                    int size = mInputStream.read(buffer); //--------------阻塞式
                    // A negative size means the hub closed the stream; turning it into an
                    // IOException sends it through the same onConnectFail path as other read
                    // errors.
                    if (size < 0) throw new IOException("closed by the hub");
                    if (size > 0 && onDataReceiveListener != null) {
                        onDataReceiveListener.onDataReceive(buffer, size, requestCode);
                    }
                    Log.i(TAG_log, "SocketThread read listening");
                } catch (IOException e) {
                    onDataReceiveListener.onConnectFail();
                    Log.e(TAG_log, "SocketThread read io exception = " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }

        }
    }

    /**
     * Stores requestCode at once, on the calling thread, while the write itself is queued; writes
     * keep their submission order.
     */
    public void sendByteCmd(final byte[] mBuffer, int requestCode) {
        this.requestCode = requestCode;
        mSendExecutor.execute(new Runnable() {
            public void run() {
                // Checked when the task runs, not when it is queued, so a write queued before the
                // streams exist, or after disconnect, is skipped without notice.
                if (mOutputStream != null) {
                    try {
                        mOutputStream.write(mBuffer);
                        mOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //String转byte
    public void sendStrCmds(String strOrder, int requestCode) {
        // Encodes with the platform default charset, as the receive side also decodes.
        sendByteCmd(strOrder.getBytes(), requestCode);
    }

    //String转byte 成中文
    public void sendChsPrtCmds(String strOrder, int requestCode) {
        try {
            // Encodes with GB2312; if the charset is unsupported, nothing is sent and the error is
            // only printed.
            sendByteCmd(strOrder.getBytes("GB2312"), requestCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public interface OnDataReceiveListener {
        public void onDataReceive(byte[] buffer, int size, int requestCode);

        public void onConnectSuccess();

        public void onConnectFail();
    }

    /**
     * Replaces the default listener set in the constructor.
     */
    public void setOnDataReceiveListener(OnDataReceiveListener listener) {
        onDataReceiveListener = listener;
    }
}
