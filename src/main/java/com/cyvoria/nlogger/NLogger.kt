/*
 * Each write queues an entry and then runs FlushAction; once its result reaches FLUSH_COUNT (20),
 * the queue is encrypted into the files, and finish and send flush first as well. Queue work, file
 * naming and uploads all run on one single-thread executor, so the queue's list and fileName are
 * touched by that thread only and need no lock. encryptKey and encryptIv must be set before
 * anything is flushed.
 */
package com.cyvoria.nlogger

import android.util.Base64
import com.cyvoria.nlogger.action.FlushAction
import com.cyvoria.nlogger.action.LogAction
import com.cyvoria.nlogger.action.WriteAction
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The log component behind LogProxy. Entries are queued and written, one AES-encrypted line each,
 * to files under the configured folder (a new file once one passes the maximum size); send
 * uploads them to the address in the system property "nlogger.upload.url". Every call is safe
 * before init: without a config nothing is written.
 */
object NLogger {
    private const val FLUSH_COUNT = 20
    private const val LEVEL = 4

    @Volatile
    private var config: NLoggerConfig? = null
    private var fileName = ""
    private val executor = Executors.newSingleThreadExecutor()
    private val queue = object : LogQueue {
        private val entries = ArrayList<LogEntry>()
        override val size: Int get() = entries.size

        override fun enqueue(logEntry: LogEntry?): Int {
            logEntry?.let { entries.add(it) }
            return entries.size
        }

        // Appends each entry as one encrypted line to its own fileName in every listed folder,
        // then empties the list and returns how many were written. If a write throws, clear is not
        // reached and the whole list stays queued, including lines already appended.
        override fun flush(logDirs: List<String>, fileHandler: LogFileHandler): Int {
            val written = entries.size
            entries.forEach { entry ->
                logDirs.forEach { dir -> File(dir, entry.fileName).appendText(encrypt(entry) + "\n") }
            }
            entries.clear()
            return written
        }
    }
    private val fileHandler = object : LogFileHandler {
        override fun archive(file: File, recursive: Boolean) {
            if (file.isDirectory) {
                if (recursive) file.listFiles()?.forEach { archive(it, true) }
                return
            }
            // The archive is named after the file plus ".gz" in cacheDir, and send rebuilds this
            // same name to find it.
            val archived = File(config!!.cacheDir, file.name + ".gz")
            archived.parentFile?.mkdirs()
            GZIPOutputStream(archived.outputStream()).use { out -> file.inputStream().use { it.copyTo(out) } }
            delete(file)
        }

        override fun delete(file: File): Boolean = file.delete()
    }

    fun init(config: NLoggerConfig) {
        File(config.outPath).mkdirs()
        File(config.cacheDir).mkdirs()
        this.config = config
    }

    fun isInit(): Boolean = config != null

    fun write(content: String, uid: String?) = write(content, uid, LogEntry.defaultLogTypeId)

    fun write(content: String, uid: String?, typeId: String) {
        val config = config ?: return
        executor.execute {
            // The file name is chosen when the entry is queued, not when it is written, so all
            // entries queued between flushes share one name.
            run(WriteAction(content, currentFile(config), uid ?: "", config.appVersion ?: "", LogEntry.defaultLogType, typeId, LEVEL))
            if (run(FlushAction()) >= FLUSH_COUNT) flush(config)
        }
    }

    /** Writes what is queued to the files. */
    fun finish() {
        val config = config ?: return
        // Blocks until the flush task ends, and an exception from the task comes back wrapped in
        // ExecutionException. Calling this from a task on the executor would wait on itself
        // forever.
        executor.submit { flush(config) }.get()
    }

    /** Uploads every log file, then removes what arrived. */
    fun send(uid: String?, deviceKey: String?) {
        val config = config ?: return
        executor.execute {
            flush(config)
            val logs = File(config.outPath).listFiles()?.filter { FileUtils.getExtension(it.name) == "log" } ?: return@execute
            // logs[i] pairs each temp file with its log by index, so copyToTempFiles must return
            // one file per path, in the same order.
            FileUtils.copyToTempFiles(logs.map { it.path }).forEachIndexed { i, temp ->
                fileHandler.archive(temp, false)
                val archived = File(config.cacheDir, temp.name + ".gz")
                // A log is deleted only after an HTTP 200, so a failed upload leaves it for the
                // next send; the archive is deleted either way. For example, if the second of
                // three uploads fails, only the second log remains.
                if (upload(archived, uid, deviceKey)) fileHandler.delete(logs[i])
                fileHandler.delete(archived)
            }
            // The current file may just have been deleted, so the next write starts a new name.
            fileName = ""
        }
    }

    fun testCrash() {
        throw RuntimeException("NLogger test crash")
    }

    private fun run(action: LogAction) = action.execute(queue)

    private fun flush(config: NLoggerConfig) {
        queue.flush(listOf(config.outPath), fileHandler)
    }

    private fun currentFile(config: NLoggerConfig): String {
        val file = File(config.outPath, fileName)
        // With the 2 MiB default, a file at 2,097,152 bytes gets a successor. Size is checked
        // before queued lines land, so a file can pass the limit by one flush's worth.
        if (fileName.isEmpty() || file.length() >= config.maxFileSize) {
            fileName = "${System.currentTimeMillis()}_${SequenceHolder.counter.incrementAndGet()}.log"
        }
        return fileName
    }

    private fun encrypt(entry: LogEntry): String {
        val line = JSONObject()
            .put("time", entry.time).put("uid", entry.uid).put("appVersion", entry.appVersion)
            .put("sdkVersion", entry.sdkVersion).put("logType", entry.logType)
            .put("logTypeId", entry.logTypeId).put("level", entry.level).put("content", entry.content)
            .toString().toByteArray()
        val config = config!!
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // toByteArray uses UTF-8, so the key must be 16, 24 or 32 bytes and the IV 16 bytes in
        // that encoding, or cipher.init throws; a null key or IV throws at the !!.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(config.encryptKey!!.toByteArray(), "AES"), IvParameterSpec(config.encryptIv!!.toByteArray()))
        // NO_WRAP keeps the Base64 text on one line, so the "\n" after it separates entries. For
        // example, 100 bytes of JSON pad to 112 bytes and encode to 152 characters.
        return Base64.encodeToString(cipher.doFinal(line), Base64.NO_WRAP)
    }

    private fun upload(file: File, uid: String?, deviceKey: String?): Boolean = try {
        val connection = URL(System.getProperty("nlogger.upload.url", "http://logs.example/nlogger/upload")).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/gzip")
        connection.setRequestProperty("uid", uid ?: "")
        connection.setRequestProperty("deviceKey", deviceKey ?: "")
        connection.setRequestProperty("fileName", file.name)
        connection.outputStream.use { out -> file.inputStream().use { it.copyTo(out) } }
        val ok = connection.responseCode == HttpURLConnection.HTTP_OK
        connection.disconnect()
        ok
    } catch (e: IOException) {
        false
    }
}
