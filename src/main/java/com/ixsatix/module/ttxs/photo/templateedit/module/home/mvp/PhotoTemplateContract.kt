/*
 * Defines the contract between the photo-template editor's presenter and its screen. The presenter
 * is a PhotoEditBasePresenter typed to this View. The View offers refresh hooks, fragment hosting,
 * canvas scaling, painter-info updates and element lookup, and the presenter's editor callback
 * forwards editor events to them.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.mvp

import androidx.lifecycle.ViewModelStoreOwner
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkCallback
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo

interface PhotoTemplateContract {

    abstract class Presenter : PhotoEditBasePresenter<View>()

    /**
     * The screen is also a ViewModelStoreOwner and an ImageMarkCallback, so the same object can
     * hold view models and receive mark-editing callbacks.
     */
    interface View : PhotoEditView, ViewModelStoreOwner, ImageMarkCallback {
        fun refreshTemplate()

        fun refreshPage()

        fun getPageIndex(): Int
        fun addFragment(fragment: ImageMarkBaseFragment<*, *>)
        fun scaleCanvas(scaleX: Float, scaleY: Float)
        fun showFragment(fragment: ImageMarkBaseFragment<*, *>)
        fun hideFragment(fragment: ImageMarkBaseFragment<*, *>)
        /**
         * Nullable, so callers must handle a touch point where the view finds no matching element
         * view.
         */
        fun getElementViewAt(element: BaseElement, rawX: Float, rawY: Float): android.view.View?

        fun getActivity(): IxsatixActivity?

        fun updatePainterInfoList(newPainterInfoList: List<PainterInfo>, isNotifyDataSetChanged: Boolean)
        fun getPainterScale(painterInfo: PainterInfo): Float

        fun removeFragment(fragment: ImageMarkBaseFragment<*, *>)
        /**
         * May be null; the presenter uses an empty string instead when reporting statistics.
         */
        fun getTemplateName(): String?
        fun setSelectedElement(newElement: BaseElement?)

        fun undoRedoRefreshRisk()
    }
}
