package com.ixsatix.foundations.sdk.core

import java.io.File

/**
 * Copies a file and reports the outcome as a [Result] instead of throwing.
 */
object FileCopy {

    sealed class Result {
        /** The file stands at [data]. */
        open class Success(val data: String) : Result()

        /** Nothing was copied: a file already stands at [data]. */
        class Exists(data: String) : Success(data)

        class Failure(val error: String?) : Result()
    }

    @JvmStatic
    fun copy(srcPath: String, dstPath: String): Result {
        val src = File(srcPath)
        if (!src.isFile) {
            return Result.Failure("source file not found: $srcPath")
        }
        return try {
            FileUtils.copyFile(src, File(dstPath), false)
            Result.Success(dstPath)
        } catch (e: Exception) {
            Result.Failure(e.message)
        }
    }
}
