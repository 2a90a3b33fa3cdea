package com.cyvoria.nlogger

/**
 * Holds LogEntry items in memory until flush passes them to a LogFileHandler for the given
 * directories.
 */
interface LogQueue {

    /**
     * log entry count of current queue
     */
    val size: Int

    /**
     * enqueue log entry
     *
     * @param logEntry log entry
     */
    fun enqueue(logEntry: LogEntry?): Int

    /**
     * flush logs to log file
     *
     * @param logDirs   crash logs dir
     * @param writeLogs write log to file
     */
    fun flush(logDirs: List<String>, writeLogs: LogFileHandler): Int
}
