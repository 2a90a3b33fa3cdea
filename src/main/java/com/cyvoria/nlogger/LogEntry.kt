/*
 * Holds one log record: caller-supplied content, file name, user, version and type codes. It also
 * records a timestamp and the device's Android SDK level, both fixed when the object is
 * constructed.
 */
package com.cyvoria.nlogger

import android.os.Build

class LogEntry(
    val content: String,
    val fileName: String,
    val uid: String,
    val appVersion: String,
    /**
     * 日志类型记录
     */
    val logType: String,
    val logTypeId: String,
    val level: Int
) {
    val time: Long = System.currentTimeMillis()
    val sdkVersion: String = Build.VERSION.SDK_INT.toString()
    override fun toString(): String {
        return "LogEntry(content='$content', fileName='$fileName', uid='$uid', appVersion='$appVersion', DEFAULT_LOG_TYPE='$logType', type='$logType', typeId='$logTypeId', level=$level, time=$time, sdkVersion='$sdkVersion')"
    }

    companion object {
        /**
         * These are shared mutable defaults on the companion, and the constructor does not read
         * them.
         */
        var defaultLogType = "06"
        var defaultLogTypeId = "03"
    }
}
