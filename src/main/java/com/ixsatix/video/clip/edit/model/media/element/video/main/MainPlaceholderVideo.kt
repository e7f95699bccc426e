/*
 * A main-track video element with no real media behind it. It carries every main-video setting at
 * an empty or neutral default: zero sizes, empty paths, no effects, full opacity, visible. Its
 * copy duplicates all of these through a JSON round trip and gives the result a new uuid.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import android.graphics.RectF
import androidx.annotation.Keep
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.BaseElement
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.util.UUID

@JsonClass(generateAdapter = true)
@Keep
class MainPlaceholderVideo : BaseElement(), MainVideo {

    // region main video keys
    override var filter: Filter? = null

    override var animationIn: Animation? = null

    override var animationOut: Animation? = null

    override var shape: Shape? = null

    override var transitionIn: Transition? = null

    override var transitionOut: Transition? = null

    override var animationOn: Animation? = null

    /**
     * Zero sizes here mean no source dimensions are known for the placeholder.
     */
    override var sourceWidth: Int = 0

    override var sourceHeight: Int = 0

    override var originalSourceWidth: Int = 0

    override var originalSourceHeight: Int = 0

    override var originalSource: String = ""

    override var source: String = ""

    /**
     * Declared val with an empty initializer, so code using this element cannot reassign either
     * render path.
     */
    override val originalRenderPath: String = ""

    override val renderPath: String = ""

    override var horizontalFlip: Boolean = false

    override var verticalFlip: Boolean = false

    override var cropInfo: CropInfoBean? = null

    /**
     * Defaults to a fresh Transform, so the user transform is never null.
     */
    override var userTransform: Transform = Transform()

    // A placeholder has no base transform of its own
    override fun baseTransform(viewport: RectF, offset: Boolean): Transform {
        return Transform()
    }

    override var isVisible: Boolean = true

    override var opacity: Float = 1f

    // endregion
    override val options: List<com.ixsatix.video.clip.edit.model.ClipOption>
        get() = emptyList()

    override val cropTransform: Transform
        get() = Video.computeCropTransform(this)

    override val ratio: Float
        get() = Video.computeRatio(this)

    override val sourceDuration: Long
        get() = Video.computeSpeedDuration(this)

    override suspend fun resize(viewport: RectF, target: RectF) {
        Video.applyResize(this, viewport, target)
    }

    override fun transform(viewport: RectF, offset: Boolean): Transform {
        return Video.computeFullTransform(this, viewport, offset)
    }

    @Throws(IOException::class)
    override fun copy(): MainVideo {
        // A new Moshi is built on every call; KotlinJsonAdapterFactory lets it read and write
        // Kotlin properties.
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        val mainPlaceholderVideoAdapter: JsonAdapter<MainPlaceholderVideo> = moshi.adapter(MainPlaceholderVideo::class.java)

        // Writing to JSON and parsing it back makes a deep copy, so nested objects such as filter
        // or cropInfo are new instances rather than shared references.
        val mainPlaceholderVideoString = mainPlaceholderVideoAdapter.toJson(this)

        val mainPlaceholderVideoCopy =
            mainPlaceholderVideoAdapter.fromJson(mainPlaceholderVideoString)!!

        // The round trip carries the old uuid over, so it is replaced to give the copy its own
        // identity.
        mainPlaceholderVideoCopy.uuid = UUID.randomUUID().toString()

        return mainPlaceholderVideoCopy
    }
}
