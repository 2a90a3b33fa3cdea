package com.cyvoria.nlogger.action

import com.cyvoria.nlogger.LogQueue

class FlushAction() : LogAction {
    private val tag = "Nlogger_C_Flush"
    /**
     * Enqueues nothing and returns the queue's current size.
     */
    override fun execute(queue: LogQueue): Int {
        return queue.size
    }

    override fun toString(): String {
        return "Flush{" +
                "${hashCode()}" +
                "}"
    }

}
