/*
 * Hosts the video template editor screen and moves it between edit modes. For each mode it
 * rearranges the preview area with a ConstraintSet and animates the change with a ChangeBounds
 * transition, while a captured still frame stands in for the live render view; OnChangeModeEnd
 * runs when the move is done. Child panels open through showCommonSubFragment, which stores the
 * enter mode, exit mode, animations, navigation flag and center-action style in the child's
 * arguments. The child's animation callbacks read these back through onEnterAnimationStart and
 * onExitAnimationStart, which call changeEditMode. initGraphicEditor must run first, and finished
 * graphic edits and activity results are routed into the view model's tracks, each recording
 * history.
 */
package com.ixsatix.video.clip.template.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeBounds
import androidx.transition.Scene
import androidx.transition.TransitionManager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.home.FragmentListener
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.utils.ClipBitmapUtils
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.TransformCapability
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoatElement
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.coat.element.overlay.WatermarkCoat
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.graphic.GestureInterceptorChain
import com.ixsatix.video.clip.edit.view.base.graphic.GraphicEditorInterceptor
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.view.panel.replace.TemplateReplaceFragment
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentVideoTemplateBinding
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Abstract base for the template editing screens; subclasses supply the layout and may add their
 * own back handling through onBackPressedFurther.
 */
abstract class GraphicAdaptFragment(
    @LayoutRes layoutId: Int
) : BaseVideoNavigationFragment<EditViewModel, FragmentVideoTemplateBinding>(layoutId) {
    /**
     * The keys below are written into a child fragment's arguments by showCommonSubFragment and
     * read back by onEnterAnimationStart, onExitAnimationStart and setUpUIWhenEnterAnimStart, so
     * writer and readers must use the same constants.
     */
    companion object {
        private const val TAG = "GraphicAdaptFragment"

        /**
         *  进入的切换状态
         */
        const val KEY_ENTER_MODE = "enter_mode"

        /**
         *  退出的切换状态
         */
        const val KEY_EXIT_MODE = "exit_mode"

        /**
         *  是否隐藏导航栏
         */
        private const val KEY_HIDE_NAVIGATION_VIEW = "hide_navigation_view"

        /**
         *  中间控制区域样式
         */
        private const val KEY_CENTER_ACTION_VIEW_STYLE = "center_action_view_style"
    }

    /**
     * Exposes the constructor's layout resource as the base class's layoutId property.
     */
    override val layoutId: Int = layoutId

    /**
     * Stays null until initGraphicEditor assigns it, so every ?. call on it before then does
     * nothing.
     */
    var graphicEditorManager: EditorManager? = null

    /**
     * 增加子fragment
     * @param fragment 要加载的fragment
     * @param tag 子fragment的标记 ,默认取fragment的Tag
     */
    private fun replaceFragment(
        fragment: BaseVideoNavigationFragment<*, *>, tag: String? = null, animIn: Int = R.anim
            .slide_in_up,
        animOut: Int = R.anim.slide_out_down
    ) {
        // An explicit tag wins; otherwise the fragment's innerTag decides which existing child
        // counts as the target.
        val targetFragmentTag = tag ?: fragment.innerTag
        Logger.info(
            TAG,
            "[replaceFragment] curFragment ${this::class.java.name} targetFragment tag:$tag"
        )
        // If a child with this tag already exists, the existing instance is reused and the
        // fragment passed in is dropped.
        val targetFragment = childFragmentManager.findFragmentByTag(targetFragmentTag)
        if (targetFragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            // Every other child is removed in the same transaction, so after the commit only the
            // target remains in the child manager.
            childFragmentManager.fragments.forEach {
                if (it.tag != targetFragmentTag) {
                    transaction.remove(it)
                }
            }
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, at the cost of that change being lost if the state is restored.
            transaction.setCustomAnimations(
                animIn, animOut
            ).show(targetFragment).commitAllowingStateLoss()
        } else {
            // No existing child has the tag, so the new fragment replaces whatever sits in
            // containerID, under targetFragmentTag.
            childFragmentManager.beginTransaction().setCustomAnimations(
                animIn, animOut
            ).replace(containerID, fragment, targetFragmentTag).commitAllowingStateLoss()
        }
    }

    /**
     * Only reports whether a child with this tag exists and is of type T; it runs no transaction.
     * The type must be reified so that the `is T` check can run, and the default tag is T's class
     * name.
     */
    private inline fun <reified T : Fragment> showFragmentPanel(tag: String = T::class.java
        .name): Boolean {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)
        return fragment is T
    }

    /**
     * 切换编辑模式
     * @param mode 打开的模式
     */
    suspend fun changeEditMode(mode: EditViewModel.EditMode, pendingAaction: (() -> Unit)? = null) {
        // Suspends until the ChangeBounds transition ends, so callers resume only after the
        // preview area has settled in its new bounds.
        Logger.debug("ModeChangeDebug", "[changeEditMode] to $mode")
        // On an unchanged mode it returns before anything else, so pendingAaction is not invoked
        // and onChangeModeEnd is not launched.
        if (viewModel.editMode == mode) {
            Logger.debug("ModeChangeDebug", "[changeEditMode] same mode, just return")
            return
        }
        // 拦截
        binding.interceptView.visibility = View.VISIBLE
        Logger.info(
            TAG, "change mode from ${viewModel.editMode}"
                    + " to $mode"
        )
        // The new mode is stored before the layout work starts, so anything reading
        // viewModel.editMode while the transition runs already sees the target mode.
        viewModel.editMode = mode
        val renderView = viewModel.playerViewModel()
        val renderRect = viewModel.previewState().rect()
        // The current frame, cut to the preview rectangle, is captured before the constraints
        // change; it may be null, which the log line and the later setImageBitmap guard allow for.
        val fakeBitmap = renderView.captureFrame(renderRect)
        Logger.debug(
            "ModeChangeDebug", "[changeEditMode] " +
                    "STEP 1 - fetch current frame over w:${fakeBitmap?.width} - h:${fakeBitmap
                        ?.height}"
        )
        // 改变预览区域距离底部留空
        val newConstraintSet = ConstraintSet()
        // The lookup value for the mode's ordinal selects a layout. Each branch first clones
        // contentView's current constraints, so other views keep theirs. When a branch clears
        // previewArea, every constraint on it is wiped, so the branch must reconnect all four
        // sides.
        EditModeSwitchMaps.mapC[mode.ordinal].let {
            when (it) {
                // Preview fills the whole content view with no margins.
                1 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.TOP, binding.contentView.id,
                        ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.BOTTOM, binding.contentView.id,
                        ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                }
                // Preview fills the content view but stays above the bottom by panelViewHeight;
                // for a 1920 px content view that is round(1920 × 0.53) = 1018 px.
                2, 3 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .TOP, binding.contentView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .BOTTOM, binding.contentView.id, ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                    newConstraintSet.setMargin(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        panelViewHeight
                    )
                }
                // Same full-size anchoring with a fixed 370 dp bottom margin, converted to pixels
                // by DensityUtils.
                7 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .TOP, binding.contentView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .BOTTOM, binding.contentView.id, ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                    newConstraintSet.setMargin(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        DensityUtils.dpToPx(370)
                    )
                }
                // Full-size anchoring with a fixed 252 dp bottom margin.
                4 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .TOP, binding.contentView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .BOTTOM, binding.contentView.id, ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                    newConstraintSet.setMargin(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        DensityUtils.dpToPx(252)
                    )
                }
                // centerActionView is not cleared here, so only its bottom edge moves, to 252 dp
                // above the content bottom; the preview then ends at the top of centerActionView
                // instead of using a margin.
                5 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.connect(
                        binding.centerActionView.id, ConstraintSet.BOTTOM,
                        binding.contentView.id, ConstraintSet.BOTTOM
                    )
                    newConstraintSet.setMargin(
                        binding.centerActionView.id, ConstraintSet.BOTTOM,
                        DensityUtils.dpToPx(252)
                    )
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.TOP,
                        binding.contentView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        binding.centerActionView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT,
                        binding.contentView.id, ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT,
                        binding.contentView.id, ConstraintSet.RIGHT
                    )
                }
                // Full-size anchoring with a fixed 300 dp bottom margin.
                6 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.TOP, binding.contentView.id,
                        ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.BOTTOM, binding.contentView.id,
                        ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                    newConstraintSet.setMargin(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        DensityUtils.dpToPx(300)
                    )
                }
                // Same arrangement as the value 5 case, but centerActionView sits 136 dp above the
                // bottom.
                8 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.connect(
                        binding.centerActionView.id, ConstraintSet.BOTTOM,
                        binding.contentView.id, ConstraintSet.BOTTOM
                    )
                    newConstraintSet.setMargin(
                        binding.centerActionView.id, ConstraintSet.BOTTOM,
                        DensityUtils.dpToPx(136)
                    )
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.TOP,
                        binding.contentView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        binding.centerActionView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT,
                        binding.contentView.id, ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT,
                        binding.contentView.id, ConstraintSet.RIGHT
                    )
                }
                // The bottom margin comes from a dimension resource, rounded to whole pixels.
                9 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.TOP, binding.contentView.id,
                        ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.BOTTOM, binding.contentView.id,
                        ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                    newConstraintSet.setMargin(
                        binding.previewArea.id, ConstraintSet.BOTTOM,
                        resources.getDimension(
                            R.dimen
                                .photo_all_photo_crop_bottom_bar_height
                        ).roundToInt()
                    )
                }
                // centerActionView sits directly on bottomTabView, and the preview spans from the
                // bottom of navigationView to the top of centerActionView.
                10 -> {
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.setMargin(
                        binding.centerActionView.id, ConstraintSet.BOTTOM, 0
                    )
                    newConstraintSet.connect(
                        binding.centerActionView.id, ConstraintSet
                            .BOTTOM, binding.bottomTabView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .TOP, binding.navigationView.id, ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .BOTTOM, binding.centerActionView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .LEFT, binding.contentView.id, ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet
                            .RIGHT, binding.contentView.id, ConstraintSet.RIGHT
                    )
                }
                else -> {
                    // Default arrangement: like the value 10 case, but centerActionView rests on
                    // trackPagerView instead of bottomTabView.
                    newConstraintSet.clone(binding.contentView)
                    newConstraintSet.setMargin(
                        binding.centerActionView.id, ConstraintSet
                            .BOTTOM, 0
                    )
                    newConstraintSet.connect(
                        binding.centerActionView.id, ConstraintSet
                            .BOTTOM, binding.trackPagerView.id, ConstraintSet.TOP
                    )
                    newConstraintSet.clear(binding.previewArea.id)
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.TOP, binding.navigationView.id,
                        ConstraintSet.BOTTOM
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.BOTTOM, binding.centerActionView
                            .id, ConstraintSet.TOP
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.LEFT, binding.contentView.id,
                        ConstraintSet.LEFT
                    )
                    newConstraintSet.connect(
                        binding.previewArea.id, ConstraintSet.RIGHT, binding.contentView.id,
                        ConstraintSet.RIGHT
                    )
                }
            }
        }

        // Applying the set only updates layout params; the views keep their old bounds until the
        // next layout pass, which lets goTransition animate from the old bounds to the new ones.
        newConstraintSet.applyTo(binding.contentView)
        Logger.debug("ModeChangeDebug", "[changeEditMode] apply constraint over")
        // The still frame replaces the live renderView during the animation; renderView is hidden
        // here and is not shown again anywhere in this method.
        fakeBitmap?.let { binding.fakeRenderView.setImageBitmap(it) }

        binding.fakeRenderView.visibility = View.VISIBLE
        binding.renderView.visibility = View.GONE
        // 控制进度条显示
        binding.seekBarView.visibility = if (mode != EditViewModel.EditMode.PANEL_LOW_EXPAND
            && mode != EditViewModel.EditMode.PANEL_MIDDLE_CLIP
            && mode != EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
        ) {
            // The seek bar is hidden only in PANEL_LOW_EXPAND, PANEL_MIDDLE_CLIP and
            // PANEL_MIDDLE_ADJUST and shown in every other mode.
            View.VISIBLE
        } else {
            View.GONE
        }
        // The gesture manager is refreshed after the mode and visibility changes, so the refresh
        // sees the new state.
        viewModel.gestureManager().refresh()
        // 普通模式直接显示轨道
        if (mode == EditViewModel.EditMode.NORMAL || mode == EditViewModel.EditMode
                .PANEL_LOW_NORMAL
        ) {
            // The track pager is made visible before the transition for these two modes. Other
            // modes leave its visibility as it was, except EXPAND, which hides it only after the
            // animation.
            binding.trackPagerView.visibility = View.VISIBLE
        }

        // The track mask appears only in PANEL_LOW_NORMAL and is hidden in every other mode.
        binding.trackMaskView.visibility = if (mode == EditViewModel.EditMode.PANEL_LOW_NORMAL)
            View.VISIBLE else View.GONE

        goTransition()
        Logger.debug(
            "ModeChangeDebug",
            "[changeEditMode] STEP - 2 preview area " + "transition over"
        )
        // Hiding the pager only after goTransition returns keeps it on screen while the preview
        // grows into EXPAND.
        if (mode == EditViewModel.EditMode.EXPAND) {
            binding.trackPagerView.visibility = View.GONE
        }
        // The caller's action runs once the layout has settled and before focus is restored.
        pendingAaction?.invoke()
        Logger.debug("ModeChangeDebug", "[changeEditMode] STEP - 3 pending action over")
        // 如果要恢复现场，选择元素
        val currentEle = viewModel.currentElement() ?: viewModel.trackManager().selectedCoat()
        // EffectCoatElement is never refocused. The listed coat and element types are focused in
        // every mode except PANEL_HIGH_GRAPHIC; any other element is focused unless the mode is
        // CROP, PANEL_ALBUM or PANEL_REPLACE.
        if (currentEle != null && currentEle !is EffectCoatElement) {
            if ((currentEle is EffectCoat || currentEle is AudioCoat || currentEle is
                        WatermarkCoat
                        || currentEle is StickerElement || currentEle is ImageElement)
            ) {
                if (mode != EditViewModel.EditMode.PANEL_HIGH_GRAPHIC) {
                    viewModel.gestureManager().focus(currentEle)
                }
            } else {
                if (mode != EditViewModel.EditMode.CROP && mode != EditViewModel.EditMode
                        .PANEL_ALBUM && mode != EditViewModel.EditMode.PANEL_REPLACE
                ) {
                    viewModel.gestureManager().focus(currentEle)
                }
            }
        }
        Logger.debug("ModeChangeDebug", "[changeEditMode] STEP - 4 changeModeAyncOver")
        onChangeModeEnd()
    }

    /**
     * 截取当前画面作为过渡，并调整预览区域的底部间距
     */
    suspend fun changePreviewMargin(marginBottom: Int, onStart: () -> Unit, onEnd: () -> Unit) {
        // Unlike changeEditMode, this leaves editMode unchanged and only moves the preview's
        // bottom margin.
        val renderRect = viewModel.previewState().rect()
        val renderView = viewModel.playerViewModel()
        val fakeBitmap = renderView.captureFrame(renderRect)

        // 生成Bitmap
        val graphicBitmap = ClipBitmapUtils.cropToRect(binding.graphicView.drawToBitmap(), renderRect)
        // 合并两个bitmap
        binding.fakeRenderView.setImageBitmap(
            fakeBitmap?.let { ClipBitmapUtils.mergeBitmaps(it, graphicBitmap) }
        )

        val newConstraintSet = ConstraintSet()
        // Only the preview's bottom margin changes; every other constraint is cloned as it stands.
        newConstraintSet.clone(binding.contentView)
        newConstraintSet.setMargin(binding.previewArea.id, ConstraintSet.BOTTOM, marginBottom)
        newConstraintSet.applyTo(binding.contentView)

        binding.renderView.visibility = View.GONE
        binding.fakeRenderView.visibility = View.VISIBLE
        // onStart runs after the swap to the still image and before the animation; onEnd runs only
        // after goTransition has resumed.
        onStart()

        goTransition()
        onEnd()

        onChangeModeEnd()
    }

    /**
     * Recomputed on every read as 53% of the content view's current height, so it is 0 before the
     * view has been laid out.
     */
    private val panelViewHeight
        get() = (binding.contentView.height * 0.53).roundToInt()
    val centerActionHeight: Int
        get() = binding.centerActionView.height
    val renderHeight: Int
        get() = binding.previewArea.height

    /**
     * The coroutine stays suspended until GoTransitionListener resumes cont; the block itself
     * never resumes it. Scene(binding.contentView) has no layout of its own, so going to it only
     * animates the bounds that the just-applied constraints produce.
     */
    private suspend fun goTransition() = suspendCoroutine<Unit> { cont ->
        val transition = ChangeBounds()
        transition.addListener(GoTransitionListener(cont, this))
        val scene1 = Scene(binding.contentView)
        TransitionManager.go(scene1, transition)
        Logger.debug("ModeChangeDebug", "[changeEditMode] preview area transition " +
                "start")
    }

    /**
     * 初始化图形编辑器
     */
    protected fun initGraphicEditor() {
        // The painter editor draws into graphicView, but graphicView's own touch and move handling
        // is switched off, so gestures reach the editor only through the gesture chain installed
        // below.
        viewModel.painterEditor().attachView(binding.graphicView)
        binding.graphicView.setTouchEnabled(false)
        binding.graphicView.setMoveEnabled(false)
        // Assigned before any ?. call below, so the limit, offset and listener are always applied
        // to this new manager.
        graphicEditorManager = EditorManager(
            requireActivity(), viewModel.painterEditor(), FragmentListener()
        )
        graphicEditorManager?.setLayerLimit(13)
        // The offset is taken from panelViewHeight at call time, so this must run after
        // contentView has a height, or the offset is 0.
        graphicEditorManager?.setBottomOffset(panelViewHeight)
        graphicEditorManager?.setOnPainterGestureListener(GraphicEditorGestureListener(this))
        viewModel.setEditorManager(graphicEditorManager)
        // 将图形编辑器加入手势管理器
        val painterEditor = viewModel.painterEditor()
        // The graphic editor's interceptor is added before the touch interceptor, so the chain
        // holds them in that order. The !! cannot fail here because the field was assigned just
        // above.
        viewModel.gestureManager().interceptorChain().addInterceptor(
            GestureInterceptorChain
                .GestureInterceptorOfDuty(
                    GraphicEditorInterceptor(graphicEditorManager!!), GestureInterceptorChain.Duty.OR
                )
        )
        viewModel.gestureManager().interceptorChain().addInterceptor(
            GestureInterceptorChain
                .GestureInterceptorOfDuty(viewModel.gestureManager().touchInterceptor(), GestureInterceptorChain.Duty.OR)
        )
        // The painter editor receives the same chain the gesture manager owns, so both see the
        // same interceptors.
        painterEditor.setGestureChain(viewModel.gestureManager().interceptorChain())
        viewModel.setEditorManager(graphicEditorManager)
    }

    /**
     * The erasure result is handled and returned before the graphic manager is asked. Other
     * results first go to graphicEditorManager, only when the host is a TemplateActivity, and then
     * through the request-code switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 橡皮擦
        if (requestCode == 9197 && Activity.RESULT_OK == resultCode &&
            data != null
        ) {
            // A missing or empty path or origin url, or a current element that is not an
            // ImageCoatElement, ends handling without applying anything or recording history.
            val imgPath = data.getStringExtra("erasure_img_path") ?: return
            if (imgPath.isEmpty()) {
                return
            }
            val originUrl = data.getStringExtra("erasure_origin_url") ?: return
            if (originUrl.isEmpty()) {
                return
            }
            val coatElement = viewModel.currentElement()
            val imageCoatElement = (coatElement as? ImageCoatElement) ?: return
            viewModel.erasure().applyErasure(imageCoatElement, imgPath, originUrl)
            // History is recorded only after applyErasure, so the entry captures the erased state.
            viewModel.historyViewModel().recordHistory(R.string.video_erase_pen)

            return
        }
        val activity = requireActivity() as? TemplateActivity
        if (activity != null) {
            graphicEditorManager?.handleActivityResult(activity, requestCode, resultCode, data)
        }

        when (requestCode) {
            9177 -> {
                if (Activity.RESULT_OK == resultCode && data != null) { // 抠图结果
                    val mattingImgPath = data.getStringExtra(
                        "matting_img_path"
                    ) ?: return
                    // A missing task id falls back to 0, while a missing path, url or
                    // transformable current element ends handling.
                    val mattingId = data.getLongExtra("matting_task_id", 0)
                    val mattingUrl = data.getStringExtra(
                        "matting_origin_url"
                    ) ?: return
                    val targetElement = viewModel.currentElement() as? TransformCapability ?:
                    return
                    // 生成抠图
                    lifecycleScope.launchWhenResumed {
                        viewModel.mattingViewModel().applyMatting(
                            targetElement, mattingImgPath, mattingId, mattingUrl
                        )
                        viewModel.historyViewModel()
                            .recordHistory(R.string.video_clip_media_matting)
                    }
                }
            }
            8001,
            9180
            -> {
                // Both request codes share this branch; it does nothing when the graphic manager
                // has no selected element.
                val currentElement = graphicEditorManager?.selectedElement
                // 已经处于编辑态
                if (currentElement != null) {
                    // The complete step runs before the visible step in the same coroutine, so the
                    // element reaches its track before it is shown and added back to the editor.
                    lifecycleScope.launch {
                        onUpdateElementComplete(currentElement)
                        onUpdateElementVisible(currentElement)
                    }
                }
            }
        }
    }

    /**
     * super runs first in every case. An open panel from the graphic manager is closed first, and
     * onBackPressedFurther runs only when there is none.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Logger.info(TAG, "[onBackPressed]")
        // 优先面板
        val topFragment = graphicEditorManager?.topFragment()
        if (topFragment != null) {
            topFragment.finish()
            return
        }
        onBackPressedFurther()
    }

    /**
     * 子类覆盖此方法 自定义返回键
     */
    open fun onBackPressedFurther() {

    }

    /**
     * 完成模式切换
     */
    @ExperimentalCoroutinesApi
    fun onChangeModeEnd(): Job = viewLifecycleOwner.lifecycleScope.launch(
        block = OnChangeModeEnd(
            this
        )
    )

    /**
     * 开始模式切换的动画
     */
    suspend fun onEnterAnimationStart(fragment: Fragment) {
        Logger.info(TAG, "onEnterAnimationStart ${fragment.javaClass.name}")
        // Without an enter mode in the arguments, which happens when showCommonSubFragment was
        // given a null mode or the same enter and exit mode, it returns before any UI setup or
        // mode change.
        val mode = fragment.arguments?.getSerializable(KEY_ENTER_MODE) as? EditViewModel.EditMode
            ?: return
        setUpUIWhenEnterAnimStart(fragment)
        // enterReplaceCrop runs only after changeEditMode has finished its transition and focus
        // handling.
        changeEditMode(mode)
        if (fragment is TemplateReplaceFragment) {
            fragment.enterReplaceCrop()
        }
    }

    /**
     * 退出模式切换的动画
     */
    suspend fun onExitAnimationStart(fragment: Fragment) {
        Logger.info(TAG, "onExitAnimationStart $fragment")
        val mode = fragment.arguments?.getSerializable(KEY_EXIT_MODE) as? EditViewModel.EditMode
        // Navigation is shown and the center style reset to 0 before the mode switch; without an
        // exit mode nothing changes.
        mode?.let {
            setUpUIWhenExitAnimStart(false)
            Logger.info(TAG, "onExitAnimationStart rdy to change mode")
            changeEditMode(mode)
        }
    }

    /**
     * 打开替换面板
     */
    fun onElementReplace() {
        val currentElement = viewModel.currentElement()
        // A null current element counts as not on the main track, so the report value is 1; only
        // Track.Main gives 0.
        val mainTrack = currentElement?.track() == Track.Main
        Analytics.report(
            viewModel.analyticsParams(),
            if (mainTrack) 0 else 1, null, "视频替换操作", "视频剪辑编辑器"
        )
        showCommonSubFragment(
            TemplateReplaceFragment.newInstance(),
            EditViewModel.EditMode.PANEL_REPLACE
        )
    }

    /**
     * 设置通用参数
     */
    fun setUpUIWhenEnterAnimStart(fragment: Fragment) {
        // A missing argument or missing bundle gives false and 0, so a fragment opened without
        // showCommonSubFragment keeps navigation visible with style 0.
        val hideNav = fragment.arguments?.getBoolean(KEY_HIDE_NAVIGATION_VIEW) ?: false
        val centerActionView = fragment.arguments?.getInt(KEY_CENTER_ACTION_VIEW_STYLE) ?: 0
        viewModel.setHideNavigation(hideNav)
        viewModel.setCenterActionStyle(centerActionView)
    }

    fun setUpUIWhenExitAnimStart(
        hideNav: Boolean,
        centerActionViewStyle: Int = 0
    ) {
        viewModel.setHideNavigation(hideNav)
        viewModel.setCenterActionStyle(centerActionViewStyle)
    }

    /**
     *  通过普通Fragment跳转子页面
     *  @param fragment 加载的子页面
     *  @param modeEnter 进入的模式
     *  @param modeExit 退出的模式
     *  @param tag Fragment的Tag
     */
    fun showCommonSubFragment(
            fragment: Fragment,
            modeEnter: EditViewModel.EditMode?,
            modeExit: EditViewModel.EditMode = viewModel.editMode, tag: String? = null,
            launchAction: ((FragmentManager, Int) -> Unit)? = null, defaultAnim: Boolean = false
    ) {
        Logger.info(TAG, "[showCommonSubFragment] fragment:${fragment::class.java.name}")
        // The fragment's existing arguments are reused, so extras the caller already put there are
        // kept alongside the keys added here.
        val bundle = fragment.arguments ?: Bundle()
        // The mode keys are written only when the enter mode is non-null and differs from the exit
        // mode; otherwise the animation callbacks skip both the mode change and the UI setup.
        if (modeEnter != null && modeEnter != modeExit) {
            bundle.putSerializable(KEY_ENTER_MODE, modeEnter)
            bundle.putSerializable(KEY_EXIT_MODE, modeExit)
        }
        // A null modeEnter makes the when subject null and falls to else. Lookup values 1 to 8
        // slide up and down, 9 uses the export animations, and anything else slides only when
        // defaultAnim is true; 0 to 0 means no animation.
        val (animIn, animOut) = when (modeEnter?.let { EditModeSwitchMaps.mapD[it.ordinal] }) {
            1, 2, 3, 4, 5, 6, 7, 8             -> R.anim.slide_in_up to R.anim.slide_out_down
            9            -> R.anim.anim_export_enter to R.anim.anim_export_exit
            else -> {
                if (defaultAnim) {
                    R.anim.slide_in_up to R.anim.slide_out_down
                } else {
                    0 to 0
                }
            }
        }
        // Navigation is flagged as hidden only when the mode's lookup value is 1 to 8; a null mode
        // gives false.
        val hideNavigationView = when (modeEnter?.let { EditModeSwitchMaps.mapA[it.ordinal] }) {
            1,                     2,                   3, 4, 5, 6, 7, 8 -> true
            else -> false
        }
        bundle.putSerializable(KEY_HIDE_NAVIGATION_VIEW, hideNavigationView)

        // Lookup values map to styles: 1 or 2 give 0, 3 gives 2, 4 or 5 give 3, and anything else,
        // including a null mode, gives 1.
        val centerActionViewStyle = when (modeEnter?.let { EditModeSwitchMaps.mapB[it.ordinal] }) {
            1,                     2                      -> 0
            3            -> 2
            4,                     5                      -> 3
            else -> 1
        }
        bundle.putInt(KEY_CENTER_ACTION_VIEW_STYLE, centerActionViewStyle)
        fragment.arguments = bundle
        // A launchAction takes over the transaction entirely, but by then the fragment's arguments
        // are already set.
        if (launchAction != null) {
            launchAction(childFragmentManager, containerID)
        } else {
            // Navigation fragments go through replaceFragment so an existing instance with the
            // same tag is reused; other fragments always replace the container.
            if (fragment is BaseVideoNavigationFragment<*, *>) {
                replaceFragment(fragment, tag, animIn, animOut)
            } else {
                childFragmentManager.beginTransaction().setCustomAnimations(animIn, animOut)
                    .replace(containerID, fragment, tag).commitAllowingStateLoss()
            }
        }
    }

    // 图形元素编辑完成
    suspend fun onUpdateElementComplete(element: BaseElement) {
        Logger.debug("GraphicDataFlow", "onUpdateElementComplete graphic current edit " +
                "element -> ${element.uuid}")
        Logger.info(TAG, "onUpdateElementComplete -> elementid:${element.uuid}")
        // BounderElement is ignored; element types not listed fall through without any update or
        // history entry.
        when (element) {
            is BounderElement -> return
            is TextElementModel, is TextStickGroupElementModel -> {
                // A text element goes to the auto-text track only if that track already holds it;
                // otherwise it goes to the regular text track. The history entry is recorded
                // either way.
                val exitElement = viewModel.autoTextTrack().findTrack(element)
                if (exitElement == null) {
                    viewModel.textTrack().updateElement(element)
                } else {
                    viewModel.autoTextTrack().updateElement(element)
                }
                viewModel.historyViewModel().recordHistory(R.string.video_clip_subtitle_edit)
            }
            is WatermarkElementModel -> {
                val existElement = viewModel.watermarkTrack().findTrack(element)
                if (existElement == null) {
                    // 初始状态隐藏
                    element.isHidden = true
                    val addedElement = viewModel.watermarkTrack().createWatermark(
                        element, element.isHidden
                    )
                    viewModel.historyViewModel().recordHistory(R.string.video_clip_mark_add)
                    // 显示addedElement
                    viewModel.attachTrack(addedElement)
                } else {
                    viewModel.watermarkTrack().updateElement(element)
                    viewModel.watermarkTrack().setVisible(element, true)
                    viewModel.historyViewModel().recordHistory(R.string.video_clip_mark_edit)
                }
            }
        }
    }

    //编辑完成之后可见
    fun onUpdateElementVisible(element: BaseElement) {
        // Uses the same track choice as onUpdateElementComplete, so visibility is set on whichever
        // track holds the element.
        when (element) {
            is TextElementModel, is TextStickGroupElementModel -> {
                val existTrack = viewModel.autoTextTrack().findTrack(element)
                if (existTrack == null) {
                    (viewModel.textTrack()).setVisible(element, true)
                } else {
                    (viewModel.autoTextTrack()).setVisible(element, true)
                }
            }
            is WatermarkElementModel -> {
                viewModel.watermarkTrack().let {
                    it.setVisible(element, true)
                }
            }
        }
        // Every element is added back to the graphic manager, including types the when above
        // ignores.
        graphicEditorManager?.addElement(element)
    }

    /**
     * 开始编辑水印
     */
    fun startWatermarkUCRActivity(item: WatermarkCoat) {
        // Does nothing when there is no graphic manager or the coat's element is not a
        // WatermarkElementModel.
        graphicEditorManager?.let { editorManager ->
            val element = item.element
            if (element is WatermarkElementModel) {
                // 收起编辑框
                viewModel.watermarkTrack().setEditing(item, false)
                // The coat's editing state is turned off, the manager updates and selects the
                // element, and only then is the activity started with it.
                editorManager.updateElement(element)
                editorManager.selectElement(element)
                WatermarkHelper.startUcr(activity, element)
            }
        }
    }
}
