/*
 * showInterruptDialog sends an InterviewDialogInfoReq of type three_pass for the config's jobid.
 * The reply is handled on the UI thread: a usable popup goes to show, and anything else calls
 * onCancel. show builds an AnimDialog with the popup's title and one button per entry, ordered by
 * orderNo. Each click logs the choice, dismisses the dialog and calls one callback method.
 */
package com.zenvivo.xcs.client.dialog

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.sockets.message.interview.InterviewDialogInfoReq
import com.zenvivo.xcs.client.sockets.message.interview.InterviewDialogInfoResp

/**
 * Shows the server's popups over an interview: the popup of a type is fetched through the tunnel
 * and shown as its title and buttons in an AnimDialog. A button of type "1" confirms, any other
 * cancels; with no popup to show the interview goes on as after a cancel.
 */
class DialogController(private val activity: Activity) {

    /**
     * Always called on the UI thread, since every path to it goes through runOnUiThread or a
     * button click.
     */
    interface DialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    /** The "three_pass" popup: the user skipped three questions in a row. */
    fun showInterruptDialog(config: DialogConfig, callback: DialogCallback) {
        val req = InterviewDialogInfoReq(object : MessageCallBack<InterviewDialogInfoResp> {
            override fun onSuccess(data: InterviewDialogInfoResp?) {
                // Both outcomes switch to the UI thread before touching views or the callback,
                // whatever thread the reply arrives on.
                activity.runOnUiThread {
                    val popup = data?.ex_data
                    // The popup is shown only when error_code is "0", ex_data is present and there
                    // is at least one button. A popup without buttons could never close, because
                    // the dialog is not cancelable.
                    if (data?.error_code == "0" && popup != null && !popup.buttonList.isNullOrEmpty()) {
                        show(config, popup, callback)
                    } else {
                        callback.onCancel()
                    }
                }
            }

            override fun onFailure(error: TunnelError) {
                // A transport failure takes the same path as an unusable reply.
                activity.runOnUiThread { callback.onCancel() }
            }
        })
        req.type = "three_pass"
        req.jobid = config.jobid
        NettyClient.sendMessage(req)
    }

    private fun show(config: DialogConfig, popup: InterviewDialogInfoResp.Ex_dataEntity, callback: DialogCallback) {
        val dialog = AnimDialog(activity, 0)
            .setLayoutRes(R.layout.dialog_interrupt)
            .setAnimation(AnimDialog.AnimDirection.CENTER)
        // Not cancelable, so back presses and outside taps cannot close it; only a button ends the
        // dialog, so every close reaches the callback.
        dialog.setCancelable(false)
        // When the popup has no title, the config's statusMsg is shown instead.
        dialog.findViewById<TextView>(R.id.dialogTitleTv).text = popup.title ?: config.statusMsg
        val buttons = dialog.findViewById<LinearLayout>(R.id.dialogButtonsLl)
        // sortedBy returns a new list and leaves buttonList as received: orderNo values 2 then 1
        // put the button with 1 first. Width 0 with weight 1 gives every button an equal share of
        // the row.
        popup.buttonList.sortedBy { it.orderNo }.forEach { item ->
            buttons.addView(Button(activity).apply {
                text = item.text
                setOnClickListener {
                    ActionLogger.reportPageShowWithExtra(ActionCatalog.skipStreakOptionClick, mapOf(
                        "companyId" to config.companyId, "postId" to config.postId, "reportId" to config.reportId,
                        "jobid" to config.jobid, "action" to item.action
                    ))
                    dialog.dismiss()
                    // Only a type of exactly "1" confirms; null or any other type cancels.
                    if (item.type == "1") callback.onConfirm() else callback.onCancel()
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        dialog.show()
    }
}
