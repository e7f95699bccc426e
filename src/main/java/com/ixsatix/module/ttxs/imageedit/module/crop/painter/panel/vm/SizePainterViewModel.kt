/*
 * Holds the state of the crop and resize panel as a view model. A lazily created CropPanelConfig
 * carries the rotation, and many LiveData values and one-shot events are reached through getters
 * for the view to observe. Whether the toolbar is usable comes from three sources: the stored
 * toolBarEnabled value, PainterUtils queried with the negation of preSettingSize, and the host
 * ToolBarCallback. stateManager gives one shared PainterStateLockManager, and cropManager and
 * smartManager are lateinit, so they must be assigned before any read.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm

import android.graphics.Bitmap
import android.util.Size

import androidx.lifecycle.MutableLiveData

import com.ixsatix.module.photo.foundation.basic.mvvm.MutableWrapperLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventNumberIntLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventNumberLiveData
import com.ixsatix.module.ttxs.imageedit.common.base.vm.PhotoEditorBasicViewModel
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.config.CropMatrixInfo
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.config.CropPanelConfig
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.CropManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.CropManager2
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.PainterStateLockManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.PainterStateManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.utils.PainterUtils

class SizePainterViewModel : PhotoEditorBasicViewModel<SizePainterViewModel.ToolBarCallback>() {

    /**
     * While this is true, PainterUtils is queried with false, because applyToolBar and
     * resolveToolBarEnabled both pass its negation.
     */
    private var preSettingSize: Boolean = false
    private var smartFit = false

    var panelCallback: CropManager2? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var cropManager: CropManager

    lateinit var smartManager: PainterStateManager

    var autoSizeEnabled: MutableWrapperLiveData<Boolean> = MutableWrapperLiveData(false)
        private set
    /**
     * A null value means no explicit choice was made: resolveToolBarEnabled then falls back to
     * PainterUtils, and applyToolBar does nothing.
     */
    var toolBarEnabled: MutableWrapperLiveData<Boolean> = MutableWrapperLiveData(null)
        private set
    var cropChanged: MutableWrapperLiveData<Boolean> = MutableWrapperLiveData(null)
        private set

    /**
     * It is created on first access and kept for the life of the view model, so every caller
     * shares the same lock flags.
     */
    val stateManager by lazy {
        PainterStateLockManager()
    }

    /**
     * Backing store for cropConfig; it starts empty and is filled on the first read of cropConfig.
     */
    private val cropConfigLive = MutableWrapperLiveData<CropPanelConfig>()

    /**
     * These event channels are private, so they can only be reached through the getters below.
     */
    private val sizeChangedEvent = PhotoEventLiveData()
    private val ratioChangedEvent = PhotoEventLiveData()

    private val cropViewInitEvent = PhotoEventLiveData()
    private val cropEvent = PhotoEventLiveData()
    private val rotateEvent = PhotoEventLiveData()

    private val smartFitEvent = PhotoEventLiveData()
    private val mirrorEvent = PhotoEventLiveData()

    private val mirrorClickEvent = PhotoEventLiveData()
    private val rotateClickEvent = PhotoEventLiveData()

    private var cropFinishEvent = PhotoEventLiveData()

    private var sizeSetEvent = PhotoEventLiveData()

    private var rotateMatrix = MutableWrapperLiveData<FloatArray>(null)
    private var cropInfo = MutableWrapperLiveData<CropMatrixInfo>(null)

    private var presetEvent = PhotoEventLiveData()

    private var cropSize = MutableWrapperLiveData<Size>(null)

    private val cropBoundsEvent = PhotoEventLiveData()

    private val cropBitmap = MutableLiveData<Bitmap>(null)

    private val numberEvent = PhotoEventNumberLiveData()
    private val intEvent = PhotoEventNumberIntLiveData()
    private val sizeEvent = PhotoEventLiveData()
    private val resetEvent = PhotoEventLiveData()
    private val numberValueEvent = PhotoEventNumberLiveData()
    private val ratioEvent = PhotoEventLiveData()
    private val mirrorSettleEvent = PhotoEventLiveData()
    private val dismissEvent = PhotoEventLiveData()

    fun getNumberValueEvent(): PhotoEventNumberLiveData {
        return numberValueEvent
    }

    val cropConfig: CropPanelConfig
        get() {
            // Seeds a default config on first read so callers never get null. Like any LiveData
            // setValue, this runs on the main thread and notifies the current observers.
            if (cropConfigLive.value == null) {
                cropConfigLive.value = CropPanelConfig()
            }
            return cropConfigLive.value!!
        }

    fun getCropConfigLive(): MutableLiveData<CropPanelConfig> {
        return cropConfigLive
    }

    /**
     * Setting the same instance again makes observers of getCropConfigLive run after the config
     * was changed in place.
     */
    private fun postCropConfig(config: CropPanelConfig) {
        cropConfigLive.value = config
    }

    fun getCropBitmap(): MutableLiveData<Bitmap> {
        return cropBitmap
    }

    fun getCropBoundsEvent(): PhotoEventLiveData {
        return cropBoundsEvent
    }

    fun getResetEvent(): PhotoEventLiveData {
        return resetEvent
    }

    fun getNumberEvent(): PhotoEventNumberLiveData {
        return numberEvent
    }

    fun getIntEvent(): PhotoEventNumberIntLiveData {
        return intEvent
    }

    fun getCropInfo(): MutableWrapperLiveData<CropMatrixInfo> {
        return cropInfo
    }

    fun getPresetEvent(): PhotoEventLiveData {
        return presetEvent
    }

    fun getCropSize(): MutableWrapperLiveData<Size> {
        return cropSize
    }

    fun getRotateMatrix(): MutableWrapperLiveData<FloatArray> {
        return rotateMatrix
    }

    fun getSizeSetEvent(): PhotoEventLiveData {
        return sizeSetEvent
    }

    fun getCropFinishEvent(): PhotoEventLiveData {
        return cropFinishEvent
    }

    fun getSmartFitEvent(): PhotoEventLiveData {
        return smartFitEvent
    }

    fun setPreSettingSize(preSettingSize: Boolean) {
        this.preSettingSize = preSettingSize
    }

    fun isPreSettingSize(): Boolean {
        return preSettingSize
    }

    /**
     * Rotation adds up: with a userRotate of 90, rotateBy(90) leaves 180. Unlike applyRotate,
     * observers are not notified here.
     */
    fun rotateBy(rotate: Float) {
        this.cropConfig.setUserRotate(this.cropConfig.userRotate + rotate)
    }

    fun applyToolBar() {
        // A toolbar state is pushed only when one was stored; with null the toolbar is left as it
        // is.
        this.toolBarEnabled.value?.let {
            PainterUtils.applyToolBarState(!preSettingSize, it)
        }
    }

    fun isSmartFit(): Boolean {
        return smartFit
    }

    /**
     * An explicit value wins: a stored false returns false even when PainterUtils would say true.
     */
    fun resolveToolBarEnabled(): Boolean {
        return toolBarEnabled.value
                ?: PainterUtils.isToolBarEnabled(!preSettingSize)
    }

    /**
     * Sets an absolute rotation rather than adding to it, then posts the config so observers see
     * the change.
     */
    fun applyRotate(rotate: Float) {
        this.cropConfig.setCurrentRotate(rotate)
        postCropConfig(cropConfig)
    }

    fun getMirrorEvent(): PhotoEventLiveData {
        return mirrorEvent
    }

    fun getCropToolBtnMirrorClick(): PhotoEventLiveData {
        return mirrorClickEvent
    }

    fun getCropToolBtnRotateClick(): PhotoEventLiveData {
        return rotateClickEvent
    }

    fun getCropViewInitCompleteEvent(): PhotoEventLiveData {
        return cropViewInitEvent
    }

    /**
     * Treated as a request that does not come from a touch.
     */
    fun canUseToolBar(): Boolean {
        return canUseToolBarFrom(false)
    }

    fun canUseToolBarFrom(isFormTouch: Boolean): Boolean {
        // With no host attached, the toolbar is reported as unusable.
        return host?.canUseTooBar(isFormTouch) ?: false
    }

    fun setSmartFit(smartFit: Boolean) {
        this.smartFit = smartFit
    }

    fun getRatioChangedEvent(): PhotoEventLiveData {
        return ratioChangedEvent
    }

    fun getSizeChangedEvent(): PhotoEventLiveData {
        return sizeChangedEvent
    }

    fun getRatioEvent(): PhotoEventLiveData {
        return ratioEvent
    }

    fun getSizeEvent(): PhotoEventLiveData {
        return sizeEvent
    }

    fun getRotateEvent(): PhotoEventLiveData {
        return rotateEvent
    }

    fun getCropEvent(): PhotoEventLiveData {
        return cropEvent
    }

    fun getDismissEvent(): PhotoEventLiveData {
        return dismissEvent
    }

    fun getMirrorSettleEvent(): PhotoEventLiveData {
        return mirrorSettleEvent
    }

    /**
     * The host contract that canUseToolBarFrom queries through host; isFormTouch is passed on
     * unchanged.
     */
    interface ToolBarCallback : PhotoEditorBasicViewModel.EditorHost {
        fun canUseTooBar(isFormTouch: Boolean): Boolean
    }

}
