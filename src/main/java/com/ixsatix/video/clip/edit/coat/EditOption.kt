/*
 * The actions offered for the selected element in the editor's option bar (and in the template
 * editor's): each has its title, icon, the tip shown when it is disabled and, for a new or VIP
 * feature, the flag that puts a badge on it. The element coat decides which options it offers.
 */
package com.ixsatix.video.clip.edit.coat

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.model.NewFeatureFlag

/**
 * Being sealed, this class has subclasses that are fixed at compile time, so a when over
 * EditOption can be exhaustive without an else. Each option holds the ElementCoat it was built
 * for. title, icon, disabledTip and enabled are vars, so one instance can be relabelled or
 * disabled after construction. An option that passes no tip uses its title as the tip, enabled
 * starts true, and feature stays null unless a subclass passes a NewFeatureFlag. These are plain
 * classes, so two options are equal only when they are the same object.
 */
sealed class EditOption(
    open val element: ElementCoat,
    @StringRes var title: Int,
    @DrawableRes var icon: Int,
    @StringRes var disabledTip: Int = title,
    var enabled: Boolean = true,
    val feature: NewFeatureFlag? = null
) {
    /**
     * The fourth positional argument is disabledTip, not enabled. DivisionOption and SplitOption
     * share icon and tip and differ only in title.
     */
    class DivisionOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_division,
        R.drawable.selector_clip_division,
        R.string.video_clip_division_disable
    )

    class SplitOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_media_division,
        R.drawable.selector_clip_division,
        R.string.video_clip_division_disable
    )

    /**
     * ClipCutOption and ClipOption share icon and tip; only the title and the class tell them
     * apart.
     */
    class ClipCutOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_media_clip,
        R.drawable.selector_clip_clip,
        R.string.video_clip_clip_disable
    )

    class ClipOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_clip,
        R.drawable.selector_clip_clip,
        R.string.video_clip_clip_disable
    )

    /**
     * TailorOption and CropOption share an icon and pass no tip, so each one's disabled tip is its
     * title.
     */
    class TailorOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_tailor,
        R.drawable.selector_clip_tailor
    )

    class CropOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_media_crop,
        R.drawable.selector_clip_tailor
    )

    class MattingOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_matting,
        R.drawable.selector_clip_matting,
        R.string.video_clip_matting_disable
    )

    /**
     * Uses the same stroke selector as StrokeOption.
     */
    class ContourOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_contour,
        R.drawable.selector_clip_stroke
    )

    class SpeedOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_speed,
        R.drawable.selector_clip_speed,
        R.string.video_clip_speed_disable
    )

    class ReverseOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_reverse,
        R.drawable.selector_clip_reverse,
        R.string.video_clip_reverse_disable
    )

    /**
     * One of seven options that pass a NewFeatureFlag. The flag expression is evaluated at each
     * construction, so every FreezeOption gets its own flag object with the same arguments.
     */
    class FreezeOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_freeze,
        R.drawable.ic_freeze_nor,
        feature = NewFeatureFlag("FREEZE", false, "2021.03.25 00:00:00")
    )

    class FilterOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_filter,
        R.drawable.selector_clip_filter,
        feature = NewFeatureFlag("FILTER", false, "-1")
    )

    class EffectOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_effect,
        R.drawable.selector_clip_tab_effect
    )

    class VolumeOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_volume,
        R.drawable.selector_clip_volume,
        R.string.video_clip_volume_disable
    )

    class CopyOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_copy,
        R.drawable.selector_clip_copy
    )

    class ReplaceOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_change,
        R.drawable.ic_replace_nor
    )

    class ReplaceImageOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_pip_replace,
        R.drawable.ic_replace_nor
    )

    class CheckpointOption(element: ElementCoat) : EditOption(element,
        R.string.video_record_checkpoint,
        R.drawable.ic_clip_checkpoint_nor
    )

    class DeleteOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_delete,
        R.drawable.selector_clip_delete,
        R.string.video_clip_track_un_delete
    )

    class ContentOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_content,
        R.drawable.ic_content_nor
    )

    class TextEditOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_text_edit,
        R.drawable.ic_content_nor
    )

    class TextAlignOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_text_align,
        R.drawable.ic_align_middle
    )

    class TextSpacingOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_text_spacing,
        R.drawable.selector_text_location
    )

    class TextResetOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_text_reset,
        R.drawable.ic_clip_cancel_reverse_nor
    )

    class TemplateOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_template,
        R.drawable.ic_template_nor
    )

    /**
     * LocationOption and WatermarkAlphaOption share the ic_color_nor icon under different titles.
     */
    class LocationOption(element: ElementCoat) : EditOption(element,
        R.string.video_record_location,
        R.drawable.ic_color_nor
    )

    /**
     * DubOption passes true and an empty string, where the other flagged options pass false and a
     * non-empty string.
     */
    class DubOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_dub,
        R.drawable.selector_text_dub,
        feature = NewFeatureFlag("DUB", true, "")
    )

    class StyleOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_style,
        R.drawable.ic_clip_style
    )

    /**
     * UcrOption and WatermarkUcrOption have the same title and icon, so only their class tells
     * them apart.
     */
    class UcrOption(element: ElementCoat) : EditOption(element,
        R.string.video_watermark_ucr,
        R.drawable.ic_clip_ucr
    )

    class WatermarkUcrOption(element: ElementCoat) : EditOption(element,
        R.string.video_watermark_ucr,
        R.drawable.ic_clip_ucr
    )

    class WatermarkAlphaOption(element: ElementCoat) : EditOption(element,
        R.string.video_watermark_alpha,
        R.drawable.ic_color_nor
    )

    class TileOption(element: ElementCoat) : EditOption(element,
        R.string.video_watermark_tile,
        R.drawable.ic_clip_tile
    )

    /**
     * InflexionOption and VoxOption share title, icon and tip; only InflexionOption carries a
     * flag. It passes the tip by position and the flag by name, which leaves enabled at its
     * default.
     */
    class InflexionOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_audio_inflexion,
        R.drawable.selector_clip_inflexion,
        R.string.video_image_not_support_inflexion,
        feature = NewFeatureFlag("INFLEXION", false, "-1")
    )

    class VoxOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_audio_inflexion,
        R.drawable.selector_clip_inflexion,
        R.string.video_image_not_support_inflexion
    )

    /**
     * AnimateOption and AnimationOption look the same; only AnimateOption has a feature flag.
     */
    class AnimateOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_animate,
        R.drawable.selector_clip_anim,
        feature = NewFeatureFlag("ANIMATE", false, "-1")
    )

    class AnimationOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_animate,
        R.drawable.selector_clip_anim
    )

    class StrokeOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_stroke,
        R.drawable.selector_clip_stroke,
        feature = NewFeatureFlag("STROKE", false, "2021.03.06 00:00:00")
    )

    class ShapeOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_shape,
        R.drawable.selector_clip_shape,
        feature = NewFeatureFlag("SHAPE", false, "2021.03.25 00:00:00")
    )

    /**
     * Reuses ShapeOption's icon, without its flag.
     */
    class MaskOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_mask,
        R.drawable.selector_clip_shape
    )

    class StickerOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_sticker,
        R.drawable.selector_clip_tab_sticker
    )

    /**
     * Reuses the clip icon under its own title.
     */
    class TimeAdjustOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_media_change_time,
        R.drawable.selector_clip_clip
    )

    class EraseOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_erase,
        R.drawable.selector_clip_tab_intercept
    )

    /**
     * Reuses the matting icon but passes no tip, unlike MattingOption.
     */
    class SmartOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_smart,
        R.drawable.selector_clip_matting
    )

    class PreviewOption(element: ElementCoat) : EditOption(element,
        R.string.video_clip_preview,
        R.drawable.selector_clip_tab_picture
    )
}
