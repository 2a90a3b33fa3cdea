/*
 * Keeps the message listeners in one process-wide list.
 */
package com.zenvivo.recognize.library.longSpeech.util;

import com.zenvivo.recognize.library.longSpeech.listener.MessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered message listeners.
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();
    /**
     * Copy-on-write, so register can be called from any thread without locking; a listener
     * registered twice appears twice.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public static CallbackManager getInstance() {
        return instance;
    }

    public void register(MessageListener listener) {
        listeners.add(listener);
    }
}
