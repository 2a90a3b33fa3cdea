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
     * @param logDirs     dirs to write the logs to
     * @param fileHandler handler of the log files
     */
    fun flush(logDirs: List<String>, fileHandler: LogFileHandler): Int
}
