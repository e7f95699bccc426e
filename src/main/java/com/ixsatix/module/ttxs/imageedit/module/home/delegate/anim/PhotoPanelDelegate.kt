/*
 * Drives the image editor's panel transitions. When a menu panel opens or closes, it animates the
 * title bar, the property bar and the editing view pager together in one 250 ms AnimatorSet.
 * showPanel and hidePanel first settle the painter layout's edit state and cancel any transition
 * still running. They then build ObjectAnimators whose targets come from
 * computeTranslationAndScale, which turns the menu fragment's top and bottom bar heights into a
 * scale and a vertical offset for the pager. Only one transition is tracked at a time, so each new
 * call cancels the previous one before starting.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.lifecycle.ViewModel

import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.foundations.sdk.core.AnimationUtils
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.arrow.ArrowMenuFragment
import com.ixsatix.module.ttxs.imageedit.arrow.property.ArrowPropertyMenuFragment
import com.ixsatix.module.ttxs.imageedit.arrow.property.color.ArrowPropertyColorFragment
import com.ixsatix.module.ttxs.imageedit.background.BackgroundMenuFragment
import com.ixsatix.module.ttxs.imageedit.background.image.BackgroundImageMenuFragment
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.mvp.CommonPropertyFragment
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.module.album.TemplatePhotoFragment
import com.ixsatix.module.ttxs.imageedit.module.crop.element.ImageElementCropFragment
import com.ixsatix.module.ttxs.imageedit.module.home.ui.BasePhotoEditorUIActivity
import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager
import com.ixsatix.module.ttxs.imageedit.module.scrawl.ui.ScrawlMenuFragment
import com.ixsatix.module.ttxs.imageedit.module.scrawl.ui.ScrawlPropertyFragment
import com.ixsatix.module.ttxs.imageedit.module.scrawl.ui.ScrawlPropertyTabBarFragment
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.ImageStyleMenuFragment
import com.ixsatix.module.ttxs.imageedit.qrcode.QRCodeMenuFragment
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment
import com.ixsatix.painter.core.view.PainterLayout
import com.ixsatix.painter.editor.core.editor.EditorUtils
import com.ixsatix.painter.editor.element.background.BackgroundElementModel

import kotlin.math.min

/**
 * 图片编辑器页面 - 面板动画
 */
class PhotoPanelDelegate(
    val mActivity: BasePhotoEditorUIActivity<*, *, *, *>,
    private val mEditTitleLayout: MarkEditTitleLayout,
    private val mPropertyBar: HomeMenuPropertyLayout,
    private val mVpEditView: ImageMarkViewPager,
    private val mElementBreathView: ElementBreathAnimView? = null // 当前编辑样式菜单呼吸灯
) : UIDelegate<ViewModel>(mActivity) {

    /**
     * Most recently started transition. It is kept so cancelRunningAnimator can stop it before the
     * next one begins, and it is replaced on every start.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Read from the activity on first access and then cached. Every use tolerates null, and
     * hidePanel does nothing when it is null.
     */
    private val mEditorManager: EditorManager? by lazy { mActivity.editorManager }

    /**
     * 准备编辑
     */
    private fun prepareEditor() {
        // Skipped while the painter layout is running its own animation, so preparation never
        // starts mid-zoom.
        if (isLayoutBusy()) return
        mActivity.currentEditor.prepareEdit()
    }

    /**
     * 提交编辑
     */
    private fun commitEditor() {
        // Unlike prepareEditor, this runs even while the painter layout is animating.
        mActivity.currentEditor.commitEdit()
    }

    /**
     * 应用缩放的动画
     *
     * @param targetScale 目标缩放
     */
    private fun applyTargetScale(targetScale: Float) {
        // Scale and zoom both run over 250 ms, the same duration playAnimators gives the panel
        // set, so the layer and the panels finish together.
        val mRichLayout: PainterLayout? = mActivity.currentEditor.getPainterLayout()
        mRichLayout?.scaleTo(targetScale, targetScale, 250L)
        mRichLayout?.zoomTo(targetScale, 250L)
    }

    /**
     * 展示面板
     *
     * @param fragment          当前Fragment
     * @param animatorListener  面板状态监听
     */
    fun showPanel(
        fragment: ImageMarkBaseFragment<*, *>,
        animatorListener: Animator.AnimatorListener?
    ) {
        // Only an edit-locked layout is touched here: an edit in progress is committed, otherwise
        // editing is prepared.
        if (isLayoutBlocked()) {
            if (mEditorManager?.isEditing() == true) {
                commitEditor()
            } else {
                prepareEditor()
            }
        }

        refreshBreathView()

        // Stops a half-finished transition so two sets never drive the same view properties.
        // Cancelling also fires the old set's end callbacks.
        cancelRunningAnimator()

        // The menu comes from the editor manager, not from the fragment argument, and it decides
        // every target below.
        val activeFragment = getCurrentFragment()

        // 有当前编辑样式菜单时按其计算缩放与平移
        val animated = activeFragment != null

        // With no active menu the pager returns to scale 1 and offset 0. Otherwise a computed
        // [0.8, 0], for example, shrinks it to 80% with no shift.
        val transform =
            if (animated) computeTranslationAndScale(activeFragment!!) else floatArrayOf(1f, 0f)

        // With an active menu the target equals the current translation, so the title stays where
        // it is. Without one it slides back to 0 and fades in to alpha 1.
        val titleFromY = if (animated) mEditTitleLayout.translationY else 0f
        val animTitleY = ObjectAnimator.ofFloat(mEditTitleLayout, "translationY", titleFromY)
        val animTitleAlpha = ObjectAnimator.ofFloat(
            mEditTitleLayout,
            "alpha",
            if (animated) mEditTitleLayout.alpha else 1f
        )

        // 以顶部中点为缩放中心
        mVpEditView.pivotX = (mVpEditView.width / 2f)
        // A top-centre pivot keeps the pager's top edge fixed while shrinking, so its bottom moves
        // up.
        mVpEditView.pivotY = 0f
        val animVPTranslateY = ObjectAnimator.ofFloat(
            mVpEditView,
            "translationY",
            transform[1]
        )

        // X and Y share transform[0], so the aspect ratio is kept.
        val animVPScaleX = ObjectAnimator.ofFloat(mVpEditView, "scaleX", transform[0])

        val animVPScaleY = ObjectAnimator.ofFloat(mVpEditView, "scaleY", transform[0])

        // property_bar 入场动画（从下方滑入）
        val propertyFromY = if (animated) mPropertyBar.translationY else 0f
        // Same rule as the title: the bar is held in place when a menu is active and returned to 0
        // otherwise.
        val animPropertyY = ObjectAnimator.ofFloat(mPropertyBar, "translationY", propertyFromY)

        // Wrapping allows a null caller listener; only start and end events reach it.
        val forwardingListener = ForwardingAnimatorListener(animatorListener)

        playAnimators(
            forwardingListener,
            animTitleY,
            animTitleAlpha,
            animVPTranslateY,
            animVPScaleX,
            animVPScaleY,
            animPropertyY
        )
    }

    /**
     * 隐藏面板
     *
     * @param fragment          当前Fragment
     * @param onAnimListener    监听
     */
    fun hidePanel(
        fragment: ImageMarkBaseFragment<*, *>,
        onAnimListener: BasePanelUIDelegate.PanelAnimCallback?
    ) {
        // Without an editor manager nothing is cancelled or animated, and the callback never
        // fires.
        if (mEditorManager == null) {
            return
        }

        cancelRunningAnimator()

        var animTitleAlpha: ObjectAnimator? = null
        var animTitleY: ObjectAnimator? = null
        // The title is animated only while visible. Otherwise the shorter animator list below is
        // used.
        if (mEditTitleLayout.visibility == View.VISIBLE) {
            // Property menus and tab bars keep the title shown at alpha 1 and y 0. Other menus
            // fade it out.
            if (isPropertyTypeMenuOrTab(fragment)) {
                animTitleAlpha = ObjectAnimator.ofFloat(
                    mEditTitleLayout,
                    "alpha",
                    1f
                )
                animTitleY = ObjectAnimator.ofFloat(mEditTitleLayout, "translationY", 0f)
            } else {
                animTitleAlpha = ObjectAnimator.ofFloat(
                    mEditTitleLayout,
                    "alpha",
                    0f
                )

                // Draw-type menus fade the title in place. Others also slide it up by its full
                // height, so a 120 px title ends at -120.
                animTitleY = ObjectAnimator.ofFloat(
                    mEditTitleLayout,
                    "translationY",
                    if (fragment.isDrawTypeMenu) 0f else -mEditTitleLayout.height.toFloat()
                )
            }
        }

        // Same top-centre pivot as in showPanel, so both directions scale about one point.
        mVpEditView.pivotX = (mVpEditView.width / 2f)
        mVpEditView.pivotY = 0.0f
        // 各区域高度（结果未使用）
        mEditTitleLayout.height
        mPropertyBar.height
        fragment.calculateBottomBarHeight()
        fragment.calculateTopBarHeight()
        mVpEditView.height
        // Computed from the fragment argument, unlike showPanel, which asks the editor manager.
        val transform = computeTranslationAndScale(fragment)

        // 水印菜单先对图层应用缩放，再开启文字元素模式
        mActivity.currentEditor.getPainterLayout()?.setTextElementMode(false)
        // Text element mode is switched off first for every menu. Only the watermark branch turns
        // it back on, after the layer has been scaled.
        var skipScale = false
        // For the watermark menu the scale is applied to the painter layer itself over 250 ms. The
        // pager's own scale is therefore animated back to 1 rather than to transform[0], while its
        // offset still animates.
        if(fragment is WatermarkEditorFragment){
            prepareEditor()
            applyTargetScale(transform[0])
            mActivity.currentEditor.getPainterLayout()?.setTextElementMode(true)
            skipScale = true
        }

        val animVPTranslateY = ObjectAnimator.ofFloat(
            mVpEditView,
            "translationY",
            transform[1]
        )

        val animVPScaleX: ObjectAnimator
        val animVPScaleY: ObjectAnimator
        if(skipScale) {
            // 已经批量设置缩放了，就不需要再改变过缩放
            animVPScaleX =
                ObjectAnimator.ofFloat(mVpEditView, "scaleX", 1f)
            animVPScaleY =
                ObjectAnimator.ofFloat(mVpEditView, "scaleY", 1f)
        } else {
            animVPScaleX = ObjectAnimator.ofFloat(mVpEditView, "scaleX", transform[0])
            animVPScaleY = ObjectAnimator.ofFloat(mVpEditView, "scaleY", transform[0])
        }

        // property_bar 离场动画（向下滑出）
        val animPropertyY = ObjectAnimator.ofFloat(
            mPropertyBar,
            "translationY",
            mPropertyBar.height.toFloat()
        )

        // Title animators are created as a pair. The six-animator list is used when the title was
        // visible, the four-animator list otherwise.
        val animators = if (animTitleAlpha != null && animTitleY != null) {
            arrayOf(animTitleY, animTitleAlpha, animVPTranslateY ,animVPScaleX, animVPScaleY, animPropertyY)
        } else {
            arrayOf(animVPTranslateY, animVPScaleX, animVPScaleY, animPropertyY)
        }
        // The start callback always receives [1, 1] as the scale, whatever transform[0] is,
        // together with the fragment.
        playAnimators(
            PanelAnimatorListener(
                onAnimListener,
                1f,
                fragment
            ),
            *animators
        )
    }


    /**
     * 计算偏移量: 缩放+平移
     *
     * @param fragment                  当前编辑样式菜单
     * @return 缩放、 平移
     */
    private fun computeTranslationAndScale(fragment: ImageMarkBaseFragment<*, *>): FloatArray {
        // Worked case used below: screen height 2000 minus edit area top 1500 gives 500, plus a
        // 100 px title gives 600.
        val visibleTitleBarHeight = mEditTitleLayout.height.toFloat()
        // ══════════ 计算当前显示区域剩余高度
        var topHeightFromScreenTop = when {
            // 背景、裁剪菜单以属性菜单高度为起点
            fragment is BackgroundMenuFragment || fragment is ImageElementCropFragment -> (mPropertyBar.height + EditorUtils.getBottomOffset()).toFloat()
            else -> getScreenHeightOffset()
        }
        topHeightFromScreenTop += visibleTitleBarHeight
        val bottomHeight = fragment.calculateBottomBarHeight()
        val topBarHeight = fragment.calculateTopBarHeight()
        // Continuing the case, a 700 px bottom bar and a 100 px top bar give 600 − 800 = −200. A
        // negative value means the bars need more room than is left, and the branches below shrink
        // the pager.
        topHeightFromScreenTop -= bottomHeight + topBarHeight
        // ══════════

        // 剩余高度中能容纳的 vp_edit_view 大小
        var vpCurrentHeight = mVpEditView.height.toFloat()
        var offsetY: Float
        // Stays 1 unless a branch below finds too little room.
        var scale = 1.0f
        // Upper bound for the shift: a value of 0 or below leaves the pager in place or moves it
        // up, and the else branch never returns more than this.
        val visibleTopTranslation = 0f
        // 顶部栏与标题栏的高度差
        val topBarOffset = topBarHeight - visibleTitleBarHeight

        // Text and image menus follow the selected element. Other menus are matched by type in
        // order, and the first matching case wins.
        val topTranslation: Float =
            if (isTextOrImageMenu(fragment)) {
                // This is 0 when nothing is selected or when a selected background has no image.
                val currentOffsetY = getCurrentElementOffsetY()
                // If the element is above the top and can be moved, the pager shifts by the bar
                // height difference. It shrinks only when room is short, so −200 over 1000 px
                // gives 0.8. Otherwise the element top itself becomes the offset, with scale 1.
                if (currentOffsetY < visibleTopTranslation && isElementTranslatable(currentOffsetY)) {
                    if (topHeightFromScreenTop <= 0 && vpCurrentHeight > 0) scale =
                        1 + topHeightFromScreenTop / vpCurrentHeight
                    topBarOffset
                } else {
                    currentOffsetY
                }
            } else {
                when {
                    // 图片裁剪
                    fragment is ImageElementCropFragment -> {
                        val currentOffsetY = mEditorManager?.currentOffsetY ?: 0f
                        val currentZoom = mEditorManager?.zoom ?: 0f
                        // Below the 1.33 ratio the pager shrinks by the same rule and moves by the
                        // bar difference. Otherwise it keeps scale 1, and the offset works out to
                        // half the remaining height plus the bar difference, so −200/2 + 0 = −100.
                        if (currentOffsetY / currentZoom < 1.33f) {
                            if (topHeightFromScreenTop <= 0 && vpCurrentHeight > 0) scale = 1 + topHeightFromScreenTop / vpCurrentHeight
                            topBarOffset
                        } else {
                            (vpCurrentHeight + topHeightFromScreenTop - vpCurrentHeight) / 2 + topBarOffset
                        }
                    }

                    // Property menus leave the pager unmoved and unscaled.
                    fragment.isPropertyTypeMenu -> visibleTopTranslation

                    // Not enough room. The pager height is first reduced by the editor's bottom
                    // offset, so 1000 − 100 = 900, and −200 then gives a scale of about 0.78.
                    topHeightFromScreenTop <= visibleTopTranslation -> {
                        vpCurrentHeight -= EditorUtils.getBottomOffset().toFloat()
                        if (vpCurrentHeight > 0) scale = 1 + topHeightFromScreenTop / vpCurrentHeight
                        topBarOffset
                    }

                    // Scrawl, mosaic and arrow menus keep the pager in place even with room to
                    // spare.
                    fragment is MosaicMenuFragment || fragment is ScrawlMenuFragment || fragment is ArrowMenuFragment -> {
                        // 涂鸦, 马赛克, 箭头
                        visibleTopTranslation
                    }

                    else -> {
                        // Reached only with positive remaining height. With equal bar heights, 0 +
                        // 300/2 = 150 is clamped to 0, so only a top bar shorter than the title
                        // can give an upward shift.
                        min(
                            topBarOffset + topHeightFromScreenTop / 2.0f, visibleTopTranslation
                        )
                    }
                }
            }

        offsetY = topTranslation

        // Index 0 is the scale for both axes; index 1 is the translationY target.
        return floatArrayOf(scale, offsetY)
    }

    /**
     * 获取距离屏幕顶部的高度偏
     */
    private fun getScreenHeightOffset() =
        DensityUtils.getScreenSize()[1] - (mEditorManager?.currentEditor?.getEditAreaTop() ?: 0f)

    /**
     * 获取当前编辑样式菜单
     */
    private fun getCurrentFragment(): ImageMarkBaseFragment<*, *>? {
        // Null when there is no editor manager or no open menu, which showPanel treats as a reset
        // to scale 1 and offset 0.
        return mActivity.editorManager?.getCurrentMenuFragment()
    }

    /**
     * 获取当前element的顶点坐标
     */
    private fun getCurrentElementOffsetY(): Float {
        var elementOffsetY = 0f
        val element = mEditorManager?.selectedElement ?: return elementOffsetY
        var baseElement = element
        // A selected background is measured through its image element. A background without one
        // yields 0.
        if (element is BackgroundElementModel) {
            baseElement = element.imageElement ?: return elementOffsetY
        }
        val editor = mActivity.currentEditor
        elementOffsetY = editor.getElementTop(baseElement)
        return elementOffsetY
    }

    /**
     * 当前为背景且带图片的编辑样式菜单
     */
    private fun isBackgroundWithImage(fragment: ImageMarkBaseFragment<*, *>): Boolean {
        // False when there is no editor manager. True only for the background image menu while the
        // selected background carries an image.
        mEditorManager?.let {
            return fragment is BackgroundImageMenuFragment && it.selectedElement is BackgroundElementModel && (it.selectedElement as BackgroundElementModel).imageElement != null
        }
        return false
    }

    /**
     * 图层正在执行动画
     */
    private fun isLayoutBusy(): Boolean {
        // A missing painter layout counts as not animating.
        val mRichLayout: PainterLayout? = mActivity.currentEditor.getPainterLayout()
        return mRichLayout?.isAnimating() ?: false
    }

    /**
     * 图层处于禁止编辑状态
     */
    private fun isLayoutBlocked(): Boolean {
        // A missing painter layout counts as not locked.
        val mRichLayout: PainterLayout? = mActivity.currentEditor.getPainterLayout()
        return mRichLayout?.isEditLocked() ?: false
    }

    /**
     * 元素是否可以被平移到某个位置
     */
    private fun isElementTranslatable(translationY: Float): Boolean {
        // Same background-to-image rule as getCurrentElementOffsetY. No selection, no image or no
        // editor gives false.
        val element = mEditorManager?.selectedElement ?: return false
        var baseElement = element
        if (element is BackgroundElementModel) {
            baseElement = element.imageElement ?: return false
        }
        return mEditorManager?.currentEditor?.canTranslateElement(baseElement, translationY) ?: false
    }

    /**
     * 当前Fragment是属性类型菜单或是TabBar类菜单
     */
    private fun isPropertyTypeMenuOrTab(fragment: ImageMarkBaseFragment<*, *>): Boolean {
        // These two types count as tabs even when isPropertyTypeMenu is false.
        if (fragment is ScrawlPropertyTabBarFragment
            || fragment is ArrowPropertyMenuFragment
        ) {
            return true
        }
        return fragment.isPropertyTypeMenu
    }

    /**
     * 当前Fragment是文字或图片菜单
     */
    private fun isTextOrImageMenu(fragment: ImageMarkBaseFragment<*, *>): Boolean {
        // The background image menu counts only while the selected background holds an image, as
        // checked by isBackgroundWithImage.
        return fragment is TextMenuFragment
                || fragment is TextEditorFragment
                || fragment is TemplatePhotoFragment
                || fragment is ImageStyleMenuFragment
                || fragment is ImageFilterMenuFragment
                || fragment is CommonPropertyFragment<*,*>
                || fragment is StickerMenuFragment
                || fragment is QRCodeMenuFragment
                || isBackgroundWithImage(fragment) || fragment is ScrawlPropertyFragment
                || fragment is ArrowPropertyColorFragment
    }

    /**
     * 播放动画
     */
    private fun playAnimators(
        animatorListener: Animator.AnimatorListener?,
        vararg items: Animator
    ) {
        // Every panel transition uses 250 ms, matching applyTargetScale.
        playAnimatorSet(
            AnimationUtils.buildAnimatorSet(
                250L,
                animatorListener,
                *items
            )
        )
    }

    /**
     * 播放动画
     */
    private fun playAnimatorSet(mTransitionAnimatorSet: AnimatorSet) {
        startAnimatorSet(mTransitionAnimatorSet, null)
    }

    /**
     * 开始播放动画
     */
    private fun startAnimatorSet(
        mTransitionAnimatorSet: AnimatorSet?,
        mTransitionAnimatorListener: Animator.AnimatorListener?
    ) {
        // Recorded before starting so that cancelRunningAnimator can reach it.
        animatorSet = mTransitionAnimatorSet
        if (mTransitionAnimatorListener != null) {
            mTransitionAnimatorSet?.addListener(mTransitionAnimatorListener)
        }
        animatorSet!!.start()
    }

    /**
     * 取消正在执行的动画
     */
    private fun cancelRunningAnimator() {
        // A finished set is left alone; only a running one is cancelled.
        if (animatorSet?.isRunning == true) {
            animatorSet?.cancel()
        }
    }

    override fun onRelease() {
        super.onRelease()
        // After the base release, the breath view is told it does not need removing. A null breath
        // view is skipped.
        mElementBreathView?.setNeedRemoveView(false)
    }

    /**
     * 刷新呼吸
     */
    fun refreshBreathView() {
        // The refresh goes through postUI instead of running immediately. With no breath view, the
        // posted task does nothing.
        postUI(Runnable {
            mElementBreathView?.refresh()
        })
    }

    /**
     * Adapts animator events to PanelAnimCallback, reporting the scale twice as a pair and passing
     * the fragment through. A null callback ignores all events.
     */
    private class PanelAnimatorListener(
        private val onAnimListener: BasePanelUIDelegate.PanelAnimCallback?,
        private val scale: Float,
        private val fragment: ImageMarkBaseFragment<*, *>?
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animator: Animator) {
            if (null != onAnimListener) {
                onAnimListener.onPanelAnimStart(
                    animator,
                    floatArrayOf(scale, scale),
                    fragment
                )
            }
        }

        /**
         * Also runs when the set is cancelled, because cancelling an AnimatorSet ends it.
         */
        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            onAnimListener?.onPanelAnimEnd(animator, fragment)
        }
    }

    /**
     * Forwards only start and end to an optional listener; cancel and repeat events are not passed
     * on.
     */
    private class ForwardingAnimatorListener(
        private val listener: Animator.AnimatorListener?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
            listener?.onAnimationStart(animator)
        }

        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            listener?.onAnimationEnd(animator)
        }
    }

    /**
     * 设置标题栏隐藏
     *
     * @param isHide 是否隐藏标题栏
     */
    fun setEditTitleHidden(isHide: Boolean) {
        // INVISIBLE rather than GONE keeps the title's height, which computeTranslationAndScale
        // and hidePanel read. hidePanel animates the title only while it is VISIBLE.
        mEditTitleLayout.visibility = if (isHide) View.INVISIBLE else View.VISIBLE
    }
}
