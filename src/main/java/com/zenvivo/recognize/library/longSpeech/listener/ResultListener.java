package com.zenvivo.recognize.library.longSpeech.listener;

/**
 * The recorder's name for the session's RecognizeListener.
 */
public interface ResultListener extends RecognizeListener {
}
