/*
 * Callbacks the recorder uses for audio chunks, errors, new segment files and session file
 * readiness.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

public interface RecordListener {
    void onAudioData(byte[] byteBuffer);

    void onError(int errorId, String errorStr);

    void onNewRecordFile();

    void onFileReady(String fileName);
}
