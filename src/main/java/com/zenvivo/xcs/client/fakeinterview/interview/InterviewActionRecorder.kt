/*
 * Contract for reporting interviewee actions per question. In the implementation, setConfigs must
 * run before sendActionRecord can produce a request.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.xcs.client.sockets.message.SimpleResp
import io.reactivex.Observable

interface InterviewActionRecorder {
  fun sendActionRecord(question_id: String, order_no: String, action: String): Observable<SimpleResp>
  fun setConfigs(configs: Map<String, Any>)
}
