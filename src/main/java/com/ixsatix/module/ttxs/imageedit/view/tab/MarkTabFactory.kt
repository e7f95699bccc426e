/*
 * Builds the tab lists that an element's bottom bar shows, pairing each tab type with an icon
 * drawable and a label string. Each builder chooses which tab types appear, and in what order,
 * from flags on the element or values passed by its caller. It then turns each type into an item
 * through createTab, which looks the type up in a private map that nothing here changes. Every
 * call creates new items, so a caller can change an item's text or icon without affecting other
 * lists.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import android.app.Activity
import com.ixsatix.foundations.sdk.core.OrientationUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2

/**
 * 工厂方法，用于生成各种需要的 Tab 列表。
 */
object MarkTabFactory {

    /**
     * Fallback icon and label (the style pair) that createTab uses for any type missing from the
     * map below.
     */
    private val DEFAULT_RES_IDS = R.drawable.photo_edit_text_ic_tab_style to R.string.mark_style

    /**
     * tab 类型 -> (图标, 文字)
     */
    private val tabTypeToResIdMap = hashMapOf(
        MarkTabType.COMMON_STYLE to (R.drawable.photo_edit_text_ic_tab_style to R.string.mark_style),
        MarkTabType.COMMON_REPLACE to (R.drawable.photo_edit_image_property_replace_ic to R.string.template_select_photo_bottom_button_replace),
        MarkTabType.COMMON_COLOR to (R.drawable.photo_edit_image_property_color_ic to R.string.mark_text_color),
        MarkTabType.ARROW_SHAPE to (R.drawable.photo_edit_scrawl_ic_smear to R.string.mark_arrow_bottom_bar_shape),
        MarkTabType.IMAGE_CROP to (R.drawable.photo_edit_image_property_crop_ic to R.string.mark_picture_property_crop),
        MarkTabType.IMAGE_MATTING to (R.drawable.photo_edit_image_property_matting_ic to R.string.mark_picture_property_matting),
        MarkTabType.IMAGE_ERASURE to (R.drawable.photo_edit_image_property_erasure_ic to R.string.mark_erasure),
        MarkTabType.VIDEO_VOICE to (R.drawable.photo_edit_image_property_voice_icon to R.string.image_property_voice),
        MarkTabType.VIDEO_SILENCE to (R.drawable.photo_edit_image_property_silent_icon to R.string.image_property_silent),
        MarkTabType.TEXT_TEMPLATE to (R.drawable.photo_edit_text_ic_tab_template to R.string.photo_edit_text_template),
        MarkTabType.COMMON_CONTENT to (R.drawable.photo_edit_text_ic_tab_content to R.string.mark_content),
        MarkTabType.TEXT_FORMAT to (R.drawable.photo_edit_text_ic_tab_typo to R.string.mark_text_format),
        MarkTabType.MOSAIC_BRUSH to (R.drawable.photo_edit_mosaic_brush_tab_ic_selector to R.string.mark_mosaic_brush_shape),
        MarkTabType.MOSAIC_RECT to (R.drawable.photo_edit_mosaic_square_tab_ic_selector to R.string.mark_mosaic_square_shape),
        MarkTabType.MOSAIC_CIRCLE to (R.drawable.photo_edit_mosaic_circle_tab_ic_selector to R.string.mark_mosaic_circle_shape),
        MarkTabType.WATERMARK_TILE to (R.drawable.photo_edit_tab_tile_ic to R.string.mark_tile),
        MarkTabType.WATERMARK_CLEAR_BG to (R.drawable.photo_edit_tab_clear_background_ic to R.string.mark_clear_background)
    )

    /**
     * Always returns a new item that keeps the given type even when the map lacks it. For example,
     * an unmapped type 999 yields an item of type 999 that shows the style icon and label.
     */
    @JvmStatic
    fun createTab(tabType: Int): MarkTabLayoutItem {
        val resIds = tabTypeToResIdMap[tabType] ?: DEFAULT_RES_IDS
        return MarkTabLayoutItem(tabType, resIds.first, resIds.second)
    }

    /**
     * Fallback list with the arrow shape tab first, then the style tab.
     */
    @JvmStatic
    fun defaultTabs(): List<MarkTabLayoutItem> = listOf(
        createTab(MarkTabType.ARROW_SHAPE),
        createTab(MarkTabType.COMMON_STYLE)
    )

    /**
     * Background boxes get replace, then crop only once a URL is set (plus a volume tab for
     * video), then color. Other boxes always get replace and crop. Video then adds one volume tab,
     * GIF adds nothing, and any other resource adds style (skipped on tablets), matting and
     * erasure. For example, a non-background still image on a phone gives replace, crop, style,
     * matting, erasure.
     */
    @JvmStatic
    fun tabsForImageBox(activity: Activity, imageBoxElement: ImageBoxElementModel): List<MarkTabLayoutItem> {
        val tab = ArrayList<MarkTabLayoutItem>()
        if (imageBoxElement.isBackgroundType) {
            tab.add(createTab(MarkTabType.COMMON_REPLACE))
            if (imageBoxElement.hasUrl()) {
                tab.add(createTab(MarkTabType.IMAGE_CROP))
                if (imageBoxElement.isVideoResourceType()) {
                    tab.add(volumeTab(imageBoxElement.isVolumeOff))
                }
            }
            tab.add(createTab(MarkTabType.COMMON_COLOR))
        } else {
            tab.add(createTab(MarkTabType.COMMON_REPLACE))
            tab.add(createTab(MarkTabType.IMAGE_CROP))
            if (imageBoxElement.isVideoResourceType()) {
                tab.add(volumeTab(imageBoxElement.isVolumeOff))
            } else if (!imageBoxElement.isGifResourceType()) {
                if (!OrientationUtils.isTablet(activity)) {
                    tab.add(createTab(MarkTabType.COMMON_STYLE))
                }
                val mattingTab = createTab(MarkTabType.IMAGE_MATTING)
                // A non-zero matting work id in the metadata switches the label to the edit
                // wording, and zero keeps the default matting label; textResId is mutable so it
                // can be overridden after createTab.
                mattingTab.textResId = if (ThirdPartyDataParser.getMattingWorkId(imageBoxElement.metaInfo) != 0) {
                    R.string.mark_edit_matting
                } else {
                    R.string.mark_picture_property_matting
                }
                tab.add(mattingTab)
                tab.add(createTab(MarkTabType.IMAGE_ERASURE))
            }
        }
        return tab

    }

    /**
     * A muted video gets the silence tab and an unmuted one gets the voice tab, so the tab
     * reflects the current volume state.
     */
    private fun volumeTab(volumeOff: Boolean): MarkTabLayoutItem {
        return if (volumeOff) createTab(MarkTabType.VIDEO_SILENCE) else createTab(MarkTabType.VIDEO_VOICE)
    }

    /**
     * Custom watermarks get clear-background unless hideClearBackground is set, and preset ones
     * get content instead; style and tile always follow. A custom watermark with the
     * clear-background tab hidden therefore yields just style and tile.
     */
    @JvmStatic
    fun tabsForWatermark(element: WatermarkElementModel2, hideClearBackground: Boolean): List<MarkTabLayoutItem> {
        val tab = ArrayList<MarkTabLayoutItem>()
        if (element.isCustom()) {
            if (!hideClearBackground) {
                tab.add(createTab(MarkTabType.WATERMARK_CLEAR_BG))
            }
        } else {
            tab.add(createTab(MarkTabType.COMMON_CONTENT))
        }
        tab.add(createTab(MarkTabType.COMMON_STYLE))
        tab.add(createTab(MarkTabType.WATERMARK_TILE))
        return tab
    }

    /**
     * Replace comes first only when replaceable and color always ends the list, so the result has
     * one or two items.
     */
    @JvmStatic
    fun tabsForBackground(replaceable: Boolean): List<MarkTabLayoutItem> {
        val tab = mutableListOf<MarkTabLayoutItem>()
        if (replaceable) {
            tab.add(createTab(MarkTabType.COMMON_REPLACE))
        }
        tab.add(createTab(MarkTabType.COMMON_COLOR))
        return tab
    }

    @JvmStatic
    fun styleOnlyTabs(): List<MarkTabLayoutItem> = listOf(createTab(MarkTabType.COMMON_STYLE))

    @JvmStatic
    fun replaceOnlyTabs(): List<MarkTabLayoutItem> = listOf(createTab(MarkTabType.COMMON_REPLACE))

    /**
     * Template leads only when showTemplate is true; content, style and format always follow in
     * that order.
     */
    @JvmStatic
    fun tabsForText(showTemplate: Boolean): List<MarkTabLayoutItem> {
        val tab = ArrayList<MarkTabLayoutItem>()
        if (showTemplate) {
            tab.add(createTab(MarkTabType.TEXT_TEMPLATE))
        }
        tab.add(createTab(MarkTabType.COMMON_CONTENT))
        tab.add(createTab(MarkTabType.COMMON_STYLE))
        tab.add(createTab(MarkTabType.TEXT_FORMAT))
        return tab
    }

    /**
     * Same as tabsForText(false): content, style, format.
     */
    @JvmStatic
    fun textEditTabs(): List<MarkTabLayoutItem> {
        val tab = ArrayList<MarkTabLayoutItem>()
        tab.add(createTab(MarkTabType.COMMON_CONTENT))
        tab.add(createTab(MarkTabType.COMMON_STYLE))
        tab.add(createTab(MarkTabType.TEXT_FORMAT))
        return tab
    }

    /**
     * Brush, rectangle and circle shape tabs in that order, returned as a mutable list typed as
     * List.
     */
    @JvmStatic
    fun mosaicTabs(): List<MarkTabLayoutItem> {
        return mutableListOf(
            createTab(MarkTabType.MOSAIC_BRUSH),
            createTab(MarkTabType.MOSAIC_RECT),
            createTab(MarkTabType.MOSAIC_CIRCLE)
        )
    }

}
