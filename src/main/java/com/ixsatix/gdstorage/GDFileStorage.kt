/*
 * Maps a remote resource URL to a cache file inside a per-host folder under the GDStorage root,
 * and copies local files into those slots. mapToLocalPath adds a scheme if needed, parses the URL
 * and names the file from a hash of the URL path plus the extension. getCachedFilePath and
 * copyFile2RemoteUrlDir both go through it, so lookups and writes always agree on the location.
 * The copy runs through runOnIo and reports its outcome as a FileCopy.Result instead of throwing.
 */
package com.ixsatix.gdstorage

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.AppDirs
import com.ixsatix.foundations.sdk.core.FileCopy
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.HashUtils
import com.ixsatix.foundations.sdk.ext.runOnIo
import java.io.File
import java.net.MalformedURLException
import java.net.URL

object GDFileStorage {

    /**
     * 根目录, 位于 hlg_download 目录下的 GDStorage
     */
    fun getRootDirPath(): String {
        return AppDirs.getDir(IxsatixApplication.getApplication(), "hlg_download") + File.separator + "GDStorage"
    }

    /**
     * 根据域名拿到对应的目录，资源保存到对应的域名下
     */
    private fun getHostDir(host: String): String {
        return File(getRootDirPath(), host).absolutePath
    }

    /**
     * 根据远端 url, 拿到其对应指定的 domain 目录下的缓存
     * @param remoteUrl 资源远程地址
     * @return 本地缓存路径
     */
    @JvmStatic
    fun getCachedFilePath(remoteUrl: String): String? {
        val dstPath = mapToLocalPath(remoteUrl)
        if (dstPath != null) {
            // A mapped path alone does not mean a cached file, so null is returned unless the file
            // is already on disk.
            return if (!File(dstPath).exists()) null else dstPath
        }
        return null
    }

    @JvmStatic
    fun mapToLocalPath(remoteUrl: String): String? {
        // 没有协议头时补全为 http 地址
        var httpUrl = ""
        if (!remoteUrl.startsWith("http")) {
            httpUrl += "http:"
            if (remoteUrl.startsWith("/") && !remoteUrl.startsWith("//")) {
                httpUrl += "/"
            } else if (!remoteUrl.startsWith("//")) {
                httpUrl += "//"
            }
        }

        httpUrl += remoteUrl
        val url: URL
        try {
            url = URL(httpUrl)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
        val file = File(httpUrl)
        val domain = url.host
        val dir = getHostDir(domain)
        //本地文件名使用图片地址链接的 path
        val newFileName = "${HashUtils.hash(url.path)}.${file.extension}"
        return File(dir, newFileName).absolutePath
    }

    /**
     * 将文件拷贝到远端 RemoteUrl 对应的域名下，注意文件名携带后缀
     * @param localPath 本地待复制文件路径
     * @param remoteUrl 资源远程地址
     * @param overlay 目标地址有旧的文件是否需要覆盖
     */
    suspend fun copyFile2RemoteUrlDir(localPath: String, remoteUrl: String, overlay: Boolean): FileCopy.Result =
            runOnIo {

                //拿到待复制文件到地址
                val dstPath = mapToLocalPath(remoteUrl)

                if (dstPath != null) {
                    //目标地址已经存在旧文件
                    val exists = FileUtils.isFileExists(dstPath)
                    // When a file is already there and overlay is false, nothing is copied and the
                    // existing path is returned as Exists.
                    if (exists && !overlay) {
                        return@runOnIo FileCopy.Result.Exists(dstPath)
                    }
                    // Errors from the delete or the copy are turned into a Failure carrying the
                    // exception message.
                    try {
                        //先删旧文件
                        if (exists) {
                            FileUtils.deleteFile(dstPath)
                        }
                        //再进行文件复制
                        return@runOnIo FileCopy.copy(localPath, dstPath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@runOnIo FileCopy.Result.Failure(e.message)
                    }
                } else {
                    // Reached when the URL cannot be parsed even after the scheme is added.
                    return@runOnIo FileCopy.Result.Failure("map to dstPath is null!")
                }
            }
}
