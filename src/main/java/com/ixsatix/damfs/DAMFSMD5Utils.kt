/*
 * Computes a file's MD5 as a 32-digit lowercase hex string on the IO dispatcher, and returns null
 * if the algorithm is missing, the file cannot be opened or a read fails. The list function runs
 * that digest over each path in turn. When a file cannot be hashed, it stores a hash of the device
 * id joined with the path instead, so the result always has one entry per input path, in input
 * order.
 */
package com.ixsatix.damfs

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.foundations.sdk.core.HashUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Feeds the file through the digest in 8192-byte chunks, so memory use stays fixed whatever the
 * file size.
 */
suspend fun calculateFileMD5(localPath: String): String? {
    return withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        val file = File(localPath)
        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return@withContext null
        }
        val inputStream = try {
            FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return@withContext null
        }
        val buffer = ByteArray(8192)
        var len: Int
        try {
            do {
                len = inputStream.read(buffer)
                // read returns -1 at end of stream, which ends the loop; a zero-length read also
                // stops it.
                if (len <= 0) {
                    break
                }
                digest.update(buffer, 0, len)
            } while (true)
            val bytes = digest.digest()
            // Signum 1 makes the digest count as a non-negative number, so toString(16) never
            // gives a minus sign. It does drop leading zeros, though: a digest whose first byte is
            // 0x0a gives only 31 digits.
            val bigInteger = BigInteger(1, bytes)
            var result = bigInteger.toString(16)
            // Left-pad to 32 hex digits
            result = String.format("%32s", result).replace(' ', '0')
            if (!EnvironmentManager.getInstance().isRelease()) {
                val endTime = ((System.currentTimeMillis() - startTime))
                val message = "calculateFileMD5 md5 = $result, fileSize = ${(File(localPath).length() / 1024)}KB, cost time = ${endTime}ms"
            }
            result
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}

suspend fun calculateMd5List(localPathList: List<String>): List<String> {
    val md5List: ArrayList<String> = arrayListOf()
    // Read once per call and shared by every fallback hash in the list.
    val deviceId = DeviceUtils.getDeviceId(IxsatixApplication.getContext())
    localPathList.forEach {
        // Files that can't be read fall back to a hash of device id and path
        val md5 = calculateFileMD5(it) ?: HashUtils.convertMd5(deviceId + it)
        md5List.add(md5)
    }
    return md5List
}
