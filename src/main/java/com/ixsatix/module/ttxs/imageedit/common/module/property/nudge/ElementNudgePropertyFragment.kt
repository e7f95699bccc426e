/*
 * Shows a bottom panel that nudges the edited element up, down, left or right by small pixel
 * steps. setupViews first clones the element and its top group as a baseline. It then wires the
 * confirm and cancel buttons and the tap and long-press listeners, which all move elements through
 * onElementTranslate. That method shifts the target, plus in batch mode the elements of every
 * other editor, and records one translate action. needSaveHistory later compares the baseline with
 * the current position. A one-time guide bubble appears after the enter animation, and a
 * preference remembers that it was shown.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.nudge

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.preference.PreferenceHelper
import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.common.guide.TriangleGuideView
import com.ixsatix.module.ttxs.imageedit.common.module.property.mvp.CommonPropertyFragment
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils
import com.ixsatix.module.ttxs.imageedit.util.DpUtil
import com.ixsatix.module.ttxs.imageedit.util.EditSettings
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.property.TitlePropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.action.Action
import com.ixsatix.painter.editor.action.ActionCommand
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import com.ixsatix.painter.editor.feature.element.imagebox.isImageBoxEditing

/**
 * 元素位置微调控制面板
 */
class ElementNudgePropertyFragment :
    CommonPropertyFragment<PhotoEditView, CommonPropertyFragment.Presenter<PhotoEditView>>(),
    PhotoEditView {

    companion object {
        @JvmStatic
        fun newInstance(element: BaseElement?): ElementNudgePropertyFragment {
            val fragment = ElementNudgePropertyFragment()
            fragment.mElement = element
            return fragment
        }
    }

    /**
     * The direction grid; it also anchors the guide bubble.
     */
    private var mPropertyLayout: TitlePropertyLayout? = null
    /**
     * Created at most once per fragment; because it stays non-null, showGuide does not build a
     * second bubble, and onFinish dismisses it.
     */
    private var mGuideView: TriangleGuideView? = null

    /**
     * Baseline clone taken in setupViews before any nudge, so needSaveHistory can tell whether
     * anything moved.
     */
    private var mOriginElement: BaseElement? = null
    /**
     * Clone of the top group, used so that grouped elements are compared by the group's position,
     * not the child's.
     */
    private var mOriginParentElement: BaseElement? = null
    private var mElement: BaseElement? = null

    /**
     * Used both as the preference file name and as the boolean key inside it.
     */
    private val mSpName = "NudgeTileBtnGuide"

    /**
     * True only when both are non-null and left or top differ; e.g. left 10 vs 12 gives true,
     * while a null on either side gives false.
     */
    private fun compareElementPosition(first: BaseElement?, second: BaseElement?): Boolean {
        return first != null && second != null && (first.left != second.left || first.top != second.top)
    }

    private fun onElementTranslate(xMove: Float, yMove: Float) {
        val target = currentEditElement ?: mElement
        if (target != null) {
            val list: MutableList<BaseElement> = java.util.ArrayList<BaseElement>()
            list.add(target)

            val editorManager = editorManager
            // In batch mode the same offset is applied to the element of every image editor, not
            // just the target.
            if (editorManager != null && editorManager.batchManager.isBatchMode) {

                val allBaseElementList: MutableList<BaseElement> = editorManager
                    .imageEditors.mapNotNull { it.painterElement() }.toMutableList()

                // The target is excluded so it is not moved twice; elements flagged
                // isIgnoreNotifyBatch are left in place.
                val batchElementList = allBaseElementList.filter {
                    target != it && !it.isIgnoreNotifyBatch
                }
                list.addAll(batchElementList)
            }

            list.forEach {
                // A grouped element moves its whole top group, so a child keeps its place relative
                // to its siblings.
                val element =
                    it.getTopGroupElement()?.let { topElement -> topElement } ?: it
                val center = element.getElementCenterInCanvas(true)
                val centerX: Float = center.x
                val centerY: Float = center.y
                // The canvas center is passed as the start point and the shifted center as the end
                // point; e.g. center (100, 200) with xMove 3 gives end (103, 200).
                element.onTranslate(xMove, yMove, centerX,
                    centerY, centerX + xMove, centerY + yMove,
                    false)
            }
            // Only the target goes into the command, with [xMove, yMove], even when batch elements
            // were also moved.
            this.editorManager?.let { edit ->
                val ac = ActionCommand(edit.painterInfo)
                ac.add(
                    Action(
                        target, BaseElement.GestureType.TRANSLATE,
                        listOf(xMove, yMove).toMutableList()
                    )
                )
                edit.currentEditor.execute(ac)
            }
        }
    }

    /**
     * Picks the root view that hosts the guide bubble by page type; any other page type, or no
     * activity callback, gives null and no guide.
     */
    @SuppressLint("WrongViewCast")
    private fun parentViewForGuide(): ViewGroup? {
        var parentView: ViewGroup? = null
        val parent = this.activityCallback?.pageType ?: return null
        when (parent) {
            "host_page_img_mark_type" -> {
                // 如果是图片加水印页面
                parentView =
                    activity?.findViewById(R.id.fl_image_mark_home_root)
            }
            "host_page_photo_template_type" -> {
                // 如果是项目模板页面
                parentView = activity?.findViewById(
                    resources.getIdentifier(
                    "rl_photo_template_root",
                    "id",
                    activity?.packageName)
                )
            }
        }
        return parentView
    }

    /**
     * Builds a tab-click event labelled with the direction; the editor type comes from the page
     * type, or from an empty string when there is no callback.
     */
    private fun reportAnalyticTab(tabStr: String) {
        EditorTabClickAnalyticEntity.create()
            .setEditorType(EditorTypeUtils.getEditorType(this.activityCallback?.pageType ?: ""))
            .setThirdFunTab(tabStr)
            .setTabLocation("底部面板")
            .build()
    }

    private fun shouldShowGuide(): Boolean {
        // The default is false, so the guide shows until the flag has been written once.
        return !PreferenceHelper.getInstance(mSpName).getBoolean(mSpName, false)
    }

    private fun showGuide() {
        // 是否曾经展示过
        if (!shouldShowGuide()) {
            return
        }
        // Needs an activity and the grid, and builds the bubble only if none exists yet.
        if (activity != null && mPropertyLayout != null && mGuideView == null) {
            mGuideView = TriangleGuideView(
                appContext
            )
            // Without a host view this returns after creating the bubble but before showing it or
            // storing the flag, so a later panel will try again.
            val parentView = parentViewForGuide() ?: return
            mPropertyLayout?.run {
                val config = TriangleGuideView.GuideConfig(
                    parentView,
                    this,
                    R.string.mark_element_nudge_guide,
                    0,
                    offsetY = -DensityUtils.dpToPx(activity, 7F),
                    alignDirection = TriangleGuideView.AlignDirection.BOTTOM
                )
                mGuideView?.show(
                    guideConfig = config, fragment = null
                )
                // Written only after show, so later panels skip the guide.
                PreferenceHelper.getInstance(mSpName).putBoolean(mSpName, true)
            }
        }
    }

    /**
     * Prefers the base class's element and falls back to the one passed to newInstance.
     */
    override fun getCurrentEditElement(): BaseElement? {
        val element = super.getCurrentEditElement()
        return element?.let {
            element
        } ?: let {
            mElement
        }
    }

    @SuppressLint("ResourceType")
    override fun getPanelViewId(): Int = R.id.ll_photo_edit_element_nudge_property_root

    @SuppressLint("ResourceType")
    override fun getLayoutId(): Int =
        R.layout.fragment_element_nudge_property

    /**
     * Returns false when there is no baseline or no current element.
     */
    override fun needSaveHistory(): Boolean {
        val first = mOriginElement ?: return false
        val second = currentEditElement ?: return false
        return if ((first is BackgroundElementModel) && (second is BackgroundElementModel)) {
            // Backgrounds are compared by their inner image elements.
            compareElementPosition(first.imageElement, second.imageElement)
        } else {
            // This check runs before the mosaic check, so a grouped element is always judged by
            // its group's position.
            if (mOriginParentElement != null && second.topGroupElement != null) {
                return compareElementPosition(mOriginParentElement, second.topGroupElement)
            }
            // Mosaics count as moved if the path count differs or any path's transform tx or ty
            // differs at the same index; e.g. 3 paths each side, with the second path's tx at 5 vs
            // 7, gives true.
            if ((first is MosaicElementModel) && (second is MosaicElementModel)) {
                val firstPaths = first.paths
                val secondPaths = second.paths
                if (firstPaths.size != secondPaths.size)
                    return true
                var index = 0
                firstPaths.forEach {
                    // Indexes the second list in step with the first; the sizes were already
                    // checked to be equal.
                    val path = secondPaths[index]
                    index++
                    if (it.transform.tx != path.transform.tx ||
                        it.transform.ty != path.transform.ty
                    ) {
                        return true
                    }
                }
                return false
            } else {
                return compareElementPosition(first, second)
            }
        }
    }

    override fun onEnterSubFragmentAnimComplete() {
        super.onEnterSubFragmentAnimComplete()
        // The guide waits for the enter animation so that the anchor layout has its final
        // position.
        showGuide()
        EditSettings.setGuideVisible(false)
    }

    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // Removes the bubble so it does not outlive the panel.
        mGuideView?.dismiss()
        val ele = currentEditElement
        if (ele != null && ele is ImageBoxElementModel) {
            // An image box still in its editing state is deselected here so that editing ends when
            // the panel closes.
            if (isImageBoxEditing(ele)) {
                // 如果当前退出了，并且元素还处在编辑中的话，主动完成编辑状态
                editorManager?.selectElement(false, -1)
            }
        }
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        // These clones must be taken before any listener can move the element, or the baseline
        // would already hold the new position.
        mOriginElement = currentEditElement?.clone()
        mOriginParentElement = currentEditElement?.topGroupElement?.clone()
        mPropertyLayout = findViewById(R.id.v_photo_edit_element_nudge_property_layout)

        val bottomBar: ImageMarkFunctionBarView =
            rootView.findViewById(R.id.v_photo_edit_element_nudge_property_bottom_bar)
        //确认按钮监听
        bottomBar.setOnConfirmListener(
            object : View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    finish()
                }
            }
        )

        //取消按钮监听
        bottomBar.setOnCancelListener(
            object : View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    onBackPressed()
                }
            }
        )
        // Item types 401 to 404 mean up, down, left and right; a tap moves 1 dp, and a negative y
        // moves up.
        mPropertyLayout?.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(view: View, itemType: Int, subItemId: Int) {
                when (itemType) {
                    401 -> {
                        onElementTranslate(
                            0F,
                            -DpUtil.dpToPx(1).toFloat()
                        )
                        reportAnalyticTab("上")
                    }

                    402 -> {
                        onElementTranslate(
                            0F,
                            DpUtil.dpToPx(1).toFloat()
                        )
                        reportAnalyticTab("下")
                    }
                    403 -> {
                        onElementTranslate(
                            -DpUtil.dpToPx(1).toFloat(),
                            0F
                        )
                        reportAnalyticTab("左")
                    }
                    404 -> {
                        onElementTranslate(
                            DpUtil.dpToPx(1).toFloat(),
                            0F
                        )
                        reportAnalyticTab("右")
                    }
                }
                // The refresh runs after every tap, even for item types that match no case.
                currentEditor.refresh()
            }
        })

        // Each long-press callback moves 2 dp; the analytic report and the refresh wait for the
        // press to end.
        mPropertyLayout?.setOnItemLongPressListener(object : PropertyView.ItemActionListener {
            override fun onItemLongPress(view: View, itemId: Int, secondId: Int) {
                when (itemId) {
                    401 -> {
                        onElementTranslate(
                            0F,
                            -DpUtil.dpToPx(2).toFloat()
                        )
                    }
                    402 -> {
                        onElementTranslate(
                            0F,
                            DpUtil.dpToPx(2).toFloat()
                        )
                    }
                    403 -> {
                        onElementTranslate(
                            -DpUtil.dpToPx(2).toFloat(),
                            0F
                        )
                    }
                    404 -> {
                        onElementTranslate(
                            DpUtil.dpToPx(2).toFloat(),
                            0F
                        )
                    }
                }
            }

            override fun onItemLongPressEnd(view: View, itemId: Int, secondId: Int) {
                // Unknown item ids map to null, so neither a report nor a refresh happens for
                // them.
                val msg = when (itemId) {
                    401 -> "上"
                    402 -> "下"
                    403 -> "左"
                    404 -> "右"
                    else -> {
                        null
                    }
                }
                msg?.let {
                    reportAnalyticTab(it)
                    currentEditor.refresh()
                }
            }
        })

        // Item data is set after the listeners are attached.
        mPropertyLayout?.setItemData(MarkTabLayoutItemFactory.createNudgeTabs())
    }

    override fun isAtMostOneUndoRecord(): Boolean = true

    override fun isOnlySupportSingleMode(): Boolean = false
}
