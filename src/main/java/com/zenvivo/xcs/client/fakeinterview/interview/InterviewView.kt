/*
 * Callbacks the interview screen implements: showing a question record, progress given as duration
 * and position, recording start and resume, and finished steps.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive

interface InterviewView {
  fun showRecord(questionArchive: QuestionArchive)
  fun updateProgress(duration: Int, position: Int)
  fun onRecordStart()
  fun finishAskQuestion()
  fun onRecordResume()
  fun finishReadConj()
}
