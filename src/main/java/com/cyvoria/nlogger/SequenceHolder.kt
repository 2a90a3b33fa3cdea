/*
 * Holds one process-wide AtomicInteger starting at zero, for thread-safe counting.
 */
package com.cyvoria.nlogger

import java.util.concurrent.atomic.AtomicInteger

object SequenceHolder {
    val counter : AtomicInteger = AtomicInteger(0)
}
