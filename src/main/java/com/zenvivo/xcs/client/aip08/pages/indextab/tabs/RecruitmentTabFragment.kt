/*
 * Shows a HybridBrowser that loads the "interviewlist" page as soon as its view exists, and again
 * whenever the login state stream emits 1 or -2. The browser observes the view lifecycle. The
 * login subscription lives in disposables from onCreate to onDestroy, so it can fire while no view
 * exists.
 */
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
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RecruitmentTabFragment : BaseTabFragment() {
  val disposables = io.reactivex.disposables.CompositeDisposable()

  // Inflates the page layout.
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The layout must contain a HybridBrowser with id browserWbv, because onViewCreated and the
    // login observer both look it up by that id.
    val view = inflater.inflate(R.layout.hire_tab_fg, container, false)

    return view
  }

  override val pageAction: PageAction
    get() = ActionRepo.PAGE_RECRUITMENT

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val url = H5UrlConfig.getUrl("interviewlist")
    val browser = view!!.findViewById<HybridBrowser>(R.id.browserWbv)
    browser.loadUrl(url)

    val lifecycleOwner = viewLifecycleOwner
    // The browser is added after loadUrl and is brought up to the view lifecycle's current state
    // at that moment.
    lifecycleOwner.lifecycle.addObserver(browser)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    UserController.subscribeLoginState(object : Observer<Any> {
      override fun onSubscribe(d: Disposable) {
        disposables.add(d)
      }

      override fun onNext(o: Any) {
        // Each emission is expected to be a Number, and its int value is the login state passed to
        // reloadOnLogin.
        val state = (o as Number).toInt()
        reloadOnLogin(state)
      }

      private fun reloadOnLogin(i: Int) {
        // Only states 1 and -2 reload the list page; any other value leaves the current page as it
        // is. Without a view there is no page: onViewCreated loads it when the view comes.
        if (i == 1 || i == -2) {
          val url = H5UrlConfig.getUrl("interviewlist")
          val webView = view?.findViewById<HybridBrowser>(R.id.browserWbv)
          webView?.loadUrl(url)
        }
      }

      override fun onError(e: Throwable) {

      }

      override fun onComplete() {

      }

    })
  }

  override fun onDestroy() {
    super.onDestroy()
    // Ends the login subscription, so reloads stop once the fragment is destroyed.
    DisposableUtils.disposeIfActive(disposables)
  }
}
