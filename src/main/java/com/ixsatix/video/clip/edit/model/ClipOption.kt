/*
 * Defines the edit actions offered for a selected timeline element. Each option bundles the
 * element with a title, an icon, a tip shown when disabled and an enabled switch. Subclasses fix
 * the resources, and some override element with a narrower type so that only matching elements can
 * build them. Options given a NewFeatureFlag create it during construction, which reads and may
 * write a preference and may parse a start time. When no disabled tip is passed, disabledTip falls
 * back to the title.
 */
package com.ixsatix.video.clip.edit.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo

/**
 * 剪辑功能
 */
sealed class ClipOption(
    open val element: Element,
    @StringRes var title: Int,
    @DrawableRes var icon: Int,
    @StringRes var disabledTip: Int = title,
    var enabled: Boolean = true,
    val feature:NewFeatureFlag? = null
) {
    class DivisionOption(element: Element) : ClipOption(element,
        R.string.video_clip_division,
        R.drawable.selector_clip_division,
        R.string.video_clip_division_disable
    )

    class ClipCutOption(element: Element) : ClipOption(element,
        R.string.video_clip_media_clip,
        R.drawable.selector_clip_clip,
        R.string.video_clip_clip_disable
    )

    /**
     * No disabled tip is passed, so disabledTip equals the title string.
     */
    class TailorOption(element: Element) : ClipOption(element,
        R.string.video_clip_tailor,
        R.drawable.selector_clip_tailor
    )

    class MattingOption(element: Element) : ClipOption(element,
        R.string.video_clip_matting,
        R.drawable.selector_clip_matting,
        R.string.video_clip_matting_disable
    )

    /**
     * Overriding element as Video means this option can only be built for videos and exposes
     * element already typed as Video.
     */
    class SpeedOption(override val element: Video) : ClipOption(element,
        R.string.video_clip_speed,
        R.drawable.selector_clip_speed,
        R.string.video_clip_speed_disable
    )

    class ReverseOption(override val element: Video) : ClipOption(element,
        R.string.video_clip_reverse,
        R.drawable.selector_clip_reverse,
        R.string.video_clip_reverse_disable
    ) {
        /**
         * An alias that adds no state; it returns the overridden element.
         */
        val video: Video get() = element
    }

    /**
     * A dated flag counts as new only within 30 days of that start time and until it is marked
     * clicked.
     */
    class FreezeOption(override val element: MainCommonVideo) : ClipOption(element,
        R.string.video_clip_freeze,
        R.drawable.ic_freeze_nor, feature = NewFeatureFlag("FREEZE",false,"2021.03.25 00:00:00")
    )

    /**
     * A start time of "-1" skips the date check in NewFeatureFlag, so isClicked stays false.
     */
    class FilterOption(override val element: Video) : ClipOption(element,
        R.string.video_clip_filter,
        R.drawable.selector_clip_filter,feature=NewFeatureFlag("FILTER",false,"-1")
    )

    class VolumeOption(element: Element) : ClipOption(element,
        R.string.video_clip_volume,
        R.drawable.selector_clip_volume,
        R.string.video_clip_volume_disable
    )

    class CopyOption(element: Element) : ClipOption(element,
        R.string.video_clip_copy,
        R.drawable.selector_clip_copy
    )

    class ReplaceOption(element: Element) : ClipOption(element,
        R.string.video_clip_change,
        R.drawable.ic_replace_nor
    )

    /**
     * Only built for Music elements, because of the overridden element type.
     */
    class CheckpointOption(override val element: Music) : ClipOption(element,
        R.string.video_record_checkpoint,
        R.drawable.ic_clip_checkpoint_nor
    )

    class DeleteOption(element: Element) : ClipOption(element,
        R.string.video_clip_delete,
        R.drawable.selector_clip_delete,
        R.string.video_clip_track_un_delete
    )

    /**
     * This option and the text options below take a narrowed parameter but do not override
     * element, so element is still typed as Element on them.
     */
    class ContentOption(element: Graphic) : ClipOption(element,
        R.string.video_clip_content,
        R.drawable.ic_content_nor
    )

    class TemplateOption(element: Subtitle) : ClipOption(element,
        R.string.video_clip_template,
        R.drawable.ic_template_nor
    )

    class LocationOption(element: Subtitle) : ClipOption(element,
        R.string.video_record_location,
        R.drawable.ic_color_nor
    )

    /**
     * The only option here with isVipLimited set; its empty start time also leaves isClicked
     * false.
     */
    class DubOption(element: Subtitle) : ClipOption(element,
        R.string.video_clip_dub,
        R.drawable.selector_text_dub, feature = NewFeatureFlag("DUB",true,"")
    )

    class TypesettingOption(element: Subtitle) : ClipOption(element,
        R.string.video_clip_typesetting,
        R.drawable.selector_text_location
    )

    class StyleOption(element: Watermark) : ClipOption(element,
        R.string.video_clip_style,
        R.drawable.ic_clip_style
    )

    class UcrOption(element: Watermark) : ClipOption(element,
        R.string.video_watermark_ucr,
        R.drawable.ic_clip_ucr
    )

    class TileOption(element: Watermark) : ClipOption(element,
        R.string.video_watermark_tile,
        R.drawable.ic_clip_tile
    )

    class InflexionOption(element: Element) : ClipOption(element,
        R.string.video_clip_audio_inflexion,
        R.drawable.selector_clip_inflexion,
        R.string.video_image_not_support_inflexion, feature = NewFeatureFlag("INFLEXION",false,"-1")
    )

    /**
     * Takes any VisibleElement, with a "-1" flag that never marks it as new.
     */
    class AnimateOption(element: VisibleElement) : ClipOption(element,
        R.string.video_clip_animate,
        R.drawable.selector_clip_anim,feature = NewFeatureFlag("ANIMATE",false,"-1")
    )

    /**
     * Restricted to ImageVideo; its flag expires 30 days after its start time, like the other
     * dated ones.
     */
    class StrokeOption(element: ImageVideo) : ClipOption(element,
        R.string.video_clip_stroke,
        R.drawable.selector_clip_stroke, feature = NewFeatureFlag("STROKE",false,"2021.03.06 00:00:00")
    )

    class ShapeOption(element: Element) : ClipOption(element,
            R.string.video_clip_shape,
            R.drawable.selector_clip_shape, feature = NewFeatureFlag("SHAPE",false,"2021.03.25 00:00:00")
    )
}
