/*
 * One interface serves two screens, and each screen calls only its own subset. An implementation
 * must therefore answer calls from either set. Several pairs, such as start and startInterview or
 * next and startAnswer, may do the same thing.
 */
package com.zenvivo.xcs.client.autointerview.standard;

import com.zenvivo.xcs.client.autointerview.view.InterviewView;

/**
 * What the older interview screens ask of their interview: the scripted screen
 * (FakeInterviewAct) calls setView, init, start, next, getVolume, resume, onDialogDismissed and
 * release; the speech demo's screen (AutoInterviewAct) calls attachView, startInterview,
 * startAnswer and release.
 */
public interface InterviewController {
    void setView(InterviewView view);

    void attachView(InterviewView view);

    void init();

    void start();

    void startInterview();

    void startAnswer();

    void next();

    /** The microphone's level in decibels. */
    double getVolume();

    void resume();

    void onDialogDismissed();

    void release();
}
