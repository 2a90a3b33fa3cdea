/*
 * Callback for a channel going inactive; NettyClientInternal reacts by resetting and reconnecting.
 */
package com.zenvivo.xcs.client;

import io.netty.channel.Channel;

public interface ChannelStateListener {
    void onChannelInactive(Channel channel);
}
