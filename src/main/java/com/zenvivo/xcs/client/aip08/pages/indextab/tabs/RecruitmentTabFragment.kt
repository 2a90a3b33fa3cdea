package com.zenvivo.xcs.client.aip08.pages.indextab.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig
import com.zenvivo.xcs.client.hybrid.h5.core.HybridBrowser
import com.zenvivo.xcs.client.log.action.elk.ActionRepo
import com.zenvivo.xcs.client.log.action.elk.PageAction
import com.zenvivo.xcs.client.utils.DisposableUtils
import io.reactivex.m
import io.reactivex.disposables.b

class RecruitmentTabFragment : BaseTabFragment() {
  /**
   * Holds the login-state subscription, which is added when it subscribes and released in A().
   */
  val disposables = io.reactivex.disposables.a()

  // Inflates the page layout.
  override fun a(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.hire_tab_fg, container, false)

    return view
  }

  override val pageAction: PageAction
    get() = ActionRepo.PAGE_RECRUITMENT

  override fun a(view: View, savedInstanceState: Bundle?) {
    super.a(view, savedInstanceState)

    // The first load happens here; later loads happen only through reloadOnLogin.
    val url = H5UrlConfig.getUrl("interviewlist")
    val browser = u()!!.findViewById<HybridBrowser>(R.id.browserWbv)
    browser.loadUrl(url)

    val lifecycleOwner = a()
    lifecycleOwner.b().a(browser)
  }

  override fun w() {
    super.w()
  }

  override fun f(savedInstanceState: Bundle?) {
    super.f(savedInstanceState)

    // The subscription is made once in f(), not per view creation, and lives until A() disposes
    // it.
    UserController.subscribeLoginState(object : m<Any> {
      override fun a(d: b) {
        disposables.a(d)
      }

      override fun a_(o: Any) {
        val state = (o as Number).toInt()
        reloadOnLogin(state)
      }

      private fun reloadOnLogin(i: Int) {
        // Only states 1 and -2 reload the list page; any other value leaves the current page as it
        // is.
        if (i == 1 || i == -2) {
          val url = H5UrlConfig.getUrl("interviewlist")
          val webView = u()!!.findViewById<HybridBrowser>(R.id.browserWbv)
          webView.loadUrl(url)
        }
      }

      override fun a(e: Throwable) {

      }

      override fun g_() {

      }

    })
  }

  override fun A() {
    super.A()
    // Disposing stops further login events from reaching the browser lookup.
    DisposableUtils.disposeIfActive(disposables)
  }
}
