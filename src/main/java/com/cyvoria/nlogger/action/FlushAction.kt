package com.cyvoria.nlogger.action

import com.cyvoria.nlogger.LogQueue

class FlushAction() : LogAction {
    private val tag = "Nlogger_C_Flush"
    /**
     * Enqueues nothing and returns the handler's current queue size.
     */
    override fun execute(logHandler: LogQueue): Int {
        return logHandler.size
    }

    override fun toString(): String {
        return "Flush{" +
                "${hashCode()}" +
                "}"
    }

}
