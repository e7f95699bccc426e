/*
 * Connects the photo-template editor screen's views to its view model. It forwards root-background
 * taps to the editor manager, sets up the breath-animation view and the guide controller, and
 * reacts to the view model's start and cancel events for the breath animation. createEditorManager
 * stores the manager that the guide and grid logic read, and both do nothing until it has run. A
 * start event posts the manager's element paths to the painter layout as a BreathAnimStartTask.
 * When the guide closes, the template's grid settings are applied to the current painter layout.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ixsatix.module.ttxs.imageedit.home.EditorCallback
import com.ixsatix.module.ttxs.imageedit.home.EditorConfig
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.BaseEditManagerUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.guide.GuideController
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.template.databinding.ActivityPhotoTemplateBinding
import com.ixsatix.module.ttxs.photo.templateedit.home.PhotoTemplateEditorManager
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.view.GridConfig

class PhotoTemplateEditManagerUIDelegate(
    private val activity: FragmentActivity,
    viewModel: PhotoTemplateViewModel
) :
    BaseEditManagerUIDelegate<ActivityPhotoTemplateBinding, PhotoTemplateViewModel>(
        activity,
        viewModel
    ) {

    /**
     * Set only by createEditorManager and null until then, so isGuideEnabled returns false and
     * applyGridConfig does nothing before it runs.
     */
    private var editorManager: PhotoTemplateEditorManager? = null


    override fun initView() {
        super.initView()

        // A tap on the root background goes to the current editor manager with zero coordinates;
        // before a manager exists, the ?. call drops the tap.
        findViewById<View>(R.id.rl_photo_template_root)
            .setOnClickListener(View.OnClickListener {
                getCurrentEditorManager()?.onBackgroundClick(0, 0f, 0f, 0f, 0f)
            })
        breathAnimView = findViewById(R.id.v_template_element_breath_anim)
        guideController = GuideController(activity)
        breathAnimView?.setNeedRemoveView(false)
    }

    override fun initObserver() {
        super.initObserver()
        // The event payload is ignored; isGuideEnabled is called only to post the animation, and
        // its Boolean result is not used.
        viewModel.breathAnimationStartEvent.observe(theActivity, Observer {
            isGuideEnabled()
        })
        viewModel.breathAnimationCancelEvent.observe(theActivity, Observer {
            dismissHints()
        })
    }

    /**
     * Returns true only when a manager, a painter layout and at least one breath path all exist.
     * The task is posted to the layout's message queue instead of being run directly, so it runs
     * after the current UI-thread work and then reads the layout's offsets.
     */
    override fun isGuideEnabled(): Boolean {
        val currentEditorManager = editorManager ?: return false
        val painterLayout = currentEditorManager.currentEditor.painterLayout ?: return false
        val elementEditorPaths = currentEditorManager.breathElementPathList
        if (elementEditorPaths.isEmpty()) {
            return false
        }
        painterLayout.post(BreathAnimStartTask(elementEditorPaths, painterLayout, this))
        return true
    }


    /**
     * The config takes the ViewPager's current width and height, so calling this before the pager
     * is laid out gives 0 for both. The same manager instance is kept here and bound to the view
     * model.
     */
    fun createEditorManager(
        editPainterList: List<PainterInfo>?,
        vpEditView: ViewPager,
        managerCallback: EditorCallback
    ): PhotoTemplateEditorManager {
        val config = EditorConfig().apply {
            painterList = editPainterList
            viewWidth = vpEditView.width
            viewHeight = vpEditView.height
            optionEnabled = false
        }
        val editorManager = PhotoTemplateEditorManager(theActivity, config, managerCallback, viewModel)
        this.editorManager = editorManager
        viewModel.bindEditorManager(editorManager)
        return editorManager
    }

    override fun notifyGuideClosed() {
        super.notifyGuideClosed()
        applyGridConfig()
    }

    /**
     * Copies the template's global cut-guide grid into a GridConfig for the current painter
     * layout. It returns unchanged when the template has no cutGuide or grid, and the ?. chain
     * skips the call when there is no manager, editor or layout.
     */
    private fun applyGridConfig() {
        val templateModel = viewModel.templateModel.contentModel
        val grid = templateModel.global.cutGuide?.grid ?: return
        val gridConfig = GridConfig(
            grid.enable,
            grid.rows,
            grid.columns,
            grid.gapSize,
            grid.gapColor,
            grid.fitType
        )
        editorManager?.currentEditor?.painterLayout?.setGridData(gridConfig)
    }

    /**
     * Read by the root click listener; returns null until createEditorManager has run.
     */
    fun getCurrentEditorManager(): PhotoTemplateEditorManager? = editorManager
}
