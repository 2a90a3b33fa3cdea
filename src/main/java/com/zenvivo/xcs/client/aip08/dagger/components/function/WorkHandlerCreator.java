/*
 * Hands out Handlers that are each tied to their own newly started HandlerThread, so every call
 * gets a separate background message queue.
 */
package com.zenvivo.xcs.client.aip08.dagger.components.function;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public class WorkHandlerCreator {

    /**
     * Shared by all calls on this instance, so threads are named with suffix 0, 1, 2 and so on,
     * and the atomic increment keeps names distinct under concurrent calls.
     */
    AtomicInteger threadCounter = new AtomicInteger(0);

    public Handler createHandler(){
        HandlerThread newThread = new HandlerThread("new_work_handler_"+threadCounter.getAndIncrement());
        // The thread has to be started first, because getLooper returns null for a HandlerThread
        // that was never started.
        newThread.start();
        return new Handler(newThread.getLooper());
    }
}
