/*
 * Adds a start method that begins connecting to the channel callbacks and sending.
 */
package com.zenvivo.xcs.client;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public interface NettyChannelClient extends ChannelStateListener, NettyTransmitter {

    /**
     * Interface fields are implicitly public static final, so all implementations share this one
     * cached pool.
     */
    Executor executor = Executors.newCachedThreadPool();

    void start();
}
