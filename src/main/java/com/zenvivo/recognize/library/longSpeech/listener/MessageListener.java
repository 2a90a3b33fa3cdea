package com.zenvivo.recognize.library.longSpeech.listener;

/**
 * Marks a listener registered with CallbackManager.
 */
public interface MessageListener {
}
