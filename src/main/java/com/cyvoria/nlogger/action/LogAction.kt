package com.cyvoria.nlogger.action

import com.cyvoria.nlogger.LogQueue

/**
 * A unit of work run against a LogQueue, returning an Int status.
 */
interface LogAction {
    /**
     * Runs this action against the given log handler.
     * @return the handler's result for this action
     */
    fun execute(logHandler: LogQueue): Int
}
