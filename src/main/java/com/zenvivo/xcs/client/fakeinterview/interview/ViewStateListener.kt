/*
 * Single-method callback that receives a ViewState such as AnswerState or DlgState.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

interface ViewStateListener {
  fun dispatchState(state: ViewState)
}
