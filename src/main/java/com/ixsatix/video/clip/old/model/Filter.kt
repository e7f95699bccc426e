package com.ixsatix.video.clip.old.model

import java.io.File

/**
 * id: 滤镜id
 * name: 滤镜名称
 * cover: 滤镜封面
 * updatedAt: 滤镜更新时间
 * intensity: 滤镜强度
 * defaultIntensity: 滤镜默认强度
 */
data class Filter (val id: Int, val name: String, val cover: String, val updatedAt: Int, var intensity: Float = 0.8F, var defaultIntensity: Float = 0.8F) {

    /**
     * Including updatedAt gives an updated filter a fresh directory, e.g. id 12, updatedAt 1600
     * gives "filter-12-1600".
     */
    private fun getCacheKey(): String {
        return "filter-${this.id}-${this.updatedAt}"
    }

    fun getConfigDir(): File {
        return File(FilterDirectory.getFilterDir(), getCacheKey());
    }
}
