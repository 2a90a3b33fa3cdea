/*
 * Implementers supply only getResult, and getJson forwards to it, so the two give the same text
 * unless getJson is overridden.
 */
package com.zenvivo.recognize.library.longSpeech.bean;

/**
 * The final result under the older API's name (LongSpeechListener.onResult); RecognizeResult2 is
 * it. getJson and getResult both give the result JSON.
 */
public interface SpeechResult {

    String getResult();

    default String getJson() {
        return getResult();
    }
}
