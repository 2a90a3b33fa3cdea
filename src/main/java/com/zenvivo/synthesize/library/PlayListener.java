/*
 * Bridges the older callback names. An implementation supplies the six onPlay methods, and the
 * defaults route onStart, onPause, onResume, onStop, onComplete and onError to them. The error
 * code and message pass through unchanged, so any caller of the SynthesizeListener methods reaches
 * the older ones.
 */
package com.zenvivo.synthesize.library;

/**
 * The older name of the synthesis listener (SynthesizerCore.setPlayListener): SynthesizeListener's
 * callbacks under the names it gives them.
 */
public interface PlayListener extends SynthesizeListener {

    void onPlayStart();

    void onPlayPause();

    void onPlayResume();

    void onPlayComplete();

    void onPlayStop();

    void onPlayError(int errorCode, String errorMsg);

    @Override
    default void onStart() {
        onPlayStart();
    }

    @Override
    default void onError(int errorCode, String errorMsg) {
        onPlayError(errorCode, errorMsg);
    }

    @Override
    default void onPause() {
        onPlayPause();
    }

    @Override
    default void onResume() {
        onPlayResume();
    }

    @Override
    default void onStop() {
        onPlayStop();
    }

    @Override
    default void onComplete() {
        onPlayComplete();
    }
}
