/*
 * An RxJava Action that does nothing when run, for use where a completion callback is required.
 */
package com.zenvivo.xcs.client.fakeinterview

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {
    }
}
