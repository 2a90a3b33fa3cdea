/*
 * Adds no state: setSpeaker forwards to setPitch, so whichever of the two is called last wins.
 */
package com.zenvivo.synthesize.library.bean;

/**
 * The older name of the synthesis parameters. The speaker is sent as the pitch, by which the demos
 * choose the reading voice (1 for the female voice).
 */
public class SynthesizeParams extends SpeechParams {

    public void setSpeaker(int speaker) {
        setPitch(speaker);
    }
}
