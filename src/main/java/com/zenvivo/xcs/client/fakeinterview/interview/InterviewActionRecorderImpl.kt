/*
 * Sends interview action records through NettyClient and stamps each one with the post and report
 * IDs captured by setConfigs. setConfigs must run first. Until both IDs are non-empty,
 * sendActionRecord logs an error and returns an empty Observable, which completes without emitting
 * a response.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.sockets.message.SimpleResp
import com.zenvivo.xcs.client.sockets.message.interview.InterviewActionRecordReq
import io.reactivex.Observable

class InterviewActionRecorderImpl : InterviewActionRecorder {

  private val tag = "InterviewActionRecord"

  private var postId: String? = null
  private var reportId: String? = null

  override fun sendActionRecord(question_id: String, order_no: String, action: String): Observable<SimpleResp> {
    // The local copies let the isNullOrEmpty checks smart-cast the values to String, and they read
    // both IDs only once.
    val p = postId
    val r = reportId
    return if (p.isNullOrEmpty() || r.isNullOrEmpty()) {
      LogProxy.e(tag, "call action before init")
      Observable.empty()
    } else {
      val req = InterviewActionRecordReq()
      req.post_id = p
      req.report_id = r
      req.question_id = question_id
      req.order_no = order_no
      req.action = action
      NettyClient.requestMessage(req)
    }
  }

  override fun setConfigs(configs: Map<String, Any>) {
    // Both keys must map to strings; a missing or non-string value makes the cast throw.
    postId = configs["post_id"] as String
    reportId = configs["report_id"] as String
  }
}
