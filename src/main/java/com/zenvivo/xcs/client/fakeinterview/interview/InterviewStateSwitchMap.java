/*
 * Holds six lookup tables that each turn a different subset of InterviewState constants into case
 * numbers, indexed by the constant's ordinal. The first table is allocated where it is declared;
 * the other five are declared final without a value and get their arrays in the static block, in
 * declaration order. In every table numbering starts at 1 in the order written, and any constant
 * not assigned reads as 0, so a lookup on an unlisted state never matches a numbered case.
 */
package com.zenvivo.xcs.client.fakeinterview.interview;

public final class InterviewStateSwitchMap {
    /**
     * Widest table: thirteen states, covering the start, in-progress and pause steps of greeting,
     * asking and reading, then the two thinking states and the two answering states, numbered 1 to
     * 13.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState = new int[InterviewState.values().length];
    /**
     * Covers four states: START_HELLO_ASK 1, HELLO_ASKING 2, START_ASK_QUESTION 3, ASKING 4.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$;
    /**
     * Covers only the two in-progress asking states: HELLO_ASKING 1 and ASKING 2.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$;
    /**
     * Covers only the two finish states: FINISH_HELLO_ASK 1 and FINISH_ASK_QUESTION 2.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$;
    /**
     * Covers only the two thinking states: HELLO_THINKING 1 and ANSWER_THINKING 2.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$;
    /**
     * Covers only the two answer-start states: START_HELLO_ANSWER 1 and START_ANSWER 2.
     */
    public static final int[] $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$$;

    static {
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_HELLO_ASK.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.HELLO_ASKING.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.PAUSE_HELLO_ASK.ordinal()] = 3;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_ASK_QUESTION.ordinal()] = 4;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.ASKING.ordinal()] = 5;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.PAUSE_ASK_QESTION.ordinal()] = 6;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.START_READ_CONJ.ordinal()] = 7;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.READING_CONJ.ordinal()] = 8;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.PAUSE_READ_CONJ.ordinal()] = 9;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.HELLO_THINKING.ordinal()] = 10;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.ANSWER_THINKING.ordinal()] = 11;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.HELLO_ANSWERING.ordinal()] = 12;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState[InterviewState.ANSWERING.ordinal()] = 13;
        // The five arrays below are each given a fresh array sized to the enum, because a final
        // field declared without a value must be assigned exactly once here.
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$ = new int[InterviewState.values().length];
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$[InterviewState.START_HELLO_ASK.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$[InterviewState.HELLO_ASKING.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$[InterviewState.START_ASK_QUESTION.ordinal()] = 3;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$[InterviewState.ASKING.ordinal()] = 4;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$ = new int[InterviewState.values().length];
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$[InterviewState.HELLO_ASKING.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$[InterviewState.ASKING.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$ = new int[InterviewState.values().length];
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$[InterviewState.FINISH_HELLO_ASK.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$[InterviewState.FINISH_ASK_QUESTION.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$ = new int[InterviewState.values().length];
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$[InterviewState.HELLO_THINKING.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$[InterviewState.ANSWER_THINKING.ordinal()] = 2;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$$ = new int[InterviewState.values().length];
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$$[InterviewState.START_HELLO_ANSWER.ordinal()] = 1;
        $SwitchMap$com$zenvivo$xcs$client$fakeinterview$interview$InterviewState$$$$$[InterviewState.START_ANSWER.ordinal()] = 2;
    }
}
