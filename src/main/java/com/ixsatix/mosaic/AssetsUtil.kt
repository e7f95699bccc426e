/*
 * Copies a packaged asset byte-for-byte to a file path, creating or overwriting that file; both
 * streams are closed by use even if copying throws.
 */
package com.ixsatix.mosaic

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

object AssetsUtil {

    fun copyAssetResource2File(context: Context, assetsFileName: String, destFilePath: String) {
        val inputStream = context.assets.open(assetsFileName)
        val file = File(destFilePath)
        BufferedInputStream(inputStream).use { `is` ->
            BufferedOutputStream(FileOutputStream(file)).use { os ->
                val buffer = ByteArray(1024)
                var length: Int
                // read returns -1 at end of stream, so the loop stops there, and each chunk writes
                // only the bytes actually read.
                while (`is`.read(buffer).also { length = it } > 0) {
                    os.write(buffer, 0, length)
                }
            }
        }
    }

}
