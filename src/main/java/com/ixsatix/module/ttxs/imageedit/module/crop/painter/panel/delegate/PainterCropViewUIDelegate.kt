/*
 * Connects the size panel's crop view to the shared view model, in both directions. Observers
 * forward confirm, cancel, reset, mirror, rotate, angle, ratio and size events from the view model
 * to the PainterCropView. The crop callback turns the view's notifications back into view-model
 * events and panel-state updates. createCropInfo builds a CropMatrixInfo from the view's rectangle
 * and matrix plus the panel state, and snapshotCropState, confirmCrop and the callback all use it.
 * Finishing runs in a fixed order: touch off, layout reset and frozen, crop committed or
 * discarded, then after the editor redraws the screen info is posted and the fragment closes.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import com.ixsatix.foundations.sdk.core.FloatCompare
import com.ixsatix.module.photo.crop.panel.rotate.CropCallback
import com.ixsatix.module.photo.crop.painter.PainterActionType
import com.ixsatix.module.photo.crop.painter.PainterCropView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.config.CropMatrixInfo
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.config.CropPanelState
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.config.CropTransformCalculator
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding
import com.ixsatix.painter.core.view.ElementDrawCompleteListener
import com.ixsatix.painter.core.view.LayoutContainerView
import com.ixsatix.painter.editor.extension.info.PainterInfoUtils
import kotlin.math.abs

/**
 * 尺寸调整 - 裁剪UI 控制代理
 * 管理裁剪视图的交互逻辑、视觉预览和配置管理
 *
 * @param fragment 所属 Fragment
 * @param viewModel 共享的 SizePainterViewModel
 */
class PainterCropViewUIDelegate(
    fragment: ImageMarkBaseFragment<*, *>,
    viewModel: SizePainterViewModel
) : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(fragment, viewModel) {

    // ==================== 裁剪状态 ====================

    /** 裁剪是否发生变化 */
    private var isCropChanged = false

    /** 裁剪区域矩形 */
    private var cropRectF: RectF? = null

    /** 裁剪预览 Bitmap */
    private var cropBitmap: Bitmap? = null

    /** 布局容器是否已暂停同步 */
    private var isLayoutFrozen = false

    // ==================== 核心裁剪流程 ====================

    /**
     * 结束裁剪调整：禁用触摸、重置布局并提交裁剪配置，绘制完成后关闭页面
     */
    private fun startCropAdjust() {
        // Touch goes off first so no gesture can move the crop rectangle while the commit is
        // running.
        vb.painterCropView.setEnableTouch(false)
        viewModel.mirrorSettleEvent.postEvent()

        // Inside the 100 ms delay, the draw-complete listener is registered before confirmCrop
        // runs, so a redraw caused by the commit can still reach it.
        vb.painterCropView.postDelayed(
            {
                // This sets isLayoutFrozen, so any applyCropMatrix call after this point is
                // ignored.
                resetCropLayout()
                runOnElementDrawComplete {
                    viewModel.editView?.let { view ->
                        viewModel.cropInfo.postValue(view.getViewScreen())
                    }

                    // Added to the 250 ms wait in runOnElementDrawComplete, the page closes about
                    // 350 ms after the editor reports that drawing is complete.
                    postDelayed({ fragment?.finish() }, 100L)
                }
                // The confirm observer sets smart fit to false and the cancel observer sets it to
                // true before calling startCropAdjust, so the cancel path always discards.
                confirmCrop(isCancel = viewModel.isSmartFit)
            },
            100L
        )
    }

    /**
     * 确认裁剪操作，提交或取消待定的裁剪配置
     * @param isCancel 是否为取消操作
     */
    private fun confirmCrop(isCancel: Boolean) {
        // If panelCallback is null, isApplied() == false is not true, so unless isCancel is set
        // the editor's painter info is refreshed.
        if (viewModel.isPreSettingSize) {
            // 预设尺寸流程处理
            if (viewModel.panelCallback?.isApplied() == false || isCancel) {
                viewModel.panelCallback?.discard()
            } else {
                viewModel.editor?.let {
                    PainterInfoUtils.refresh(it, true, it.painterInfo)
                }
            }
        } else {
            // 统一裁剪流程处理
            createCropInfo()?.let { crop ->
                val manager = viewModel.panelCallback

                // A null callback counts as a rejection, and the discard is then a no-op. When
                // createCropInfo returns null, nothing is applied or discarded.
                if (manager?.canApply(crop) == true && !isCancel) {
                    viewModel.cropManager.applyCrop(crop, getCurrentEditor())
                } else {
                    viewModel.panelCallback?.discard()
                }
            }
        }
        // 开启各布局的智能开关
        if (viewModel.resolveToolBarEnabled()) {
            // This runs after both branches, including on cancel, whenever resolveToolBarEnabled
            // returns true.
            getCurrentEditor()?.let { editor ->
                editor.painterInfo?.layouts?.forEach {
                    it.setIsOpenSmart(true)
                }
            }
        }
    }

    // ==================== 预览与布局控制 ====================

    /**
     * 应用裁剪变换到布局容器视图
     * 根据裁剪配置进行缩放、旋转和平移
     * @param cropMatrix 裁剪配置信息
     * @param containerView 布局容器视图
     */
    private fun applyCropMatrix(cropMatrix: CropMatrixInfo, containerView: LayoutContainerView) {
        // Only resetCropLayout sets the flag, and nothing in this class clears it, so the reset
        // values on the child stay in place.
        if (isLayoutFrozen) return
        containerView.getChildAt(0)?.let {
            // The transform comes from the crop matrix together with the first child's own pixel
            // width and height.
            val transform = CropTransformCalculator.calculate(
                cropMatrix,
                Size(it.width, it.height)
            )
            it.translationX = transform.translationX
            it.translationY = transform.translationY
            it.rotation = transform.rotation
            // Scale is written only when it differs beyond FloatCompare's tolerance, so an equal
            // value leaves the view property untouched.
            if (!FloatCompare.isEqual(it.scaleX, transform.scaleX)) it.scaleX = transform.scaleX
            if (!FloatCompare.isEqual(it.scaleY, transform.scaleY)) it.scaleY =
                abs(transform.scaleY)
        }
    }

    /**
     * 注册一次元素绘制完成监听，在绘制完成后执行给定的逻辑体
     */
    private fun runOnElementDrawComplete(b: Runnable) {
        // The listener fires once. If editView is null, b never runs, and in startCropAdjust that
        // means the screen info is not posted and finish is not scheduled.
        viewModel.editView?.addOnElementDrawCompleteOnceListener(object : ElementDrawCompleteListener {
            override fun onElementDrawComplete() {
                postDelayedFromDraw(b, 250L)
            }
        })
    }

    override fun bindObservers() {
        super.bindObservers()
        // 裁剪工具启用状态观察
        viewModel.toolBarEnabled.observe(fragment) { enabled ->
            enabled?.let { isEnabled ->
                if (viewModel.isPreSettingSize) {
                    // In preset-size mode, the enabled flag is copied into cropChanged and
                    // stateManager.end() is not called.
                    viewModel.cropChanged.postValue(isEnabled)
                } else {
                    // 非预设模式下更新预览状态
                    if (!isEnabled) {
                        // Disabling restores the original state as current and then clears the
                        // panel state. Enabling records a fresh snapshot instead.
                        viewModel.panelCallback?.setCurrent(viewModel.panelCallback?.original())
                        viewModel.panelCallback?.clear()
                    } else {
                        snapshotCropState()
                    }
                    viewModel.stateManager.end()
                }
            }
        }

        // 确认裁剪事件
        viewModel.cropEvent.observe(fragment) {
            // The first confirm or cancel event calls begin() and marks the manager busy. Any
            // later event is ignored until end() runs, which happens in the toolbar observer or in
            // onCropAdjusted.
            if (it && !viewModel.stateManager.isBusy()) {
                viewModel.stateManager.begin()
                viewModel.setSmartFit(false)
                startCropAdjust()
            }
        }
        // 取消裁剪事件
        viewModel.rotateEvent.observe(fragment) {
            if (it && !viewModel.stateManager.isBusy()) {
                viewModel.stateManager.begin()
                // The cancel path resets the editor's edit state before adjusting, and smart fit
                // true makes confirmCrop discard the crop.
                getCurrentEditor()?.resetEditState()
                viewModel.setSmartFit(true)
                startCropAdjust()
            }
        }
        viewModel.cropBoundsEvent.observe(fragment) {
            if (it) vb.painterCropView.resetTransform()
        }

        viewModel.resetEvent.observe(fragment) {
            if (it) vb.painterCropView.applyDefaultScale()
        }

        // 镜像按钮事件
        viewModel.cropToolBtnMirrorClick.observe(fragment) {
            if (it) vb.painterCropView.flipAndFit()
        }

        // 旋转按钮事件
        viewModel.cropToolBtnRotateClick.observe(fragment) {
            if (it) vb.painterCropView.rotateCrop()
        }

        // 旋转角度事件
        viewModel.numberEvent.observe(fragment) {
            // The angle value is passed straight to rotateBy. Ratio and crop mode below are
            // forwarded the same way.
            vb.painterCropView.rotateBy(it)
        }

        // 裁剪比例事件
        viewModel.intEvent.observe(fragment) {
            vb.painterCropView.setCropMode(it)
        }

        viewModel.sizeEvent.observe(fragment) {
            // The event's value is not used; every size event refits with the fixed argument 65.
            vb.painterCropView.fitTransform(65)
        }
    }

    override fun setupCropCallback() {
        super.setupCropCallback()
        vb.painterCropView.setCallback(object : CropCallback {
            override fun onMirrorStart() {
                // Start and end post the same mirrorEvent, so observers cannot tell them apart
                // from the event alone.
                viewModel.mirrorEvent.postEvent()
            }

            override fun onMirrorEnd() {
                viewModel.mirrorEvent.postEvent()
            }

            override fun onRatioChanged() {
                viewModel.ratioChangedEvent.postEvent()
            }

            override fun onCropAdjusted(mode: Int) {
                val crop = createCropInfo()

                // When no original exists yet, the first crop (which may be null) is pushed as the
                // baseline and made current. Later adjustments only refresh the snapshot, and only
                // when the toolbar is enabled.
                viewModel.panelCallback?.let { state ->
                    if (state.original() == null) {
                        state.push(crop)
                        state.setCurrent(crop)
                    } else if (viewModel.resolveToolBarEnabled()) {
                        // 预览调整参数
                        snapshotCropState()
                    }
                }
                postDelayed(
                    {
                        viewModel.smartFitEvent.postEvent()
                        // Mode 16 posts smartFit and init-complete but no preset event. Any mode
                        // outside 16, 64, 66 and 80 also posts presetEventLive if crop info can
                        // still be built after the 100 ms delay.
                        if (16 == mode) {
                            viewModel.cropViewInitCompleteEvent.postEvent()
                        }
                        // 动作类型 64、66、80、16 不触发预设事件
                        if (!(64 == mode || 66 == mode || 80 == mode || 16 == mode) && null != createCropInfo()) {
                            viewModel.presetEventLive.postEvent()
                        }

                    }, 100L
                )
                // end() runs at once, before the delayed events fire, so the busy flag is already
                // clear when observers receive them.
                viewModel.stateManager.end()
                // Modes 80 and 66 post dismiss right away, without waiting for the delay.
                if (80 == mode || 66 == mode) {
                    viewModel.dismissEvent.postEvent()
                }
            }

            override fun onRotateChanged(rotate: Boolean, @PainterActionType type: Int) {
                viewModel.mirrorEvent.postEvent()
                // The rotate flag and the action type are ignored. Every rotation change posts
                // both the mirror event and the size-changed event.
                viewModel.sizeChangedEvent.postEvent()
            }

            override fun isToolBarEnabled(): Boolean {
                // The crop view's toolbar check always passes true to canUseToolBarFrom.
                return viewModel.canUseToolBarFrom(true)
            }

            override fun onCropLayoutChanged() {
                // A preset value is posted only when crop info can be built.
                createCropInfo()?.let {
                    viewModel.presetEvent.postValue(it)
                }
            }
        })
    }

    /**
     * 检查裁剪视图是否处于空闲状态
     */
    fun isCropIdle(): Boolean {
        return vb.painterCropView.run {
            // This is true when the view is not animating, and also during an animation if touch
            // is enabled.
            !isAnimating() || isTouchEnabled()
        }
    }

    /**
     * 记录当前裁剪状态（变换矩阵、尺寸等）
     */
    fun snapshotCropState() {
        // If any step is null (editor, layout container or crop info), nothing is recorded.
        // isCropChanged reads panelCallback.current() before setCurrent overwrites it, so this
        // order matters.
        getCurrentEditor()
            ?.let { editor -> editor.layout?.layoutContainerView }
            ?.let { createCropInfo() }
            ?.also {
                viewModel.smartManager.applyCrop(it, getCurrentEditor())
                isCropChanged = isCropChanged()
                cropRectF = it.cropRect(false)
                viewModel.panelCallback?.setCurrent(it)
            }
    }

    /**
     * 根据当前裁剪视图的状态创建 CropMatrixInfo 裁剪配置
     * @return 裁剪配置，无效时返回 null
     */
    fun createCropInfo(): CropMatrixInfo? {
        // Returns null when the crop view has no rectangle or the panel callback has no state.
        return vb.painterCropView.let { cropView ->
            cropView.getCropViewRectF()?.let { rect ->
                viewModel.panelCallback?.state()
                    ?.let { config ->
                        val matrixInfo = cropView.getTransformMatrix()
                        CropMatrixInfo(
                            matrixInfo,
                            rect.cropMode,
                            cropView.getCropImageCenterTransRatio(),
                            cropView.getCropRatioPoint(false),
                            cropView.getCropRatioPoint(false),
                            config
                        )
                    }
            }

        }
    }

    /**
     * 比较当前裁剪信息与已记录状态的变换
     */
    fun isCropChanged(): Boolean {
        // With no recorded state, the transform is checked with isIdentity. When no crop info can
        // be built, the result is false.
        val current = createCropInfo()
        return if (current != null) {
            val recorded = viewModel.panelCallback?.current()
            if (recorded != null) {
                !current.transform.isSameAs(recorded.transform)
            } else {
                !current.transform.isIdentity()
            }
        } else {
            false
        }
    }

    /**
     * 回收裁剪用的 Bitmap，释放内存
     */
    fun recycleCropBitmap() {
        // The isRecycled check avoids recycling twice. The field keeps its reference after
        // recycling.
        cropBitmap?.takeIf { !it.isRecycled }?.recycle()
    }

    // ==================== 布局管理 ====================

    /**
     * 重置布局容器的缩放和旋转状态
     */
    fun resetCropLayout() {
        // The flag is set before the reset so that later applyCropMatrix calls cannot overwrite
        // these values.
        isLayoutFrozen = true
        getCurrentEditor()?.layout?.layoutContainerView?.let {
            it.getChildAt(0)?.apply {
                scaleX = 1f
                scaleY = 1f
                translationX = 0f
                translationY = 0f
                rotation = 0f
            }
        }
        // The edit view's scale is reset even when the container or its child is missing.
        viewModel.editView?.setScale(1f, 1f)
    }

    /**
     * 绘制裁剪预览 Bitmap 到裁剪视图
     * 根据当前裁剪配置重新生成预览图
     *
     * @param cropInfo 裁剪信息
     * @param panelState 面板状态
     * @param cropView 裁剪视图
     * @param containerView 布局容器视图
     */
    fun drawCropPreview(
        cropInfo: CropMatrixInfo?,
        panelState: CropPanelState?,
        cropView: PainterCropView,
        containerView: LayoutContainerView?
    ) {
        containerView?.let {
            // Example: a container 1000 wide and 500 tall with scaleX 0.8 gives width 800 and
            // alike 800 / 2 = 400. If cropInfo has aspectRatio 4/3, height becomes 600 instead.
            val width = it.width * it.scaleX
            val alike = width / (1f * it.width / it.height)
            val height = cropInfo?.let {
                (width / it.aspectRatio).toInt()
            } ?: alike.toInt()
            // The bitmap is created blank here and holds no pixels copied from the editor.
            cropBitmap = Bitmap.createBitmap(
                width.toInt(),
                height, Bitmap.Config.ARGB_8888
            )

            // 应用变换并显示预览
            cropBitmap?.let {
                cropView.setDisableRectDrag(false)
                // setImage is posted to the crop view's queue, so it runs after the current
                // frame's work.
                cropView.post {
                    if (cropInfo != null) {
                        cropView.setImage(
                            cropBitmap,
                            cropInfo.transform,
                            cropInfo.cropMode,
                            cropInfo.scale,
                            cropInfo.rotation
                        )
                    } else {
                        // With no crop info and no panel state, no image is set. Example:
                        // state.ratio 2 passes 80 / 2 = 40 as the last argument.
                        panelState?.let { state ->
                            val minRatio = 80f
                            cropView.setImage(
                                cropBitmap,
                                null,
                                0,
                                1f,
                                minRatio / state.ratio
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 将当前裁剪配置应用到布局容器
     */
    fun applyCropInfoToLayout() {
        // Nothing happens if editView, its container or the crop info is null.
        viewModel.editView
            ?.layoutContainerView
            ?.let { containerView ->
                createCropInfo()
                    ?.also { cropInfo ->
                        applyCropMatrix(cropInfo, containerView)
                        // The view model gets rotationDegree, while the crop config gets degree.
                        // These are two separate fields of the crop info.
                        viewModel.applyRotate(cropInfo.rotationDegree)
                        viewModel.cropConfig.setCurrentRotate(cropInfo.degree)
                    }
            }
    }

    // ==================== UI 状态管理 ====================

    /**
     * 根据预设尺寸调整状态更新裁剪视图的可编辑状态
     * 控制触摸事件和裁剪框矩形的可见性
     * @param isPreSizeSetting 是否为预设尺寸调整模式
     */
    fun updateCropEditable(isPreSizeSetting: Boolean) {
        vb.painterCropView.run {
            // Preset-size mode disables touch and hides the crop rectangle, and invalidate redraws
            // the view with that state.
            setEnableTouch(!isPreSizeSetting)
            setCropRectVisible(!isPreSizeSetting)
            invalidate()
        }
    }

    /**
     * 片段销毁时的清理工作，包括恢复布局和回收资源
     */
    override fun onDestroy() {
        // The layout is reset, which also freezes it, before the preview bitmap is recycled.
        super.onDestroy()
        resetCropLayout()
        recycleCropBitmap()
    }
}
