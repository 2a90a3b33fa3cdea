/*
 * Shows a HybridBrowser tied to the view lifecycle and reloads it with the "mockinterview" page
 * whenever the login state stream emits 1 or -2. The login subscription starts in onCreate, is
 * collected in disposables and is released in onDestroy, so it spans the whole fragment rather
 * than a single view.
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

class IndexTabFragment : BaseTabFragment() {
  override val pageAction: PageAction
    get() = ActionRepo.PAGE_INDEX

  val disposables = io.reactivex.disposables.CompositeDisposable()

  // Inflates the page layout.
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.index_tab_fg, container, false)

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val lifecycleOwner = viewLifecycleOwner
    // Registering the browser as an observer of viewLifecycleOwner ties it to the view's lifecycle
    // instead of the fragment's, which can last longer.
    lifecycleOwner.lifecycle.addObserver(view!!.findViewById<HybridBrowser>(R.id.browserWbv))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    UserController.subscribeLoginState(object : Observer<Any> {
      override fun onSubscribe(d: Disposable) {
        disposables.add(d)
      }

      override fun onNext(o: Any) {
        // Each emission is expected to be a Number, and its int value is the login state.
        val state = (o as Number).toInt()
        reloadOnLogin(state)
      }

      private fun reloadOnLogin(i: Int) {
        if (i == 1 || i == -2) {
          val url = H5UrlConfig.getUrl("mockinterview")
          val webView = view!!.findViewById<HybridBrowser>(R.id.browserWbv)
          webView.loadUrl(url)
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
    // Disposes the login subscription collected in onSubscribe, so no reload is attempted after
    // the fragment is destroyed.
    DisposableUtils.disposeIfActive(disposables)
  }
}
