/*
 * Wraps a function with no arguments as a Runnable, calling it on each run.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

internal class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
