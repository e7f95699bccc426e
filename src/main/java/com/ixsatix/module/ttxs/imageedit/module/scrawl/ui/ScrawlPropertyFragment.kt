/*
 * Property-mode scrawl panel for restyling an existing path element. When arguments are
 * initialised it seeds the config opacity from the active element, applies the element's style and
 * binds the presenter's listeners. It adds an adjust-bottom delegate after the base ones, and in
 * setupViews switches the top bar to property mode and hides the toolbar, bottom layout and style
 * list. Its isPropertyTypeMenu of true is what makes the base set isStyleListVisible on the view
 * model.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.ui

import android.view.View
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.ttxs.imageedit.module.scrawl.config.ScrawlConfig2
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlAdjustBottomUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.painter.editor.element.path.model.PathElementModel
import kotlin.jvm.JvmStatic

class ScrawlPropertyFragment : BaseScrawlPanelFragment() {

  private fun initMenuConfigByElement(scrawlElementModel: PathElementModel?) {
    // Returns early because reading `model` without a view model would throw.
    if (getVm() == null) return
    val scrawlConfig2: ScrawlConfig2 = model.scrawlConfig2
    val gdEditorUtil = currentEditor
    val baseElement = gdEditorUtil.activeElement
    if (baseElement != null) {
      // Opacity comes from the editor's active element, not the argument: a fraction times 100,
      // truncated, so 0.755 becomes 75.
      scrawlConfig2.setOpacity((baseElement.getOpacity() * 100).toInt())
    }
    // Applied even when the element is null; listeners are bound only for a non-null path and an
    // existing presenter.
    model.applyElementStyle(currentEditor, scrawlElementModel)
    if (scrawlElementModel != null) {
      val presenter: ScrawlMenuPanelPresenter? = getPresenter()
      if (presenter != null) {
        presenter.bindElementListeners(scrawlElementModel, currentEditor, scrawlConfig2)
      }
    }
  }

  override fun initArguments() {
    super.initArguments()
    val m = currentEditElement
    // A non-path element arrives here as null because of the safe cast.
    initMenuConfigByElement(m as? PathElementModel)
  }

  override fun initDelegate(delegateManager: DelegateManager) {
    super.initDelegate(delegateManager)
    // Added after the base delegates, so it comes last in the manager.
    delegateManager.A(adjustBottomUIDelegate)
  }

  override fun isPropertyTypeMenu() = true
  override fun needCancelEditElementWhenFinish() = false
  override fun canStepsUndo() = true

  /**
   * Built on first access in initDelegate, from theFragment and the shared model.
   */
  private val adjustBottomUIDelegate by lazy {
    ScrawlAdjustBottomUIDelegate(theFragment, model)
  }

  override fun setupViews(rootView: View) {
    super.setupViews(rootView)
    // Property mode is set before the toolbar, bottom layout and style list are hidden.
    mTopBarUIDelegate.setupPropertyMode()
    mTopBarUIDelegate.setToolbarVisible(false)
    mScrawlBottomUIDelegate.hideBottomLayout()
    mStyleUIDelegate.setShowStyleList(false)
  }

  companion object {
    @JvmStatic
    fun newInstance(): ScrawlPropertyFragment = ScrawlPropertyFragment()
  }
}
