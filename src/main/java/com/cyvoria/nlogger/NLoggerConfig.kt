/*
 * Holds the settings NLogger reads: the file size limit defaults to 2 MiB (2,097,152 bytes), while
 * key, IV and appVersion start null.
 */
package com.cyvoria.nlogger

/**
 * Where NLogger writes its log files (outPath) and keeps the archives it uploads (cacheDir),
 * with the AES key and IV (16 bytes each) the lines are encrypted with.
 */
class NLoggerConfig(val outPath: String, val cacheDir: String) {
    var encryptKey: String? = null
    var encryptIv: String? = null
    var maxFileSize: Long = 2 * 1024 * 1024L
    var appVersion: String? = null
}
