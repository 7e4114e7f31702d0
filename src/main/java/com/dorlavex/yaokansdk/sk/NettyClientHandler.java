package com.dorlavex.yaokansdk.sk;

import com.dorlavex.yaokansdk.utils.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Last handler of a line-framed client pipeline: hands each received line to the listener, keeps an
 * idle link alive with an empty line, and closes the link on an error.
 */
public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private static final String TAG = NettyClientHandler.class.getName();
    private final NettyClientListener listener;
    private final int what;
    private final String id;
    private final String heartbeat;

    /**
     * @param heartbeat text sent (as one line) when the link has been idle; "" sends an empty line
     */
    public NettyClientHandler(NettyClientListener listener, int what, String id, String heartbeat) {
        this.listener = listener;
        this.what = what;
        this.id = id;
        this.heartbeat = heartbeat == null ? "" : heartbeat;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
        if (listener != null) {
            listener.onMessageResponseClient(msg, what, id);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.ALL_IDLE) {
            ctx.channel().writeAndFlush(heartbeat + System.getProperty("line.separator"));
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.e(TAG, "link error: " + cause);
        ctx.close();
    }
}
