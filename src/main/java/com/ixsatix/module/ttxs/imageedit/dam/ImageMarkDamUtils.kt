/*
 * Helpers for saving editor elements to the user's mark library (dam). assignRecordId gives
 * watermark, mosaic, QR code and background elements a record id made of a type prefix and a UUID.
 * autoAddLibraryPreHandle later builds an ImageMarkResourceBean for those same four types on the
 * IO dispatcher, serialises the element through toUploadJson and stores the bean locally through
 * ImageMarkDamDataManager. getMarkType, isMarkable and getSavedToStorageTip map element classes to
 * a type string, an eligibility flag and a localised tip. Every when tests types in order, so an
 * element that matches several model classes takes the first branch.
 */
package com.ixsatix.module.ttxs.imageedit.dam

import android.content.Context
import com.ixsatix.flutter.FlutterBridge
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.dam.UploadElementContentBean
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDamDataManager
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.config.OpenMenuTabSourceType
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.CompatibleElementModel
import com.ixsatix.painter.editor.model.InnerBorderElementModel
import com.ixsatix.painter.editor.model.PictureElementModel
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.painter.editor.util.ColorUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 标记dam 编辑工具类
 */
object ImageMarkDamUtils {

    /**
     * 为元素分配【RecordId】
     */
    @JvmStatic
    fun assignRecordId(element: BaseElement?, containerWidth: Float, containerHeight: Float) {
        // Other element types keep whatever recordId they already have. Watermarks also get their
        // layout recomputed against the container size, truncated to Int, e.g. 1080.9f becomes
        // 1080.
        when (element) {
            is WatermarkElementModel -> {
                element.recordId = newWatermarkId()
                WatermarkUtils.updateWatermarkLayout(
                    containerWidth.toInt(),
                    containerHeight.toInt(),
                    element
                )
            }
            is MosaicElementModel -> {
                element.recordId = newMosaicId()
            }
            is QRCodeGroupElementModel -> {
                element.recordId = newQrcodeId()
            }
            is BackgroundElementModel -> {
                element.recordId = newBackgroundId()
            }
            else -> {
                // 其他情况 不需要开始就赋值recordId
            }
        }
    }

    /**
     * 添加到我的dam，预处理
     */
    @JvmStatic
    suspend fun autoAddLibraryPreHandle(
        element: BaseElement?,
        painterInfoWidth: Float,
        painterInfoHeight: Float
    ) {
        // All the work, including serialisation and the local store, runs on the IO dispatcher; a
        // null element falls through every branch and stores nothing.
        withContext(Dispatchers.IO) {
            // Defaults to the element's imageUrl. Each recognised type replaces it with its own
            // preview source, which may itself be null.
            var previewUrl: String? = element?.imageUrl
            var functionType = ""
            when (element) {
                is WatermarkElementModel -> {
                    functionType = "watermark"
                    // The layout is refreshed before serialising so the stored record matches the
                    // current painter size.
                    WatermarkUtils.updateWatermarkLayout(
                        painterInfoWidth.toInt(),
                        painterInfoHeight.toInt(),
                        element
                    )
                    previewUrl = element.logo.url
                }
                is QRCodeGroupElementModel -> {
                    functionType = "qrcode"
                    previewUrl = element.imageUrl
                }
                is MosaicElementModel -> {
                    functionType = "mosaic"
                    previewUrl = element.url
                }
                is BackgroundElementModel -> {
                    functionType = "board"
                    previewUrl = element.imageElement?.url
                }
                else -> {
                    // 其他元素，无需存储至我的风格
                }
            }
            // Same four types as the when above, so a stored bean always has a non-empty
            // functionType; all other elements skip storage.
            if (element != null && (element is MosaicElementModel || element is WatermarkElementModel || element is QRCodeGroupElementModel || element is BackgroundElementModel)) {
                val bean = ImageMarkResourceBean().apply {
                    markDam()
                    this.functionType = functionType
                    // recordId is copied from the element as it stands. This method never assigns
                    // one, so assignRecordId has to run first for the record to carry a generated
                    // id.
                    recordId = element.recordId
                    preview = previewUrl
                    record = toUploadJson(element, painterInfoWidth, painterInfoHeight)
                }
                ImageMarkDamDataManager.addStorageToLocal(bean, false)
            }
        }
    }

    /**
     * 将元素转换为 saveDam 上传时的 json字符串
     */
    @JvmStatic
    fun toUploadJson(
        baseElement: BaseElement,
        canvasWidth: Float,
        canvasHeight: Float
    ): String {
        // The resets below are applied to the result of clone(), not to baseElement itself.
        val clone = baseElement.clone()
        // Non-watermark elements are saved at the origin with a fresh ElementTransform and no 3D
        // transform. Watermarks keep their position and transforms.
        if (clone !is WatermarkElementModel) {
            clone.left = 0f
            clone.top = 0f
            clone.transform = ElementTransform()
            clone.transform3D = null
        }
        // layout and canvasInfo both carry the same canvas size; type comes from getMarkType, so
        // unlisted classes store an empty type.
        val uploadDamBodyBean = UploadElementContentBean().apply {
            type = getMarkType(clone)
            global = UploadElementContentBean.GlobalBean()
            layout = UploadElementContentBean.UploadElementLayoutBean().apply {
                width = canvasWidth
                height = canvasHeight
            }
            canvasInfo = UploadElementContentBean.CanvasInfo().apply {
                width = canvasWidth
                height = canvasHeight
            }
        }
        // Branch order matters: a clone that matches several model classes takes the first branch,
        // and anything not listed is embedded whole as model.
        when (clone) {
            is MosaicElementModel -> {
                // Mosaic size is truncated to Int, e.g. 200.7f becomes 200.
                uploadDamBodyBean.width = clone.width.toInt()
                uploadDamBodyBean.height = clone.height.toInt()
                uploadDamBodyBean.fillType = clone.fillType
                uploadDamBodyBean.url = clone.url
                uploadDamBodyBean.color = clone.color
                uploadDamBodyBean.blur = clone.blur
                uploadDamBodyBean.layout.mosaic = ColorUtil.toMosaicInfo(clone)
            }
            is InnerBorderElementModel -> {
                uploadDamBodyBean.model = clone
                uploadDamBodyBean.layout.border = ColorUtil.toBorderInfo(clone)
            }
            is BackgroundElementModel -> {
                uploadDamBodyBean.layout.backgroundWatermarkEnable = clone.isWatermarkEnable
                val image = clone.imageElement
                // The background image is recorded only when its url is non-empty. Its natural
                // size is truncated to Int for backgroundImageInfo, and its filter info is copied
                // alongside.
                if (StringUtils.isNotEmpty(image?.url)) {
                    clone.imageElement?.let {
                        val naturalWidth = it.naturalWidth
                        val naturalHeight = it.naturalHeight
                        uploadDamBodyBean.layout.backgroundImage = it.url
                        uploadDamBodyBean.layout.backgroundImageInfo =
                            UploadElementContentBean.BackgroundImageInfo().apply {
                                width = naturalWidth.toInt()
                                height = naturalHeight.toInt()
                                opacity = it.opacity
                                transform = it.imageTransform
                            }
                        uploadDamBodyBean.layout.filterInfo = it.filterInfo
                    }
                }
                // A gradient takes precedence; backgroundColor is set only when there is no
                // gradient, and it is read from the element's color field.
                if (clone.gradient != null) {
                    uploadDamBodyBean.layout.backgroundGradient = clone.gradient
                } else {
                    uploadDamBodyBean.layout.backgroundColor = clone.color
                }
            }
            else -> {
                uploadDamBodyBean.model = clone
            }
        }
        // Serialised with the shared ImageEditGson instance, so field naming follows that Gson
        // setup.
        return ElementGsonProvider.getGson().toJson(uploadDamBodyBean)
    }

    /**
     * recordId
     */
    @JvmStatic
    fun newBackgroundId(): String = "background-${UUID.randomUUID()}"

    /**
     * Each generator joins a type prefix to a random UUID, e.g. mosaic- followed by the
     * 36-character UUID text, so the prefix shows the element type and ids do not repeat.
     */
    @JvmStatic
    fun newMosaicId(): String = "mosaic-${UUID.randomUUID()}"

    @JvmStatic
    fun newQrcodeId(): String = "qrcode-${UUID.randomUUID()}"

    @JvmStatic
    fun newWatermarkId(): String = "watermark-${UUID.randomUUID()}"

    /**
     * 已保存到我的存储的提示文案
     */
    @JvmStatic
    fun getSavedToStorageTip(element: BaseElement): String {
        // result is used as a format string and gets the type word as its only argument;
        // unrecognised elements pass an empty word.
        val context = IxsatixApplication.getContext()
        val result = context.getString(R.string.mark_saved_to_my_storage)
        val prefix = when (element) {
            is TextElementModel,
            is TextStickGroupElementModel -> {
                context.getString(R.string.mark_text)
            }
            is StickElementModel,
            is SvgElementModel,
            is PictureElementModel -> {
                context.getString(R.string.mark_stick)
            }
            is WatermarkElementModel -> {
                context.getString(R.string.mark_watermark)
            }
            is QRCodeGroupElementModel -> {
                context.getString(R.string.mark_qrcode)
            }
            is InnerBorderElementModel -> {
                context.getString(R.string.mark_border)
            }
            is BackgroundElementModel -> {
                context.getString(R.string.mark_background)
            }
            is MosaicElementModel -> {
                context.getString(R.string.mark_mosaic)
            }
            else -> {
                ""
            }
        }
        return String.format(result, prefix)
    }

    /**
     * 获取元素的类型(用于保存)
     */
    @JvmStatic
    fun getMarkType(element: BaseElement): String {
        // Anything not listed maps to an empty string, and toUploadJson stores that value as the
        // record's type.
        return when {
            element is TextElementModel || element is TextStickGroupElementModel -> "text"
            element is StickElementModel
                    || element is SvgElementModel
            -> "image"
            element is WatermarkElementModel -> "watermark"
            element is QRCodeGroupElementModel -> "qrcode"
            element is InnerBorderElementModel -> "border"
            element is BackgroundElementModel -> "background"
            element is MosaicElementModel -> "mosaic"
            else -> ""
        }
    }

    /**
     * 哪些元素支持saveDam
     */
    @JvmStatic
    fun isMarkable(element: BaseElement?): Boolean {
        // && binds tighter than ||, so the CompatibleElementModel exclusion applies only to the
        // sticker check. Mosaic and background elements are not in this list, even though
        // autoAddLibraryPreHandle stores them.
        return element is TextElementModel
                || element is TextStickGroupElementModel
                || element is StickElementModel && element !is CompatibleElementModel
                || element is SvgElementModel
                || element is WatermarkElementModel
                || element is QRCodeGroupElementModel
                || element is InnerBorderElementModel
    }

    /**
     * 清除元素的变换属性
     *  Tab入口 {@link OpenMenuTabSourceType.BACKGROUND_MENU}
     */
    @JvmStatic
    fun clearTransformForMenu(
        @OpenMenuTabSourceType openMenuTabSourceType: Int,
        element: BaseElement?
    ) {
        // Only the background-menu entry clears transforms. Any other source leaves the element as
        // it is, and a null element is ignored.
        if (openMenuTabSourceType != OpenMenuTabSourceType.BACKGROUND_MENU) {
            return
        }
        element?.transform = null
        element?.transform3D = null
    }

    /**
     * 打开自定义DAM 说明页图片
     */
    fun openHelpPage(context: Context?) {
        // Opens the Flutter help page by route with initialHelpType set to dam; the context,
        // possibly null, is passed straight to the bridge.
        FlutterBridge.getInstance().openPage(
            context, "/image_editor_help_page",
            hashMapOf<String, String>().apply {
                this["initialHelpType"] = "dam"
            }
        )
    }
}
