/*
 * Confirms a rationale dialog by dismissing it and then calling proceed on the pending
 * PermissionRequest, which asks for the permission again.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import permissions.dispatcher.PermissionRequest

internal class RationaleConfirmListener(private val request: PermissionRequest) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
        request.proceed()
    }
}
