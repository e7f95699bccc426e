/*
 * Holds the scrawl menu state as a `ScrawlConfig` inside `menuConfigLiveData`, loaded from
 * `ScrawlConfigStore` at construction and saved back by `syncConfig`. Most update methods change
 * the config object in place through `scrawlConfig`, then assign it to the live data again so
 * observers are notified. Style choices are tracked per shape type in an in-memory map. Colors are
 * written to `ScrawlStyleCache` at once, while style IDs are written there only when
 * `persistStyleIds` runs. Opacity is converted from the editor line frame's fractional opacity to
 * a whole percentage. The many event live data fields are signals for the panel's views.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.vm

import android.text.TextUtils
import android.util.ArrayMap
import app.image.edit.core.common.feature.paint.element.util.ElementOpacityUtils
import app.image.edit.core.common.feature.paint.scrawl.model.ScrawlStyleSelectResource
import app.image.edit.core.common.feature.paint.scrawl.model.ShapeSelectEvent
import app.image.edit.core.common.feature.paint.scrawl.data.ColorPresets
import app.image.edit.core.common.feature.paint.scrawl.data.ScrawlConfigStore
import app.image.edit.core.common.feature.paint.scrawl.data.ScrawlStyleCache
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.module.photo.foundation.basic.mvvm.MutableWrapperLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventNumberIntLiveData
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.base.vm.PhotoEditorBasicViewModel
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.module.scrawl.config.ScrawlConfig
import com.ixsatix.module.ttxs.imageedit.util.BrushSizeUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.path.model.PathElementModel

/**
 * @description  画笔面板
 */
class ScrawlPanelViewModel : PhotoEditorBasicViewModel<ScrawlPanelViewModel.ViewState>() {

    // 菜单布局的数据
    val menuConfigLiveData: MutableWrapperLiveData<ScrawlConfig> = MutableWrapperLiveData()

    // 画笔的资源
    var resource: ImageMarkResourceBean? = null
    /**
     * Maps a shape type to the style ID last chosen for it. `saveStyle` fills it,
     * `persistStyleIds` copies it to `ScrawlStyleCache`, and `clearStyleIds` empties it.
     */
    private val styleIdCache = ArrayMap<String, Long>()
    var isFillEnabled: Boolean = false
    var isKeepRatio: Boolean = false
    var allowProportionalDeformation: Boolean = false

    /**
     * A style chosen for the current shape type in this session takes precedence over the ID
     * stored in the config.
     */
    fun getStyleId(): Long {
        return if (styleIdCache.containsKey(scrawlConfig.shapeType)) {
            styleIdCache[scrawlConfig.shapeType] as Long
        } else {
            scrawlConfig.getStyleId()
        }
    }

    var toolbarVisibleEvent: PhotoEventLiveData = PhotoEventLiveData()


    val toolbarGoneEvent = PhotoEventLiveData()
    val dismissEvent = PhotoEventLiveData()
    val pathEvent = PhotoEventLiveData()
    val radiusEvent = PhotoEventLiveData()
    val shadowEvent = PhotoEventLiveData()
    val strokeEvent = PhotoEventLiveData()
    val currentElementLiveData: MutableWrapperLiveData<BaseElement> = MutableWrapperLiveData()
    val panelEvent = PhotoEventLiveData()
    val opacityEvent = PhotoEventLiveData()
    val editElementEvent = PhotoEventLiveData()
    val styleSelectEvent = PhotoEventLiveData()
    val selectedEvent = PhotoEventLiveData()
    val shapeChangeEvent: MutableWrapperLiveData<String> = MutableWrapperLiveData()
    val resetEvent = PhotoEventLiveData()
    val shapeClickEvent = PhotoEventLiveData()

    val styleIdEvent = PhotoEventLiveData()
    val layerSettingEvent = PhotoEventLiveData()
    val resourceSelectChangeEvent = MutableWrapperLiveData<ScrawlStyleSelectResource>()
    var isStyleListVisible = false

    val notifyStyleAdapterDataEvent = MutableWrapperLiveData<ImageMarkCategoryBean?>()

    val editorManagerLiveData = MutableWrapperLiveData<ShapeSelectEvent>()
    val progressEvent = PhotoEventNumberIntLiveData()

    val colorVisibleEvent = PhotoEventLiveData()
    val colorGoneEvent = PhotoEventLiveData()

    val tabAnalyticTabCopyEvent = PhotoEventLiveData()
    val tabAnalyticTabDelEvent = PhotoEventLiveData()
    val tabShapeAnalyticSelectEvent = MutableWrapperLiveData<String?>()

    var categoryData: List<ImageMarkCategoryBean>
        private set

    /**
     * Non-null because `init` always assigns a value and `setInitMenuConfig` accepts only a
     * non-null config.
     */
    val scrawlConfig: ScrawlConfig
        get() = menuConfigLiveData.value!!

    init {
        menuConfigLiveData.value = ScrawlConfigStore.loadConfig()
        var data = ImageMarkDataManager.getInstance()
        val list = data.scrawlCategoryData
        // The category list is built once at construction from the data manager's scrawl
        // categories and cannot be replaced from outside.
        categoryData = ColorPresets.toCategoryList(list)
    }


    fun syncConfig() {
        ScrawlConfigStore.saveConfig(scrawlConfig)
    }

    fun persistStyleIds() {
        // Each entry is saved under its shape type key, so a later save for the same shape
        // overwrites the earlier one.
        if (ObjectUtils.isEmpty(styleIdCache)) return
        val iterator: Iterator<Map.Entry<String, Long>> = styleIdCache.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val key = entry.key
            val styleId = entry.value
            ScrawlStyleCache.saveStyleId(key, styleId)
        }
    }

    fun setInitMenuConfig(mInitMenuConfig: ScrawlConfig) {
        this.menuConfigLiveData.value = mInitMenuConfig
    }

    /**
     * 更新菜单的透明度
     */
    fun refreshOpacity() {
        // Without an editor, the config is left untouched.
        val editor = getEditor() ?: return
        val element = editor.lineFrameModel
        if (element != null && ElementOpacityUtils.isOpacityEditable(editor)) {
            // The fractional opacity is scaled and truncated. For example, 0.456 becomes 45 for
            // both the menu and the element opacity.
            scrawlConfig.setOpacity((element.opacity * 100).toInt())
            scrawlConfig.setElementOpacity((element.opacity * 100).toInt())
        } else {
            // A cached opacity of -1 is treated as having no stored value, so the menu falls back
            // to 50; existing menu values are otherwise kept.
            if (ScrawlConfigStore.getCachedOpacity() == -1) {
                scrawlConfig.setOpacity(50)
            }
            scrawlConfig.setElementOpacity(0)
        }
    }


    /**
     * The cache key is the shape type at call time. If the shape changes afterwards, the saved
     * style stays under the old shape. This method does not notify observers.
     */
    fun saveStyle(styleId: Long, cacheColor: String?) {
        scrawlConfig.setStyleId(styleId)
        scrawlConfig.setColor(cacheColor)
        styleIdCache[scrawlConfig.shapeType] = styleId
        ScrawlStyleCache.saveStyleColor(scrawlConfig.shapeType, styleId, cacheColor)
    }

    /**
     * 更新菜单数据
     */
    fun applyElementStyle(currentEditor: PainterEditor, element: BaseElement?) {
        // 初始化菜单配置
        if (element is PathElementModel) {
            // 获取画笔粗细参数
            scrawlConfig.setBrushSize(
                BrushSizeUtils.toBrushSize(
                    currentEditor.getPainterInfo(),
                    element.radius
                )
            )

            // 画笔样式
            scrawlConfig.setLineWidth(
                BrushSizeUtils.toLineWidth(
                    element.lineWidth,
                    element.globalScale
                )
            )

            // 画笔形状
            scrawlConfig.setPathShape(element.pathShape)

            // 当前画笔颜色
            val color = when {
                // The displayed color comes from the stroke first, then the shadow, and otherwise
                // the line color.
                element.hasStroke() -> element.strokeColor
                element.hasShadow() -> element.shadowColor
                else -> element.lineColor
            }

            // 样式信息
            saveStyle(element.markId, color)

            // 更新透明度状态
            val tempElement = currentEditor.lineFrameModel
            // With no line frame, only the element opacity is reset to 0 and the menu opacity
            // keeps its previous value.
            if (tempElement != null) {
                // When the default is in use, both opacities take it. Otherwise only the menu
                // opacity follows the line frame, and the element opacity is unchanged.
                if (scrawlConfig.isUseDefaultOpacity()) {
                    scrawlConfig.setOpacity(scrawlConfig.getDefaultOpacity())
                    scrawlConfig.setElementOpacity(scrawlConfig.getDefaultOpacity())
                } else {
                    scrawlConfig.setOpacity((tempElement.opacity * 100).toInt())
                }
            } else {
                scrawlConfig.setElementOpacity(0)
            }
        }
        // Observers are notified even when the element is not a path element and nothing was
        // changed.
        menuConfigLiveData.value = scrawlConfig
    }

    fun applyCacheColor(cacheColor: String?) {
        // An empty color leaves the current color in place, but observers are still notified.
        if (!TextUtils.isEmpty(cacheColor)) {
            scrawlConfig.setColor(cacheColor)
        }
        menuConfigLiveData.value = scrawlConfig
    }

    fun applyStyle(styleId: Long, color: String) {
        // A color cached for this shape and style wins over the passed color. For example, with
        // nothing cached, `color` is used. Observers are notified by `applyCacheColor` before
        // `saveStyle` records the style ID.
        var cacheColor = ScrawlStyleCache.getStyleColor(scrawlConfig.shapeType, styleId)
        if (TextUtils.isEmpty(cacheColor)) {
            cacheColor = color
        }
        applyCacheColor(cacheColor)
        saveStyle(styleId, cacheColor)

    }

    fun clearStyleIds() {
        if (!ObjectUtils.isEmpty(styleIdCache)) {
            styleIdCache.clear()
        }
    }

    /**
     * The panel view implements this so the view model can query whether the style list is
     * showing, on top of the base editor host contract.
     */
    interface ViewState : PhotoEditorBasicViewModel.EditorHost {
        fun isStyleListVisible(): Boolean
    }
}
