/*
 * Room table row keyed by remote URL, so each URL can occupy at most one row.
 */
package com.ixsatix.damfs.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
/**
 * 远端item的表实体
 */
class DAMUploadedItemEntity(
    @PrimaryKey var remoteUrl: String)
