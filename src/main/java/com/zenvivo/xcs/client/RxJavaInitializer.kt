/*
 * Installs a global RxJava error handler that logs errors as warnings, then locks the plugins; if
 * they are already locked, init only logs an error.
 */
package com.zenvivo.xcs.client

import com.github.prirotia.commlib.Log.LogProxy
import io.reactivex.plugins.RxJavaPlugins

object RxJavaInitializer {

    private val TAG = "RxJavaInit"

    fun getTag(): String {
        return TAG
    }

    fun init() {
        if (RxJavaPlugins.isLockdown()) {
            LogProxy.e(TAG, "RxJavaPlugins has LockDown!")
            return
        }
        RxJavaPlugins.setErrorHandler { e: Throwable ->
            LogProxy.w(getTag() + "ErrH", e)
        }
        RxJavaPlugins.lockdown()
    }

}
