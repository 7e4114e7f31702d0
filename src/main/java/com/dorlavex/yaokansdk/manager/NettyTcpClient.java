/*
 * Keeps one Netty TCP link to the device's soft AP address and uses it to send the device an
 * encoded registration line built from SoftApConfig. connect() starts a thread that runs
 * connectServer(), which builds the pipeline, connects, sends the registration, and then blocks
 * until the link closes. A Timer made in the constructor resends the registration every 3 seconds
 * while connected, until any String reply has arrived. The flags isConnect and isConnecting are
 * shared between the caller thread, the connect thread, the timer thread and Netty's event loop,
 * and they gate every send method.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.SoftApRegister;
import com.dorlavex.yaokansdk.sk.NettyClientHandler;
import com.dorlavex.yaokansdk.sk.NettyClientListener;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class NettyTcpClient {
    private static final String TAG = NettyTcpClient.class.getName();
    private EventLoopGroup group;
    private Channel channel;
    /**
     * 服务器的连接状态
     */
    private boolean isConnect = false;
    /**
     * 正在连接
     */
    private boolean isConnecting = false;

    private NettyClientListener listener;

    //服务器IP
    private String host = System.getProperty("yaokan.softap.host", "192.168.4.1");
    //服务器端口
    private int tcp_port = Integer.getInteger("yaokan.softap.port", 8266);
    /**
     * Read on each call to getRegisterCode(), so the ssid and other values are taken when the line
     * is built, not when the client is made.
     */
    private SoftApConfig config;

    /**
     * Set by the default listener on the first String reply; once true, the timer stops resending
     * and cancels itself on its next tick.
     */
    boolean isReceiveMsg = false;

    public NettyTcpClient(SoftApConfig config) {
        this.config = config;
        // Default listener handed to NettyClientHandler; replacing it through setListener also
        // removes the timer cancellation below.
        listener = new NettyClientListener() {
            @Override
            public void onMessageResponseClient(Object msg, int what, String id) {
                if (msg != null) {
                    if (msg instanceof String) {
                        isReceiveMsg = true;
                    }
                }
            }

            @Override
            public void onClientStatusConnectChanged(int statusCode, int what, String id) {
                Log.e("TCP):", "statusCode:" + statusCode);
                // Status 0 is what the finally block of connectServer reports, so a closed or
                // failed link ends the resend timer for good, because a cancelled Timer cannot be
                // scheduled again.
                if (statusCode == 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        };

        // The timer field initializer runs before this constructor body, so timer is already set
        // here even though it is declared below. Ticks start at once, every 3000 ms; before the
        // link is up they do nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isConnect && !isReceiveMsg) {
                    sendMsgToServer(getRegisterCode());
                } else {
                    if(isReceiveMsg) {
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
        }, 0, 3000);
    }

    /**
     * Shared by the constructor task and the listener; its thread starts with the object, before
     * connect() is called.
     */
    Timer timer = new Timer();

    /**
     * Returns "" when Yaokan.HOST is empty, and the send then carries only a line separator.
     * Otherwise the SoftApRegister JSON, with the port turned into a String, is encoded by YKTools
     * with 5 and prefixed with "42".
     */
    public String getRegisterCode() {
        String data = "";
        if (!TextUtils.isEmpty(Yaokan.HOST)) {
            String json = new Gson().toJson(new SoftApRegister(Yaokan.HOST, Yaokan.PORT + "", config.getSsid(), config.getPsw(), config.getDid(), config.getUid()));
            Logger.e("getRegisterCode:" + config.getSsid());
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            YKTools ykTools = new YKTools();
            String encode = ykTools.encode(5, json);
            data = "42" + encode;
        }
        return data;
    }

    public void connect() {
        Logger.e("连接TCP");
        // Drops a second call while a connect is in progress. A call after a link is up still
        // starts a thread, but connectServer returns at once because isConnect is true.
        if (isConnecting) return;
        Thread clientThread = new Thread("client-Netty") {
            @Override
            public void run() {
                super.run();
                connectServer();
            }
        };
        clientThread.start();
    }

    /**
     * Synchronized, so two connect threads never build groups at the same time; the second waits
     * until the first link has closed, then runs only if isConnect is false.
     */
    private synchronized void connectServer() {
        if (!isConnect) {
            ChannelFuture f = null;
            try {
                // A new NioEventLoopGroup is made on each attempt and shut down in finally, so the
                // group field always refers to the latest attempt.
                isConnecting = true;
                group = new NioEventLoopGroup();
                Bootstrap b = new Bootstrap();
                b.group(group)
                        .option(ChannelOption.TCP_NODELAY, true)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                        .channel(NioSocketChannel.class)
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            public void initChannel(SocketChannel socketChannel) {
                                socketChannel.pipeline().addLast("ping", new IdleStateHandler(0, 0, 5, TimeUnit.SECONDS));//5s无读写，回调userEventTriggered
                                socketChannel.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                                // Outbound Strings pass through StringEncoder; inbound bytes are
                                // cut at line ends, with the delimiter dropped and lines over 1024
                                // bytes rejected, then decoded as UTF-8 Strings for the handler.
                                socketChannel.pipeline().addLast(new LineBasedFrameDecoder(1024));
                                socketChannel.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                                // Last in the pipeline, so it sees decoded lines and the idle
                                // events raised after 5 s without reads or writes.
                                socketChannel.pipeline().addLast(new NettyClientHandler(listener, 1, host, ""));
                            }
                        });
                //发起异步连接操作
                f = b.connect(host, tcp_port).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture channelFuture) {
                        if (channelFuture.isSuccess()) {
                            Logger.e(TAG, "连接成功");
                            if (listener != null) listener.onClientStatusConnectChanged(1, 1, host);
                            isConnect = true;
                            channel = channelFuture.channel();
                            // Sets channel and isConnect first, because sendMsgToServer writes
                            // only when both are set.
                            sendMsgToServer(getRegisterCode());
                        } else {
                            isConnect = false;
                        }
                        // Cleared on success and on failure alike, so connect() can start another
                        // attempt.
                        isConnecting = false;
                    }
                }).sync();
                //等待客户端链路关闭
                f.channel().closeFuture().sync();
                // Reached only after the channel closes, because closeFuture().sync() blocks this
                // thread for the life of the link.
                Logger.e(TAG, " 断开连接");
            } catch (Exception ex) {
                Log.e(TAG, "connectServer error", ex);
            } finally {
                // Runs after a normal close and after a failed connect alike, so the listener is
                // always told status 0 when an attempt ends.
                isConnect = false;
                listener.onClientStatusConnectChanged(0, 1, host);
                if (f != null && f.channel() != null && f.channel().isOpen()) {
                    f.channel().close();
                }
                // Shutting the group down ends its threads; the next connectServer call makes a
                // new one.
                if (group != null) group.shutdownGracefully();
            }
        }
    }

    //断开连接
    public void disconnect() {
        Logger.e(TAG, "disconnect");
        // Shutting the group down closes its channels, which releases the closeFuture wait in
        // connectServer so its finally block runs.
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    /**
     * Writes the String as given, with no line separator, and returns at once; the result says
     * only whether the write was queued, and the outcome reaches the listeners.
     */
    public boolean sendMsgToServer(String data, ChannelFutureListener listener) {
        boolean flag = channel != null && isConnect;
        if (flag) {
            ChannelFuture channelFuture = channel.writeAndFlush(data).addListener(listener);
            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        Logger.d(TAG, "@Write auth successful");
                    } else {
                        Logger.d(TAG, "@Write auth error");
                    }
                }
            });
        }
        return flag;
    }

    public boolean sendMsgToServer(String data) {
        Logger.d(TAG, data);
        boolean flag = channel != null && isConnect;
        if (flag) {
            // Adds the platform line separator so the peer sees a full line, and blocks until the
            // write completes; the return value is the write result.
            ChannelFuture channelFuture = channel.writeAndFlush(data + System.getProperty("line.separator")).awaitUninterruptibly();
            return channelFuture.isSuccess();
        }
        return false;
    }

    public boolean sendMsgToServer(byte[] data, ChannelFutureListener listener) {
        boolean flag = channel != null && isConnect;
        if (flag) {
            // Wraps the bytes in a ByteBuf, which StringEncoder passes through unchanged because
            // it encodes only character data.
            ByteBuf buf = Unpooled.copiedBuffer(data);
            channel.writeAndFlush(buf).addListener(listener);
        }
        return flag;
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Only sets the flag that gates the send methods; it neither opens nor closes the channel.
     */
    public void setConnectStatus(boolean status) {
        this.isConnect = status;
    }

    public void setListener(NettyClientListener listener) {
        this.listener = listener;
    }
}
