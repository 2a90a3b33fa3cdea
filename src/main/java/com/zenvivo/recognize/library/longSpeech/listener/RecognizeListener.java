/*
 * Partial results arrive as raw text, the final one as a typed RecognizeResult2, and failures as a
 * code with a message.
 */
package com.zenvivo.recognize.library.longSpeech.listener;

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;

/**
 * Results of a recognition session as PacketDispatcher reads them from the server.
 */
public interface RecognizeListener {
    /**
     * The current result (packet type 42), the answer to a partial-result request.
     */
    void onPartialResult(String result);

    /**
     * The final result (packet type 41).
     */
    void onResult(RecognizeResult2 result);

    void onError(int code, String message);
}
