/*
 * An RxJava error consumer that logs every Throwable it receives as a warning and does nothing
 * else.
 */
package com.zenvivo.xcs.client.fakeinterview

import com.github.prirotia.commlib.Log.LogProxy
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logFinishError(error)
    }
    private fun logFinishError(error: Throwable) {
        // The fixed message is used for every error, whatever its source.
        LogProxy.w("finishInterview Error!", error)
    }
}
