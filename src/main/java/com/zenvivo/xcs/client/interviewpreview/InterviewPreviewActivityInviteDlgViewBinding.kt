/*
 * Connects the InviteDlg click targets to its onViewClicked handler for ButterKnife, under the
 * class name that ButterKnife.bind looks for with a nested InviteDlg target. All four views share
 * one handler, which tells them apart by view id, and unbind removes the listeners again.
 */
package com.zenvivo.xcs.client.interviewpreview

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.zenvivo.xcs.client.aip08.R

class `InterviewPreviewActivity$InviteDlg_ViewBinding`(private val target: InterviewPreviewActivity.InviteDlg, view: View) : Unbinder {
    /**
     * findRequiredView throws if an id is missing from the dialog's view, and names the handler
     * method in the error.
     */
    private val viewRejectImg: View = Utils.findRequiredView(view, R.id.rejectImg, "method 'onViewClicked'")
    private val viewAcceptImg: View = Utils.findRequiredView(view, R.id.acceptImg, "method 'onViewClicked'")
    private val viewBackGroundCl: View = Utils.findRequiredView(view, R.id.backGroundCl, "method 'onViewClicked'")
    private val viewContentCl: View = Utils.findRequiredView(view, R.id.contentCl, "method 'onViewClicked'")


    init {
        // DebouncingOnClickListener ignores a click that follows another before its reset has run
        // on the main thread, so a quick double tap can't run accept and its navigation twice.
        viewRejectImg.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onViewClicked(v)
            }
        })
        viewAcceptImg.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onViewClicked(v)
            }
        })
        viewBackGroundCl.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onViewClicked(v)
            }
        })
        viewContentCl.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onViewClicked(v)
            }
        })
    }

    override fun unbind() {
        viewRejectImg.setOnClickListener(null)
        viewAcceptImg.setOnClickListener(null)
        viewBackGroundCl.setOnClickListener(null)
        viewContentCl.setOnClickListener(null)
    }
}
