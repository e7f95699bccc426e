/*
 * Builds the ordered lists of MarkTabLayoutItem entries that the image editor's tab bars show, with one
 * builder per editing context such as background, image box, group, text, watermark and the main
 * function bar. Every item comes from createTabItem, which looks up an integer tab type in
 * tabTypeToResIdMap to get an icon and title resource pair. Builders choose which types to include
 * from the element model, permission checks, container configuration or screen orientation. Some
 * then change a fresh item's title, locked or enabled state. Most element lists end with 117
 * followed by 110, so new entries go before that pair.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import android.app.Activity
import android.content.res.Configuration
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.module.ttxs.imageedit.background.BackgroundImageEditHelper
import com.ixsatix.module.ttxs.imageedit.util.ElementUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.utils.MattingPermissionUtils
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * 标记 tab bar 工厂
 */
object MarkTabLayoutItemFactory {
    /**
     * Fallback icon and title pair that createTabItem uses for any tab type missing from
     * tabTypeToResIdMap; it has the same title as type 0 but a different drawable.
     */
    private val DEFAULT_RES_IDS: Pair<Int, Int> =
        Pair(R.drawable.photo_edit_text_ic_tab_style, R.string.mark_style)

    /**
     * Maps each tab type to a pair of drawable resource (first) and string resource (second). The
     * keys are sparse groups. A type that a builder uses but that is absent here still yields an
     * item, only with DEFAULT_RES_IDS, so every new type needs an entry. Some keys share
     * resources, for example 100 and 214 hold identical pairs, so a tab is identified by its key,
     * not by its icon or title.
     */
    private val tabTypeToResIdMap: HashMap<Int, Pair<Int, Int>> =
        hashMapOf(
            0 to Pair(R.drawable.element_property_style, R.string.mark_style),
            1 to Pair(R.drawable.element_property_replace, R.string.template_select_photo_bottom_button_replace),
            2 to Pair(R.drawable.element_property_color, R.string.mark_text_color),
            3 to Pair(R.drawable.element_property_draw, R.string.mark_shape),
            4 to Pair(R.drawable.element_property_crop, R.string.mark_picture_property_crop),
            5 to Pair(R.drawable.element_property_matting, R.string.mark_picture_property_matting),
            6 to Pair(R.drawable.element_property_eraser, R.string.mark_erasure),
            7 to Pair(R.drawable.element_property_voice, R.string.image_property_voice),
            8 to Pair(R.drawable.element_property_slient, R.string.image_property_silent),
            9 to Pair(R.drawable.element_property_template, R.string.photo_edit_text_template),
            10 to Pair(R.drawable.element_property_content, R.string.mark_content),
            11 to Pair(R.drawable.element_property_format, R.string.mark_text_format),
            22 to Pair(R.drawable.element_property_font, R.string.mark_text_fonts),
            12 to Pair(R.drawable.photo_edit_mosaic_brush_tab_ic_selector, R.string.mark_mosaic_brush_shape),
            13 to Pair(R.drawable.photo_edit_mosaic_square_tab_ic_selector, R.string.mark_mosaic_square_shape),
            14 to Pair(R.drawable.photo_edit_mosaic_circle_tab_ic_selector, R.string.mark_mosaic_circle_shape),
            15 to Pair(R.drawable.element_property_tile, R.string.mark_tile),
            16 to Pair(R.drawable.element_property_remove_bg, R.string.mark_clear_background),
            17 to Pair(R.drawable.photo_edit_pen_undo_ic, R.string.mark_pencil_undo),
            18 to Pair(R.drawable.photo_edit_pen_redo_ic, R.string.mark_pencil_redo),
            19 to Pair(R.drawable.photo_edit_pen_save_ic, R.string.mark_pencil_save),
            20 to Pair(R.drawable.element_property_filter, R.string.mark_filter),
            21 to Pair(R.drawable.element_property_edit, R.string.mark_edit),
            23 to Pair(R.drawable.photo_edit_image_property_box_small_ic, R.string.mark_background_image_property_box),
            24 to Pair(R.drawable.photo_edit_image_property_fill_small_ic, R.string.mark_background_image_property_fill),
            25 to Pair(R.drawable.element_property_mosaic, R.string.mark_mosaic),
            26 to Pair(R.drawable.element_property_mask, R.string.mark_style_image_mask),
            27 to Pair(R.drawable.element_property_effect, R.string.mark_style_image_effect),

            100 to Pair(R.drawable.element_property_draw, R.string.scrawl_tab_property_Shape),
            101 to Pair(R.drawable.element_property_adjust, R.string.scrawl_tab_property_Style),

            110 to Pair(R.drawable.element_property_delete, R.string.mark_delete),
            111 to Pair(R.drawable.element_property_mirror, R.string.mark_flip),
            112 to Pair(R.drawable.element_property_copy, R.string.mark_copy),
            113 to Pair(R.drawable.element_property_opacity, R.string.mark_opacity),
            114 to Pair(R.drawable.element_property_download, R.string.mark_download),
            115 to Pair(R.drawable.element_property_split, R.string.mark_group_split),
            116 to Pair(R.drawable.element_property_layer_adjust, R.string.mark_element_layer),
            117 to Pair(R.drawable.element_property_nudge, R.string.mark_element_nudge),

            301 to Pair(R.drawable.element_property_layer_up, R.string.mark_element_layer_up),
            302 to Pair(R.drawable.element_property_layer_down, R.string.mark_element_layer_down),
            303 to Pair(R.drawable.element_property_layer_top, R.string.mark_element_layer_top),
            304 to Pair(R.drawable.element_property_layer_bottom, R.string.mark_element_layer_bottom),
            401 to Pair(R.drawable.element_property_nudge_up, R.string.mark_element_nudge_up),
            402 to Pair(R.drawable.element_property_nudge_down, R.string.mark_element_nudge_down),
            403 to Pair(R.drawable.element_property_nudge_left, R.string.mark_element_nudge_left),
            404 to Pair(R.drawable.element_property_nudge_right, R.string.mark_element_nudge_right),

            // 大的function tab
            200 to Pair(R.drawable.photo_edit_function_template_ic, R.string.photo_edit_text_template),
            201 to Pair(R.drawable.photo_edit_function_crop_ic, R.string.mark_size),
            202 to Pair(R.drawable.photo_edit_function_bg_ic, R.string.mark_background),
            203 to Pair(R.drawable.photo_edit_function_add_pic_ic, R.string.mark_add_picture),
            204 to Pair(R.drawable.photo_edit_function_text_ic, R.string.mark_text),
            205 to Pair(R.drawable.photo_edit_function_mosaic_ic, R.string.mark_mosaic),
            206 to Pair(R.drawable.photo_edit_function_paint_ic, R.string.mark_paint_and_shape),
            207 to Pair(R.drawable.photo_edit_function_sticker_ic, R.string.mark_stick),
            208 to Pair(R.drawable.photo_edit_function_water_mark_ic, R.string.mark_watermark),
            209 to Pair(R.drawable.photo_edit_function_arrow_ic, R.string.mark_arrow),
            210 to Pair(R.drawable.photo_edit_function_box_ic, R.string.mark_border),
            211 to Pair(R.drawable.photo_edit_function_qrcode_ic, R.string.mark_qrcode),
            212 to Pair(R.drawable.photo_edit_function_filter_ic, R.string.mark_filter),
            213 to Pair(R.drawable.photo_edit_function_main_image_ic, R.string.mark_main_image),

            214 to Pair(R.drawable.element_property_draw, R.string.scrawl_tab_property_Shape),
            215 to Pair(R.drawable.element_property_adjust, R.string.scrawl_tab_property_Style),
        )

    /**
     * 构造单个 tab item
     */
    @JvmStatic
    fun createTabItem(tabType: Int): MarkTabLayoutItem {
        // An unknown type falls back to the default pair but keeps the requested tabType, so click
        // handling still sees the caller's number. Each call builds a new item, which lets a
        // builder change its title, lock or enabled state without affecting items in other lists.
        val pair = tabTypeToResIdMap[tabType] ?: DEFAULT_RES_IDS
        return MarkTabLayoutItem(tabType, pair.first, pair.second)
    }

    /**
     * Fixed list in the order 112, 2, 116, 117, 110.
     */
    @JvmStatic
    fun createBottomTabs(): List<MarkTabLayoutItem> {
        return listOf(
            createTabItem(112),
            createTabItem(2),
            createTabItem(116),
            createTabItem(117),
            createTabItem(110))
    }

    /**
     * Tabs for a background element: matting first, then an optional eraser, then a fixed tail
     * ending in nudge and delete.
     */
    @JvmStatic
    fun createBackgroundTabs(model: BackgroundElementModel?): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        val matting = createTabItem(5)
        // A non-zero meta value switches the matting tab to the edit-matting title and always
        // unlocks it. A zero value or a null model shows the plain matting title, locked only when
        // MattingPermissionUtils reports a restriction.
        if (model != null && MetaInfoUtils.getMetaValue(model.metaInfo) != 0L) {
            matting.setTitleRes(R.string.mark_edit_matting)
            matting.setLocked(false)
        } else {
            matting.setTitleRes(R.string.mark_matting)
            matting.setLocked(MattingPermissionUtils.isRestricted())
        }
        tabs.add(matting)
        // The eraser needs a non-null model whose meta value is at most zero. For example, 0 gives
        // plain matting plus the eraser, 5 gives edit matting with no eraser, and -1 gives edit
        // matting and the eraser. A null model gets neither the edit title nor the eraser.
        if (model != null && MetaInfoUtils.getMetaValue(model.metaInfo) <= 0) {
            tabs.add(createTabItem(6))
        }
        tabs.add(createTabItem(1))
        tabs.add(createTabItem(4))
        tabs.add(createTabItem(113))
        tabs.add(createTabItem(112))
        tabs.add(createTabItem(26))
        tabs.add(createTabItem(27))
        tabs.add(createTabItem(20))
        tabs.add(createTabItem(117))
        tabs.add(createTabItem(110))
        return tabs
    }

    /**
     * Same sequence as createBackgroundTabs, except that a property tab comes first and type 25 is
     * inserted before 20.
     */
    @JvmStatic
    fun createBackgroundImageTabs(editor: PainterEditor, model: BackgroundElementModel?): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        // Usage type 1 from BackgroundImageEditHelper selects 23; every other value selects 24.
        val propertyTabType =
            if (BackgroundImageEditHelper.getUsageType(editor) == 1) {
                23
            } else {
                24
            }
        tabs.add(createTabItem(propertyTabType))
        val matting = createTabItem(5)
        // Same matting and eraser rules as in createBackgroundTabs.
        if (model != null && MetaInfoUtils.getMetaValue(model.metaInfo) != 0L) {
            matting.setTitleRes(R.string.mark_edit_matting)
            matting.setLocked(false)
        } else {
            matting.setTitleRes(R.string.mark_matting)
            matting.setLocked(MattingPermissionUtils.isRestricted())
        }
        tabs.add(matting)
        if (model != null && MetaInfoUtils.getMetaValue(model.metaInfo) <= 0) {
            tabs.add(createTabItem(6))
        }
        tabs.add(createTabItem(1))
        tabs.add(createTabItem(4))
        tabs.add(createTabItem(113))
        tabs.add(createTabItem(112))
        tabs.add(createTabItem(26))
        tabs.add(createTabItem(27))
        tabs.add(createTabItem(25))
        tabs.add(createTabItem(20))
        tabs.add(createTabItem(117))
        tabs.add(createTabItem(110))
        return tabs
    }

    /**
     * 层级
     * @param isGroup 是否为组合
     */
    @JvmStatic
    fun createLayerTabs(isGroup: Boolean): List<MarkTabLayoutItem> {
        // Because 115 is inserted at index 0 after 116 is added, split comes first. A group gives
        // 115, 116, 113, 112, 117, 110; a non-group gives only 116, 117, 110.
        val tabs = mutableListOf<MarkTabLayoutItem>()
        tabs.add(createTabItem(116))
        if (isGroup) {
            tabs.add(0, createTabItem(115))
            tabs.add(createTabItem(113))
            tabs.add(createTabItem(112))
        }
        tabs.add(createTabItem(117))
        tabs.add(createTabItem(110))
        return tabs
    }

    /**
     * Returns four new items in the order top, bottom, up, down. isCanUp enables top and up, and
     * isCanDown enables bottom and down. Disabled items still stay in the list.
     */
    @JvmStatic
    fun createLayerOrderTabs(isCanUp: Boolean, isCanDown: Boolean): List<MarkTabLayoutItem> {
        val top = createTabItem(303)
        top.isEnabled = isCanUp
        val up = createTabItem(301)
        up.isEnabled = isCanUp
        val bottom = createTabItem(304)
        bottom.isEnabled = isCanDown
        val down = createTabItem(302)
        down.isEnabled = isCanDown
        val tabs = listOf(top, bottom, up, down)
        return tabs
    }

    /**
     * Always the four arrows, ordered left, up, down, right (403, 401, 402, 404), with no enabled
     * state set here.
     */
    @JvmStatic
    fun createNudgeTabs(): List<MarkTabLayoutItem> {
        val left = createTabItem(403)
        val up = createTabItem(401)
        val down = createTabItem(402)
        val right = createTabItem(404)
        val tabs = listOf(left, up, down, right)
        return tabs
    }

    /**
     * Function bar with an optional template tab at the front and the background tab 202 at the
     * end.
     */
    @JvmStatic
    fun createFunctionTabs(showTemplate: Boolean): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        if (showTemplate) {
            tabs.add(createTabItem(200))
        }
        tabs.add(createTabItem(212))
        tabs.add(createTabItem(213))
        tabs.add(createTabItem(201))
        tabs.add(createTabItem(203))
        tabs.add(createTabItem(204))
        tabs.add(createTabItem(205))
        tabs.add(createTabItem(206))
        tabs.add(createTabItem(207))
        tabs.add(createTabItem(208))
        tabs.add(createTabItem(209))
        tabs.add(createTabItem(210))
        // 由容器配置决定是否隐藏二维码入口
        if (!ShadowManager.getContainerBridge().hideMarkQrCodeFunction()) {
            tabs.add(createTabItem(211))
        }
        // Added after the QR check, so 202 stays last whether or not 211 is shown.
        tabs.add(createTabItem(202))
        return tabs
    }

    /**
     * Tabs for an image box element. Background-type boxes get a short list. Other boxes get a
     * longer one whose order depends on group membership and on the kind of resource.
     */
    @JvmStatic
    fun createImagePropertyItems(activity: Activity, imageBoxElement: ImageBoxElementModel): List<MarkTabLayoutItem> {
        val tabItems = mutableListOf<MarkTabLayoutItem>()
        if (imageBoxElement.isBackgroundType) {
            tabItems.add(createTabItem(1))
            // Crop and the voice tab appear only when the box has a URL, so a box without one
            // yields just 1 and 2.
            if (imageBoxElement.hasUrl()) {
                tabItems.add(createTabItem(4))
                if (imageBoxElement.isVideoResourceType) {
                    tabItems.add(createVoiceTab(imageBoxElement.isVolumeOff))
                }
            }
            tabItems.add(createTabItem(2))
        } else {
            // The element counts as a group when ElementUtils reports it as a group member or when
            // the model marks itself as a group sub-element.
            val isGroup =
                ElementUtils.isGroupMember(imageBoxElement) || imageBoxElement.isGroupSubElement
            if (isGroup) {
                val tabSpilt = createTabItem(115)
                // The split tab is always shown for group elements, but it is disabled when
                // ElementUtils reports that the group cannot be split.
                tabSpilt.isEnabled = ElementUtils.isGroupSplittable(imageBoxElement)
                tabItems.add(tabSpilt)
            } else {
                tabItems.add(createTabItem(112))
            }
            tabItems.add(createTabItem(1))
            tabItems.add(createTabItem(4))
            var hasImageItems = false
            // There are three resource kinds here: video adds the voice tab, an animated image
            // adds nothing at this point, and anything else gets matting plus the image block.
            // Only that last branch sets hasImageItems.
            if (imageBoxElement.isVideoResourceType) {
                tabItems.add(createVoiceTab(imageBoxElement.isVolumeOff))
            } else if (!imageBoxElement.isAnimatedImageResource) {
                val matting = createTabItem(5)
                // Same switch as in the background builders, but the plain title here is
                // mark_picture_property_matting instead of mark_matting.
                if (MetaInfoUtils.getMetaValue(imageBoxElement.metaInfo) != 0L) {
                    matting.setTitleRes(R.string.mark_edit_matting)
                    matting.setLocked(false)
                } else {
                    matting.setTitleRes(R.string.mark_picture_property_matting)
                    matting.setLocked(MattingPermissionUtils.isRestricted())
                }
                tabItems.add(matting)
                val commonItemBlock: () -> Unit = {
                    tabItems.add(createTabItem(116))
                    tabItems.add(createTabItem(113))
                }
                // The eraser (6) follows the same rule as in the background builders: the meta
                // value must be at most zero.
                val imageItemBlock: () -> Unit = {
                    tabItems.add(createTabItem(26))
                    tabItems.add(createTabItem(27))
                    tabItems.add(createTabItem(20))
                    if (MetaInfoUtils.getMetaValue(imageBoxElement.metaInfo) <= 0) {
                        tabItems.add(createTabItem(6))
                    }
                }
                // 组合内元素先显示图片相关功能
                if (isGroup) {
                    imageItemBlock()
                    commonItemBlock()
                } else {
                    commonItemBlock()
                    imageItemBlock()
                }
                hasImageItems = true
            }
            // Video and animated boxes get filter, layer and opacity in place of the image block.
            // A non-group video traces to 112, 1, 4, voice, 20, 116, 113, 117, 110.
            if (!hasImageItems) {
                tabItems.add(createTabItem(20))
                tabItems.add(createTabItem(116))
                tabItems.add(createTabItem(113))
            }
            // Groups get copy near the end because their first slot already holds split;
            // non-groups had copy added first.
            if (isGroup) {
                tabItems.add(createTabItem(112))
            }
            Logger.info("MarkTabLayoutItemFactory", "category:${imageBoxElement.category}" + "  type:${imageBoxElement.type}")
            tabItems.add(createTabItem(117))
            tabItems.add(createTabItem(110))
        }
        return tabItems
    }

    /**
     * Volume off gives type 8, otherwise type 7, so the tab follows the element's current sound
     * state.
     */
    private fun createVoiceTab(isVolumeOff: Boolean): MarkTabLayoutItem {
        return if (isVolumeOff) {
            createTabItem(8)
        } else {
            createTabItem(7)
        }
    }

    /**
     * 马赛克画笔形状
     */
    @JvmStatic
    fun createMosaicBrushTabs(): List<MarkTabLayoutItem> {
        // Fixed list of types 12, 13, 14 in that order.
        return listOf(
            createTabItem(12),
            createTabItem(13),
            createTabItem(14)
        )
    }

    @JvmStatic
    fun createScrawlShapeTabs(): List<MarkTabLayoutItem> {
        // 214 and 215 carry the same resources as 100 and 101 but have different type numbers, so
        // handlers can tell them apart.
        return listOf(
            createTabItem(214),
            createTabItem(215),
            createTabItem(117),
            createTabItem(110)
        )
    }

    @JvmStatic
    fun createEditTabs(): List<MarkTabLayoutItem> {
        // Fixed list with copy first, then 21 and 114, followed by the usual layer, opacity, nudge
        // and delete tail.
        return listOf(
            createTabItem(112),
            createTabItem(21),
            createTabItem(114),
            createTabItem(116),
            createTabItem(113),
            createTabItem(117),
            createTabItem(110))
    }

    @JvmStatic
    fun createScrawlStyleTabs(): List<MarkTabLayoutItem> {
        return listOf(
            createTabItem(112),
            createTabItem(100),
            createTabItem(101),
            createTabItem(116),
            createTabItem(117),
            createTabItem(110))
    }

    @JvmStatic
    fun createFlipTabs(): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        tabs.add(createTabItem(1))
        // 112 is inserted at index 0 after 1 was added, which gives 112, 1, 116, 113, 111, 117,
        // 110.
        tabs.add(0, createTabItem(112))
        tabs.add(createTabItem(116))
        tabs.add(createTabItem(113))
        tabs.add(createTabItem(111))
        tabs.add(createTabItem(117))
        tabs.add(createTabItem(110))
        return tabs
    }

    @JvmStatic
    fun createGroupTabs(hasMainImage: Boolean, isGroupSplittable: Boolean): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        if (hasMainImage) {
            tabs.add(createTabItem(1))
        }
        tabs.add(createTabItem(2))
        tabs.add(createTabItem(116))
        tabs.add(createTabItem(113))
        // When split can be offered it takes the first slot and copy moves after opacity;
        // otherwise copy goes first. With a main image and a splittable group the result is 115,
        // 1, 2, 116, 113, 112, 117, 110. With neither, it is 112, 2, 116, 113, 117, 110.
        if (isGroupSplittable) {
            tabs.add(0, createTabItem(115))
            tabs.add(createTabItem(112))
        } else {
            tabs.add(0, createTabItem(112))
        }
        tabs.add(createTabItem(117))
        tabs.add(createTabItem(110))
        return tabs
    }

    /**
     * Main function bar. isSimpleVersion drops 201, 206, 208 and 202, which leaves the template
     * tab when requested, then 203, 204, 207 and possibly 211.
     */
    @JvmStatic
    fun createMainFunctionTabs(showTemplate: Boolean, isSimpleVersion: Boolean): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        if (showTemplate) {
            tabs.add(createTabItem(200))
        }
        if (!isSimpleVersion) {
            tabs.add(createTabItem(201))
        }
        tabs.add(createTabItem(203))
        tabs.add(createTabItem(204))
        if (!isSimpleVersion) {
            tabs.add(createTabItem(206))
        }
        tabs.add(createTabItem(207))
        if (!isSimpleVersion) {
            tabs.add(createTabItem(208))
        }
        // 横屏时不显示二维码入口
        val context = IxsatixApplication.getContext()
        // The orientation is read from the application context when the list is built, so the
        // result only matches the orientation at the time of the call.
        val orientation = DeviceUtils.getOrientation(context)
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            tabs.add(createTabItem(211))
        }

        if (!isSimpleVersion) {
            tabs.add(createTabItem(202))
        }
        return tabs
    }

    /**
     * 文本模块标记工具栏配置
     */
    @JvmStatic
    fun createTextTabs(showTemplate: Boolean): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        if (showTemplate) {
            tabs.add(createTabItem(9))
        }
        tabs.add(createTabItem(10))
        tabs.add(createTabItem(0))
        tabs.add(createTabItem(22))
        tabs.add(createTabItem(11))

        // Inserted after the optional template, so copy is always first and the template, when
        // shown, is second.
        tabs.add(0, createTabItem(112))
        tabs.add(createTabItem(116))
        tabs.add(createTabItem(113))
        tabs.add(createTabItem(117))
        tabs.add(createTabItem(110))
        return tabs
    }

    @JvmStatic
    fun createTextStyleTabs(): List<MarkTabLayoutItem> {
        // The same four types as the middle of createTextTabs, without the template, copy or
        // common tail.
        return listOf(
            createTabItem(10),
            createTabItem(0),
            createTabItem(22),
            createTabItem(11))
    }

    /**
     * Watermark tabs. Built-in watermarks add content and font around style and tile. Replicas
     * stop at that point; all others add the editing tail.
     */
    @JvmStatic
    fun createWatermarkTabs(element: WatermarkElementModel, isReplica: Boolean): List<MarkTabLayoutItem> {
        val tabs = mutableListOf<MarkTabLayoutItem>()
        tabs.add(createTabItem(0))
        tabs.add(createTabItem(15))
        if (!element.isCustom) {
            // 内置水印可以修改文案和字体
            tabs.add(0, createTabItem(10))
            tabs.add(createTabItem(22))
        }
        // For a built-in, non-replica watermark with waterType 0 the result is 112, 10, 0, 15, 22,
        // 116, 113, 114, 117, 110. A custom one with another waterType gives 0, 15, 116, 113, 114,
        // 16, 110. A built-in replica gives 10, 0, 15, 22.
        if (!isReplica) {
            // Only waterType 0 gets copy at the front and nudge before delete.
            if (element.waterType == 0) {
                tabs.add(0, createTabItem(112))
            }
            tabs.add(createTabItem(116))
            tabs.add(createTabItem(113))
            tabs.add(createTabItem(114))

            if (element.isCustom) {
                tabs.add(createTabItem(16))
            }
            if (element.waterType == 0) {
                tabs.add(createTabItem(117))
            }
            tabs.add(createTabItem(110))
        }
        return tabs
    }
}
