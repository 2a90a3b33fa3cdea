/*
 * One object shared by Java and Kotlin callers. Each function forwards the tag, the message and an
 * optional throwable to the LogProxy call of its level, and log goes to verbose. @JvmStatic makes
 * every function a static method for Java callers.
 */
package com.zenvivo.xcs.client.aip08

import com.github.prirotia.commlib.Log.LogProxy

/**
 * The app's logging entry; every level goes through LogProxy.
 */
object AppLogger {

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        LogProxy.v(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun logDebug(tag: String?, msg: String?, tr: Throwable? = null) {
        LogProxy.d(tag, msg, tr)
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        LogProxy.i(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun logWarn(tag: String?, msg: String?, tr: Throwable? = null) {
        LogProxy.w(tag, msg, tr)
    }

    /**
     * For a throwable with no message: only the tag and tr go to LogProxy.
     */
    @JvmStatic
    fun logWarn(tag: String?, tr: Throwable?) {
        LogProxy.w(tag, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, msg: String?, tr: Throwable? = null) {
        LogProxy.e(tag, msg, tr)
    }
}
