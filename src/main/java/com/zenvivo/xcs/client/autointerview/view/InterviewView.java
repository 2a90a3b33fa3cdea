/*
 * Every method has an empty default body. A screen overrides only the calls it takes, and a
 * controller can make any call on any screen; screens that ignore it are unaffected.
 */
package com.zenvivo.xcs.client.autointerview.view;

/**
 * The screen an InterviewController shows the interview on. The two older screens take two sets
 * of calls (FakeInterviewAct the first eight, AutoInterviewAct showQuestion and the last seven),
 * so each call does nothing unless the screen takes it.
 */
public interface InterviewView {
    default void showInterviewerName(String starName) {
    }

    default void showQuestion(String question) {
    }

    /**
     * showReport and onFinish both carry the report id; a controller that wants either screen to
     * learn the report calls both.
     */
    default void showReport(String reportId) {
    }

    /** The order of the question being asked. */
    default void updateProgress(String questionOrder) {
    }

    default void showNextText(String nextText) {
    }

    default void showQuestionDetail(String questionDetailId, long questionId, String questionText) {
    }

    default void showLayout(String layout) {
    }

    default void changeLayoutType(String layoutType) {
    }

    default void showPreview(String question) {
    }

    default void appendText(String itemText) {
    }

    /** The countdown of thinking or answering, in seconds: "elapsed/total". */
    default void showTime(String time) {
    }

    default void onStatus(String status) {
    }

    default void onFinish(String reportId) {
    }

    default void onNotice(String notice) {
    }

    default void onEvent(String event, long time, String extra) {
    }
}
