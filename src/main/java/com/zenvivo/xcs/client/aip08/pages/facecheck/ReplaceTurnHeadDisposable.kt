/*
 * A singleton Consumer that receives each new turn-head subscription's Disposable. It keeps no
 * state of its own; the one slot it writes is turnHeadDisposable.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.zenvivo.xcs.client.utils.DisposableUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Disposes any earlier turn-head download before storing the new one, so at most one stays active.
 */
internal object ReplaceTurnHeadDisposable : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {

                DisposableUtils.disposeIfActive(turnHeadDisposable)
                // Overwritten only after the dispose, because once replaced the old Disposable
                // could no longer be reached to dispose.
                turnHeadDisposable = disposable
        }
}
