/*
 * Throws an IllegalStateException, with no message, when called off the Android main thread.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

object InterviewChecks {
  fun assertMainThread() {
    if (!com.blankj.utilcode.util.ThreadUtils.isMainThread()) {
      throw IllegalStateException()
    }
  }
}
