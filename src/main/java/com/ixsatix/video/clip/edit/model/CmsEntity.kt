/*
 * Models one JSON content item, with pricing flags and runtime-only load state. itemType puts
 * items with id zero in type 0 and all other ids in type 1 for a multi-type list adapter. The
 * access flags come from userOverRole and price. key hashes id, type and updatedAt.
 */
package com.ixsatix.video.clip.edit.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixsatix.video.clip.edit.base.md5
import com.squareup.moshi.Json
import io.reactivex.disposables.Disposable
import kotlin.jvm.Transient

class CmsEntity(val id: Int = 0, val type: String = "", val title: String = "",
                val preview: CmsPreview? = null, var content: String? = null,
                val price: Int = 0,
                @Json(name = "user_over_role") val userOverRole: Int = 0,
                @Json(name = "updated_at") val updatedAt: Long = 0) : MultiItemEntity {
    @Transient
    var status: LoadState = LoadState.Idle
    @Transient
    var model: CachedResource? = null
    @Transient
    var disposable: Disposable? = null

    override val itemType: Int
        get() = if (this.id == 0) 0 else 1

    val forVip: Boolean
        get() {
            return userOverRole > 0
        }

    /**
     * A positive userOverRole takes priority: price 3 with userOverRole 1 gives forVip true and
     * both forCoin and forFree false.
     */
    val forCoin: Boolean
        get() {
            return price > 0 && userOverRole == 0
        }

    val forFree: Boolean
        get() = userOverRole == 0 && price == 0

    /**
     * Hashed once on first access and safe to cache because the inputs are vals; for example, id
     * 5, type video and updatedAt 0 hash the string 5-video-0.
     */
    val key: String by lazy {
        "$id-$type-$updatedAt".md5()
    }
}
