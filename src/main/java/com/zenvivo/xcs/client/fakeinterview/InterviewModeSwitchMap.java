/*
 * Holds one lookup table that turns eleven InterviewState constants into case numbers 1 to 11,
 * indexed by each constant's ordinal.
 */
package com.zenvivo.xcs.client.fakeinterview;

import com.zenvivo.xcs.client.fakeinterview.interview.InterviewState;

public final class InterviewModeSwitchMap {
    /**
     * The array is sized to the number of constants, so every ordinal is a valid index; a constant
     * with no assignment below, such as any pause state, reads as 0.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState = new int[InterviewState.values().length];

    static {
        // Numbers follow the order written here, not the enum's declaration order: HELLO_THINKING
        // is 1, ANSWER_THINKING is 2, and so on up to FINISH_INTERVIEW at 11.
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.HELLO_THINKING.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.ANSWER_THINKING.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_HELLO_ANSWER.ordinal()] = 3;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_ANSWER.ordinal()] = 4;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_ASK_QUESTION.ordinal()] = 5;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_HELLO_ASK.ordinal()] = 6;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.HELLO_ANSWERING.ordinal()] = 7;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.ANSWERING.ordinal()] = 8;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.HELLO_ASKING.ordinal()] = 9;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.ASKING.ordinal()] = 10;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.FINISH_INTERVIEW.ordinal()] = 11;
    }
}
