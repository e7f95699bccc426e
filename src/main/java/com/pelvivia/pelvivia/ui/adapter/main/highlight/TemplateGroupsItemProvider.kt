/*
 * Binds a topic group row: it sets exposure data, the title, an optional description, and a
 * horizontal grid of the module's resources laid out in data.row rows. The "more" title leads to
 * the topic details screen through TopicClickListener, and a drag on the container does the same
 * through TemplateDragListener. The recycled view pool passed in is shared by every row this
 * provider binds, so nested item views can be reused across rows.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.adapter.main.TemplateGroupsAdapter
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.pelvivia.pelvivia.widgets.drag.more.DragContainer
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class TemplateGroupsItemProvider(private val mTemplatePreImagePool: RecyclerView.RecycledViewPool) :
    BaseItemProvider<ModuleContentBean, BaseViewHolder>() {
    override fun viewType(): Int = 2

    override fun layout(): Int = R.layout.item_provider_template_groups

    /**
     * Only item views that implement ExposureDataReceiver receive exposure data; others skip it.
     */
    override fun convert(helper: BaseViewHolder, data: ModuleContentBean, position: Int) {
        (helper.itemView as? ExposureDataReceiver)?.setExposureData(ExposureFactory.newTopicExposure(
            Home2Fragment::class.java.simpleName, data.id, "首页", data.id, data.name
        ))
        val tvDesc: TextView = helper.getView(R.id.tv_desc)
        val dragContainer: DragContainer = helper.getView(R.id.drag_recycler_view)
        val tvTitleMore: TextView = helper.getView(R.id.tv_title_more)
        val rvContent: RecyclerView = helper.getView(R.id.rv_content)
        if (!data.description.isNullOrEmpty()) {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = data.description
        } else {
            tvDesc.visibility = View.GONE
        }
        helper.setText(R.id.tv_title, data.name)
        // A row count of zero or less is treated as one row.
        val i: Int = if (data.row > 0) data.row else 1;
        val newDataList = mutableListOf<ResourcesBean>()
        // 多行且数量能整除行数时，按列间隔重新排列数据
        if (i != 1 && data.resources.size % i == 0) {
            // With 6 resources in 2 rows, j is 3 and the loops yield indices 0,3,1,4,2,5. The
            // horizontal grid fills each column top to bottom, so the top row shows 0,1,2 and the
            // bottom row shows 3,4,5, which is the original order read across each row. Counts
            // that do not divide evenly, such as 5 in 2 rows, keep the original order.
            val j = data.resources.size / i
            for (k in 0 until j) {
                for (m in k until data.resources.size step j) {
                    newDataList.add(data.resources[m])
                }
            }
        } else {
            newDataList.addAll(data.resources)
        }
        val templateGroupsAdapter = TemplateGroupsAdapter(data, newDataList)
        rvContent.bindGlideSlide()
        val gridLayoutManager = GridLayoutManager(
            helper.itemView.context,
            i, LinearLayoutManager.HORIZONTAL, false
        )
        // Returns nested children to the shared pool when the inner list detaches, so other rows
        // can reuse them.
        gridLayoutManager.isRecycleChildrenOnDetach = true
        rvContent.setRecycledViewPool(mTemplatePreImagePool)
        rvContent.layoutManager = gridLayoutManager
        OverScrollDecoratorHelper.setUpOverScroll(rvContent, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        rvContent.isNestedScrollingEnabled = false
        rvContent.adapter = templateGroupsAdapter
        tvTitleMore.setOnClickListener(TopicClickListener(data.id, data.name))
        dragContainer.setDragListener(TemplateDragListener(data, dragContainer))
    }
}
