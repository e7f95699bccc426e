/*
 * Copies one bundled asset to a file path, byte for byte.
 */
package com.ixsatix.facealign

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

object AssetsUtil {
    fun copyAssetResource2File(context: Context, assetsFileName: String, destFilePath: String) {
        val inputStream = context.assets.open(assetsFileName)
        val file = File(destFilePath)
        // Both streams are closed by use even if reading or writing throws; an existing
        // destination file is overwritten, not appended to.
        BufferedInputStream(inputStream).use { bufferedInputStream ->
            BufferedOutputStream(FileOutputStream(file)).use { bufferedOutputStream ->
                var len: Int
                val buf = ByteArray(1024)
                // Each pass writes only the len bytes actually read, so a short last chunk such as
                // 300 of 1024 is not padded; read returns -1 at end of stream, which ends the
                // loop.
                while (bufferedInputStream.read(buf).also { len = it } > 0) {
                    bufferedOutputStream.write(buf, 0, len)
                }
            }
        }
    }
}
