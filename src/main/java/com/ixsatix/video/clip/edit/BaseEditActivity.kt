/*
 * Runs the shared part of the video edit screen. It binds the painter editor and an EditorManager
 * to the render views, and routes activity results and EventBus events into the EditViewModel's
 * track, history and rights sub-models. It swaps ConstraintSet layouts when the edit mode changes,
 * and it handles back presses with a save-and-exit path. Subclasses supply viewModel and binding.
 * onCreate registers the painter strategy, EventBus and the fragment callbacks.
 * graphicEditorManager stays null until a subclass calls initGraphicEditorManager, and the methods
 * that use it skip that work while it is null. Fragments opened through showFragment carry a
 * hide-navigation flag, and the lifecycle callbacks turn it into viewModel.updateNavigationHidden
 * calls.
 */
package com.ixsatix.video.clip.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.foundations.sdk.locale.LocaleManager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.gui.popup.GUIBackPopup
import com.ixsatix.module.common.event.crash.CrashEvent
import com.ixsatix.module.common.event.login.LoginEvent
import com.ixsatix.module.common.event.login.LogoutEvent
import com.ixsatix.module.common.event.pay.PayExportEvent
import com.ixsatix.module.common.event.pay.PayGuideEvent
import com.ixsatix.module.common.event.pay.PayRefreshEvent
import com.ixsatix.module.common.event.pay.PayResultEvent
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.home.FragmentListener
import com.ixsatix.module.ttxs.imageedit.launch.ImageEditConfigInit
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.strategy.PainterStrategyManager
import com.ixsatix.painter.core.view.OnPainterGestureListener
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.VideoPainterStrategy
import com.ixsatix.video.clip.base.capability.CapabilityActivity
import com.ixsatix.video.clip.base.capability.DialogCapabilityImpl
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.clip.edit.coat.element.capability.CapabilityObject
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.overlay.WatermarkCoat
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.repository.CmsMemCache
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.graphic.EditorGestureInterceptor
import com.ixsatix.video.clip.edit.view.base.graphic.GestureInterceptorChain
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.utils.analytics.VideoEditAnalytics
import com.ixsatix.video.databinding.ActivityEditBinding
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The layout id goes straight to FragmentActivity, so the framework inflates the content view.
 * CapabilityActivity members are forwarded to a DialogCapabilityImpl instance created with each
 * activity.
 */
abstract class BaseEditActivity(@LayoutRes contentLayoutId: Int) : FragmentActivity(contentLayoutId),
    CapabilityActivity by DialogCapabilityImpl() {
    /**
     * Stays null until initGraphicEditorManager assigns it. Only this class can set it, while
     * subclasses may read it.
     */
    protected var graphicEditorManager: EditorManager? = null
        private set



    /**
     * onCreate reads this right after super.onCreate to build the VideoPainterStrategy, so a
     * subclass must make it resolvable before its own onCreate body runs.
     */
    protected abstract val viewModel: EditViewModel
    /**
     * Every geometry getter below reads views from this binding, so each one returns 0 until the
     * views have been laid out.
     */
    abstract val binding: ActivityEditBinding



    /**
     * Gives the vertical midpoint in the parent's coordinates. For example, top 1800 and bottom
     * 1960 give 1880f.
     */
    fun getBottomTabCenterY() = binding.bottomTabView.run {
        (bottom + top) / 2f
    }

    fun getExportButtonLeft() = binding.navigationView.getExportTypeButtonLeft()

    fun getExportButtonTop() = binding.navigationView.getExportTypeButtonTop()

    /**
     * Gives the part of contentView's height not used by renderView. For example, 2000 - 1400 =
     * 600. initGraphicEditorManager passes this value to the editor as its bottom offset.
     */
    fun getBottomSpaceHeight() = binding.contentView.height - binding.renderView.height

    fun getRenderHeight() = binding.renderView.height

    fun getRenderWidth() = binding.renderView.width

    fun getCenterTrackLayoutHeight() = binding.centerTrackLayout.height


    /**
     * Hook Fragment Lifecycle
     */
    private fun observeFragmentLifecycle() {
        // The callbacks are registered with recursive = true, so child fragments also report. A
        // fragment whose arguments hold ARG_HIDE_NAVIGATION = true hides navigation once it
        // resumes and shows it again when it is destroyed.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            private fun readHideNavigationFlag(f: Fragment): Boolean {
                return f.arguments?.getBoolean(ARG_HIDE_NAVIGATION, false) ?: false
            }

            override fun onFragmentCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentCreated(fm, f, savedInstanceState)
                // launchWhenResumed holds the block until the fragment reaches RESUMED, so a
                // fragment destroyed before resuming never hides navigation.
                f.lifecycleScope.launchWhenResumed {
                    if (readHideNavigationFlag(f)) {
                        viewModel.updateNavigationHidden(true)
                    }
                }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                // The flag is read again from arguments, so it matches the value showFragment
                // stored.
                if (readHideNavigationFlag(f)) {
                    viewModel.updateNavigationHidden(false)
                }
            }
        }, true)
    }

    /**
     * Shared by the login and logout handlers. It drops the in-memory CmsMemCache first, then
     * reloads user state and runs the rights check again.
     */
    private fun refreshAfterLogin() {
        CmsMemCache.instance.clear()
        viewModel.refreshUserState()
        viewModel.checkRightsViewModel.checkRights()
    }

    /**
     * attachBaseContext runs before onCreate, so layout inflation and string lookups already use
     * the context returned by LocaleManager.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleManager.getInstance().wrapContext(newBase))
    }



    private fun showClosePopup() {
        // Only action 0 continues. Any other action returns without saving or finishing.
        GUIBackPopup.show(this) { action ->
            if (action != 0) {
                return@show
            }
            // Everything runs in one lifecycleScope coroutine, so the toast and finish happen only
            // after saveCoverHistory has returned.
            lifecycleScope.launch {
                VideoEditAnalytics.trackSaveExit(viewModel.analyticsParams, "", "")
                saveCoverHistory()

                ToastHelper.show(R.string.video_clip_save_exit_tips)
                finish()
            }
        }
    }

    /**
     * Binds graphicView as the render target with its own gesture and scale handling switched off.
     * Touches then go through the interceptor chain built at the end of this method.
     */
    protected fun initGraphicEditorManager() {
        // 设置渲染View，由View提供渲染参数
        viewModel.painterEditor.bindRenderView(binding.graphicView)
        binding.graphicView.enableGesture(false)
        binding.graphicView.enableScale(false)
        // 初始化ManagerController，并持有它
        graphicEditorManager = EditorManager(
            this,
            viewModel.painterEditor, FragmentListener()
        ).apply {

            // Uses the same source type value that onCreate passes to ImageEditConfigInit.
            initSourceType(13)

            // Read once, at call time. If contentView and renderView have not been measured yet,
            // the offset is 0.
            updateBottomOffset(getBottomSpaceHeight())

            setOnPainterGestureListener(object : OnPainterGestureListener {
                override fun onGesture(
                    gestureType: Int,
                    viewX: Float,
                    viewY: Float,
                    canvasX: Float,
                    canvasY: Float
                ) {
                    // Gesture types 0 and 1 both lead to element selection, and only type 1 sets
                    // selectionGoPlain. Selection goes through GraphicStateMachine.runOnState with
                    // state -2 instead of being called directly, so the state machine decides when
                    // it runs.
                    if (gestureType == 0 || gestureType == 1) {
                        val selectionGoPlain = gestureType == 1
                        GraphicStateMachine.instance.runOnState(0L, state = -2) {
                            Logger.i("GraphicStateMachine-StateMachine", "[onClickPainter] detect reach state Video, do findAndSelectElementAt")
                            viewModel.findAndSelectElementAt(viewX, viewY, selectionGoPlain)
                        }
                    }
                }
            })
            viewModel.bindEditorManager(this)
        }
        // graphicEditorManager is non-null here because the apply block above has just assigned
        // it. Both interceptors use Duty.OR: the editor interceptor is added first, then the
        // canvas handler. The chain is bound to the painter editor only after both are in it.
        viewModel.graphicViewModel.gestureInterceptorChain.add(
            GestureInterceptorChain.Interceptor(
                EditorGestureInterceptor(graphicEditorManager!!),
                GestureInterceptorChain.Duty.OR
            )
        )
        viewModel.graphicViewModel.gestureInterceptorChain.add(
            GestureInterceptorChain.Interceptor(
                viewModel.graphicViewModel.canvasGestureHandler,
                GestureInterceptorChain.Duty.OR
            )
        )
        viewModel.painterEditor.bindGestureInterceptorChain(viewModel.graphicViewModel.gestureInterceptorChain)
    }



    /**
     * 不管是新增或者修改元素都会放到对应的元素history中
     */
    suspend fun updateElementHistory(element: BaseElement) {
        // Bounder elements return at once, so they are never added to a track, to history, or to
        // the editor manager below.
        if (element is BounderElement) {
            return
        }
        when (element) {
            is TextElementModel, is TextStickGroupElementModel -> {
                // A text element goes to the auto-text track when that track already has a coat
                // for it. Otherwise it goes to the text track. Both paths record the same
                // subtitle-edit history entry.
                if (viewModel.autoTextTrackViewModel.findCoat(element) != null) {
                    // 修改已有元素
                    viewModel.autoTextTrackViewModel.updateElement(element)
                    viewModel.autoTextTrackViewModel.refreshCoat(element, true)
                } else {
                    viewModel.textTrackViewModel.updateElement(element)
                    viewModel.textTrackViewModel.refreshCoat(element, true)
                }
                viewModel.historyViewModel.update(R.string.video_clip_subtitle_edit)
            }
            is WatermarkElementModel -> {
                // A watermark with no coat counts as new. It is set hidden, added to the track
                // with that hidden flag, recorded as an add, and its returned coat is selected.
                if (viewModel.watermarkTrackViewModel.findCoat(element) == null) {
                    element.setHidden(true)
                    val item = viewModel.watermarkTrackViewModel.addWatermark(element, element.isHidden)
                    viewModel.historyViewModel.update(R.string.video_clip_mark_add)
                    viewModel.selectCoat(item)
                } else {
                    // 修改已有元素
                    viewModel.watermarkTrackViewModel.updateElement(element)
                    viewModel.watermarkTrackViewModel.refreshCoat(element, true)
                    viewModel.historyViewModel.update(R.string.video_clip_mark_edit)
                }
            }
        }
        // Runs for every non-bounder element after the track update. The current editor is then
        // reset unless its selected element is a BounderElement.
        graphicEditorManager?.addElement(element)
        graphicEditorManager?.also { editorManager ->
            if (editorManager.currentEditor.selectedElement !is BounderElement) {
                editorManager.resetCurrentEditor()
            }
        }
    }

    fun forwardActivityResult(requestCode: Int, data: Intent?) {
        // No result code is taken as input, so RESULT_OK is always passed on. Nothing happens
        // before initGraphicEditorManager.
        graphicEditorManager?.handleActivityResult(this, requestCode, RESULT_OK, data)
    }

    suspend fun changeEditMode(mode: EditViewModel.EditMode) {
        // Each ConstraintSet is lazy, so only the set for the chosen mode loads its layout XML.
        // The sets are built again on every call.
        val normalLayoutMode by lazy {
            ConstraintSet().apply {
                load(this@BaseEditActivity, R.layout.activity_edit)
            }
        }
        val magnifierLayoutMode  by lazy {
            ConstraintSet().apply {
                load(this@BaseEditActivity, R.layout.activity_edit_magnifier_mode)
            }
        }
        val cropLayoutMode by lazy {
            ConstraintSet().apply {
                load(this@BaseEditActivity, R.layout.activity_edit_crop_mode)
            }
        }
        val fullLayoutMode by lazy {
            ConstraintSet().apply {
                load(this@BaseEditActivity, R.layout.activity_edit_full_mode)
            }
        }
        if (mode != EditViewModel.EditMode.NORMAL) {
            // Every mode other than NORMAL takes its mask color from the edit_view_bg resource,
            // while NORMAL uses a fixed ARGB value.
            binding.ratioMaskView.setMaskColor(ContextCompat.getColor(this, R.color.edit_view_bg))
        } else {
            binding.ratioMaskView.setMaskColor(0xB3212227.toInt())
        }
        val layoutMode = when (mode) {
            EditViewModel.EditMode.MAGNIFIER -> {
                // Clears the selection before magnifier mode is entered.
                viewModel.selectCoat(null)
                // Content that is portrait and narrower than renderView scales renderView by the
                // smaller of two ratios: the width ratio, and the tab view's pre-height over the
                // content height. Example: content 300x600, renderView 900x1200 and pre-height
                // 1200 give mul 3 and height ratio 2. So res is 2 and renderView is constrained to
                // 1800x2400.
                if (viewModel.canvasViewModel.contentRect.width() < viewModel.canvasViewModel.contentRect.height() && viewModel.canvasViewModel.contentRect.width() < binding.renderView.width) {
                    val mul = binding.renderView.width / viewModel.canvasViewModel.contentRect.width()
                    val height = binding.bottomMagnifierTabView.getPreHeight()
                    val res = mul.coerceAtMost(height / viewModel.canvasViewModel.contentRect.height().toFloat())
                    magnifierLayoutMode.constrainWidth(
                        R.id.renderView,
                        (binding.renderView.width * res).toInt()
                    )
                    magnifierLayoutMode.constrainHeight(
                        R.id.renderView,
                        (binding.renderView.height * res).toInt()
                    )
                } else {
                    // 是否应该采用0dp？
                    magnifierLayoutMode.constrainWidth(R.id.renderView, ViewGroup.LayoutParams.MATCH_PARENT)
                    // In a ConstraintSet, a height of 0 means match-constraint, so the constraints
                    // loaded from the magnifier layout decide the height.
                    magnifierLayoutMode.constrainHeight(R.id.renderView, 0)
                }
                magnifierLayoutMode
            }

            EditViewModel.EditMode.CROP -> {
                cropLayoutMode
            }

            EditViewModel.EditMode.FULL -> {
                // Uses the same sizing as magnifier mode, but the height limit is the whole
                // contentView height. Example: content 400x800, renderView 800x1000 and
                // contentView 1200 give mul 2 and height ratio 1.5. So res is 1.5 and renderView
                // becomes 1200x1500.
                if (viewModel.canvasViewModel.contentRect.width() < viewModel.canvasViewModel.contentRect.height() && viewModel.canvasViewModel.contentRect.width() < binding.renderView.width) {
                    val mul = binding.renderView.width / viewModel.canvasViewModel.contentRect.width().toFloat()
                    val res = mul.coerceAtMost(binding.contentView.height / viewModel.canvasViewModel.contentRect.height().toFloat())
                    fullLayoutMode.constrainWidth(
                        R.id.renderView,
                        (binding.renderView.width * res).toInt()
                    )
                    fullLayoutMode.constrainHeight(
                        R.id.renderView,
                        (binding.renderView.height * res).toInt()
                    )
                } else {
                    fullLayoutMode.constrainWidth(R.id.renderView, ViewGroup.LayoutParams.MATCH_PARENT)
                    fullLayoutMode.constrainHeight(R.id.renderView, 0)
                }
                fullLayoutMode
            }

            else -> {
                DensityUtils.getScreenWidth(this)
                val w = binding.renderView.width
                normalLayoutMode
            }
        }
        // Applying the set only changes constraints. The coroutine then suspends until a runnable
        // posted to contentView runs, and only after that are the view model and the magnifier tab
        // told about the new mode.
        layoutMode.applyTo(this.findViewById(R.id.contentView))
        suspendCancellableCoroutine<Unit> { continuation: CancellableContinuation<Unit> ->
            binding.contentView.post {
                continuation.resumeSafely(Unit)
            }
        }

        viewModel.applyEditMode(mode)
        binding.bottomMagnifierTabView.onEditModeChanged(mode)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 9197 is handled entirely here and never reaches the editor manager. Both extras
        // must be non-empty and the selected coat must be an ImageCoat, otherwise the result is
        // dropped.
        if (requestCode == 9197 && RESULT_OK == resultCode && data != null) {
            val imgPath = data.getStringExtra("erasure_img_path")
            if (imgPath.isNullOrEmpty()) return
            val originImgPath = data.getStringExtra("erasure_origin_url")
            if (originImgPath.isNullOrEmpty()) return

            (viewModel.selectedCoat as? ImageCoat)?.also {
                viewModel.eraseViewModel.applyErase(it, imgPath, originImgPath)
                viewModel.historyViewModel.update(R.string.video_erase_pen)
            }
            return
        }
        // Every other request code goes to the editor manager first. For 8001 and 9180 its
        // editingElement is then recorded through updateElementHistory. If there is no editing
        // element, the method returns.
        graphicEditorManager?.handleActivityResult(this, requestCode, resultCode, data)
        if (requestCode == 8001 || requestCode == 9180) {
            graphicEditorManager?.also {
                val element = it.editingElement ?: return
                lifecycleScope.launch {
                    updateElementHistory(element)
                }
            }
        } else if(requestCode == 9177){
            // Matting needs RESULT_OK, data, both string extras, and a selected coat that is a
            // CapabilityObject. A missing matting_task_id defaults to 0L. Results arrive before
            // onResume, so launchWhenResumed waits until the activity is resumed before applying
            // the matting.
            if (RESULT_OK == resultCode && data != null) {
                val resultImagePath = data.getStringExtra("matting_img_path")
                    ?: return
                val mattingId = data.getLongExtra("matting_task_id", 0L)
                val originUrl = data.getStringExtra("matting_origin_url")
                    ?: return

                val item = viewModel.selectedCoat as? CapabilityObject
                    ?: return

                lifecycleScope.launchWhenResumed {
                    viewModel.mattingViewModel.applyMatting(
                        item,
                        resultImagePath,
                        mattingId,
                        originUrl
                    )
                    viewModel.historyViewModel.update(R.string.video_clip_media_matting)
                }
            }
        }
    }

    fun refreshWatermark(item: WatermarkCoat) {
        // Returns before initGraphicEditorManager has run and ignores coats whose element is not a
        // WatermarkElementModel. The order is: refresh the track item, refresh the painter
        // element, select it, then open the edit panel.
        val editorManager = graphicEditorManager ?: return
        (item.element as? WatermarkElementModel)?.also { element ->
            viewModel.watermarkTrackViewModel.refreshItem(item, false)
            editorManager.refreshElement(element)
            editorManager.selectElement(element)
            WatermarkHelper.showEditPanel(this, element)
        }
    }


    @SuppressLint("InflateParams")
    override fun onBackPressed() {
        Logger.i(TAG, "[onBackPressed]")
        // Playback pauses on every back press, even when a callback or fragment then takes over
        // the press.
        viewModel.playerViewModel.pause()
        // Enabled dispatcher callbacks take priority over everything below. Collapsing an expanded
        // panel does not end handling. After that, an open top mark fragment is finished, and if
        // there is none the save-and-exit popup is shown.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            Logger.i(TAG, "[onBackPressed] dispatch to Back-Dispatcher")
            super.onBackPressed()
            return
        }
        if(viewModel.panelState.isExpanded){
            viewModel.panelState.isExpanded = false
        }

        val topMarkBaseFragment = graphicEditorManager?.topMarkFragment
        if (topMarkBaseFragment != null) {
            topMarkBaseFragment.finish()
            return
        }
        showClosePopup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check is SDK greater than O, so it applies from API 27 up. Those versions clear the
        // fullscreen flag and paint the status bar black.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // 取消全屏，添加顶部空间的颜色设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.statusBarColor = Color.BLACK
        }
        // The strategy holds this activity's viewModel, so viewModel must already resolve at this
        // point.
        PainterStrategyManager.getInstance().register(VideoPainterStrategy(viewModel))
        ImageEditConfigInit.init(
            listOf(
                13
            )
        )
        // The fragment callbacks must be registered here in onCreate, before any showFragment
        // call, so that every hide-navigation fragment is observed.
        observeFragmentLifecycle()
        // Paired with the unregister in onDestroy, so the subscribers below receive events only
        // while the activity exists.
        EventBus.getDefault().register(this) // 注册
        onBackPressedDispatcher
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this) // 解注册
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent) {
        // Only a login event whose msg is "login_success" reloads mark data and refreshes. Any
        // other login message is ignored.
        if ("login_success" == event.msg) {
            ImageMarkDataManager.getInstance().reload()
            refreshAfterLogin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LogoutEvent) {
        // A logout refreshes in every case but does not reload mark data.
        refreshAfterLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CrashEvent) {
        throw NullPointerException()
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayResultEvent) {
        event.also {
            // The event is stored on the view model first. Success passes false to
            // updateExportState, failure passes true, and cancel passes what hasPaidElement
            // reports. In every case, including an event with none of these flags, the balance
            // result is cleared and checking is set to false afterwards.
            viewModel.setBalanceResultEvent(it)

            if (it.isPaySuccess) {
                binding.navigationView.updateExportState(false, viewModel)
            } else if (it.isPayFailed) {
                binding.navigationView.updateExportState(true, viewModel)
            } else if (it.isPayCanceled) {
                viewModel.checkRightsViewModel.hasPaidElement().also {
                    binding.navigationView.updateExportState(it, viewModel)
                }
            }
            viewModel.checkRightsViewModel.clearBalanceResult()
            viewModel.checkRightsViewModel.updateChecking(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayExportEvent) {
        event.also {
            binding.navigationView.handlePayExport(it, this, viewModel, binding.renderBlock)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayRefreshEvent) {
        event.also {
            binding.navigationView.refreshExportButton()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayGuideEvent) {
        binding.navigationView
        throw NullPointerException()
    }

    suspend fun saveCoverHistory() {
        // Runs on Main because it shows a dialog, scrolls the track and captures from the player.
        // The IO switch is only for writing the file.
        withContext(Dispatchers.Main) {
            showLoadingDialog(R.string.mark_saving, this@BaseEditActivity)
            var coverPath: String? = null
            // A default cover is made only when no cover is set and history exists. Otherwise
            // coverPath stays null.
            if (viewModel.coverCoat.coverType == CoverCoat.CoverType.NULL && viewModel.historyViewModel.hasHistory()){
                binding.trackScrollView.scrollToTime(0, 0)
                // The track scrolls to time 0, and the code pauses 200 ms before the frame inside
                // the content rect is captured. Any failure during capture or writing is caught,
                // so history is still saved with a null cover path.
                try {
                    delay(200)
                    val coverBitmap = viewModel.playerViewModel.captureFrame(viewModel.canvasViewModel.contentRect)
                    coverPath = withContext(Dispatchers.IO) {
                        val coverFile =
                            File(Config.coverCacheDir, "default_cover_${System.currentTimeMillis()}.jpg")
                        FileUtils.saveBitmap(coverBitmap, coverFile.absolutePath, 90)
                        coverFile.absolutePath
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // Runs whether or not a cover was produced, then dismisses the loading dialog shown at
            // the start.
            viewModel.historyViewModel.saveHistory(coverPath, false)
            dismissLoadingDialog()
        }
    }

    fun showFragment(
        fragment: Fragment,
        animIn: Int = R.anim.slide_in_up,
        animOut: Int = R.anim.slide_out_down,
        hideNavigationView: Boolean = true,
        launchAction: ((FragmentManager, Int) -> Unit)? = null
    ) {
        // Always writes the hide flag into the fragment's arguments, creating a Bundle when none
        // exists, so the lifecycle callbacks can read it. This happens even when launchAction
        // later takes over.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putBoolean(ARG_HIDE_NAVIGATION, hideNavigationView)
        }
        // With launchAction given, the caller runs its own transaction on fragmentContainer, and
        // the animations and replace below are skipped.
        if (launchAction != null) {
            launchAction.invoke(supportFragmentManager, R.id.fragmentContainer)
            return
        }
        // The fragment replaces fragmentContainer, tagged with innerTag when it is a
        // BaseVideoNavigationFragment. The commit allows state loss, so it does not throw when
        // called after onSaveInstanceState.
        if (fragment is BaseVideoNavigationFragment) {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(animIn, animOut)
                .replace(R.id.fragmentContainer, fragment, fragment.innerTag)
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(animIn, animOut)
                .replace(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "BaseEditActivity"

        /**
         * Argument key shared by showFragment, which writes it, and the fragment lifecycle
         * callbacks, which read it.
         */
        protected const val ARG_HIDE_NAVIGATION = "hide_navigation_view"
    }
}
