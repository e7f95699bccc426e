/*
 * One unfinished works upload kept in PhotoEditDatabase (table WorksUploadEntity): the work's local
 * id, its user, the upload bean as JSON with its class name, and how often a re-upload failed.
 */
package com.ixsatix.module.ttxs.imageedit.common.database.works

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class WorksUploadEntity(
    @PrimaryKey val id: String,
    val userId: Long,
    val json: String,
    val className: String,
    var retryCount: Int = 0,
    val updateTime: Long = 0
)
