/*
 * Logs each exception that reaches this handler at info level and does not pass it further along
 * the pipeline; it is sharable, so one instance may serve several channels.
 */
package com.zenvivo.xcs.client.handler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

@ChannelHandler.Sharable
public class ExceptionPrintHandler  extends ChannelOutboundHandlerAdapter {

    private InternalLogger logger = InternalLoggerFactory.getInstance("ExceptionPrintHandler");


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        logger.info(cause);
    }
}
