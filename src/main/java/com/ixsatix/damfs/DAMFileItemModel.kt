/*
 * Room entity for one file of a task, keyed by the local URL and file ID together.
 */
package com.ixsatix.damfs

import androidx.annotation.Keep
import androidx.room.Entity

@Keep
@Entity(primaryKeys = arrayOf("localUrl", "fileId"))
class DAMFileItemModel(
    var md5: String,
    var localUrl: String,
    var remoteUrl: String,
    var fileId: Long
)
