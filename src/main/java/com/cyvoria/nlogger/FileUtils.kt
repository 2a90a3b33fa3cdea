/*
 * Copies files to sibling ".temp" files and extracts the extension from a file name. Each path is
 * copied on its own, in 1 KB chunks. An I/O failure on one path is printed and that path is
 * skipped, so the returned list can be shorter than the input list while later paths are still
 * copied.
 */
package com.cyvoria.nlogger

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

internal object FileUtils {
    fun copyToTempFiles(filePaths: List<String>): List<File> {
        val cloneFilePaths = arrayListOf<File>()
        filePaths.forEach {
            var fis: FileInputStream? = null
            var fos: FileOutputStream? = null
            // The clone path is the original path with ".temp" appended, so "logs/a.txt" becomes
            // "logs/a.txt.temp"; FileOutputStream overwrites any file already at that path.
            val cloneFile = File("$it.temp")
            try {
                val originalFile = File(it)
                fis = FileInputStream(originalFile)
                fos = FileOutputStream(cloneFile)
                val bytes = ByteArray(1024)
                var len = fis.read(bytes)
                // read returns -1 only at end of stream, which ends the loop.
                while (len >= 0) {
                    fos.write(bytes, 0, len)
                    fos.flush()
                    len = fis.read(bytes)
                }
                // A clone is added only after its whole copy finished, but a copy that failed
                // partway can leave a partial ".temp" file on disk.
                cloneFilePaths.add(cloneFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not stop the
                // other from closing.
                try {
                    fis?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    fos?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return cloneFilePaths
    }

    fun getExtension(name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return ""
        } else {
            val extensionPos = name!!.lastIndexOf('.')
            val lastSeparator = name.lastIndexOf(File.separator)
            // For "dir/a.log" this gives "log", for "dir.v2/readme" it gives "" because the last
            // separator comes after the last dot, and for "a." it gives "".
            return if (extensionPos == -1 || lastSeparator >= extensionPos) ""
            else name.substring(extensionPos + 1)
        }
    }
}
