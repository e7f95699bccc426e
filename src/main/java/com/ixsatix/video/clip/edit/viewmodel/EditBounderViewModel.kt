/*
 * Draws the selection frame (a BounderElement) that the painter editor shows over the chosen clip
 * element, and sends that frame's gestures back to the track view models that own each coat type.
 * showBounder binds a coat by uuid, subscribes to the parent's coat list, and adds and selects a
 * new frame in the editor; clearBounder undoes all three. While a coat is bound, currentUuid,
 * currentCoat and bounderElement form the shared state. Every gesture callback returns early when
 * currentUuid is empty, then dispatches on the coat's type and applies the same delta to the
 * frame. onChanged and syncWithTime keep the frame in step with data edits and playback time by
 * hiding it or showing it again.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.RectF
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.view.AnimationRender
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.ClipModelCoat
import com.ixsatix.video.clip.edit.coat.element.BaseCoat
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.PlaceholderElement2
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.clip.ClipCoat
import com.ixsatix.video.clip.edit.coat.element.clip.PipCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageFrame
import com.ixsatix.video.clip.edit.coat.element.image.StaticImageElement
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.media.PipMediaElement
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.view.GDVideoEditView
import com.ixsatix.video.clip.edit.view.base.graphic.GestureInterceptorChain
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * [EditBounderViewModel] 用于处理素材图层在显示过程中的一系列交互
 *
 * @constructor
 * @param parent 上级ViewModel[EditViewModel]
 * @param model 数据维护层[ClipModelCoat]
 */
class EditBounderViewModel(val parent: EditViewModel, private var model: ClipModelCoat) :
    GDVideoEditView.ElementEventAdapter(), Observer<List<ElementCoat>> {

    /**
     * Owner kept alongside the coat-list subscription; bindToUuid and unbindObserver register
     * and remove the observer without it, in addition to changing the uuid and coat fields.
     */
    private var lifecycleOwner: LifecycleOwner? = null


    /**
     * Coat the frame is bound to; set by bindToUuid, replaced by onChanged with the matching coat
     * from each new list, and reset to null by unbindObserver.
     */
    var currentCoat: ElementCoat? = null
        private set

    /**
     * Uuid of the bound coat; the empty string means no frame is bound, and every public entry
     * point checks it first.
     */
    private var currentUuid = ""

    /**
     * Frame element currently added to the editor, or null after clearBounder; detachBounder only
     * hides it, so it may be non-null while invisible.
     */
    private var bounderElement: BounderElement? = null

    val selectedCoatLiveData = MutableLiveData<ElementCoat?>(null)

    /**
     * Publishes the frame's fromCoat, which onChanged keeps pointing at the latest coat instance;
     * setting LiveData.value must happen on the main thread.
     */
    private fun publishCoat(bounder: BounderElement) {
        val selectedCoat = bounder.fromCoat
        selectedCoatLiveData.value = selectedCoat
    }

    companion object

    /**
     * 若编辑器中已选中的是[BounderElement]，则清空选中状态
     */
    private fun clearSelectionIfBounder(fromCoat: ElementCoat): Boolean {
        // Clears the parent's selection only when the editor's selected element reports isSelected
        // and the editor holds a selected BounderElement; fromCoat is not read.
        editor.selectedElement()?.let { ele ->

            if (ele.isSelected && editor.hasSelected(BounderElement::class.java)) {
                parent.selectCoat(null)
            }
        }
        // Every path returns false, so the editor goes on with its own select handling.
        return false
    }

    /**
     * Looks for a coat drawn above the bound one under the point (px, py) and, when one is found,
     * switches selection to it. Candidates must have a visual state, must not be an effect
     * element, must span the player's current position, must not be interaction-blocked, and must
     * have a strictly higher zIndex.
     */
    private fun selectElementAt(px: Float, py: Float): Boolean {
        // Without a bound coat there is no reference layer, so the click is left to the frame.
        val zIndex = currentCoat?.zIndex ?: return false
        val existCoats = parent.allCoats()
        val elements = existCoats.filter { coat ->
            // 只处理有视觉后地多媒体元素
            when {
                coat !is ClipElementState -> false
                coat is EffectCoatElement -> {
                    false
                }
                else -> {
                    // A coat counts as on screen when start <= position <= end. At position 2000,
                    // a coat spanning 1000..3000 passes and one ending at 1500 does not.
                    val position = parent.playerViewModel().currentPosition()
                    !(coat.start > position || coat.end < position) &&
                            !isInteractionBlocked(coat) &&
                            coat.zIndex > zIndex
                }
            }
        }.sortedWith(ZIndexComparator())
        // The list is sorted by descending zIndex, so the topmost coat that contains the point
        // wins. With the bound coat at zIndex 3 and hits at 4 and 5, the coat at 5 is selected.
        val selectCoat = elements.firstOrNull { ele ->
            ele is ClipElementState && ele.containsPoint(px, py)
        }
        // Returns true at once, while the actual switch runs 100 ms later in the parent's scope:
        // this frame is cleared first, then the parent selects the new coat.
        selectCoat?.let { coat ->
            parent.viewModelScope.launch {
                // 延迟后再切换选中的元素
                delay(100)
                clearBounder()
                parent.selectCoat(coat)

            }
            return true
        }
        return false
    }

    /**
     * 增加对于[目标元素]的监听
     */

    private fun bindToUuid(uuid: String) {
        // Subscribes this object to the coat list, so onChanged can follow the bound coat through
        // later edits.
        parent.coatsLiveData().observeForever(this)
        // If no element in the list has this uuid, currentCoat stays null and showBounder creates
        // no frame.
        currentUuid = uuid
        currentCoat =
            findCoatByUuid(uuid, parent.allCoats())
    }

    /**
     * 解绑边框更新监听，并且清除Coat持有元素
     */
    private fun unbindObserver() {
        // Unsubscribes from the coat list; onChanged would in any case ignore new lists once
        // currentUuid is empty.
        parent.coatsLiveData().removeObserver(this)
        currentUuid = ""
        currentCoat = null
    }

    /**
     * Matches on element.uuid and returns the first hit, or null.
     */
    private fun findCoatByUuid(uuid: String, elements: List<ElementCoat>): ElementCoat? {
        return elements.find { coat -> coat.element.uuid == uuid }
    }

    /**
     * The painter editor is fetched from the parent on first use and reused after that.
     */
    private val editorLazy = lazy { parent.painterEditor() }

    private val editor: PainterEditor
        get() {
            return editorLazy.value
        }

    /**
     * The chain is created on first access and the same instance is returned afterwards.
     */
    private val interceptorChainLazy = lazy { GestureInterceptorChain() }
    val interceptorChain: GestureInterceptorChain
        get() {
            return interceptorChainLazy.value
        }

    /**
     * While true, syncWithTime leaves the frame as it is during playback.
     */
    private var locked = false

    val isLocked: Boolean
        get() {
            return locked
        }

    /**
     * 人为设置Bounder被解绑
     */
    fun detachBounder() {
        // uuid为空，表示资源可能已经解绑，直接忽略
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        // Hiding keeps the element, the uuid and the coat, so refreshElement can show the same
        // frame again later.
        bounderElement?.let {
            editor.hideElement(it)
        }
    }

    /**
     * 重新发布当前边框对应的Coat
     */
    fun refreshFromCoat() {
        // A bound uuid, a coat and a frame are all needed; otherwise nothing is published.
        if (currentUuid.isEmpty()) {
            return
        }
        currentCoat ?: return
        bounderElement?.let {
            publishCoat(it)
        }
    }

    /**
     * [candidateUUid]是否为当前绑定边框的uuid
     */
    fun isCurrent(candidateUUid: String): Boolean {
        // An empty currentUuid never matches, even when the candidate is also empty.
        return TextUtils.equals(candidateUUid, currentUuid) && currentUuid.isNotEmpty()
    }

    /**
     * 数据源更新时，根据uuid同步当前的Coat及边框状态
     */
    override fun onChanged(value: List<ElementCoat>?) {
        value ?: return
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        // If the bound coat is missing from the new list, the previous coat and frame state are
        // kept unchanged.
        val coat = findCoatByUuid(currentUuid, value)
        if (coat != null) {
            currentCoat = coat
            // The frame's fromCoat follows the new coat instance, so later clicks publish the
            // current data.
            bounderElement?.fromCoat = (coat as BaseCoat)
            // Coats without a visual state only update the fields. A visible coat shows the frame
            // again; a hidden coat hides it.
            if (coat is ClipElementState) {
                if (coat.isVisible()) {
                    refreshElement(coat.element)
                } else {
                    detachBounder()
                }
            }
        }
    }

    /**
     * 根据Element的变化[refreshElement]刷新边框元素的绘制状态
     *
     * @param realElement 真实的[BaseElement]
     */
    fun refreshElement(realElement: BaseElement?) {
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        // Only a hidden frame is refreshed and shown again. A frame that is already visible is
        // left untouched, so repeated calls from syncWithTime cause no redraw work.
        if (bounderElement?.isHidden == true) {
            bounderElement?.let {
                // The frame recomputes its state from realElement, which syncWithTime passes as
                // null.
                it.refresh(realElement)
                editor.showElement(it)
                editor.updateElement(it)
                editor.refresh()
            }
        }
    }

    fun setClipModel(clipModel: ClipModelCoat) {
        this.model = clipModel
    }

    fun setLocked(isLocked: Boolean) {
        this.locked = isLocked
    }

    fun showBounder(baseCoat: ElementCoat) {
        Logger.info("EditBounderViewModel", "[showBounder] uuid:" + baseCoat.uuid)
        val targetCoat = baseCoat
        // Only coats with a visual state get a frame, and effect elements never do; in that case
        // the current frame is kept.
        if (targetCoat !is ClipElementState || targetCoat is EffectCoatElement) {
            Logger.info(
                "EditBounderViewModel",
                "[showBounder] current coat is not VisibleCap or it is effect, IGNORE -- your coat ${baseCoat.javaClass.name}"
            )
            return
        } else {
            // 用于检查交互属性
            if (!EnvironmentManager.getInstance().isReleaseMode()) {
                val tempRect = RectF()
                targetCoat.element.getElementRectInCanvas(false, tempRect)
                Logger.debug(
                    "EditBounderViewModel",
                    "[showBounder] ViewPort:${parent.canvasViewModel().viewPort()} Coat Position: (Left=${tempRect.left},Top=${tempRect.top},Right=${tempRect.right},Bottom=${tempRect.bottom}"
                )
                Logger.debug(
                    "EditBounderViewModel",
                    "[showBounder] interaction properties isDragable:${targetCoat.element.isDragable} " +
                            "isRotatable:${targetCoat.element.isRotatable} isResizeable:${targetCoat.element.isResizable}"
                )
            }
        }
        // Any previous frame is removed and unbound before a new one is made, so at most one frame
        // exists at a time.
        if (currentUuid.isNotEmpty()) {
            clearBounder()
        }

        /**
         * 当前绘制边框的Element不可见时，什么都不用做
         */
        if (!targetCoat.isVisible()) {
            // Because clearing happened first, selecting an invisible coat leaves no frame at all.
            Logger.info(
                "EditBounderViewModel",
                "[shouBounder] current coat is not visible, just return"
            )
            return
        } else {
            // Binding sets currentUuid and currentCoat; the frame is built from the coat found in
            // the parent's list, not from baseCoat itself.
            bindToUuid(targetCoat.uuid)
            currentCoat?.let { coat ->
                val bounder = BounderElement(coat, parent.allCoats(), parent.businessMode(), this)
                bounderElement = bounder
                // The frame gets this object as its listener, is added to the editor, and then
                // becomes the editor's selected element.
                editor.addElement(bounder)
                editor.setSelectedElement(bounder)
            }
        }
    }

    /**
     * 根据[currentCoat]处理是否需要拦截事件的分发
     */
    fun isInteractionBlocked(fromCoat: ElementCoat): Boolean {
        // Returns true only for the bound coat. In SIMPLE mode, effect, audio, text, sticker and
        // image coats and pip-track coats are never blocked. Main-track coats are blocked only
        // when they are a PlaceholderElement2, and coats on other tracks are blocked. In other
        // modes, every coat except effect, audio and text coats is blocked. Example: a main-track
        // ClipCoat in SIMPLE mode gives false.
        return if (TextUtils.equals(fromCoat.uuid, currentUuid) && currentUuid.isNotEmpty()) {
            if (parent.businessMode() == BusinessMode.SIMPLE) {
                fromCoat !is EffectCoat &&
                        fromCoat !is AudioCoat &&
                        fromCoat !is CustomTextElement &&
                        fromCoat !is StickerElement &&
                        fromCoat !is ImageElement &&
                        (fromCoat.trackType() != Track.Pip &&
                                (fromCoat.trackType() != Track.Main || fromCoat is PlaceholderElement2))
            } else {
                fromCoat !is EffectCoat &&
                        fromCoat !is AudioCoat &&
                        fromCoat !is CustomTextElement
            }
        } else {
            false
        }
    }

    override fun onDelete() {
        // uuid为空，表示资源可能已经解绑，直接忽略
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        // Removal is routed by coat type to the track view model that owns it.
        currentCoat?.let { coat ->
            when (coat) {
                is ClipCoat, is ImageFrame, is AudioElement2, is PlaceholderElement2 -> {
                    // In any mode other than NORMAL, a main-track item is deleted through the
                    // template view model, and only when more than one main-track coat exists.
                    // With a single one left, a toast is shown instead.
                    if (parent.businessMode() != BusinessMode.NORMAL) {
                        // 多视频业务模式下，主轨道至少保留一个片段
                        if (parent.allCoats().filter { it.trackType() == Track.Main }.size <= 1) {
                            ToastUtils.show(R.string.video_template_track_un_delete)
                        } else {
                            parent.templateViewModel().deleteClip(coat)
                        }
                    } else { //单个视频删除即可
                        parent.mainTrackViewModel().deleteCoat(coat)
                    }
                }
                is PipCoat, is StaticImageElement, is PipMediaElement -> parent.pipTrackViewModel()
                    .removeCoat(coat)
                is StickerElement -> parent.stickerTrackViewModel().removeElement(coat.element)
                is CustomTextElement -> parent.textTrackViewModel().removeElement(coat.element)
                is EffectCoat -> parent.effectTrackViewModel().removeElement(coat.element)
                is AudioCoat -> parent.audioTrackViewModel().removeElement(coat.element)
                is ImageElement -> {
                    parent.stickerTrackViewModel().removeElement(coat.element)
                }
                is ZoomCoat -> parent.zoomViewModel().removeZoom(coat)
            }
            // These three steps run after every branch above, including the toast case: the frame
            // is removed, a history entry is saved, and the parent's selection is cleared.
            clearBounder()
            parent.historyViewModel().saveHistory(R.string.video_clip_media_delete)
            parent.selectCoat(null)
        }
    }

    override fun onUp(element: BounderElement) {
        // Forwards the end of a touch to the bound coat's real element.
        currentCoat?.let {
            it.element?.onUp()
        }
    }

    /**
     * 当手指抬起，元素发生变化时需要通知编辑器做相应的更新
     */
    override fun onTransformComplete(element: BounderElement, gestureType: BaseElement.GestureType?) {
        // uuid为空，表示资源可能已经解绑，直接忽略
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }

        // The update runs in the parent's coroutine scope and reads currentCoat only when it runs,
        // so a frame cleared in between is skipped.
        parent.viewModelScope.launch {
            currentCoat?.let {
                // When the element sits inside a group, the top group element is passed on so the
                // whole group is updated.
                val realElement = it.element.topGroupElement ?: it.element
                // Each type goes to its own track view model and saves a history entry with a
                // label chosen for that type.
                when (it) {
                    is AudioElement2 -> {
                        parent.mainTrackViewModel().onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_media_edit)
                    }
                    is ImageFrame, is ClipCoat -> {
                        parent.mainTrackViewModel().onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_media_edit)
                    }
                    is PipMediaElement,
                    is StaticImageElement,
                    is PipCoat,
                    -> {
                        parent.pipTrackViewModel()
                            .onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_picture_edit)
                    }
                    is StickerElement -> {
                        parent.stickerTrackViewModel()
                            .onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_stick_edit)
                    }
                    is ImageElement -> {
                        parent.stickerTrackViewModel()
                            .onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_stick_edit)
                    }
                    is CustomTextElement -> {
                        parent.textTrackViewModel()
                            .onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_mark_edit)
                    }
                    is EffectCoat -> {
                        parent.effectTrackViewModel()
                            .onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_subtitle_edit)
                    }
                    is AudioCoat -> {
                        parent.audioTrackViewModel().onTransformComplete(realElement)
                        parent.historyViewModel().saveHistory(R.string.video_clip_subtitle_edit)
                    }
                }
            }
        }
    }

    override fun onRotate(deltaAngle: Float) {
        // uuid为空，表示资源可能已经解绑，直接忽略
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        // The coat is rotated through its track view model first; then the same delta is applied
        // to the frame so its outline follows.
        currentCoat?.let { coat ->
            when (coat) {
                is AudioElement2 -> parent.mainTrackViewModel()
                    .rotate(coat, deltaAngle)
                is ImageFrame -> parent.mainTrackViewModel().rotate(coat, deltaAngle)
                is ClipCoat -> parent.mainTrackViewModel().rotate(coat, deltaAngle)
                is PipMediaElement -> parent.pipTrackViewModel().rotate(
                    coat,
                    deltaAngle
                )
                is StaticImageElement -> parent.pipTrackViewModel()
                    .rotate(coat, deltaAngle)
                is PipCoat -> parent.pipTrackViewModel().rotate(coat, deltaAngle)
                is StickerElement -> parent.stickerTrackViewModel().rotate(coat, deltaAngle)
                is CustomTextElement -> parent.textTrackViewModel().rotate(coat, deltaAngle)
                is EffectCoat -> parent.effectTrackViewModel().rotate(coat, deltaAngle)
                is AudioCoat -> parent.audioTrackViewModel().rotate(coat, deltaAngle)
                is ImageElement -> parent.stickerTrackViewModel()
                    .rotate(coat, deltaAngle)

            }
            bounderElement?.syncRotationInfo(coat.element, deltaAngle)
        }
    }

    override fun onMove(deltaX: Float, deltaY: Float) {
        // uuid为空，表示资源可能已经解绑，直接忽略
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        currentCoat?.let { coat ->
            val realElement = coat.element
            // If either the interceptor or the operate listener is missing, the editor sets up the
            // gesture listener on the real element before it is moved.
            if (!realElement.hasGestureInterceptor() || !realElement.hasGestureOperateListener()) {
                // 如果未设置手势拦截器，则需要添加
                Logger.info(
                    "EditBounderViewModel",
                    "[onMove] need to setup addtional listener for element: ${realElement.javaClass.name}"
                )
                editor.setupGestureListener(realElement)
            }
            when (coat) {
                is AudioElement2 -> {
                    parent.mainTrackViewModel()
                        .move(coat, deltaX, deltaY)
                }
                is ImageFrame -> {
                    parent.mainTrackViewModel()
                        .move(coat, deltaX, deltaY)
                }
                is ClipCoat -> {
                    parent.mainTrackViewModel().move(coat, deltaX, deltaY)
                }
                is PipMediaElement -> parent.pipTrackViewModel()
                    .move(coat, deltaX, deltaY)
                is StaticImageElement -> {
                    parent.pipTrackViewModel().move(coat, deltaX, deltaY)
                }
                is PipCoat -> parent.pipTrackViewModel().move(
                    coat,
                    deltaX,
                    deltaY
                )
                is StickerElement -> parent.stickerTrackViewModel()
                    .move(coat, deltaX, deltaY)
                is CustomTextElement -> parent.textTrackViewModel()
                    .move(coat, deltaX, deltaY)
                is EffectCoat -> parent.effectTrackViewModel()
                    .move(coat, deltaX, deltaY)
                is AudioCoat -> parent.audioTrackViewModel().move(coat, deltaX, deltaY)
                is ImageElement -> {
                    parent.stickerTrackViewModel()
                        .move(coat, deltaX, deltaY)
                }
            }
            // After the coat has moved, the frame is shifted by the same delta.
            bounderElement?.syncMoveInfo(coat.element, deltaX, deltaY)
        }
    }

    override fun onScale(deltaScale: Float, px: Float, py: Float) {
        // uuid为空，表示资源可能已经解绑，直接忽略
        if (TextUtils.isEmpty(currentUuid)) {
            return
        }
        currentCoat?.let { coat ->
            when (coat) {
                is AudioElement2 -> parent.mainTrackViewModel()
                    .scale(coat, deltaScale)
                is ImageFrame -> parent.mainTrackViewModel().scale(coat, deltaScale)
                is ClipCoat -> parent.mainTrackViewModel().scale(coat, deltaScale)
                is PipMediaElement -> parent.pipTrackViewModel().scale(
                    coat,
                    deltaScale
                )
                is StaticImageElement -> parent.pipTrackViewModel()
                    .scale(coat, deltaScale)
                is PipCoat -> parent.pipTrackViewModel().scale(coat, deltaScale)
                is StickerElement -> parent.stickerTrackViewModel().scale(coat, deltaScale)
                is CustomTextElement -> parent.textTrackViewModel().scale(coat, deltaScale)
                is EffectCoat -> parent.effectTrackViewModel().scale(coat, deltaScale)
                is AudioCoat -> parent.audioTrackViewModel().scale(coat, deltaScale)
                is ImageElement -> parent.stickerTrackViewModel()
                    .scale(coat, deltaScale)
            }
            // The frame takes the same scale factor and the point (px, py), so it matches the
            // scaled coat.
            bounderElement?.syncScaleInfo(coat.element, deltaScale, px, py)
        }
    }

    /**
     * 清除边框元素
     *
     */
    fun clearBounder() {
        // The frame is removed only if the editor still holds it. Either way, the observer is
        // dropped and all bound state is reset.
        val currentBounder = bounderElement?.let {
            editor.findElement(it)
        }

        currentBounder?.apply {
            editor.removeElement(this)
            editor.setSelectedElement(null)
        }
        unbindObserver()
        bounderElement = null
    }

    /**
     * 创建边框元素的手势拦截处理
     */
    fun createGestureListener(): AnimationRender {
        // Gives the editor its interception hooks. Touches on a frame are intercepted when
        // isInteractionBlocked holds for its coat, and selections on a frame go through
        // clearSelectionIfBounder.
        return object : AnimationRender {
            override fun interceptTouch(element: BaseElement, orientation: Int): Boolean =
                if (element is BounderElement) {
                    isInteractionBlocked(element.fromCoat)
                } else {
                    false
                }

            override fun interceptSelect(element: BaseElement): Boolean {
                if (element is BounderElement) {
                    return clearSelectionIfBounder(element.fromCoat)
                }
                return false
            }
        }
    }

    /**
     * Sorts coats by descending zIndex: a coat with zIndex 5 compares before one with 3 (the
     * result is -1), and equal values keep their order because sortedWith is stable.
     */
    private class ZIndexComparator : Comparator<ElementCoat> {
        override fun compare(o1: ElementCoat, o2: ElementCoat): Int = when {
            o1.zIndex > o2.zIndex -> {
                -1
            }
            o1.zIndex == o2.zIndex -> {
                0
            }
            else -> {
                1
            }
        }
    }

    /**
     * Called with the playback time. A frame whose coat's span no longer contains currentTime is
     * hidden; otherwise it is shown again if it was hidden.
     */
    fun syncWithTime(currentTime: Long) {
        if (isLocked) {
            return
        }
        when {
            bounderElement == null -> {
                // 已隐藏,忽略处理
            }
            // A missing fromCoat counts as 0 for both ends, so any positive time hides the frame.
            // Example: with span 1000..3000, time 3500 hides the frame and time 2000 leads to
            // refreshElement.
            bounderElement?.fromCoat?.start ?: 0 > currentTime ||
                    bounderElement?.fromCoat?.end ?: 0 < currentTime -> {
                detachBounder()
            }
            else -> {
                // 已经绑定了有效资源并且处于显示
                refreshElement(null)
            }
        }
    }

    override fun onClick(bounder: BounderElement, px: Float, py: Float) {

        // 如果非单击边框情况，需要选中可以选中的最顶级元素
        if (selectElementAt(px, py)) {
            return
        }

        // Clicks from a stale frame are ignored.
        if (bounder != bounderElement) {
            return
        }
        publishCoat(bounder)
    }

    override fun onDoubleClick(bounder: BounderElement, px: Float, py: Float) {
        // 如果非单击边框情况，需要选中可以选中的最顶级元素
        if (selectElementAt(px, py)) {
            return
        }
        if (bounder != bounderElement) {
            return
        }
        publishCoat(bounder)
    }
}
