package com.cyvoria.nlogger

import java.io.File
import java.io.IOException

/**
 * Log文件处理类
 * 1、压缩
 * 2、清理文件夹和文件
 */
interface LogFileHandler {

    /**
     * @param file      file or dir to archive
     * @param recursive clear dirs recursively
     */
    fun archive(file: File, recursive: Boolean)

    /**
     * @param file 删除文件
     */
    @Throws(IOException::class)
    fun delete(file: File): Boolean
}
