/*
 * Room row for one file, keyed by a fileId the caller supplies.
 */
package com.ixsatix.damfs.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
class DAMFileEntity(
    @PrimaryKey(autoGenerate = false)
    var fileId: Long,
    var status: Int,
    var uploadStatusExtraData: String,
    var userId: Long
) {
    /**
     * Set when the object is created, not passed in.
     */
    var timestamp: Long = System.currentTimeMillis()
}
