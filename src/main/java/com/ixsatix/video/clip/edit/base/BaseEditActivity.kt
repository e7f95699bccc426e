/*
 * Hosts the shared behaviour of the video edit screens. It binds an ImageMarkEditor to the
 * player's graphic slot and turns editor actions into items on the subtitle, sticker, dynamic
 * sticker and watermark tracks. It also moves track items back into the editor for editing.
 * Element changes arrive through GraphicEditorCallback and go to applyAction or
 * updateEditedElementCover, which render the element asynchronously and record history with
 * materialHelper.restoreAt. The editor reference and loading dialog are shared state, and most
 * editing methods do nothing until initGraphicEditor has run.
 */
package com.ixsatix.video.clip.edit.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.base.BaseActivity
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.common.bean.filter.FilterSettings
import com.ixsatix.module.common.bean.text.NameItem
import com.ixsatix.module.common.bean.text.TitleItem
import com.ixsatix.module.common.bean.item.SelectionItem
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropFragment
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager
import com.ixsatix.module.ttxs.imageedit.home.EditorBootstrap
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditor
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment
import com.ixsatix.module.ttxs.imageedit.util.TextColorUtils
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.view.ElementEventListener
import com.ixsatix.painter.core.edit.EditGuard
import com.ixsatix.painter.editor.action.Action
import com.ixsatix.painter.editor.action.ActionRecord
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2
import com.ixsatix.painter.editor.policy.DefaultElementFilter
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipImageVideo
import com.ixsatix.video.clip.edit.view.EditNavigationView
import com.ixsatix.video.clip.edit.view.EditPlayerView
import com.ixsatix.video.clip.edit.view.EditTrackScrollView
import com.ixsatix.video.clip.edit.view.fragment.EditCropFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.GraphicTrackViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.StickerTrack
import com.ixsatix.video.clip.extension.dpToPixels
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action as RxAction
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The lint suppression covers the many subscribe calls below whose returned Disposable is not
 * kept.
 */
@SuppressLint("CheckResult")
abstract class BaseEditActivity : BaseActivity(), RotateCropFragment.Callback {

    companion object

    /**
     * Null until initGraphicEditor assigns it; each method that needs the editor returns early
     * while it is null, so calls made before that have no effect.
     */
    private var graphicEditorManager: ImageMarkEditor? = null

    /**
     * At most one dialog is held at a time. showLoadingDialog builds it lazily and
     * dismissLoadingDialog clears the reference.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Supplied by the subclass; it owns the tracks, the history helper (materialHelper) and the
     * playback fields this class reads and writes.
     */
    abstract val editViewModel: EditViewModel

    /**
     * Runs when the editor hides one of its fragments. The fragment is hidden first. If it was the
     * text editor or the watermark editor, the selected element is rendered and written back as
     * the source of its track item, then deleted from the canvas. The same happens for a text menu
     * closed without the cancel state while the text editor is not current. A null selection, or
     * an element that is neither text nor watermark, leaves the tracks untouched.
     */
    private fun updateEditedElementCover(fragment: Fragment) {
        val editor = graphicEditorManager ?: return
        if (fragment is ImageMarkBaseFragment<*, *>) {
            editor.hideFragment(supportFragmentManager, fragment)
        }
        if (fragment is TextEditorFragment
            || fragment is WatermarkEditorFragment
            || (fragment is TextMenuFragment && !fragment.isEnterCancelEditState && editor.currentFragment !is TextEditorFragment)
        ) {
            val currentEditElement = editor.selectedElement
            if (currentEditElement != null) {
                // The outermost group is used, matching the element key that applyAction uses when
                // it creates the track item.
                val element = currentEditElement.getTopGroupElement() ?: currentEditElement
                if (element is TextElementModel || element is TextStickGroupElementModel) {
                    // Both subtitle tracks receive the bitmap without checking which one holds the
                    // element. The history entry and the canvas deletion wait for the bitmap, so
                    // the element stays on the canvas until it arrives.
                    GraphicTrackViewModel.exportBitmap(element)
                        .subscribe { bitmap ->
                            editViewModel.subtitleTrack.attachElementSource(element, bitmap)
                            editViewModel.subtitleAutoTrack.attachElementSource(element, bitmap)
                            editViewModel.materialHelper.restoreAt(R.string.video_clip_subtitle_edit)
                            editor.deleteElement(element)
                        }
                } else if (element is WatermarkElementModel2) {
                    GraphicTrackViewModel.exportBitmap(element).subscribe { bitmap ->
                        editViewModel.watermarkTrack.attachElementSource(element, bitmap)
                        editViewModel.materialHelper.restoreAt(R.string.video_clip_mark_edit)
                        editor.deleteElement(element)
                    }
                }

                // Called straight away, so it does not wait for the bitmap subscriptions above to
                // deliver.
                editor.resetPainterLayout()
            }
        }
    }

    /**
     * Reads the hide_navigation_view argument written by showFragment and toggles
     * editViewModel.looping for fragments carrying it. The true argument registers recursively, so
     * child fragments are observed as well.
     */
    private fun observerFragmentLifecycleToShowNavigationView() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {

            private fun shouldHideNavigationView(f: Fragment): Boolean {
                // A fragment with no arguments counts as unflagged.
                val arguments = f.arguments ?: Bundle()
                return arguments.getBoolean("hide_navigation_view", false)
            }

            override fun onFragmentCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentCreated(fm, f, savedInstanceState)
                // launchWhenResumed suspends until the fragment first resumes and is cancelled on
                // destroy, so a flagged fragment destroyed before resuming never sets looping.
                f.lifecycleScope.launchWhenResumed {
                    if (shouldHideNavigationView(f)) {
                        editViewModel.looping = true
                    }
                }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                // Destroying any flagged fragment resets looping to false.
                if (shouldHideNavigationView(f)) {
                    editViewModel.looping = false
                }
            }
        }, true)
    }

    /**
     * Shared by the login, logout and selection event handlers. It re-enters editing state and
     * clears the animation helper.
     */
    private fun refreshEditState() {
        editViewModel.setEditing(true)
        editViewModel.animationHelper.clear()
    }

    fun exportWithProgress(path: String, exportType: ExportType): Observable<Float> {
        // The player view performs the export; this only passes the target path and type through
        // and returns its Float stream.
        return findViewById<EditPlayerView>(R.id.playerView).export(path, exportType)
    }

    /**
     * 显示图文编辑的 Fragment
     * @param enterAnim： 进入动画
     * @param exitAnim：退出动画
     * @param hideMenu：是否需要隐藏菜单
     */
    fun showFragment(
        fragment: Fragment,
        enterAnim: Int = R.anim.slide_in_up,
        exitAnim: Int = R.anim.slide_out_down,
        hideMenu: Boolean = false,
        addToBackStack: Boolean = false
    ) {
        // Nothing is shown until the editor exists, including plain fragments that do not need the
        // editor.
        val editor = graphicEditorManager ?: return
        val arguments = fragment.arguments ?: Bundle()
        // The flag goes into the fragment's own arguments so the lifecycle callbacks can read it
        // back later. Any existing arguments are kept and only this key is overwritten.
        arguments.putBoolean("hide_navigation_view", hideMenu)
        fragment.setArguments(arguments)
        if (fragment is ImageMarkBaseFragment<*, *>) {
            // Editor fragments are routed through the editor, which tracks its current fragment.
            // enterAnim, exitAnim and addToBackStack are ignored on this path.
            editor.showFragment(supportFragmentManager, R.id.fragmentContainer, fragment)
        } else {
            // Other fragments replace whatever occupies fragmentContainer. commitAllowingStateLoss
            // allows the commit after state has been saved, but the transaction is then lost if
            // the activity is recreated from that state.
            val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(R.id.fragmentContainer, fragment)
            if (addToBackStack) {
                transaction.addToBackStack(null)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Maps one editor action onto the tracks. ADD and COPY_ADD create a track item at the current
     * playhead time. REMOVE deletes the matching item. Any other type refreshes the source of an
     * existing sticker or watermark item.
     */
    fun applyAction(action: Action) {
        val editor = graphicEditorManager ?: return
        // 若元素属于组，则按最顶层的组元素处理
        val topElement: BaseElement = action.element.getTopGroupElement() ?: action.element
        when (action.type) {
            Action.ActionType.ADD, Action.ActionType.COPY_ADD -> {
                val stickElementModel = topElement as? StickElementModel
                // A dynamic sticker is exported to a file pair instead of a bitmap and goes to
                // dynamicStickerTrack. The element is hidden on the canvas only once the export
                // completes.
                if (stickElementModel != null && stickElementModel.isDynamic()) {
                    StickerTrack.exportSticker(
                        stickElementModel,
                        editViewModel.materialHelper.getCacheDir()
                    )
                        .subscribe { fileItem ->
                            stickElementModel.setHidden(true)
                            editViewModel.dynamicStickerTrack.addSticker(
                                stickElementModel,
                                fileItem.first,
                                fileItem.second,
                                editViewModel.currentTime
                            )
                            editViewModel.materialHelper.restoreAt(R.string.video_clip_stick_add)
                        }
                } else {
                    // Element types outside these three branches still get rendered, but get no
                    // track item and no history entry.
                    GraphicTrackViewModel.exportBitmap(topElement).subscribe { bitmap ->
                        if (topElement is TextElementModel || topElement is TextStickGroupElementModel) {
                            // Evaluated when the bitmap arrives: text stays visible on the canvas
                            // only if the text editor is the current fragment at that moment.
                            topElement.setHidden(editor.currentFragment !is TextEditorFragment)
                            editViewModel.subtitleTrack.create(
                                topElement,
                                bitmap,
                                editViewModel.currentTime
                            )
                            editViewModel.materialHelper.restoreAt(R.string.video_clip_subtitle_add)
                        } else if (topElement is StickElementModel || topElement is SvgElementModel) {
                            // Stickers, SVGs and watermarks are always hidden on the canvas once
                            // their track item exists.
                            topElement.setHidden(true)
                            editViewModel.stickerTrack.create(
                                topElement,
                                bitmap,
                                editViewModel.currentTime
                            )
                            editViewModel.materialHelper.restoreAt(R.string.video_clip_stick_add)
                        } else if (topElement is WatermarkElementModel2) {
                            topElement.setHidden(true)
                            editViewModel.watermarkTrack.create(
                                topElement,
                                bitmap,
                                editViewModel.currentTime
                            )
                            editViewModel.materialHelper.restoreAt(R.string.video_clip_mark_add)
                        }
                    }
                }
            }
            Action.ActionType.REMOVE -> {
                // Text elements are removed from both subtitle tracks, since either may hold them.
                if (topElement is TextElementModel || topElement is TextStickGroupElementModel) {
                    editViewModel.subtitleTrack.removeElement(topElement)
                    editViewModel.subtitleAutoTrack.removeElement(topElement)
                } else if (topElement is StickElementModel) {
                    if (topElement.isDynamic()) {
                        // A dynamic sticker that is not found on its track is skipped without
                        // error.
                        editViewModel.dynamicStickerTrack.findStickerByElement(topElement)?.let { editViewModel.dynamicStickerTrack.remove(it) }
                    } else {
                        editViewModel.stickerTrack.removeElement(topElement)
                    }
                } else if (topElement is SvgElementModel) {
                    editViewModel.stickerTrack.removeElement(topElement)
                } else if (topElement is WatermarkElementModel2) {
                    editViewModel.watermarkTrack.removeElement(topElement)
                }
                // Runs synchronously. The delete history entry and the cleared currentElement
                // happen even when no branch matched the element type.
                editViewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                editViewModel.currentElement = null
            }
            else -> {
                // Edit actions refresh only sticker, SVG and watermark items. Text elements are
                // written back through updateEditedElementCover when their fragments close.
                val stickElementModel = topElement as? StickElementModel
                if (stickElementModel != null || topElement is SvgElementModel) {
                    if (stickElementModel != null && stickElementModel.isDynamic()) {
                        StickerTrack.exportSticker(
                            stickElementModel,
                            editViewModel.materialHelper.getCacheDir()
                        )
                            .subscribe { fileItem ->
                                editViewModel.dynamicStickerTrack.replaceStickerSource(
                                    stickElementModel,
                                    fileItem.first,
                                    fileItem.second
                                )
                            }
                    } else {
                        GraphicTrackViewModel.exportBitmap(topElement).subscribe { bitmap ->
                            editViewModel.stickerTrack.attachElementSource(topElement, bitmap)
                        }
                    }
                    // For stickers, the history entry is recorded at once, before the asynchronous
                    // export finishes. The watermark branch records it inside its subscription
                    // instead.
                    editViewModel.materialHelper.restoreAt(R.string.video_clip_stick_edit)
                } else if (topElement is WatermarkElementModel2) {
                    topElement.setHidden(true)
                    GraphicTrackViewModel.exportBitmap(topElement).subscribe { bitmap ->
                        editViewModel.watermarkTrack.attachElementSource(topElement, bitmap)
                        editViewModel.materialHelper.restoreAt(R.string.video_clip_mark_edit)
                    }
                }
            }
        }
    }

    /**
     * 编辑字幕文字
     */
    fun editSubtitle(item: Subtitle, type: Int) {
        // Moves a subtitle from its track back into the editor. The call ends if the item has no
        // attached element. The item is removed from whichever subtitle track its type selects.
        // The element is then passed to the editor's removeElement and updateElement, in that
        // order.
        val editor = graphicEditorManager ?: return
        val element = item.attachElement ?: return

        if (item is SubtitleAuto) {
            editViewModel.subtitleAutoTrack.removeItem(item, false)
        } else {
            editViewModel.subtitleTrack.removeItem(item, false)
        }
        editor.removeElement(element)
        editor.updateElement(element)
        // A type of 4 opens the text menu instead of an element editor and skips the canvas colour
        // lookup.
        if (type == 4) {
            val textMenuFragment = TextMenuFragment.newInstance(
                editViewModel.coverHelper.clipWidth,
                false,
                13
            )
            showFragment(textMenuFragment, hideMenu = true)
            return
        }
        // The !! throws if collectCanvasColors returns null; this is reached only for types other
        // than 4.
        val canvasColors = TextColorUtils.collectCanvasColors(editor.currentPainter)!!
        // For a group, the editor opens on its first text element. Element types other than these
        // two show no fragment.
        if (element is TextStickGroupElementModel) {
            val fragment = TextEditorFragment.newInstance(
                TextElementUtils.getFirstTextElement(element),
                canvasColors,
                type,
                editViewModel.coverHelper.clipWidth
            )
            showFragment(fragment, hideMenu = true)
        } else if (element is TextElementModel) {
            val fragment = TextEditorFragment.newInstance(
                element,
                canvasColors,
                type,
                editViewModel.coverHelper.clipWidth
            )
            showFragment(fragment, hideMenu = true)
        }
    }

    /**
     * Anything attached that is not a WatermarkElementModel2, including null, ends the call before
     * the track is touched. Unlike editWatermarkAt, this opens no editor and instead clears the
     * logo background through WatermarkHelper.
     */
    fun editWatermark(item: Watermark) {
        val editor = graphicEditorManager ?: return
        val element = item.attachElement
        if (element !is WatermarkElementModel2) return
        editViewModel.watermarkTrack.removeItem(item, false)
        editor.removeElement(element)
        editor.updateElement(element)
        WatermarkHelper.clearLogoBackground(this, element)
    }

    /**
     * Performs the same hand-off from track to editor as editWatermark, then opens the editor's
     * watermark editor with typeValue.
     */
    fun editWatermarkAt(item: Watermark, typeValue: Int) {
        val editor = graphicEditorManager ?: return
        val element = item.attachElement
        if (element !is WatermarkElementModel2) return
        editViewModel.watermarkTrack.removeItem(item, false)
        editor.removeElement(element)
        editor.updateElement(element)
        editor.openWatermarkEditor(element, typeValue)
    }

    /**
     * 封面保存
     */
    fun saveCoverHistory(call: (() -> Unit)?) {
        // The dialog stays up until the save ends on either path. call runs only after it is
        // dismissed.
        showLoadingDialog(R.string.mark_saving)

        // 若封面为空，则取播放器定位帧截图，且需将生成的文件路径记入历史
        if (editViewModel.cover == null) {
            // The track is scrolled to position 0 first, and the frame is captured 200 ms later,
            // so the cover is taken at the scrolled position.
            findViewById<EditTrackScrollView>(R.id.trackScrollView).scrollToWithState(0, 0)
            Single.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { getCurrentFrame() }
                .doOnSuccess { bitmap ->
                    FileUtils.compressBitmap(
                        bitmap,
                        File(
                            editViewModel.materialHelper.getCacheDir(),
                            "default_cover.jpg"
                        ).absolutePath,
                        90
                    )
                    // 应用新的封面路径记入编辑历史
                    editViewModel.materialHelper.forceSave()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(RxAction {
                    // doFinally runs on success and on error alike, and the second observeOn puts
                    // it on the main thread whichever thread the capture emitted on.
                    dismissLoadingDialog()
                    call?.invoke()
                })
                .subscribe()
        } else {
            // With an existing cover only the history write is needed. It runs on the IO
            // dispatcher, and the UI steps resume in lifecycleScope, which cancels them if the
            // activity is destroyed first.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    editViewModel.materialHelper.forceSave()
                }
                dismissLoadingDialog()
                call?.invoke()
            }
        }
    }

    /**
     * If a dialog is already showing, this does nothing. An existing dialog that is not showing is
     * shown again with its original text. textId takes effect only when a new dialog is built.
     */
    open fun showLoadingDialog(textId: Int = R.string.loading) {
        loadingDialog?.let {
            if (it.isShowing) {
                return
            }
        } ?: run {
            loadingDialog = LoadingDialog(this, textId, 0)
            loadingDialog?.setCancelable(false)
        }
        loadingDialog?.show()
    }

    open fun initGraphicEditor() {
        // 编辑器与播放器的插槽绑定
        graphicEditorManager =
            ImageMarkEditor(this, findViewById<EditPlayerView>(R.id.playerView).graphicEditor, GraphicEditorCallback())
                .apply {
                    // The same constant 13 is also passed to EditorBootstrap.releaseEditor in
                    // onCreate and to TextMenuFragment.newInstance in editSubtitle.
                    setDefaultTypeIndex(13)

                    setMenuIndex(editViewModel.coverHelper.clipWidth)

                    // Canvas moves are forwarded as x and y to the player view's selectElementAt;
                    // fromUser is ignored.
                    setOnPainterGestureListener(object : ElementEventListener {
                        override fun onCanvasMove(fromUser: Boolean, x: Float, y: Float) {
                            this@BaseEditActivity.findViewById<EditPlayerView>(R.id.playerView).selectElementAt(x, y)
                        }
                    })
                }
    }

    open fun dismissLoadingDialog() {
        // Clearing the reference makes the next showLoadingDialog build a fresh dialog with its
        // new text.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 获取当前帧的截图
     * @return 帧截图的 Bitmap
     */
    fun getCurrentFrame(): Single<Bitmap> {
        // The Single comes from the player view; saveCoverHistory relies on it for the default
        // cover.
        return findViewById<EditPlayerView>(R.id.playerView).captureFrame()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The editor sees every result first. The request codes below are then matched here as
        // well.
        graphicEditorManager?.handleActivityResult(this, requestCode, resultCode, data)

        when (requestCode) {
            // Waits until resumed plus 50 ms before scrolling. A missing currentTime extra
            // defaults to 0, and the time is turned into a pixel offset using the current
            // editViewModel.scale.
            7000 -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    lifecycleScope.launchWhenResumed {
                        delay(50)
                        // 重新定位到返回的播放时间
                        val currentTime = data.getLongExtra("currentTime", 0L)
                        val positionX =
                            currentTime.durationToPixels(editViewModel.scale)
                        findViewById<EditTrackScrollView>(R.id.trackScrollView).scrollToWithState(
                            positionX,
                            0
                        )
                    }
                }
            }
            9177 -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // Needs both the path extra and a current element that is an ImageVideo. Main
                    // and pip items are updated on their own tracks. An ImageVideo of another
                    // subtype still records the history entry.
                    val mattingImgPath = data.getStringExtra("matting_img_path")
                        ?: return
                    val item = editViewModel.currentElement as? ImageVideo ?: return
                    lifecycleScope.launchWhenResumed {
                        if (item is MainImageVideo) {
                            editViewModel.mainTrack.update(item, mattingImgPath)
                        } else if (item is PipImageVideo) {
                            editViewModel.pipTrack.update(item, mattingImgPath)
                        }
                        editViewModel.materialHelper.restoreAt(R.string.video_clip_media_matting)
                    }
                }
            }
            8001 -> {
                // Handled for any resultCode. The editor's selected element is deleted from the
                // canvas and shown again on the watermark track; with no selection nothing
                // happens.
                val element = graphicEditorManager?.selectedElement ?: return
                graphicEditorManager?.let {
                    it.deleteElement(element)
                    it.resetPainterLayout()
                }
                editViewModel.watermarkTrack.setElementVisible(element, true)
            }
            9180 -> {
                // Same handling as 8001, also regardless of resultCode.
                val element = graphicEditorManager?.selectedElement ?: return
                graphicEditorManager?.let {
                    it.deleteElement(element)
                    it.resetPainterLayout()
                }
                editViewModel.watermarkTrack.setElementVisible(element, true)
            }
        }
    }

    override fun onBackPressed() {
        // The back press never leaves the screen directly. It pauses playback and opens an exit
        // popup instead.
        editViewModel.playerHelper.pauseAt()
        val exitPop = PopupWindow(this)
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.pop_video_edit_exit, null)
        exitPop.contentView = contentView
        exitPop.width = ViewGroup.LayoutParams.WRAP_CONTENT
        exitPop.height = ViewGroup.LayoutParams.WRAP_CONTENT
        exitPop.setBackgroundDrawable(ColorDrawable())
        exitPop.isOutsideTouchable = true
        exitPop.isFocusable = true
        // The popup is anchored below the navigation view, shifted 10 dp horizontally.
        exitPop.showAsDropDown(findViewById<EditNavigationView>(R.id.navigationView), 10f.dpToPixels(), 0)
        // While the popup is open, sound is muted and the window is dimmed to 0.4 alpha. The
        // dismiss listener restores alpha 1 and unmutes.
        editViewModel.muted = true
        val lpop: WindowManager.LayoutParams = this.window.attributes
        lpop.alpha = 0.4f
        this.window.attributes = lpop
        // 添加pop窗口关闭事件，主要是实现背景颜色变换
        exitPop.setOnDismissListener {
            val lps: WindowManager.LayoutParams = this.window.attributes
            lps.alpha = 1f
            window.attributes = lps
            editViewModel.muted = false
        }
        val btnCancel = contentView.findViewById<View>(R.id.fl_delete)
        // This button deletes the edit history and finishes without saving a cover.
        btnCancel.setOnClickListener {
            exitPop.dismiss()
            editViewModel.materialHelper.deleteHistory()
            finish()
        }
        val btnAlbum = contentView.findViewById<View>(R.id.fl_save)
        // This button finishes only from saveCoverHistory's completion callback, after the cover
        // and history are saved.
        btnAlbum.setOnClickListener(SaveExitClickListener(this, exitPop))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT > 26) {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.statusBarColor = Color.BLACK
        }

        // Installed on the EditGuard singleton each time the activity is created, replacing any
        // earlier policy.
        EditGuard.getInstance().setPolicy(EditorStateCallback())

        EditorBootstrap.releaseEditor(13)

        observerFragmentLifecycleToShowNavigationView()
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events only between those calls.
        EventBus.getDefault().register(this)
    }

    override fun onCropCancel(originalImagePath: String) {
        // Crop results are relayed to the first EditCropFragment in the fragment manager; if none
        // is attached, the result is dropped.
        supportFragmentManager.fragments.filterIsInstance(EditCropFragment::class.java)
            .firstOrNull()?.onCropCancel(originalImagePath)
    }

    override fun onCropSuccess(resultImagePath: String, cropInfo: CropInfoBean) {
        supportFragmentManager.fragments.filterIsInstance(EditCropFragment::class.java)
            .firstOrNull()?.onCropSuccess(resultImagePath, cropInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FilterSettings) {
        // showAll takes precedence and saves with true even when enabled is also set. With neither
        // set, nothing is saved.
        if (event.showAll) {
            findViewById<EditNavigationView>(R.id.navigationView).save(editViewModel, true)
        } else if (event.enabled) {
            findViewById<EditNavigationView>(R.id.navigationView).save(editViewModel, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TitleItem) {
        // Only the msg string is checked. On this message the resource data manager is released
        // before the edit state is refreshed.
        if ("login_success" == event.msg) {
            ImageMarkResourceDataManager.getInstance().releaseAll()
            refreshEditState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NameItem) {
        if ("login_out_success" == event.msg) {
            // Logout refreshes the edit state but, unlike login, keeps the resource data.
            refreshEditState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SelectionItem) {
        // Events without a selection are ignored.
        if (event.hasSelection()) {
            refreshEditState()
        }
    }

    /**
     * Bridges editor events back to the activity. Editor fragments are shown through showFragment
     * and written back through updateEditedElementCover on hide. Selections and applied action
     * records become track changes via applyAction, and loading uses the shared dialog.
     */
    private inner class GraphicEditorCallback : ImageMarkEditor.NoOpEditorListener() {

        override fun attachFragment(fragment: ImageMarkBaseFragment<*, *>) {
            showFragment(fragment, hideMenu = false)
        }

        override fun onElementSelected(element: BaseElement) {
            // A selection is handled as an ADD, so the selected element gets a track item created
            // for it.
            applyAction(Action(element, Action.ActionType.ADD))
        }

        override fun onActionApplied(transaction: ActionRecord) {
            val editor = graphicEditorManager ?: return
            var elementDeleted = false

            // Each REMOVE is reported to the current fragment before any track work, and any
            // removal marks the record as deleting.
            transaction.actions.forEach { action ->
                if (action.type == Action.ActionType.REMOVE) {
                    elementDeleted = true
                    editor.currentFragment?.onElementDeleted(action.element)
                }
            }

            // 文字菜单下无删除操作时，以及贴纸、水印菜单下，均不操作轨道
            if (!elementDeleted && editor.currentFragment is TextMenuFragment
                || editor.currentFragment is StickerMenuFragment
                || editor.currentFragment is WatermarkMenuFragment
                || editor.currentFragment is WatermarkEditorFragment
            ) {
                // Because && binds tighter than ||, elementDeleted matters only for
                // TextMenuFragment. The sticker and watermark fragments skip the tracks even when
                // elements were removed.
                return
            }
            // Otherwise every action in the record is applied in order.
            transaction.actions.forEach(::applyAction)
        }

        override fun showLoading() {
            // showLoading shows the loading dialog and hideLoading dismisses it, so the two bracket
            // a fragment change.
            showLoadingDialog()
        }

        override fun hideFragment(fragment: ImageMarkBaseFragment<*, *>) {
            // Hiding an editor fragment is where edited text and watermark elements are written
            // back to their tracks.
            updateEditedElementCover(fragment)
        }

        override fun hideLoading() {
            dismissLoadingDialog()
        }

    }

    private class SaveExitClickListener(
        private val activity: BaseEditActivity,
        private val exitPop: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The popup is dismissed before the save starts, so its dismiss listener restores
            // window alpha and sound first.
            exitPop.dismiss()
            activity.saveCoverHistory {
                activity.finish()
            }
        }
    }

    /**
     * Installed by onCreate as the EditGuard policy. It keeps DefaultElementFilter behaviour
     * except that isInteractive returns false.
     */
    private class EditorStateCallback : DefaultElementFilter() {

        override fun isInteractive() = false

    }
}
