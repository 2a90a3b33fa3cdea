/*
 * Lists the interview stages in declaration order, from NOT_START to FINISH_INTERVIEW. Each phase
 * runs through start, in-progress, pause and finish entries. HELLO_THINKING and ANSWER_THINKING
 * stand apart and sit between phases.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

enum class InterviewStage {
  /**
   * 初始状态
   */
  NOT_START,

  /**
   * 开场白朗读
   */
  START_HELLO_ASK,
  HELLO_ASKING,
  PAUSE_HELLO_ASK,
  FINISH_HELLO_ASK,
  HELLO_THINKING,

  /**
   * 开场白回答
   */
  START_HELLO_ANSWER,
  HELLO_ANSWERING,
  PAUSE_HELLO_ANSWER,
  FINISH_HELLO_ANSWER,
  /**
   * 问题朗读
   */
  START_ASK_QUESTION,
  ASKING,
  PAUSE_ASK_QESTION,
  FINISH_ASK_QUESTION,
  /**
   * 台词朗读或者展示
   */
  START_READ_CONJ,
  READING_CONJ,
  PAUSE_READ_CONJ,
  FINISH_READ_CONJ,
  ANSWER_THINKING,
  START_ANSWER,
  /**
   * 面试者回答本轮问题
   */
  ANSWERING,
  PAUSE_ANSWER,
  FINISH_ANSWER,

  FINISH_INTERVIEW
}
