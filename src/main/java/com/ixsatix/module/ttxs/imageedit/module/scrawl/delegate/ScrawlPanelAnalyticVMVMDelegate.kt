/*
 * Reports analytics for the scrawl property panel. It listens to three view-model events and turns
 * copy, delete, property-tab and shape-tab selections into tab-click reports. The base delegate
 * supplies the reporting helpers and the location label returned by getTabLocation. Shape clicks
 * instead build their own editor tab-click entity, with fixed editor and first-level tab labels.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel

class ScrawlPanelAnalyticVMVMDelegate(
        fragment: Fragment?,
        onViewModel: BasePropertyAnalyticVMDelegate.PropertyHost?,
        viewModel: ScrawlPanelViewModel) : BasePropertyAnalyticVMDelegate(fragment, onViewModel) {

    /**
     * Observers are bound to the fragment's lifecycle. The shape event passes its shape-type
     * string straight to reportShapeTabClick.
     */
    init {
        viewModel.run {
            tabAnalyticTabCopyEvent.observe(theFragment, Observer {
                onCopyTabClick()
            })
            tabAnalyticTabDelEvent.observe(theFragment, Observer {
                onDelTabClick()
            })
            tabShapeAnalyticSelectEvent.observe(theFragment, Observer {
                reportShapeTabClick(it)
            })
        }
    }

    override fun getTabLocation() = "属性面板-圈点"

    /**
     * Only tab types 100, 101 and 117 produce a report, and any other value is ignored without
     * reporting.
     */
    fun reportPropertyTabByType(tabType: Int) {
        when (tabType) {
            100 -> reportPropertyTabClick("绘制")
            101 -> reportPropertyTabClick("调整")
            117 -> reportPropertyTabClick("微移")
        }
    }

    fun reportShapeTabClick(shapeType: String) {
        val event = EditorTabClickAnalyticEntity.create()
                .setEditorType("图片标记编辑器")
                .setFirstFunTab("圈点")

        // An unmatched shape type leaves the second-level tab unset, and the entity is still built
        // below with only the editor and first-level labels.
        when (shapeType) {
            "brush" -> event.setSecondFunTab("画笔")
            "arrow_brush" -> event.setSecondFunTab("箭头画笔")
            "arrow" -> event.setSecondFunTab("箭头")
            "ellipse" -> event.setSecondFunTab("圆形")
            "rect" -> event.setSecondFunTab("矩形")
            "line" -> event.setSecondFunTab("直线")
            "rect_focus" -> event.setSecondFunTab("矩形聚焦")
            "ellipse_focus" -> event.setSecondFunTab("圆形聚焦")
            else -> {
            }
        }
        event.build()
    }
}
