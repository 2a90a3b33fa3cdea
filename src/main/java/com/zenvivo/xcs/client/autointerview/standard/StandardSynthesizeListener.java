/*
 * Every method here has an empty body, so any event a subclass does not override, errors included,
 * is dropped without a trace.
 */
package com.zenvivo.xcs.client.autointerview.standard;

import com.zenvivo.synthesize.library.SynthesizeListener;

/**
 * Empty SynthesizeListener: a caller overrides only the callbacks it needs.
 */
public class StandardSynthesizeListener implements SynthesizeListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onComplete() {
    }
}
