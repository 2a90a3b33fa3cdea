/*
 * Tracks whether a tab page is shown, reports each change to a PageRecordSubscriber built lazily
 * from the subclass's pageAction, and then calls the matching onPageShown or onPageHidden hook.
 */
package com.zenvivo.xcs.client.aip08.pages.indextab.tabs

import com.zenvivo.xcs.client.log.action.elk.PageAction
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber

abstract class BaseTabFragment : androidx.fragment.app.Fragment() {
  private var recorder: PageRecordSubscriber? = null
  /**
   * -1 means hidden and 1 means shown, so a repeated showPage or hidePage call returns early, as
   * does a hidePage before any show.
   */
  private var pageState: Int = -1

  private val elkRecorder
    get() = let {
      if (recorder == null) {
        recorder = PageRecordSubscriber(pageAction)
      }
      recorder!!
    }

  abstract val pageAction: PageAction

  fun hidePage() {
    if (pageState == -1) {
      return
    }

    pageState = -1
    elkRecorder.onPageFinish()
    onPageHidden()
  }

  fun showPage() {
    if (pageState == 1) {
      return
    }

    pageState = 1
    elkRecorder.onPageShow()
    onPageShown()
  }

  open fun onPageShown() {

  }

  open fun onPageHidden() {

  }
}
