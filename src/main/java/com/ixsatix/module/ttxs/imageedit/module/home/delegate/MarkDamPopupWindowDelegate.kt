/*
 * Shows a fade-in popup next to a touch point so the user can add the touched markable element to
 * a library. show reads the host's EditorManager and forwards to showAt. showAt picks the
 * element's top group, stores it with the two painter values, and positions the popup once layout
 * is done. Tapping the popup requires login, then calls addSelectedToLibrary, which uses that
 * stored state. The PopupHost supplies the top bar height, a loading indicator and the editor
 * manager.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.annotation.UiThread
import com.ixsatix.base.account.shadow.GDMAccountCallbackListener
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.core.ViewFeedbackHelper
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDamDataManager
import com.ixsatix.module.ttxs.imageedit.common.statistic.MarkDamStatistics
import com.ixsatix.module.ttxs.imageedit.dam.ImageMarkDamUtils
import com.ixsatix.module.ttxs.imageedit.dam.guide.DamGuideHelper
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.util.StatusBarUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import lib.common.app.core.module.account.manager.AccountManager
import lib.common.app.core.module.event.ElementAddedEvent
import org.greenrobot.eventbus.EventBus

class MarkDamPopupWindowDelegate(
    private val mActivity: Activity,
    viewModel: PopupHost?
) : UIDelegate<MarkDamPopupWindowDelegate.PopupHost>(mActivity, viewModel) {

    /**
     * Set only by showAt and read by the click handler, so a tap always acts on the element from
     * the latest showAt call.
     */
    private var selectedElement: BaseElement? = null
    private var painterWidth: Float = 0f
    private var painterHeight: Float = 0f
    private val animDuration = 200L
    /**
     * The dp sizes are converted to pixels once, when the delegate is built, so they match rawX
     * and rawY.
     */
    private val verticalGap: Int = DensityUtils.dp2px(IxsatixApplication.getContext(), 20f)

    private val sideOffset: Float = DensityUtils.dp2px(IxsatixApplication.getContext(), 12f).toFloat()
    /**
     * Used as a margin on both axes: it marks the left and right edge zones and the space needed
     * below the top bar.
     */
    private val edgeThreshold = DensityUtils.dp2px(IxsatixApplication.getContext(), 70f)

    private val triangleOffset: Float = DensityUtils.dp2px(IxsatixApplication.getContext(), 24f).toFloat()

    /**
     * The ViewStub can be inflated only once, so the lazy delegate keeps the inflated view. Alpha
     * starts at 0 so the first showAt fades it in.
     */
    val popupView: View by lazy {
        (mActivity.findViewById<ViewStub>(R.id.vs_mark_dam_popup_window)).inflate().also {
            it.alpha = 0f
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DamGuideHelper.DamGuideStep.onPopupClick()
                    if (AccountManager.isLogin()) {
                        addSelectedToLibrary()
                    } else {
                        AccountManager.login(mActivity, "图片标记编辑器", object : GDMAccountCallbackListener {
                            override fun onSuccess() {
                                addSelectedToLibrary()
                            }

                            override fun onError(errorCode: Int, errorMsg: String?) {
                            }
                        })
                    }
                    // Runs right after the tap, even while login is still pending. The add then
                    // runs from the login callback.
                    hidePopup()
                }
            })
        }
    }

    private val topTriangle: ImageView by lazy {
        popupView.findViewById(R.id.iv_mark_dam_popup_window_top_triangle)
    }

    private val bottomTriangle: View by lazy {
        popupView.findViewById(R.id.iv_mark_dam_popup_window_bottom_triangle)
    }

    /**
     * Assigns a record id before the add request. The callback hides the loading indicator, shows
     * the returned message, and posts ElementAddedEvent only on success.
     */
    @UiThread
    private fun addSelectedToLibrary() {
        MarkDamStatistics.onAddElementToLibraryClick(selectedElement?.markId, selectedElement)
        getViewModel().showLoading()
        ImageMarkDamUtils.assignRecordId(selectedElement, painterWidth, painterHeight)
        ImageMarkDamDataManager.addElementToLibrary(selectedElement, painterWidth, painterHeight, false) { _, success, msg ->
            getViewModel().dismissLoading()
            ToastHelper.show(mActivity, msg)
            selectedElement?.also {
                if (success) {
                    EventBus.getDefault().post(ElementAddedEvent(it))
                }
            }
        }
    }

    /**
     * Fades out first, then sets GONE when the animation ends, so the view no longer sits on
     * screen.
     */
    fun hidePopup() {
        popupView.animate().setDuration(animDuration).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                popupView.visibility = View.GONE
            }
        }).start()
    }

    /**
     * Returns the view right away, but its position is set later, once the posted runnable runs.
     */
    fun showAt(element: BaseElement, painterInfoWidth: Float, painterInfoHeight: Float, rawX: Float, rawY: Float): View? {
        // A child inside a group resolves to its outermost group, so the whole group is checked
        // and added.
        val topElement = element.getTopGroupElement() ?: element
        if (!ImageMarkDamUtils.isMarkable(topElement)) {
            hidePopup()
            return null
        }

        selectedElement = topElement
        painterWidth = painterInfoWidth
        painterHeight = painterInfoHeight

        val screenWidth = DensityUtils.getScreenWidth(popupView.context)
        val triangleWidth = topTriangle.drawable.intrinsicWidth

        MarkDamStatistics.onAddElementToLibraryShow(selectedElement?.markId, selectedElement)
        ViewFeedbackHelper.vibrate(IxsatixApplication.getContext(), 20L)
        popupView.visibility = View.VISIBLE
        // Posted so popupView.width and height are measured after the view becomes VISIBLE.
        popupView.post(object : Runnable {
            override fun run() {
                // Center the popup on the touch point, but keep it inside the screen near the edges
                var x = (rawX - popupView.width / 2f)
                // Example: width 300 and rawX 500 give x = 350, with the triangle centred at 150
                // minus half its width. Inside the left or right edge zone, the popup is pinned
                // sideOffset from that screen edge instead, and the triangle is moved toward the
                // touch.
                var triangleX = popupView.width / 2f - triangleWidth / 2f
                if (rawX < edgeThreshold) {
                    x = sideOffset
                    triangleX = triangleOffset
                } else if (rawX > screenWidth - edgeThreshold) {
                    x = screenWidth - sideOffset - popupView.width
                    triangleX = popupView.width - triangleOffset - triangleWidth
                }

                // Show above the touch point when there is room below the top bar, otherwise below it
                var y = (rawY - StatusBarUtil.ScreenUtils.getStatusBarHeight(mActivity))
                // Above the touch, the popup shifts up by its height plus verticalGap and uses the
                // bottom triangle. Below the touch, it shifts down by verticalGap and uses the top
                // triangle.
                if (y > (getViewModel().getTopBarHeight() + edgeThreshold)) {
                    topTriangle.visibility = View.GONE
                    bottomTriangle.visibility = View.VISIBLE
                    bottomTriangle.x = triangleX
                    y += (-popupView.height - verticalGap).toFloat()
                } else {
                    bottomTriangle.visibility = View.GONE
                    topTriangle.visibility = View.VISIBLE
                    topTriangle.x = triangleX
                    y += verticalGap.toFloat()
                }

                // The position is applied when the fade starts. Calling setListener replaces the
                // listener that hidePopup set on this view's animator.
                popupView.animate().setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        popupView.x = x
                        popupView.y = y
                    }
                }).setDuration(animDuration).alpha(1f).start()
            }
        })
        return popupView
    }

    /**
     * Returns null without showing anything if the host has no EditorManager.
     */
    fun show(element: BaseElement, rawX: Float, rawY: Float): View? {
        val painterInfo = getViewModel().getEditorManager() ?: return null
        return showAt(element, painterInfo.currentEditor.width2, painterInfo.currentEditor.height2, rawX, rawY)
    }


    /**
     * Implemented by the hosting screen. getViewModel() returns it, and it is called from both the
     * layout runnable and the add callback.
     */
    interface PopupHost {
        fun getTopBarHeight(): Float
        fun showLoading()
        fun dismissLoading()
        fun getEditorManager(): EditorManager?
    }
}
