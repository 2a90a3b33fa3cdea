/*
 * Inherits every static method of NetworkSender and adds setPlayListener, which installs a
 * PlayListener as the synthesis listener.
 */
package com.zenvivo.synthesize.library.middleware;

import com.zenvivo.synthesize.library.PlayListener;

/**
 * The older name of the synthesis entry: NetworkSender, with the listener set under its older name.
 */
public class SynthesizerCore extends NetworkSender {

    public static void setPlayListener(PlayListener listener) {
        setListener(listener);
    }
}
