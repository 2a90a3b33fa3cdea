/*
 * Closes whichever MaterialDialog it is attached to when its button is pressed, with no other
 * action.
 */
package com.zenvivo.xcs.client.fakeinterview

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissClickListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
