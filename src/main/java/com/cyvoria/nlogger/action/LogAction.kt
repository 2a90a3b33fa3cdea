package com.cyvoria.nlogger.action

import com.cyvoria.nlogger.LogQueue

/**
 * A unit of work run against a LogQueue, returning an Int status.
 */
interface LogAction {
    /**
     * Runs this action against the given queue.
     * @return the queue's result for this action
     */
    fun execute(queue: LogQueue): Int
}
