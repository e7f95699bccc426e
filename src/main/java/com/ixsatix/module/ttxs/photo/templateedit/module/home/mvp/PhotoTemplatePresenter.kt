/*
 * Drives the photo-template editor screen through a PhotoTemplateViewModel, which setViewModel
 * must supply before anything reads the template model or editor manager. The presenter hands the
 * editor one inner callback that reacts to edits. Adds, removes, undos and redos all run one
 * sequence: it snapshots restore data, copies template info back into the model, refreshes the
 * view, saves the work and notifies the editor. Element updates take a shorter path. Most other
 * callback methods forward straight to the attached View.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.mvp

import android.view.View
import androidx.lifecycle.viewModelScope
import base.business.app.common.core.permission.helper.PermissionHelper
import com.ixsatix.foundations.sdk.ext.launchGlobally
import com.ixsatix.foundations.sdk.ext.launchSafely
import com.ixsatix.module.ttxs.imageedit.bean.TemplateInfoBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics
import com.ixsatix.module.ttxs.imageedit.home.EditorManagerCallbackAdapter
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.works.WorksHelper
import com.ixsatix.module.ttxs.imageedit.module.matting.FaceAlignComposition
import com.ixsatix.module.ttxs.photo.templateedit.helper.PhotoTemplateRestoreHelper
import com.ixsatix.module.ttxs.photo.templateedit.home.EditorManager
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel

class PhotoTemplatePresenter : PhotoTemplateContract.Presenter() {
    /**
     * The only source of the template model and editor manager for every method below.
     */
    private lateinit var viewModel: PhotoTemplateViewModel

    override fun getEditorCallback(): EditorManagerCallback {
        return editorManagerCallback
    }

    /**
     * Created once per presenter. getEditorCallback returns it, and refreshCallback reuses it.
     */
    private val editorManagerCallback: EditorManagerCallback = EditorManagerCallback()

    fun getTemplateViewModel(): PhotoTemplateViewModel {
        return viewModel
    }

    override fun getTemplateModel(): ImageTemplateModel {
        return viewModel.getTemplateModel()
    }

    /**
     * Returns null when the view is detached or when the view model's manager is not this module's
     * EditorManager. Callers use safe calls, so their editor steps are skipped in those cases.
     */
    private fun findEditorManager(): EditorManager? {
        return if (isViewAttached()) {
            val editorManager = viewModel.getEditorManager()
            if (editorManager is EditorManager) {
                editorManager
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Starts from a clone of the template model and sets the clone's content painter list to the
     * editor's current painter infos. That list is null when no editor manager is found.
     */
    private fun createSnapshotModel(): ImageTemplateModel {
        val templateModel = getTemplateModel().clone()
        val snapshotTemplateModel = templateModel.getContentModel()
        val painterInfoList = findEditorManager()?.allPainterInfos
        snapshotTemplateModel.setPainterInfoList(painterInfoList)
        return templateModel
    }

    override fun refreshEditor() {
        findEditorManager()?.refresh()
    }

    /**
     * Reuses the material-store click handler, so this records the same statistics event.
     */
    override fun refreshCallback() {
        editorManagerCallback.onOpenMaterialStoreClick()
    }

    /**
     * Runs in the view model's scope through launchSafely. The snapshot is built inside the
     * coroutine, so it holds the painter and permission state at the moment the coroutine runs.
     */
    override fun saveTemplateRestoreData() {
        viewModel.viewModelScope.launchSafely {
            PhotoTemplateRestoreHelper.saveRestoreData(
                PhotoTemplateRestoreHelper.RestoreData(createSnapshotModel(), PermissionHelper.getState())
            )
        }
    }

    fun setViewModel(viewModel: PhotoTemplateViewModel) {
        this.viewModel = viewModel
    }

    inner class EditorManagerCallback : EditorManagerCallbackAdapter() {

        /**
         * Fixed key that this callback reports as its host page.
         */
        override val pageKey: String
            get() = "host_page_photo_template_type"

        override fun onElementAdded() {
            super.onElementAdded()
            refreshAfterChange()
        }

        /**
         * Shorter than refreshAfterChange: it skips the template-info sync, the page refresh, the
         * undo/redo refresh and the content-changed notice.
         */
        override fun onElementUpdated() {
            super.onElementUpdated()
            saveTemplateRestoreData()
            getView().refreshTemplate()
            WorksHelper.saveWorks(getTemplateViewModel(), 2)
        }

        override fun onElementRemoved() {
            super.onElementRemoved()
            refreshAfterChange()
        }

        override fun onUndo() {
            super.onUndo()
            refreshAfterChange()
        }

        override fun onRedo() {
            super.onRedo()
            refreshAfterChange()
        }

        override fun onOpenMaterialStoreClick() {
            // A missing template name is reported as an empty string.
            val mName = getView().getTemplateName() ?: ""
            val contentModel = getTemplateModel().contentModel
            // Crop-grid templates are reported as grid_template and all others as image_template.
            val type = if (contentModel.isCropGridTemplate()) {
                "grid_template"
            } else {
                "image_template"
            }
            // Material id, work id and channel category are read from the current template model
            // at click time.
            FunTabStatistics.openMarkMaterialStoreClick(
                getView().getActivity(),
                getTemplateModel().materialId,
                mName,
                getTemplateModel().workId,
                "\u56fe\u7247\u6a21\u677f\u7f16\u8f91\u5668",
                type,
                getTemplateModel().channelCategoryId,
                9164,
                11
            )
        }

        override fun updatePainterInfoList(newPainterInfoList: List<PainterInfo>, organized: Boolean) {
            getView().updatePainterInfoList(newPainterInfoList, organized)
        }

        override fun getPainterScale(painterInfo: PainterInfo): Float {
            return getView().getPainterScale(painterInfo)
        }

        override fun onElementSelectedChanged(
            oldElement: BaseElement?,
            newElement: BaseElement?,
            organized: Boolean
        ) {
            getView().refreshTemplate()
            // The view is told about the new selection only while no element is being edited.
            if (findEditorManager()?.getEditingElement() == null) {
                getView().setSelectedElement(newElement)
            }
            // Checks the editor's current selection rather than the newElement argument.
            findEditorManager()?.selectedElement?.let { element ->
                if (element is ImageBoxElementModel) {
                    // Detect the face once for auto-matting images that carry no face data yet
                    if (element.isAllowAutoMatting &&
                        MetaInfoUtils.getFaceAlignTimestamp(element.metaInfo) <= 0L &&
                        MetaInfoUtils.getFaceAlignData(element.metaInfo) == null
                    ) {
                        // Detection runs in a coroutine started by launchGlobally, and that
                        // coroutine's own context is passed to detectFace.
                        launchGlobally {
                            val faceAlignInfo = FaceAlignComposition.detectFace(element, this.coroutineContext)
                            // A null result leaves the metadata untouched, so the check above
                            // passes again on the next selection.
                            faceAlignInfo?.let {
                                // Stores the detected box as width, height, x1, x2, y1 and y2
                                // entries in the element's face-align metadata.
                                element.setMetaInfoThirdPartyWithFaceAlign(HashMap<String, Any>().apply {
                                    put("width", it.width)
                                    put("height", it.height)
                                    put("x1", it.x1)
                                    put("x2", it.x2)
                                    put("y1", it.y1)
                                    put("y2", it.y2)
                                })
                            }
                        }
                    }
                }
            }
        }

        override fun addFragment(fragment: ImageMarkBaseFragment<*, *>) {
            getView().addFragment(fragment)
        }

        override fun onCurrentFragmentChanged(fragment: ImageMarkBaseFragment<*, *>?) {
        }

        /**
         * The adapter's own handling runs before the view shows the fragment. addFragment and
         * removeFragment skip the adapter and go straight to the view.
         */
        override fun showFragment(fragment: ImageMarkBaseFragment<*, *>) {
            super.showFragment(fragment)
            getView().showFragment(fragment)
        }

        override fun hideFragment(fragment: ImageMarkBaseFragment<*, *>) {
            super.hideFragment(fragment)
            getView().hideFragment(fragment)
        }

        override fun removeFragment(fragment: ImageMarkBaseFragment<*, *>) {
            getView().removeFragment(fragment)
        }

        override fun scaleCanvas(scaleX: Float, scaleY: Float) {
            getView().scaleCanvas(scaleX, scaleY)
        }

        override fun getPageIndex(): Int {
            return getView().getPageIndex()
        }

        override fun onElementTouched(element: BaseElement, x: Float, y: Float) {
            getView().getElementViewAt(element, x, y)
        }

        /**
         * Shared by add, remove, undo and redo. It saves restore data, syncs template info,
         * redraws the template, page and undo/redo state, saves the work, and tells the editor
         * manager last that content changed.
         */
        private fun refreshAfterChange() {
            saveTemplateRestoreData()
            syncTemplateInfo()
            getView().refreshTemplate()
            getView().refreshPage()
            getView().undoRedoRefreshRisk()
            WorksHelper.saveWorks(getTemplateViewModel(), 2)
            findEditorManager()?.notifyContentChanged()
        }

        /**
         * Takes the first painter info that carries template info. It returns without changes when
         * there is no editor manager, when no painter has template info, or when that info is not
         * a TemplateInfoBean. Example: for pages [no info, A, B], A's material id and type are
         * copied.
         */
        private fun syncTemplateInfo() {
            val painterInfoBeans = findEditorManager()?.allPainterInfos
            var infoBean: Any? = null
            if (painterInfoBeans == null) {
                return
            }
            for (bean in painterInfoBeans) {
                if (bean.templateInfo != null) {
                    infoBean = bean.templateInfo
                    break
                }
            }
            val templateInfo = infoBean as? TemplateInfoBean ?: return
            getTemplateViewModel().getTemplateModel().setMaterialId(templateInfo.getMaterialId())
            getTemplateViewModel().getTemplateModel().setType(templateInfo.getType())
        }

        /**
         * Loading-dialog calls go straight to the view with no extra handling.
         */
        override fun showLoadingDialog() {
            getView().showLoadingDialog()
        }

        override fun dismissLoadingDialog() {
            getView().dismissLoadingDialog()
        }

        /**
         * Passes the raw screen coordinates on unchanged and returns the view's result, which may
         * be null.
         */
        override fun getElementViewAt(element: BaseElement, rawX: Float, rawY: Float): View? {
            return getView().getElementViewAt(element, rawX, rawY)
        }
    }

    companion object
}
