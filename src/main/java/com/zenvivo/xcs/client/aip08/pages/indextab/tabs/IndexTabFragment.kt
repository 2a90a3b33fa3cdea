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

class IndexTabFragment : BaseTabFragment() {
  override val pageAction: PageAction
    get() = ActionRepo.PAGE_INDEX

  val disposables = io.reactivex.disposables.a()

  // Inflates the page layout.
  override fun a(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.index_tab_fg, container, false)

    return view
  }

  override fun a(view: View, savedInstanceState: Bundle?) {
    super.a(view, savedInstanceState)

    val lifecycleOwner = a()
    // This class loads no URL here; its only loadUrl call is in reloadOnLogin below.
    lifecycleOwner.b().a(u()!!.findViewById<HybridBrowser>(R.id.browserWbv))
  }

  override fun f(savedInstanceState: Bundle?) {
    super.f(savedInstanceState)

    // The subscription is made once in f() and lives until A() disposes it.
    UserController.subscribeLoginState(object : m<Any> {
      override fun a(d: b) {
        disposables.a(d)
      }

      override fun a_(o: Any) {
        val state = (o as Number).toInt()
        reloadOnLogin(state)
      }

      private fun reloadOnLogin(i: Int) {
        // Only states 1 and -2 load the page; any other value leaves the browser as it is.
        if (i == 1 || i == -2) {
          val url = H5UrlConfig.getUrl("mockinterview")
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
    // Disposing stops further login events from touching the browser after this point.
    DisposableUtils.disposeIfActive(disposables)
  }
}
