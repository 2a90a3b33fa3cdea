/*
 * Holds one log message with its metadata and, when executed, wraps them in a LogEntry and hands
 * it to the given LogQueue. The returned number is the queue's enqueue result, or -1 when nothing
 * was queued.
 */
package com.cyvoria.nlogger.action

import com.cyvoria.nlogger.LogEntry
import com.cyvoria.nlogger.LogQueue

class WriteAction(private val log: String,
                  private val file: String,
                  private val uid: String,
                  private val appVersion: String,
                  private val logType: String,
                  private val logTypeId: String,
                  private val level: Int) : LogAction {
    private val tag = "Nlogger_C_Write"
    override fun execute(queue: LogQueue): Int {
        val logEntry = LogEntry(
                content = log, fileName = file, uid = uid,
                appVersion = appVersion, logType = logType,
                logTypeId = logTypeId,
                level = level
        )
        // Whitespace-only or empty text, such as "  ", is never enqueued and returns -1.
        return if (log.isNotEmpty() && log.isNotBlank()) {
            queue.enqueue(logEntry)
        } else {
            -1
        }
    }

    /**
     * Shows only the hash code, so log content never appears in this string.
     */
    override fun toString(): String {
        return "Write{" +
                "${hashCode()} }"
    }
}
